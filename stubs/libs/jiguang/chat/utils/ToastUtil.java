// Stand-in for the JChat module's ToastUtil (vendored chat UI, not in the first commit).
package jiguang.chat.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
