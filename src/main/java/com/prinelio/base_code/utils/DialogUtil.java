/*
 * Shows a confirm dialog with a caller-labelled positive button that runs the listener and a fixed
 * cancel button.
 */
package com.prinelio.base_code.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * desc: 确认对话框
 */
public class DialogUtil {

    public static void showConfirmDialog(Context context, String title, String msg, String btn,
                                         DialogInterface.OnClickListener listener) {
        // A negative button with a null listener only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btn, listener)
                .setNegativeButton("取消", null)
                .show();
    }
}
