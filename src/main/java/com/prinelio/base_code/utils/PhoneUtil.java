/*
 * Asks for confirmation with the number shown and, once confirmed, opens the system dialer for it.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * desc: 电话拨号类
 */

public class PhoneUtil {

    // 拨打电话
    public static void showDialDialog(final Context context, final String phone) {
        DialogUtil.showConfirmDialog(context, "", phone, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The DIAL action only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent intent=new Intent("android.intent.action.DIAL", Uri.parse("" + phone));
                // NEW_TASK is required when context is not an Activity, such as the application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

}
