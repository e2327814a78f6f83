// Stand-in for the JChat module's DialogCreator (vendored chat UI, not in the first commit): a spinner with a message that the user cannot cancel.
package jiguang.chat.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogCreator {

    public static Dialog createLoadingDialog(Context context, String msg) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }
}
