/*
 * A ViewPager whose height follows one page view. onMeasure measures the view stored in childViews
 * under currentPosition with unlimited height, then forces the pager to exactly that height.
 * setScrollable(false) makes onTouchEvent consume touches without passing them to ViewPager, so
 * swiping is blocked.
 */
package com.prinelio.base_code.widget.JudgeNested;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Des:根据页面选择而自适应高度的ViewPager
 */
public class WrapContentHeightViewPager extends ViewPager {

    private int                                    currentHeight  = 0;
    private int                                    currentPosition;
    /**
     * Keyed by page position; onMeasure treats its size as covering positions 0 to size-1, so keys
     * are expected to run from 0 without gaps.
     */
    private HashMap<Integer, View>                 childViews     = new LinkedHashMap<> ( );
    private boolean                                scrollable     = true;

    public WrapContentHeightViewPager(Context context) {
        super (context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // If there is no entry for the current page, the last measured height is kept; until a
        // page has been measured it is 0 and the parent's height spec is used as given.
        if (childViews.size ( ) > currentPosition) {
            View child = childViews.get (currentPosition);
            // UNSPECIFIED lets the page report its full natural height; a page measuring 850px
            // turns into an EXACTLY spec of 850 for the pager below.
            child.measure (widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED));
            currentHeight = child.getMeasuredHeight ( );
        }

        if (currentHeight > 0) {
            heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec (currentHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure (widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only onTouchEvent is blocked; interception is not overridden here.
        if (!scrollable) {
            return true;
        }
        return super.onTouchEvent (ev);
    }
}
