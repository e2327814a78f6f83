/*
 * Signs a user up with phone number, SMS code, password and optional invite code. When the "from"
 * extra is "wx", the same screen instead binds a phone through presenter.wxLogin, using
 * wxLoginBean from the extras. Every control click goes through the single onClick switch, which
 * hands checked input to RegisterPresenter. Results come back through RegisterView: returnCode
 * starts the resend countdown, canSetPass shows or hides the invite code fields, and
 * registerSuccess logs in with the same phone and password. The from value is read once; it picks
 * the button label and which send-code and submit calls run, and fromActivity exposes it.
 */
package com.nornevel.xingfuhunlian.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.xingfuhunlian.R;
import com.nornevel.xingfuhunlian.bean.WXLoginBean;
import com.nornevel.xingfuhunlian.ui.login.LoginActivity;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.helper.AppManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.PasswordUtil;
import com.prinelio.base_code.utils.TimerUtil;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

@Route(path = "/app/RegisterActivity")
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterView {
    private EditText phoneEdit;
    private LinearLayout buttonContainer;
    private EditText codeEdit;
    private QMUIRoundButton sendCodeButton;
    private EditText inviteCodeEdit;
    private FrameLayout inviteCodeFrame;
    private EditText passwordEdit;
    private ImageView passwordToggle;
    private TextView agreementText;
    private QMUIRoundButton registerButton;
    private QMUIRoundButton loginButton;
    /**
     * Flipped on each toggle click; true means the password is shown as plain text.
     */
    private boolean passwordVisible = false;
    /**
     * Deserialized from the "bundle" extra and null when that extra is missing; only the wx submit
     * path uses it.
     */
    private WXLoginBean wxLoginBean;
    private RegisterPresenter presenter;
    /**
     * Defaults to empty, and initIntentData keeps that default when the extra is missing, so the
     * equals calls on it in several places never see null.
     */
    private String from = "";
    /**
     * Drives the send-code countdown on sendCodeButton; initData reads its isCounting flag to
     * decide whether the button starts enabled.
     */
    private TimerUtil codeTimer;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected View getBackView() {
        return null;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        from = extras.getString("from", "");
        wxLoginBean = (WXLoginBean) extras.getSerializable("bundle");
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Created in initPresenter rather than initData; onClick and registerSuccess both
        // dereference it.
        presenter = new RegisterPresenter(context, this);
    }

    @Override
    protected void initListener() {
        passwordToggle.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        phoneEdit = findViewById(R.id.ed_phone);
        buttonContainer = findViewById(R.id.button6);
        codeEdit = findViewById(R.id.ed_yzm);
        sendCodeButton = findViewById(R.id.tv_yzm);
        inviteCodeEdit = findViewById(R.id.ed_pleaseCode);
        inviteCodeFrame = findViewById(R.id.frame_1);
        passwordEdit = findViewById(R.id.ed_pass);
        passwordToggle = findViewById(R.id.iv_passToggle);
        agreementText = findViewById(R.id.tv_xieyi);
        registerButton = findViewById(R.id.btn_register);
        loginButton = findViewById(R.id.tv_return_login);
    }

    @Override
    protected void initData() {
        // With fitsSystemWindows off, the root view gets no system-window insets as padding.
        rootView.setFitsSystemWindows(false);
        codeTimer = new TimerUtil(this);
        codeTimer.bindButton(sendCodeButton);
        // A countdown left from an earlier code request resumes as the screen opens. Its running
        // flag decides whether the send-code button starts enabled.
        codeTimer.resume();
        // Keep the send-code button disabled while the countdown is running
        if (codeTimer.isCounting) {
            sendCodeButton.setSelected(false);
            sendCodeButton.setEnabled(false);
        } else {
            sendCodeButton.setSelected(true);
            sendCodeButton.setEnabled(true);
        }

        // In the wx flow the submit button is relabeled and the invite code fields start hidden;
        // canSetPass can show them again later.
        if (from.equals("wx")) {
            registerButton.setText("绑定微信");
            setInviteCodeVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // When checkInput returns false, nothing is sent. The wx path passes
                // PasswordUtil.encrypt of the password, the plain path passes the typed text, and
                // both send an empty string as the last text argument.
                if (presenter.checkInput(phoneEdit.getText().toString(), codeEdit.getText().toString(), passwordEdit.getText().toString())) {
                    if (from.equals("wx")) {
                        presenter.wxLogin(phoneEdit.getText().toString(), inviteCodeEdit.getText().toString(), codeEdit.getText().toString(),
                                PasswordUtil.encrypt(passwordEdit.getText().toString()), "", wxLoginBean);
                    } else {
                        presenter.register(phoneEdit.getText().toString(), inviteCodeEdit.getText().toString(),
                                codeEdit.getText().toString(), passwordEdit.getText().toString(), "");
                    }
                }
                break;
            case R.id.iv_passToggle:
                // Example: one click on a masked field sets passwordVisible to true, shows the
                // text through HideReturnsTransformationMethod and puts the cursor back at the
                // end; a second click masks it again.
                passwordVisible = !passwordVisible;
                passwordToggle.setSelected(passwordVisible);
                if (passwordVisible) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            case R.id.tv_return_login:
                // Opens login by class, then asks AppManager to finish the current activity so
                // this screen leaves the stack.
                startActivity(new Intent(this, LoginActivity.class));
                AppManager.getInstance().finishCurrentActivity();
                break;
            case R.id.tv_xieyi:
                // Show the user agreement in a dialog with a web view
                CustomDialog dialog = DialogHelper.showDialog(
                        getSupportFragmentManager(),
                        "1",
                        R.layout.dialog_xieyi_layout,
                        0, 0, 0, 0, 0.5f, false);
                dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void getBindView(View view) {
                        WebView webView = view.findViewById(R.id.webview);
                        QMUIRoundButton btClose = view.findViewById(R.id.bt_close);
                        webView.loadUrl("http://www.marriage-site.example/Mobile/Index/agree.html");
                        btClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                break;
            case R.id.tv_yzm:
                // Only a blank phone field is rejected before any request is made.
                if (CommonUtil.isBlank(phoneEdit.getText().toString())) {
                    CommonUtil.showToast("请输入正确的手机号码");
                    return;
                }
                // In the wx flow the number is first checked for registration instead of a code
                // being requested directly.
                if (from.equals("wx")) {
                    presenter.checkPhoneRegistered(phoneEdit.getText().toString());
                } else {
                    presenter.sendRegisterCode(phoneEdit.getText().toString());
                }
                break;


        }
    }

    @Override
    public void returnCode() {
        // Starts the countdown and clears the button's selected state.
        codeTimer.start();
        sendCodeButton.setSelected(false);
    }

    @Override
    public void canSetPass(boolean isNewPhone) {
        // A new phone shows the invite code fields, and an already known phone hides them.
        setInviteCodeVisible(isNewPhone);
    }

    /**
     * Hiding uses GONE, so the fields take no layout space; the edit text and its frame always
     * change together.
     */
    public void setInviteCodeVisible(boolean isVisible) {
        if (isVisible) {
            inviteCodeEdit.setVisibility(View.VISIBLE);
            inviteCodeFrame.setVisibility(View.VISIBLE);
        } else {
            inviteCodeEdit.setVisibility(View.GONE);
            inviteCodeFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerSuccess() {
        // Logs in with the phone and password fields as they are now, reading the plain typed
        // password again.
        presenter.login(phoneEdit.getText().toString(), passwordEdit.getText().toString());
    }

    @Override
    public String fromActivity() {
        // Returns the from extra, or the empty string when none was given.
        return from;
    }
}
