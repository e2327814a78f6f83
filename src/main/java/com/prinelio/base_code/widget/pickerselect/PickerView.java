/*
 * Draws a vertical wheel of strings five rows high around the selected index; a drag moves the
 * selection by one row each time it passes half a row. Touch handling updates selected and offset,
 * and onDraw reads them to place, size and fade each row. Lifting the finger snaps offset back to
 * 0 and reports the selected string.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 滚轮选择控件。上下拖动选择，松手后停在最近的一项并回调 onSelect
 */
public class PickerView extends View {

    private List<String> data = new ArrayList<>();
    /**
     * Index into data of the centred row; setData starts it at the middle, e.g. 7 items give 3.
     */
    private int selected;
    /**
     * Pixel shift of the rows during a drag; onTouchEvent keeps it within half a row, except at
     * either end of the list.
     */
    private float offset;
    private float lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener selectListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = data.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 选中与 text 相同的一项
     */
    public void setSelectedValue(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    private float itemHeight() {
        // Five rows share the height, e.g. 500 px tall gives 100 px rows.
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = getHeight() / 2f + i * h + offset;
            // Scale is 1 at the centre and falls linearly with distance. With offset 0, a row two
            // away gets 1 - 2/2.5 = 0.2, so text 0.39 of a row high and alpha 115, instead of 0.55
            // and 255.
            float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (2.5f * h));
            paint.setTextSize(h * (0.35f + 0.2f * scale));
            paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            // Subtracting half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty list also keeps the release branch from calling
        // data.get(selected).
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // With 100 px rows, dragging down 130 px turns offset 130 into selected minus one
                // and offset 30; the loops can move several rows in one move event.
                while (offset > h / 2 && selected > 0) {
                    selected--;
                    offset -= h;
                }
                while (offset < -h / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += h;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the current row, and the listener is called even when the
                // selection did not change.
                offset = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                break;
        }
        // Consuming ACTION_DOWN is what keeps the move and release events coming to this view.
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
