/*
 * Shows a dialog whose content is any layout resource, with window gravity, animation, size and
 * dimming supplied by the caller. newInstance puts every setting except cancelability into the
 * fragment arguments. onCreateView inflates the layout and hands it to the bind listener. onStart
 * applies the window settings once the dialog window exists. The bind listener receives the view
 * whether it is set before or after inflation.
 */
package com.prinelio.base_code.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * desc: 自定义布局的 DialogFragment，布局创建后通过 OnBindViewListener 绑定控件。由 DialogHelper 创建
 */
public class CustomDialog extends DialogFragment {

    /**
     * Not kept in the arguments, so a dialog that the fragment manager recreates from its
     * arguments has no listener until one is set again.
     */
    private OnBindViewListener onBindViewListener;
    private View view;

    static CustomDialog newInstance(int layoutId, int gravity, int animStyle, int width, int height,
                                    float dimAmount, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putInt("gravity", gravity);
        args.putInt("animStyle", animStyle);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putFloat("dimAmount", dimAmount);
        CustomDialog dialog = new CustomDialog();
        dialog.setArguments(args);
        // Cancelability goes on the fragment itself rather than into the arguments; DialogFragment
        // applies it to the dialog it creates.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because the style only takes effect if it is set before the dialog is created;
        // theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getArguments().getInt("layoutId"), container, false);
        if (onBindViewListener != null) {
            onBindViewListener.getBindView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        Window window = getDialog().getWindow();
        // A stored 0 leaves the window's own gravity, and likewise its own animations below.
        if (args.getInt("gravity") != 0) {
            window.setGravity(args.getInt("gravity"));
        }
        if (args.getInt("animStyle") != 0) {
            window.setWindowAnimations(args.getInt("animStyle"));
        }
        // Non-positive sizes fall back: width 0 fills the width (MATCH_PARENT) and height 0 wraps
        // the content, so width 600 with height 0 gives a 600 px wide window as tall as its
        // content.
        window.setLayout(args.getInt("width") > 0 ? args.getInt("width") : WindowManager.LayoutParams.MATCH_PARENT,
                args.getInt("height") > 0 ? args.getInt("height") : WindowManager.LayoutParams.WRAP_CONTENT);
        // Always applied, so a dimAmount of 0 leaves the background undimmed.
        window.setDimAmount(args.getFloat("dimAmount"));
    }

    public void setOnBindViewListener(OnBindViewListener onBindViewListener) {
        this.onBindViewListener = onBindViewListener;
        // If onCreateView has already run, this is the only point at which the new listener can
        // see the view.
        if (view != null) {
            onBindViewListener.getBindView(view);
        }
    }

    public interface OnBindViewListener {
        void getBindView(View view);
    }
}
