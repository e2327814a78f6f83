// Stand-in for hongyang's flowlayout 1.x (not served): a FlowLayout whose tags come from a TagAdapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    /** Replaces the tags with one view per adapter item. */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Views are added directly, not wrapped in a selectable TagView, so tags get no select
            // state or tag-click callbacks.
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
