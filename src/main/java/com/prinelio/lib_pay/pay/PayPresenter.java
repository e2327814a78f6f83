/*
 * Drives a payment request for DoPayView. pay picks the endpoint from payType, resolves the type
 * field from the view's flag, sends the stored user id, and forwards the decoded bean to the
 * view's SDK method. Each request gets a ProgressObserver from subscribe, whose disposable is kept
 * so release can cancel it; DoPayActivity calls release from onDestroy. onPaySuccess closes the
 * screen and posts an UpdateEvent.
 */
package com.prinelio.lib_pay.pay;

import android.content.Context;

import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.event.UpdateEvent;
import com.prinelio.base_code.net.ProgressObserver;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.lib_pay.PayRequest;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayPresenter {

    private DoPayView view;
    private Context context;
    private WeakReference<DoPayView> viewRef;
    private UserStorage userStorage;
    private int counter = 0;
    protected List<Disposable> disposables = new ArrayList<>();


    public PayPresenter(Context context, DoPayView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<DoPayView>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getApplication().getUserStorage();

    }

    /**
     * Wraps onNext in a ProgressObserver that holds the context only weakly and receives
     * isShowLoading unchanged. Its disposable is recorded so that release can dispose of it.
     */
    protected <E> ProgressObserver subscribe(ObserverOnNextListener<E> onNext, Boolean isShowLoading) {
        ProgressObserver observer = new ProgressObserver(onNext, new WeakReference(context), isShowLoading);
        disposables.add(observer.getDisposable());
        return observer;
    }

    // 将页面类型转换为接口的 type 参数
    private int resolvePayChannel() {
        int flag = view.getFlag();
        switch (flag) {
            case 200:
                return 2;
            case 300:
            case 301:
                return 3;
            case 400:
                return 4;
            case 501:
            case 502:
            case 503:
                return 5;
            case 600:
                return 6;
        }
        return 1;
    }

    public void pay(int payType, String sn) {
        // payType 0 takes the Alipay endpoint and every other value takes the WeChat branch. Both
        // branches pass true for loading and read the user id fresh from the application's
        // UserStorage.
        if (payType == 0) {
            PayRequest.requestAliPay(BaseApplication.getApplication().getUserStorage().getUid(),sn,resolvePayChannel(),subscribe(new ObserverOnNextListener<AlipayBean>() {
                @Override
                public void onNext(AlipayBean alipayBean) {
                    handleAliPay(alipayBean);
                }

                public void handleAliPay(AlipayBean bean) {
                    view.payAliSdk(bean);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed Alipay request shows the throwable's message, while onApiMsg shows
                    // the API's own message text.
                    CommonUtil.showToast(e.getMessage());
                }

                @Override
                public void onApiMsg(String msg) {
                    CommonUtil.showToast(msg);
                }
            }, true));

        } else {
            PayRequest.requestWxPay(BaseApplication.getApplication().getUserStorage().getUid(),sn,resolvePayChannel(),subscribe(new ObserverOnNextListener<WxpayBean>() {
                @Override
                public void onNext(WxpayBean wxpayBean) {
                    handleWxPay(wxpayBean);
                }

                public void handleWxPay(WxpayBean bean) {
                    view.payWxSdk(bean);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onApiMsg(String msg) {
                    CommonUtil.showToast(msg);
                }
            }, true));
        }
    }

    /**
     * DoPayActivity.onMainEvent has already posted one UpdateEvent before calling this.
     */
    public void onPaySuccess() {
        view.activityFinish();
        EventBus.getDefault().post(new UpdateEvent());
    }

    public void release() {
        // 取消所有订阅
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


}
