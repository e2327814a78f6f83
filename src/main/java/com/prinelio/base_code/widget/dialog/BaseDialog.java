/*
 * Wraps an Android Dialog built from a layout resource, sized to a fraction of the screen width
 * and shown with the project's dialog style and animation. Chainable setters change cancel
 * behaviour, position and animation on the wrapped dialog, and findViewById reaches into its
 * content. dismiss() calls the optional BaseDialog.OnCancelListener and then closes the dialog.
 * The platform cancel listener from the constructor is attached to the Dialog itself, so back
 * presses and outside touches reach only that one.
 */
package com.prinelio.base_code.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.prinelio.base_code.R;
import com.prinelio.base_code.utils.ScreenUtils;

/**
 * Des:
 * 在xml中自定义样式的dialog
 */
public class BaseDialog {
    private Dialog                     dialog;
    private Context                    context;
    private WindowManager.LayoutParams params;
    public  OnCancelListener           cancelListener;

    public BaseDialog(Context context, @LayoutRes int layoutID, float widthPercent) {
        // Delegates with no platform cancel listener.
        this(context, layoutID, widthPercent, null);
    }

    public BaseDialog(Context context, @LayoutRes int layoutID, float widthPercent,
                      DialogInterface.OnCancelListener onCancelListener) {
        this.context = context;
        dialog = new Dialog ( context, R.style.style_dialog_fuzzy );
        dialog.setCancelable (true);
        dialog.setCanceledOnTouchOutside (true);
        dialog.setContentView (layoutID);
        // The same attributes object is kept, so setPositionBottom later edits what the window
        // already uses.
        params = dialog.getWindow ( ).getAttributes ( );
        // widthPercent is a fraction of the screen width: 0.8 on a 1080px screen gives 864px.
        // Height is not changed here.
        params.width = (int) (ScreenUtils.getScreenWidth (context) * widthPercent);
        dialog.getWindow ( ).setAttributes (params);
        dialog.getWindow ( ).setWindowAnimations (R.style.DialogCentreAnim);
        dialog.setOnCancelListener (onCancelListener);
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    public BaseDialog setCancelable(boolean cancelable) {
        dialog.setCancelable (cancelable);
        return this;
    }

    public BaseDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside (cancel);
        return this;
    }

    public BaseDialog setPositionBottom() {
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.BOTTOM;
        // Pushes the edited attributes to the window; x and y are zeroed so the dialog sits flush
        // at the bottom edge.
        dialog.onWindowAttributesChanged (params);
        return this;
    }

    public BaseDialog setWindowAnimation(@StyleRes int resID) {
        dialog.getWindow ( ).setWindowAnimations (resID);
        return this;
    }

    public View findViewById(@IdRes int id) {
        return dialog.findViewById (id);
    }

    public void dismiss() {
        if (cancelListener != null) {
            cancelListener.cancel ( );
        }
        // Plain Dialog.dismiss does not fire the platform cancel listener, only the custom one
        // above.
        dialog.dismiss ( );
    }

    public void show() {
        dialog.show ( );
    }

    public interface OnCancelListener {
        void cancel();
    }
}
