/*
 * Runs the order payment screen: the user picks Alipay or WeChat with two rows, and submit asks
 * PayPresenter to fetch signed payment data for sn. The presenter calls back payAliSdk or
 * payWxSdk, which hand that data to the matching SDK. The Alipay result is routed through handler
 * to the main thread, where a success posts wxPaySuccess on EventBus. onMainEvent handles that
 * event for either channel, notifies listeners and lets the presenter close the screen.
 */
package com.prinelio.lib_pay.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.bean.event.UpdateEvent;
import com.prinelio.base_code.bean.publicevent.wxPaySuccess;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.lib_pay.R;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.PayResult;
import com.prinelio.lib_pay.bean.WxpayBean;
import com.prinelio.lib_pay.services.CenterInfoBroadcastReceiver;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/DoPayActivity")
public class DoPayActivity extends BaseActivity implements View.OnClickListener, DoPayView {

    private QMUIRoundButton submitButton;
    private TextView moneyText;

    private PayPresenter presenter;
    private String sn;
    private String total;
    private CheckBox aliCheck;
    private CheckBox weixinCheck;
    private LinearLayout aliPayLayout, wxPayLayout;
    private IWXAPI wxApi;


    /**
     * Read from the launching extras in initData, with 100 as the default. PayPresenter maps it to
     * the server's type field, and any value it does not list, such as 100, becomes 1.
     */
    private int flag = 100;
    /**
     * onClick sets 1 for WeChat, and the presenter treats any non-zero value as WeChat.
     */
    private int payType = 0;        //默认支付宝支付

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_paylist;
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void setupViews() {
        // Pairs with the unregister in onDestroy; without it onMainEvent would never receive
        // wxPaySuccess, including the one the Alipay handler posts.
        EventBus.getDefault().register(this);
        // Relies on initView having found moneyText and initData having read total before this
        // runs; a missing total extra shows as "null 元".
        moneyText.setText(total + " 元");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected String getTitleText() {
        return "支付订单";
    }

    @Override
    protected int getTitleBarHeight() {
        return 0;
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }


    @Override
    protected void initData() {
        presenter = new PayPresenter(context, this);
        sn = getIntent().getStringExtra("snlist");
        total = getIntent().getStringExtra("total");
        flag = extras.getInt("flag", 100);
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public String getSn() {
        return sn;
    }

    @Override
    protected void initListener() {
        aliPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void initView() {

        aliPayLayout = findViewById(R.id.ll_aliPay);
        wxPayLayout = findViewById(R.id.ll_weiPay);
        moneyText = findViewById(R.id.tv_money);
        aliCheck = findViewById(R.id.che_aliSelect);
        weixinCheck = findViewById(R.id.che_weiSelect);
        submitButton = findViewById(R.id.tv_submit);

    }



    @Override
    public void onClick(View v) {
        // Each row records the chosen channel and keeps the two check boxes mutually exclusive.
        // Submit sends whatever payType holds at that moment, which is Alipay if no row was
        // tapped.
        if (v.getId() == R.id.ll_aliPay) {
            payType = 0;
            aliCheck.setChecked(true);
            weixinCheck.setChecked(false);
        } else if (v.getId() == R.id.ll_weiPay) {
            payType = 1;
            aliCheck.setChecked(false);
            weixinCheck.setChecked(true);
        } else if (v.getId() == R.id.tv_submit) {
            presenter.pay(payType, sn);
        }
    }

    @Override
    public void payAliSdk(final AlipayBean bean) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread. The raw
        // result string comes back to handler as a Message with what set to 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(bean.getPayInfo(), true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                if (handler != null)
                    handler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void payWxSdk(WxpayBean bean) {
        SortedMap<String, Object> parameters = new TreeMap<String, Object>();
        parameters.put("appid", bean.getAppid());
        parameters.put("partnerid", bean.getPartnerid());
        parameters.put("prepayid", bean.getPrepayid());
        parameters.put("package", bean.getPackages());
        parameters.put("noncestr", bean.getNoncestr());
        parameters.put("timestamp", bean.getTimestamp());
        String sign = bean.getSign();
        // Partner, prepay id, nonce and sign are copied from the server response as given. The
        // timestamp becomes a string by concatenation, and the package value is the fixed text
        // Sign=WXPay.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp() + "";
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // Only hands the request to the WeChat app; this activity reacts to a WeChat success
        // solely through onMainEvent.
        wxApi.sendReq(req);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    /**
     * Runs on the main thread for each wxPaySuccess posted, whether from the Alipay handler below
     * or from any other poster, then starts CenterInfoBroadcastReceiver with startService.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(wxPaySuccess data) {
        EventBus.getDefault().post(new UpdateEvent());
        CommonUtil.showToast("支付成功");
        // onPaySuccess finishes the activity and posts a second UpdateEvent.
        presenter.onPaySuccess();
        startService(new Intent(DoPayActivity.this, CenterInfoBroadcastReceiver.class));
    }

    // 阿里支付
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //返回结果
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault().post(new wxPaySuccess());

                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        activityFinish();
                    }
                }
            }
        }
    };
}
