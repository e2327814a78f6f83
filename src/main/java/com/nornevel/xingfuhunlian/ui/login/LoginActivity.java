/*
 * Offers phone-and-password login, WeChat login and links to registration and password recovery,
 * with LoginPresenter doing the validation and network work. The WeChat button sends an auth
 * request to the WeChat app; the answer arrives as a WXLoginEvent whose code goes to
 * loginWithWeChat. The activity receives that event because registerBus runs during onCreate, and
 * onDestroy unregisters it again.
 */
package com.nornevel.xingfuhunlian.ui.login;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.xingfuhunlian.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.bean.publicevent.WXLoginEvent;
import com.prinelio.base_code.utils.PrefsUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login with phone and password or with WeChat; links to registration and the forgotten-password
 * screen. The work is done by LoginPresenter.
 */
@Route(path = "/app/LoginActivity")
public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private LoginPresenter presenter;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getTitleText() {
        return "登录";
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initPresenter() {
        // BaseActivity has already set context at this point and calls this before initView, so
        // the presenter exists before any click can reach it.
        presenter = new LoginPresenter(context, this);
    }

    @Override
    protected void registerBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        phoneEdit = findViewById(R.id.ed_phone);
        passwordEdit = findViewById(R.id.ed_pass);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            String phone = phoneEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // Login is sent only when the presenter accepts the trimmed phone and password.
            if (presenter.validateInput(phone, password)) {
                presenter.login(phone, password);
            }
        } else if (id == R.id.btn_wx) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the user's profile rather than a bare authorization; WeChat
            // returns the state value with its answer so the result can be matched to this
            // request.
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        } else if (id == R.id.tv_register) {
            ARouter.getInstance().build("/app/RegisterActivity").navigation();
        } else if (id == R.id.tv_forget) {
            ARouter.getInstance().build("/app/ForgetPassActivity").navigation();
        }
    }

    /**
     * Delivered on the main thread, so the presenter can update views straight from this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLogin(WXLoginEvent event) {
        presenter.loginWithWeChat(event.getCode());
    }

    @Override
    public void returnLogin() {
        // kept for the silent re-login of gated routes (Interceptor)
        PrefsUtils.saveAccount(context, phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops late WeChat events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        presenter.release();
        super.onDestroy();
    }
}
