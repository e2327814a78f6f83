/*
 * Draws a horizontal slider with evenly spaced stops, one per RangeItem, and two draggable thumbs
 * that mark a start stop and an end stop. The width is split into equal slots and each stop sits
 * at its slot center, so stepWidth converts between pixel positions and indices in both
 * directions. Touch moves leftX and rightX freely, updateIndices derives the indices from them and
 * notifies the listener, and on release snapToStops animates each thumb to its stop center. A
 * bubble showing the stop label grows on touch down and shrinks on release through the shared
 * animatedRadius.
 */
package com.nornevel.component_dynamic.ui.video.rangeseek.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.ui.video.rangeseek.interfaces.OnRangeChangedListener;
import com.nornevel.component_dynamic.ui.video.rangeseek.model.RangeItem;
import com.nornevel.component_dynamic.ui.video.rangeseek.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RangeBar extends View {
    private Paint paint;
    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * Radius of the label bubbles above both thumbs, driven by expandPoint and shrinkPoint; a
     * value of 0 hides the bubble and its text.
     */
    private int animatedRadius = 0;
    /**
     * Width of one slot, viewWidth divided by the number of values; stop i is centered at i *
     * stepWidth + stepWidth / 2.
     */
    private float   stepWidth = 0;
    private List<RangeItem> values;
    private int startIndex;
    private int endIndex;
    private OnRangeChangedListener listener;

    private int lineWidth;//线粗
    private int lineColor;//线颜色

    private int circleRadius;//小点半径
    private int circleWidth;//小点边框粗
    private int circleColor;//小点颜色
    private int centerColor;//小点中点颜色

    private int maxRadius;//泡泡半径
    private int pointColor;//泡泡颜色

    private int textSize;//文本大小
    private int textColor;//文本颜色

    /**
     * Pixel x of the thumb centers; while dragging they can lie between stops, and they only match
     * a stop center after snapping or after an index setter.
     */
    private float leftX;
    private float rightX;

    public void addOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    public void setLineWidth(int width) {
        this.lineWidth = width;
        invalidate();
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        invalidate();
    }

    public void setCircleRadius(int radius) {
        this.circleRadius = radius;
        invalidate();
    }

    public void setCircleWidth(int width) {
        this.circleWidth = width;
        invalidate();
    }

    public void setCenterColor(int color) {
        this.centerColor = color;
        invalidate();
    }

    public void setPointColor(int color) {
        this.pointColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    /**
     * Moves the thumb straight to the stop center, e.g. with stepWidth 100, index 2 gives leftX
     * 250; the listener is not called here and the index is not range-checked.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        leftX = (stepWidth) * this.startIndex + stepWidth / 2;
        invalidate();
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
        rightX = (stepWidth) * this.endIndex + stepWidth / 2;
        invalidate();
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    /**
     * Resets the selection to the whole range, from the first value to the last. stepWidth comes
     * from the current viewWidth, which is 0 before the first measure, so positions stay at 0
     * until onMeasure recomputes them.
     */
    public void setValues(List<RangeItem> values) {
        this.values = values;
        startIndex = 0;
        endIndex = this.values.size() - 1;
        int number = this.values.size();
        stepWidth = (float) (viewWidth * 1.0 / number);

        leftX = (stepWidth) * startIndex + stepWidth / 2;
        rightX = (stepWidth) * endIndex + stepWidth / 2;

    }

    public RangeBar(Context context) {
        this(context, null);

    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Six default stops are shown until setValues replaces them; dp and sp sizes are converted to
     * pixels for the current display density.
     */
    private void init() {
        values = new ArrayList<>();
        values.add(new RangeItem("0", 0));
        values.add(new RangeItem("20", 20));
        values.add(new RangeItem("30", 30));
        values.add(new RangeItem("40", 40));
        values.add(new RangeItem("50", 50));
        values.add(new RangeItem("100", 100));

        lineWidth = (int) DensityUtil.dpToPx(getContext(), 3);
        lineColor = Color.BLACK;
        circleColor = Color.BLACK;
        circleRadius = (int) DensityUtil.dpToPx(getContext(), 7);
        circleWidth = (int) DensityUtil.dpToPx(getContext(), 1);
        centerColor = getResources().getColor(R.color.colorAccent);
        maxRadius = (int) DensityUtil.dpToPx(getContext(), 11);
        pointColor = getResources().getColor(R.color.colorPrimary);

        textSize = (int) DensityUtil.spToPx(getContext(), 12);
        textColor = Color.BLACK;

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                expandPoint();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                shrinkPoint();
                // On release, or when a parent takes the gesture, both thumbs animate to the center
                // of the slot they were dropped in.
                snapToStops();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A thumb follows the finger only when the touch is within half a slot of it
                // horizontally and within a third of the view height of the line, which sits at
                // two thirds of the height; if both thumbs are within reach they move together.
                if (Math.abs(leftX - currentX) <= stepWidth / 2 && Math.abs(viewHeight * 2 / 3 - currentY) <= viewHeight / 3) {
                    leftX = currentX;
                }
                if (Math.abs(rightX - currentX) <= stepWidth / 2 && Math.abs(viewHeight * 2 / 3 - currentY) <= viewHeight / 3) {
                    rightX = currentX;
                }
                // Indices and the listener are updated on every move, so callers see the selection
                // change during a drag.
                updateIndices();
                invalidate();

                break;
        }
        return true;
    }

    /**
     * Grows the bubble radius from 0 to maxRadius over 200 ms, invalidating on each frame so that
     * onDraw picks up the new radius.
     */
    public void expandPoint() {
        ValueAnimator va = ValueAnimator.ofInt(0, maxRadius);
        va.setDuration(200);
        va.setInterpolator(new AccelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedRadius = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        va.start();
    }

    /**
     * Shrinks the bubble back to 0 over 500 ms, the reverse of expandPoint.
     */
    public void shrinkPoint() {
        ValueAnimator va = ValueAnimator.ofInt(maxRadius, 0);
        va.setDuration(500);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedRadius = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        va.start();
    }

    /**
     * Animates one thumb's x from start to end over 300 ms, the left thumb when left is true and
     * the right thumb otherwise.
     */
    public void animateThumb(final boolean left, float start, float end) {
        ValueAnimator v = ValueAnimator.ofFloat(start, end);
        v.setDuration(300);
        v.setInterpolator(new DecelerateInterpolator());
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (left) {
                    leftX = (float) animation.getAnimatedValue();
                } else {
                    rightX = (float) animation.getAnimatedValue();
                }

                invalidate();
            }
        });
        v.start();
    }

    public void snapToStops() {
        // Indices are refreshed first so each target is the center of the thumb's current slot,
        // e.g. leftX 230 with stepWidth 100 gives index 2 and a target of 250.
        updateIndices();
        animateThumb(true, leftX, (startIndex) * stepWidth + stepWidth / 2);
        animateThumb(false, rightX, (endIndex) * stepWidth + stepWidth / 2);
    }

    /**
     * Turns thumb x positions into stop indices by dividing by stepWidth and truncating, so a
     * thumb anywhere inside slot i maps to index i; e.g. x 180 with stepWidth 100 gives 1.
     */
    public void updateIndices() {
        if ((leftX % stepWidth) > stepWidth) {
            startIndex = (int) (leftX / stepWidth) + 1;
        } else {
            startIndex = (int) (leftX / stepWidth);
        }

        if ((rightX % stepWidth) > stepWidth) {
            endIndex = (int) (rightX / stepWidth) + 1;
        } else {
            endIndex = (int) (rightX / stepWidth);
        }
        // A thumb dragged past either edge keeps the first or last stop.
        startIndex = Math.max(0, Math.min(startIndex, values.size() - 1));
        endIndex = Math.max(0, Math.min(endIndex, values.size() - 1));

        // The start is kept off the last stop, and equal indices push the end one stop to the
        // right, so the range spans at least two stops; with six values a start clamped to 5
        // becomes 4, and an end of 4 then becomes 5.
        if (startIndex == values.size() - 1) {
            startIndex = values.size() - 2;
        }

        if (startIndex == endIndex) {
            endIndex = startIndex + 1;
        }

        // The listener gets the adjusted indices on every move and once per release.
        if (listener != null) listener.selected(startIndex, endIndex);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height is fixed at 100 dp plus the vertical padding, whatever the parent allows,
        // while the width takes the size from the spec.
        viewHeight = (int) (DensityUtil.dpToPx(getContext(), 100) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(viewWidth, viewHeight);
        int number = values.size();
        // Slots and thumb positions are recomputed from the current indices, so after a resize
        // each thumb stays on its stop.
        stepWidth = (float) (viewWidth * 1.0 / number);
        leftX = (stepWidth * startIndex + stepWidth / 2);
        rightX = (stepWidth * endIndex + stepWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless there are more than two values.
        if (values != null && values.size() > 2) {

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(lineColor);
            // The track runs from the first stop center to the last at two thirds of the view
            // height, the same y that the touch test uses.
            canvas.drawLine(stepWidth / 2, viewHeight * 2 / 3, viewWidth - stepWidth / 2, viewHeight * 2 / 3, paint);

            for (int i = 0; i < values.size(); i++) {
                RangeItem item = values.get(i);
                canvas.save();
                // Each stop is drawn in a translated frame with its center at the origin, and
                // save/restore undoes the translation before the next stop.
                canvas.translate(i * stepWidth + stepWidth / 2, viewHeight * 2 / 3);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                // The white fill under the stroked ring hides the track inside each stop circle.
                canvas.drawCircle(0, 0, circleRadius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circleWidth);
                paint.setColor(circleColor);
                canvas.drawCircle(0, 0, circleRadius, paint);

                Rect bounds = new Rect();
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(textSize);
                paint.setColor(textColor);
                String text = item.getLabel();
                paint.getTextBounds(item.getLabel(), 0, item.getLabel().length(), bounds);
                // Subtracting the midpoint of the bounds centers the label horizontally under the
                // stop; the baseline sits circleRadius + 18 px below the center, plus half the
                // text height.
                canvas.drawText(text, -(bounds.right + bounds.left) / 2, circleRadius + 18 + (bounds.bottom - bounds.top) / 2, paint);

                canvas.restore();
            }

            for (int i = 0; i < values.size(); i++) {
                float pointerX = 0;
                // Only the start and end stops get a thumb, drawn at leftX or rightX rather than
                // at the stop center, so it tracks the finger during a drag.
                if (i == startIndex || i == endIndex) {
                    if (i == startIndex) {
                        pointerX = leftX;
                    } else if (i == endIndex) {
                        pointerX = rightX;
                    }
                } else {
                    continue;
                }

                if (i == startIndex || i == endIndex) {
                    String text = values.get(i).getLabel();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(centerColor);
                    // Inner dot in centerColor, 5 px smaller in radius than the stop circle.
                    canvas.drawCircle(pointerX, viewHeight * 2 / 3, circleRadius - 5, paint);
                }

                String text = values.get(i).getLabel();
                canvas.save();
                // The bubble center sits animatedRadius + 10 px from the top, so the bubble's top
                // edge stays 10 px below the view top as it grows.
                canvas.translate(pointerX, animatedRadius + 10);
                paint.setColor(pointColor);
                canvas.drawCircle(0, 0, animatedRadius, paint);

                // The label size follows the bubble at 5 px less than its radius, never negative.
                paint.setTextSize(animatedRadius - 5 < 0 ? 0 : animatedRadius - 5);
                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                paint.setColor(Color.WHITE);
                canvas.drawText(text, -(bounds.right + bounds.left) / 2, (bounds.bottom - bounds.top) / 2, paint);

                canvas.restore();

                paint.setColor(pointColor);
                canvas.save();
                // Pointer triangle under the bubble: with radius 30 its top edge is at y 62, 8 px
                // inside the bubble whose bottom is at 70, and it spans x from −20 to 20 and
                // points down to y 82.
                canvas.translate(pointerX, 10 + animatedRadius * 2 - 8);
                final Path path = new Path();
                path.moveTo(-animatedRadius * 2 / 3, 0);
                path.lineTo(0, animatedRadius * 4 / 3 / 2);
                path.lineTo(animatedRadius * 2 / 3, 0);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }
}
