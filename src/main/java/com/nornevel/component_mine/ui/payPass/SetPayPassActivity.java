/*
 * Screen that either sets a first pay password or changes an existing one, with the mode taken
 * from the boolean intent extra isChage. isSetpass adjusts the title, button text and visible
 * fields for the mode. The submit button runs the matching checks, then hands
 * EncryptUtil-encrypted passwords to PayPassPresenter, which posts them and finishes this screen
 * on success. loadData asks the presenter for the current state, and the forgot link routes to
 * ForGetPayPassworldActivity. The presenter is created in initPresenter and disposed in onDestroy.
 */
package com.nornevel.component_mine.ui.payPass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/mine/SetPayPassActivity")
public class SetPayPassActivity extends BaseActivity implements View.OnClickListener,SetPayPassView{


    private EditText oldPassEdit;
    /**
     * Bound to the layout view with id ed_phone; it serves as the repeat-password field.
     */
    private EditText confirmPassEdit;
    private EditText passwordEdit;
    private TextView submitButton;
    private TextView forgetPassText;
    /**
     * When true, the screen works in change mode and submits old and new passwords; when false, it
     * sets a first password.
     */
    private boolean changeMode = false;
    UserStorage userStorage;
    PayPassPresenter presenter;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_setpaypass;
    }

    @Override
    public void initPresenter() {
        presenter = new PayPassPresenter(context,this);

    }

    @Override
    protected void initIntentData() {
        Bundle bundle = new Bundle();
        // Defaults to set mode when the extras carry no isChage value.
        changeMode = getIntent().getExtras().getBoolean("isChage",false);
    }

    @Override
    public void initView() {
        oldPassEdit = (EditText) findViewById(R.id.ed_forPass);
        confirmPassEdit = (EditText) findViewById(R.id.ed_phone);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        submitButton = (TextView) findViewById(R.id.btn_reg);
        forgetPassText = (TextView) findViewById(R.id.tv_forgetpass);
        forgetPassText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.rl_back);
    }

    @Override
    protected void initListener() {
        userStorage = BaseApplication.getApplication().getUserStorage();

        // isSetpass reads changeMode and touches the views, so initIntentData and initView must
        // have run before this call.
        isSetpass(changeMode);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        presenter.loadPayPassState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reg){
            // The submit path is chosen from changeMode at click time.
            if (changeMode){
                submitChangePass();

            }else {
                submitNewPass();
            }
        }
        if (v.getId() == R.id.tv_forgetpass){
            // The path string matches the @Route on ForGetPayPassworldActivity.
            ARouter.getInstance().build("/mine/ForGetPayPassworldActivity").navigation();
        }
    }


    @Override
    public void isSetpass(boolean isSet) {
        changeMode = isSet;
        // The else branch does not touch oldPassEdit, so in set mode its visibility is whatever
        // the layout gives it.
        if (changeMode){
            oldPassEdit.setVisibility(View.VISIBLE);
            titleView.setText("修改支付密码");
            forgetPassText.setVisibility(View.VISIBLE);
            submitButton.setText("修改支付密码");

        }else {
            titleView.setText("设置支付密码");
            forgetPassText.setVisibility(View.GONE);
        }
    }

    /**
     * 首次设置支付密码
     */
    private void submitNewPass() {
        String newPass = ""+passwordEdit.getText().toString();
        String aginpass = ""+confirmPassEdit.getText().toString();
        // Requires exactly 6 characters. Because the next check demands equality, newPass must
        // also be 6; "12345" fails here.
        if (TextUtils.isEmpty(aginpass)||aginpass.length()!=6){
            CommonUtil.showToast("请输入6位长度的数字密码");
            return;
        }
        if (!aginpass.equals(newPass)){
            CommonUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }
        Map parm = new HashMap();
        parm.put("userid", ""+userStorage.getUid());
        parm.put("pass",EncryptUtil.encrypt(newPass));
        // The plain password is encrypted here, and the presenter receives only the encrypted
        // value.
        presenter.setPayPass(EncryptUtil.encrypt(newPass));
    }

    /**
     * 修改支付密码
     */
    private void submitChangePass() {
        String oldPass = ""+oldPassEdit.getText().toString();
        String newPass = ""+passwordEdit.getText().toString();
        String aginpass = ""+confirmPassEdit.getText().toString();
        // The old password is checked only for being non-empty; its length is left for the server
        // to judge.
        if (TextUtils.isEmpty(oldPass)){
            CommonUtil.showToast("请输入原支付密码");
            return;
        }
        if (TextUtils.isEmpty(aginpass)||aginpass.length()!=6){
            CommonUtil.showToast("请输入6位长度的数字密码");
            return;
        }
        if (!aginpass.equals(newPass)){
            CommonUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }
        Map parm = new HashMap();
        parm.put("userid", ""+userStorage.getUid());
        parm.put("oldpass", EncryptUtil.encrypt(oldPass));
        parm.put("newpass",EncryptUtil.encrypt(newPass));
        // Both passwords are encrypted separately before the presenter posts them.
        presenter.modifyPayPass(EncryptUtil.encrypt(oldPass),EncryptUtil.encrypt(newPass));
    }

    @Override
    protected String getTitleText() {
        return "设置支付密码";
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dispose runs after the base class teardown, clearing the presenter's disposables and its
        // weak reference to this screen.
        presenter.dispose();
    }


}
