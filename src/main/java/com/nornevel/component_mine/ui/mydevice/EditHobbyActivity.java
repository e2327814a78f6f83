/*
 * Edits the text of one hobby entry and saves it to the server. Launch extras supply the entry's
 * id, topic and current text. initData shows the topic as the title and tip and pre-fills the
 * input, and the save button, wired in loadData, calls submitHobby. On success the screen
 * finishes; on error it stays open with the typed text and shows the exception message as a toast.
 */
package com.nornevel.component_mine.ui.mydevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/EditHobbyActivity",extras = RouteExtras.NEED_LOGIN)
public class EditHobbyActivity extends BaseActivity {
    private FrameLayout netFrame;
    private QMUIRoundButton saveButton;
    private EditText contentInput;
    private  String hobbyId;
    private String topic;
    private String content;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_edhobby;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Each extra defaults to an empty string, so a launch without extras still leaves these
        // fields non-null; hobbyId is later sent as the hid parameter.
        hobbyId = extras.getString("tid","");
        topic = extras.getString("topic","");
        content = extras.getString("content","");

    }

    @Override
    public void initView() {
        netFrame = findViewById(R.id.fra_net);
        saveButton = findViewById(R.id.qmui_bind);
        contentInput = findViewById(R.id.ed_crid);
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected String getTitleText() {
        return "编辑";
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initData() {

        // Only a non-blank topic replaces the title text and the tip label; a blank one leaves
        // both as they are.
        if (!CommonUtil.isBlank(topic)){
            titleView.setText(topic);
            TextView tv_tip = findViewById(R.id.tv_tip);
            tv_tip.setText(topic);

        }
        if (!CommonUtil.isBlank(content)){
            contentInput.setText(content);
        }
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {
        // The save listener is attached here rather than in initListener, which is empty.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitHobby();
            }
        });
    }


    private void submitHobby(){
        // The body carries the logged-in user's id, the entry id from the extras and the current
        // input text, all as strings; an empty hobbyId is sent as an empty hid.
        Map<String,String> map = new HashMap<>();
        map.put("userid", BaseApplication.getApplication().getUserStorage().getUid()+"");
        map.put("hid", hobbyId);
        map.put("content",contentInput.getText().toString());

        // The loading view is shown in onStart and hidden in onFinish. Only onSuccess closes the
        // screen, which returns to the screen that opened it.
        HttpClient.post("https://www.service.example/Api/User/setHobby", map, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {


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
                finish();
            }
        });
    }
}
