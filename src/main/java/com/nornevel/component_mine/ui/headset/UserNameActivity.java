/*
 * Edits either the nickname or the work field, chosen by the "type" extra (0 for nickname, 1 for
 * work). initData reads the type and adjusts the title and hint for work. On submit, a nickname
 * identical to the cached name is refused; otherwise the text is posted to modUser under
 * "nickname" or "work". On success it broadcasts UpdateEvent and NameEventBean, updates the cached
 * name for nickname edits, and closes.
 */
package com.nornevel.component_mine.ui.headset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.event.NameEventBean;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.event.UpdateEvent;
import com.prinelio.base_code.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 名称和工作更改页面
 */
@Route(path = "/mine/UserNameActivity")
public class UserNameActivity extends BaseActivity{
    //名字输入框
    private EditText nameInput;
    //清除按钮
    private ImageView clearButton;
    //保存按钮
    private TextView submitView;
    //保留Storage
    private UserStorage userStorage;

    /**
     * Set from the "type" extra in initData; it decides the field name sent, the title text and
     * whether the same-name check applies.
     */
    int editType=0;//0 为更改昵称  1 为更改工作
    @Override
    protected Object getLayoutId() {
        return R.layout.activity_username;
    }

    @Override
    protected void initListener() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(submitView);
                // The duplicate check runs only for nickname edits and compares against the cached
                // realname. A work edit is submitted whatever its text.
                if (editType == 0 && nameInput.getText().toString().equals(userStorage.getUser().getRealname())) {
                    CommonUtil.showToast("不能和原来的名字一样");
                } else {
                    submitModify();
                }
            }
        });
    }

    @Override
    public void initView() {
        nameInput=findViewById(R.id.ed_name);
        clearButton=findViewById(R.id.im_delete);
        submitView=findViewById(R.id.tv_submit);
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initData() {
        // userStorage is assigned here, before any click can reach submitModify or the duplicate
        // check that depend on it.
        editType=extras.getInt("type");
        userStorage = BaseApplication.getApplication().getUserStorage();
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
            }
        });
        // Overrides the title set from getTitleText and swaps the hint to the industry prompt when
        // editing work.
        if(editType==1){
            titleView.setText("修改工作");
            nameInput.setHint("行业");
        }
    }
    /**
     * 提交修改后的名字
     */
    private void submitModify() {
        // Builds userid, modField and modVal from the current input. Empty text is still sent as
        // an empty modVal.
        Map<String, String> params = new HashMap<>();
        //我的资料-修改昵称
        params.put("userid", userStorage.getUid() + "");
        if (editType==1){
            params.put("modField", "work");
        }else {
            params.put("modField", "nickname");
        }
        params.put("modVal", nameInput.getText().toString() + "");
        HttpClient.post("http://www.matchmaking.example/Api/User/modUser", params, context, new HttpClient
                .HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Request call, Exception ex) {
                CommonUtil.showToast(ex.getMessage());
            }

            // Only nickname edits update the cached user name. Both edit types post NameEventBean
            // with the text and editType, so receivers can tell which field changed.
            @Override
            public void onSuccess(HttpResult<BaseBean> bean) {
                CommonUtil.showToast("修改成功");
                EventBus.getDefault().post(new UpdateEvent());
                if (editType==0){
                    BaseApplication.getApplication().getUserStorage().getUser().setRealname(nameInput.getText().toString());
                }
                //发送更新名字的通知
                EventBus.getDefault().post(new NameEventBean(nameInput.getText().toString(),editType));
                // The input is read for both events before finish, so the activity closes only
                // after the new value has been broadcast.
                finish();
            }
        });
    }


    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Default title for nickname editing; initData replaces it when editType is 1.
     */
    @Override
    protected String getTitleText() {
        return "修改昵称";
    }

    @Override
    protected int getTitleBarHeight() {
        return 0;
    }

}
