/*
 * Pairs a display label with a value stored as an Object, though the constructor takes only an
 * int.
 */
package com.nornevel.component_dynamic.ui.video.rangeseek.model;

public class RangeItem {

    private String label;
    private Object value;

    public RangeItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public Object getValue() {
        return value;
    }
}
