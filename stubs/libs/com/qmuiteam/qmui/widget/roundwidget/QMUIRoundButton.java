// Stand-in for QMUI Android 1.x (not served for android.support): a button with a fully rounded outline in its text colour, half opaque while disabled.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class QMUIRoundButton extends Button {

    private GradientDrawable outline;

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (getBackground() == null) {
            // a layout's own android:background stays
            outline = new GradientDrawable();
            // Fill, border width, border colour and corner radius are fixed here, and the
            // library's own attributes for them are ignored.
            outline.setColor(0x00000000);
            outline.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), getTextColors());
            setBackground(outline);
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
    }

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (outline != null) {
            outline.setCornerRadius(Math.min(w, h) / 2f);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
