/*
 * Builds a CustomDialog from the given settings, shows it under the tag, and returns it so the
 * caller can attach a bind listener.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.support.v4.app.FragmentManager;

/**
 * desc: 显示 CustomDialog。gravity、animStyle 为 0 时用默认值；width 为 0 时占满宽度，height 为 0 时自适应
 */
public class DialogHelper {

    public static CustomDialog showDialog(FragmentManager manager, String tag, int layoutId, int gravity, int animStyle,
                                          int width, int height, float dimAmount, boolean cancelable) {
        CustomDialog dialog = CustomDialog.newInstance(layoutId, gravity, animStyle, width, height, dimAmount, cancelable);
        // show only commits a fragment transaction, so the view is not inflated yet when this
        // returns.
        dialog.show(manager, tag);
        return dialog;
    }
}
