/*
 * Lets a signed-in user reset a forgotten six-digit payment password in two steps: request a
 * verification code, then submit that code with a new password. Both server calls identify the
 * user by the uid in the application's UserStorage, which is why the phone field is hidden.
 * Tapping the code button posts the uid and, on success, starts the countdown held in timer.
 * Tapping reset runs validateResetInput first and posts only when it returns non-null. Each
 * request wraps its work in showLoading and hideLoading, and failures are shown as toasts.
 */
package com.nornevel.component_mine.ui.payPass;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.AccountBean;
import com.nornevel.component_mine.bean.CodeBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.TimerUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/ForGetPayPassworldActivity")
public class ForGetPayPassworldActivity extends BaseActivity implements View.OnClickListener{


    private QMUIRoundButton getCodeButton;
    private TextView resetButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private LinearLayout backLayout;


    private UserStorage userStorage;
    private String tempText="";

    /**
     * Countdown bound to getCodeButton in initListener; it is started only after a code request
     * succeeds.
     */
    private TimerUtil timer;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_forpassword;
    }

    @Override
    public void initPresenter() {


    }

    @Override
    protected void initIntentData() {

    }

    @Override
    public void initView() {

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        getCodeButton = (QMUIRoundButton) findViewById(R.id.tv_yzm);
        resetButton = (TextView) findViewById(R.id.tv_re);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.ed_agragainPassword);
        codeEdit = (EditText) findViewById(R.id.ed_yzm);
        getCodeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.ll_back);
    }

    @Override
    protected void initListener() {
        userStorage = BaseApplication.getApplication().getUserStorage();
        timer = new TimerUtil(this);
        timer.bindButton(getCodeButton);
        // resume() runs before isCounting is read, so the button state chosen below follows
        // whatever countdown state resume leaves behind.
        timer.resume();
        // the code button stays disabled while a countdown is running
        if (timer.isCounting){
            getCodeButton.setSelected(false);
            getCodeButton.setEnabled(false);
        }else{
            getCodeButton.setSelected(true);
            getCodeButton.setEnabled(true);
        }

        // Hidden because the code request and the reset send the stored uid, not a typed phone
        // number.
        phoneEdit.setVisibility(View.GONE);
        // The password is capped at 6 characters. Combined with the under-6 check in
        // validateResetInput, an accepted password is exactly 6 long. The confirm field gets the
        // same cap and numeric password keyboard but no hint.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入6位数字的密码");
        confirmPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        titleView.setText("忘记支付密码");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the code button and the reset button register this listener in initView, so these
        // two ids cover every click routed here.
        if (v.getId() == R.id.tv_yzm){
            sendVerifyCode();
        }else if (v.getId() == R.id.tv_re){
            resetPayPass();
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        Map<String,String> codeParams = new HashMap<>();
        codeParams.put("userid",""+userStorage.getUid());
        requestPayPassCode();
    }

    /**
     * 获取验证码
     */
    private void requestPayPassCode() {
        Map<String,String> codeParams = new HashMap<>();
        // The uid is turned into a String by concatenating it with an empty string, because the
        // parameter map holds only strings.
        codeParams.put("userid",""+BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("https://www.server.example/Api/User/getPayPassCode",codeParams,context,new HttpClient.HttpCallback<HttpResult<CodeBean>>(){

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<CodeBean> result) {
                // The response body is not read; any success starts the countdown and unselects
                // the button, matching the state initListener sets while counting.
                timer.start();
                getCodeButton.setSelected(false);
            }


            @Override
            public void onFailure(int code, String message) {
                // The base failure handling runs first, then the server's message is shown as a
                // toast.
                super.onFailure(code, message);
                CommonUtil.showToast(message);
            }

            @Override
            public void onError(Request response, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }
        });
    }
    /**
     * 重设密码
     */
    private void resetPayPass() {
        // A null result means a check failed and its toast has already been shown, so no request
        // is sent.
        Map<String,String> params = validateResetInput();
        if (params==null){
            return;
        }
        Map<String,String> paramsToUrl = new HashMap<>();
        paramsToUrl.put("userid",""+BaseApplication.getApplication().getUserStorage().getUid());
        // The code is trimmed before sending, so surrounding spaces typed by the user are not
        // posted.
        paramsToUrl.put("code",""+codeEdit.getText().toString().trim());
        // The raw password text goes through EncryptUtil.encrypt, and only that result is put in
        // the request map.
        paramsToUrl.put("pass",""+EncryptUtil.encrypt(passwordEdit.getText().toString()));
        HttpClient.post("https://www.server.example/Api/User/ResetPass",paramsToUrl,context,new HttpClient.HttpCallback<HttpResult<AccountBean>>(){

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<AccountBean> result) {
                // The success toast is shown before activityFinish() is called.
                CommonUtil.showToast("修改成功");
                activityFinish();
            }


            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                CommonUtil.showToast(message);
            }

            @Override
            public void onError(Request response, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }
        });
    }

    /**
     * 校验输入，不合法时提示并返回 null
     */
    private Map<String, String> validateResetInput() {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" yields a non-null String for each field.
        String newPassword = "" + passwordEdit.getText().toString();
        String codeText = "" + codeEdit.getText().toString();
        String confirmPassword = "" + confirmPasswordEdit.getText().toString();
        // Checks run in a fixed order and stop at the first failure: code length of at least 4,
        // then password length, then match. For example, code "123" fails the first check and
        // never reaches the password checks.
        if (codeEdit.getText().toString().length() < 4) {
            CommonUtil.showToast("请输入正确的验证码");
            return null;
        }
        // Since passwordEdit is capped at 6, passing this check means exactly 6 characters;
        // "12345" fails here.
        if (TextUtils.isEmpty(newPassword)||newPassword.length()<6) {
            CommonUtil.showToast("请输入6位长度的密码");
            return null;
        }
        // For example, "123456" with a confirmation of "123457" fails here.
        if (!newPassword.equals(confirmPassword)) {
            CommonUtil.showToast("请确认密码是否保持一致");
            return null;
        } else {
            // An empty map is returned as the non-null signal that every check passed.
            return params;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {
        // This is the same text that initListener writes to titleView.
        return "忘记支付密码";
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void setupViews() {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
