/*
 * Static helpers shared across the app. They cover a blank-string test, one reusable toast, two
 * forms of dp-to-pixel conversion, keyboard hiding and a debuggable-build check, drawing on the
 * application context from BaseApplication.
 */
package com.prinelio.base_code.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.prinelio.base_code.base.ui.BaseApplication;

/**
 * desc: 常用功能类
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CommonUtil {

    /**
     * 存储用户信息的 key值
     */
    public static String loginInfoKey = "loginInfo";

    /**
     *字符串的判空
     */
    public static boolean isBlank(String s) {

        // Null, the empty string and whitespace-only text such as "   " count as blank; " a " does
        // not.
        if (s==null) {
            return true;
        }

        if (TextUtils.isEmpty(s.trim())) {
            return true;
        }

        return false;
    }

    //全局Toast，避免toast一直弹出
    private static Toast toast = null;

    /**
     * Reusing one Toast means a quick second call replaces the text on screen instead of queueing
     * another toast.
     */
    public static void showToast(String text) {
        if(toast == null){
            toast = Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * dp转px
     */
    public static int dpToPx(float dp) {
        // Returns 0 instead of failing when called before the application context exists.
        if (BaseApplication.getContext() == null) {
            return 0;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication
                .getContext().getApplicationContext().getResources()
                .getDisplayMetrics());
    }

    //屏幕适配函数
    public static int dpToPxByDensity(float dpValue) {
        final float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px, whereas dpToPx truncates the same value to 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void hideKeyboard(View editText) {
        InputMethodManager service = (InputMethodManager) BaseApplication.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether the input method is active at all; only then
        // is a hide request sent for the view's window.
        boolean isOpen = service.isActive();
        if (isOpen) {
            service.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 是否是调试状态
     */
    public static boolean isDebuggable(Context context) {
        try {
            // FLAG_DEBUGGABLE is one bit of the flags mask, so it is tested with a bitwise and;
            // any exception, such as one from a null context, yields false.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

}
