/*
 * Shows an optional progress dialog while an RxJava request runs and hands its results to an
 * ObserverOnNextListener. The dialog is created in onSubscribe and removed in onError or
 * onComplete, so onNext can run several times while it stays up. Errors split two ways: an
 * RxResultHelper.ApiException goes to onApiMsg with its message, and any other throwable goes to
 * onError.
 */
package com.prinelio.base_code.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.helper.RxResultHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * desc: 请求时显示进度框，结果交给 ObserverOnNextListener；服务器返回的失败交给 onApiMsg
 */
public class ProgressObserver<T> implements Observer<T> {

    /**
     * Receives every item, the server's failure message and any other error; it is never
     * null-checked.
     */
    private ObserverOnNextListener<T> listener;
    /**
     * Held weakly so a pending request does not keep a closed screen alive; it may be null or
     * already cleared.
     */
    private WeakReference<Context> contextRef;
    private boolean showLoading;
    // 创建时就存在，订阅后才加入真正的订阅，调用者可以先保存再取消
    private CompositeDisposable disposable = new CompositeDisposable();
    private ProgressDialog dialog;

    /**
     * A null showLoading counts as false.
     */
    public ProgressObserver(ObserverOnNextListener<T> listener, WeakReference<Context> contextRef, Boolean showLoading) {
        this.listener = listener;
        this.contextRef = contextRef;
        this.showLoading = showLoading != null && showLoading;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Once the caller has disposed the composite, RxJava disposes this subscription as soon as
        // it is added, which cancels the request.
        disposable.add(d);
        Context context = contextRef == null ? null : contextRef.get();
        // The dialog needs a live window, so it is shown only for an Activity that is still
        // reachable and not finishing; any other context just skips it.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            // Not cancelable, so the user can only leave it by the request ending.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog stays up here; only onError and onComplete take it down.
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        if (e instanceof RxResultHelper.ApiException) {
            listener.onApiMsg(e.getMessage());
        } else {
            listener.onError(e);
        }
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    /**
     * The field is cleared in every case, so a second call after onError or onComplete does
     * nothing.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
