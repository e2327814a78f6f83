/*
 * Receives WeChat SDK responses for auth login and for sharing, as a transparent activity with an
 * empty layout. onCreate registers the API and hands it the launching intent, and the SDK then
 * calls onResp. An approved auth posts the returned code as both a login event and a bind event. A
 * successful share posts ShareEvent. Denial, cancel and other errors show a toast or just close.
 * On Android 8.0 it clears the fixed screen orientation and ignores later orientation requests
 * while the activity is translucent.
 */
package com.nornevel.xingfuhunlian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nornevel.component_mine.bean.event.WxBindEvent;
import com.prinelio.base_code.bean.event.ShareEvent;
import com.prinelio.base_code.bean.publicevent.WXLoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Always this activity; set in onCreate and used to finish it from onResp.
     */
    private Activity activity;
    /**
     * Holds the most recent auth code, taken from a successful SendAuth response.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * O sdk 不允许透明主题在设定 Activity 方向
         */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Runs before super.onCreate because the Android 8.0 orientation check for translucent
            // activities happens inside Activity.onCreate.
            if (isActivityTranslucent()) {
                Log.i("WXEntryActivity", "onCreate fixOrientation when Oreo, result = "
                        + resetScreenOrientation());
            }
        }
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        // Alpha 00 makes the layout fully transparent, so only the screen beneath shows.
        layout.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(layout);

        activity = this;
        // The false argument turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Dispatches the WeChat intent to onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Uses reflection to set the hidden mActivityInfo orientation to UNSPECIFIED; returns false on
     * any exception, and the result is only logged.
     */
    private boolean resetScreenOrientation() {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo info = (ActivityInfo) activityInfoField.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the internal Window styleable array and invokes the hidden
     * ActivityInfo.isTranslucentOrFloating with it; any failure leaves the result false, so the
     * activity is then treated as opaque.
     */
    private boolean isActivityTranslucent() {
        boolean translucent = false;
        try {
            final TypedArray ta = obtainStyledAttributes(
                    (int[]) Class.forName("com.android.internal.R$styleable")
                            .getField("Window").get(null));
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            translucent = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translucent;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Drops orientation requests on 8.0 when translucent, so the orientation cleared in
        // onCreate cannot be set again.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isActivityTranslucent()) {
                Log.i("WXEntryActivity", "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every listed branch finishes the activity after showing a toast or posting an event.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "授权请求被拒绝", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "已取消授权登录", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // With ERR_OK, only auth and send-message responses post an event and finish; any
                // other type does neither.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    code = ((SendAuth.Resp) baseResp).code;
                    EventBus.getDefault().post(new WXLoginEvent(code));
                    // Both events carry the same code; each subscriber decides whether the
                    // response is for login or for binding.
                    EventBus.getDefault().post(new WxBindEvent(code));
                    activity.finish();
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    //分享成功后操作
                    EventBus.getDefault().post(new ShareEvent());
                    activity.finish();
                }
                break;
            default:
                // Any unlisted error code is shown as a number in the toast before closing.
                Toast.makeText(this, "xc" + baseResp.errCode + "xc", Toast.LENGTH_LONG).show();
                activity.finish();
                break;

        }
    }
}
