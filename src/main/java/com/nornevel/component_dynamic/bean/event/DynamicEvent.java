/*
 * Holds a single public index, set once by the constructor.
 */
package com.nornevel.component_dynamic.bean.event;

public class DynamicEvent {
    public int index;

    public DynamicEvent(int index) {
        this.index = index;
    }
}
