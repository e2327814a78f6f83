// Stand-in for zrq Divider 1.0 (not served): a RecyclerView item decoration that leaves a coloured gap right of (width) and below (height) each item after the headers.
package com.zrq.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Divider extends RecyclerView.ItemDecoration {

    private final int width;
    private final int height;
    private final int headerCount;
    private final Paint paint = new Paint();

    private Divider(Builder builder) {
        width = builder.width;
        height = builder.height;
        headerCount = builder.headerCount;
        paint.setColor(builder.color);
    }

    public static Builder builder() {
        return new Builder();
    }

    private boolean skip(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) < headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (skip(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, width, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (skip(child, parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (width > 0) c.drawRect(right, top, right + width, bottom + height, paint);
            if (height > 0) c.drawRect(left, bottom, right + width, bottom + height, paint);
        }
    }

    public static class Builder {
        private int width;
        private int height;
        private int color;
        private int headerCount;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder widthAndHeight(int size) {
            this.width = size;
            this.height = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder headerCount(int headerCount) {
            this.headerCount = headerCount;
            return this;
        }

        public Divider build() {
            return new Divider(this);
        }
    }
}
