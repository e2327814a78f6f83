/*
 * A NestedScrollView that can be told not to take over vertical drags. During a gesture it sums
 * the absolute horizontal and vertical movement since the press, and on each move leaves the event
 * to its children when the horizontal total is larger. Otherwise it intercepts only if needScroll
 * is true. The press and every other action still go through the normal NestedScrollView
 * interception.
 */
package com.prinelio.base_code.widget.JudgeNested;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可设置是否可以滚动的scrollView
 */
public class JudgeNestedScrollView extends NestedScrollView {
    public JudgeNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    private float lastX;
    private float lastY;
    private float distanceX;
    private float distanceY;
    private boolean needScroll = true;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart at each press, so a new gesture is judged only by its own
                // movement.
                distanceX = distanceY = 0;
                lastX=ev.getX( );
                lastY=ev.getY( );
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX( );
                final float curY = ev.getY( );
                // Absolute steps accumulate: moves of (+3,-1) then (-2,+4) give distanceX 5 and
                // distanceY 5, which is not greater, so needScroll decides.
                distanceX += Math.abs(curX-lastX);
                distanceY += Math.abs(curY-lastY);
                lastX = curX;
                lastY = curY;
                // 横向滑动多于纵向时不拦截，交给子控件处理
                if (distanceX > distanceY) {
                    return false;
                }else {
                    // With needScroll false, a mostly vertical move is not intercepted here and
                    // stays with the children.
                    return needScroll;
                }

        }

            // ACTION_DOWN breaks to here on purpose, so the base class still records the press it
            // needs for later scrolling.
            return super.onInterceptTouchEvent(ev);
    }
    public void setNeedScroll(boolean needScroll){
        this.needScroll = needScroll;
    }
}
