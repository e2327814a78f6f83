/*
 * Callback that RangeBar invokes with the start and end stop indices after each index update.
 */
package com.nornevel.component_dynamic.ui.video.rangeseek.interfaces;

public interface OnRangeChangedListener {
    void selected(int startIndex, int endIndex);
}
