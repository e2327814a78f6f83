/*
 * Receives WeChat pay results as a transparent activity. The result arrives either through the
 * launching intent in onCreate or through onNewIntent when the instance is reused. Error code 0
 * posts wxPaySuccess, and any other code shows a failure toast. The activity finishes either way.
 */
package com.nornevel.xingfuhunlian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.prinelio.base_code.bean.publicevent.wxPaySuccess;
import com.prinelio.base_code.utils.CommonUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent after reuse.
        setIntent(intent);
        // Relies on wxApi created in onCreate, which always runs before onNewIntent.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        // Zero is the SDK's success code; every non-zero code, including cancel, gets the same
        // failure toast.
        if (baseResp.errCode == 0) {
            EventBus.getDefault().post(new wxPaySuccess());
            finish();
        } else {
            CommonUtil.showToast("支付失败");
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(layout);
        // Same registration as in onCreate of the auth entry, but using the two-argument factory
        // call.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);

    }
}
