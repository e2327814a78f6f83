// Stand-in for zyyoona7 EasyPopup 1.1 (not served): a PopupWindow around a layout, with outside-tap dismissal and a dimmed background view.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    private final Context context;
    private final PopupWindow popupWindow = new PopupWindow();
    private View contentView;
    private boolean focusAndOutsideEnable;
    private boolean backgroundDimEnable;
    private float dimValue = 0.7f;
    private int dimColor = 0xFF000000;
    private ViewGroup dimView;
    private ColorDrawable dimDrawable;

    public EasyPopup(Context context) {
        this.context = context;
    }

    public EasyPopup setContentView(int layoutId, int width, int height) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.focusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        this.backgroundDimEnable = backgroundDimEnable;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public EasyPopup setDimView(ViewGroup dimView) {
        this.dimView = dimView;
        return this;
    }

    public EasyPopup apply() {
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        // a background lets the window see outside touches and the back key
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimDrawable != null) {
                    dimView.getOverlay().remove(dimDrawable);
                    dimDrawable = null;
                }
            }
        });
        return this;
    }

    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        // Without a dim view nothing is dimmed here, whereas EasyPopup dims the activity's whole
        // window in that case.
        if (backgroundDimEnable && dimView != null && dimDrawable == null) {
            dimDrawable = new ColorDrawable(dimColor);
            dimDrawable.setBounds(0, 0, dimView.getWidth(), dimView.getHeight());
            dimDrawable.setAlpha((int) (255 * dimValue));
            dimView.getOverlay().add(dimDrawable);
        }
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
