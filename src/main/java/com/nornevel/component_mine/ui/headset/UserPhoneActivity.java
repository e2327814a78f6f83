/*
 * Screen for changing the signed-in user's phone number in two server steps: request a
 * verification code for the typed number, then submit the number and code together. The code
 * button is bound to a TimerUtil countdown that starts only after the server accepts a code
 * request, and initData resumes a countdown that is still running when the screen opens again.
 * After a successful change the new number is broadcast on the EventBus, written into the cached
 * user in UserStorage, and the screen closes.
 */
package com.nornevel.component_mine.ui.headset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.event.PhoneEventBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.TimerUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path, so other modules open the screen by path instead of by
 * class.
 */
@Route(path = "/mine/UserPhoneActivity")
public class UserPhoneActivity extends BaseActivity {

    private EditText phoneEdit;
    private ImageView clearIcon;
    private EditText codeEdit;
    private Button requestCodeButton;
    private TextView submitButton;

    private UserStorage userStorage;
    /**
     * Sent as the randname parameter of the change request; requestPhoneCode resets it each time
     * the server issues a new code.
     */
    private String randName = "";
    /**
     * Created in initData and bound to the code button, so its countdown drives that button's
     * state.
     */
    private TimerUtil timer;

    @Override
    protected String getTitleText() {
        return "更换手机号码";
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_userphone;
    }

    /**
     * The listeners use the view fields that initView fills, so initView has to run before this
     * method.
     */
    @Override
    protected void initListener() {
        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePhone();
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the phone field; the typed code stays.
                phoneEdit.setText("");
            }
        });
    }

    @Override
    public void initView() {
        phoneEdit=findViewById(R.id.ed_phone);
        clearIcon=findViewById(R.id.im_delete);
        codeEdit=findViewById(R.id.ed_code);
        requestCodeButton=findViewById(R.id.tv_requestcode);
        submitButton=findViewById(R.id.tv_submit);
    }

    @Override
    protected View getLoadingView() {
        // The fra_net view is returned to the base class as this screen's loading view.
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initData() {
        userStorage=BaseApplication.getApplication().getUserStorage();
        // Fills the field with the number stored on the cached user.
        phoneEdit.setText(""+userStorage.getUser().getPhone());
        timer=new TimerUtil(this);
        timer.bindButton(requestCodeButton);
        // resume runs before isCounting is read, so the check below sees the countdown state it
        // restores.
        timer.resume();
        // keep the code button disabled while an earlier countdown is still running
        if (timer.isCounting){
            requestCodeButton.setSelected(false);
            requestCodeButton.setEnabled(false);
        }else {
            requestCodeButton.setSelected(true);
            requestCodeButton.setEnabled(true);
        }
    }

    private void requestPhoneCode(){
        Map<String,Object> params=new HashMap<>();
        // The number is sent exactly as typed; it is not checked or trimmed before the request.
        params.put("phone",phoneEdit.getText().toString());
        params.put("userid",""+userStorage.getUid());
        HttpClient.post("https://www.service.example/Api/User/ChangePhoneCode", params,
                context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        // On a transport error the countdown is not started, so the user can ask
                        // for a code again right away.
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> result) {
                        // A new code resets randName, then the countdown starts and the button is
                        // deselected, matching the counting state that initData sets.
                        randName="";
                        timer.start();
                        requestCodeButton.setSelected(false);
                    }
                });
    }

    private void changePhone(){
        Map<String,Object> params=new HashMap<>();
        // Number, code and randName are all read when the button is pressed, so a fresh code must
        // be typed into codeEdit first.
        params.put("userid",""+userStorage.getUid());
        params.put("phone",phoneEdit.getText().toString());
        params.put("code",""+codeEdit.getText().toString());
        params.put("randname",randName);
        HttpClient.post("https://www.service.example/Api/User/changePhone", params,
                context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> result) {
                        // Subscribers receive the new number inside PhoneEventBean; the cached
                        // user is then updated and the screen closes, so later reads of
                        // UserStorage see the new number.
                        CommonUtil.showToast("修改成功");
                        EventBus.getDefault().post(new PhoneEventBean(phoneEdit.getText().toString()));
                        BaseApplication.getApplication().getUserStorage().getUser().setPhone(phoneEdit.getText().toString());
                        finish();
                    }
                });
    }

    /**
     * No extras or saved state are read; everything this screen needs comes from UserStorage in
     * initData.
     */
    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }
}
