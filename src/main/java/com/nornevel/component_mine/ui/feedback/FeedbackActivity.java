/*
 * One screen serves three text-entry modes, chosen by the integer type extra. Mode 1 returns the
 * typed report text to the caller through setResult, mode 2 edits the user's mood text, and any
 * other value posts general feedback. initView binds the widgets, initData relabels them for modes
 * 1 and 2, and the submit listener branches on the same type. Mood edits take their starting text
 * from, and write back to, the shared CenterInfoBean kept by CenterInfoManager.
 */
package com.nornevel.component_mine.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.CenterInfoBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.CenterInfoManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/FeedbackActivity")
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private QMUIRoundButton submitButton;
    private TextView tipText;
    /**
     * Stays in feedback mode for any value other than 1 or 2, including this default 0.
     */
    private int type = 0;

    @Override
    protected void initIntentData() {
        // Both initData and the submit listener branch on this value, so the labels and the submit
        // action always match the same mode.
        type = extras.getInt("type");
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type ==1) {
                    // hand the entered report content back to the caller
                    Intent intent = new Intent();
                    intent.putExtra("result", contentEdit.getText().toString() + "");
                    // Result code 11 is what ReportActivity.onActivityResult checks for. The text
                    // goes under the result key, and an empty box returns an empty string.
                    setResult(11, intent);
                    finish();
                }else if(type ==2){
                    updateMood();
                }else {
                    // Feedback mode posts the user id and the raw content. The screen stays open
                    // after success, so the user can leave another message.
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
                    params.put("content", contentEdit.getText().toString());
                    HttpClient.post("http://www.service.example/Api/User/Feedback",
                            params, context,
                            new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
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
                                    // Failures only show a toast; the text stays in the box for
                                    // another try.
                                    CommonUtil.showToast(e.getMessage());

                                }

                                @Override
                                public void onSuccess(HttpResult<BaseBean> response) {
                                    CommonUtil.showToast("留言成功");
                                }
                            });
                }
            }
        });
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void initView() {
        contentEdit = findViewById(R.id.ed_content);
        submitButton = findViewById(R.id.button);
        tipText = findViewById(R.id.tv_tip);
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected void initData() {
        // Only modes 1 and 2 change the labels; feedback mode keeps the layout defaults and the
        // title from getTitleText.
        if (type ==1){
            titleView.setText("举报内容");
            contentEdit.setHint("填写举报内容...");
            submitButton.setText("确定");
        }else if(type ==2){
            // The tip line is shown only while editing the mood.
            tipText.setVisibility(View.VISIBLE);
            titleView.setText("内心独白");
            contentEdit.setHint("小提示：介绍你的兴趣爱好能让对方更了解你，还能快速拉近两个人的距离哦...");
            submitButton.setText("确定");

            // Fills the box with the cached mood so the user edits the current text; if nothing is
            // cached the box stays empty.
            CenterInfoBean bean = CenterInfoManager.getCenterInfo();
            if (bean !=null){
                contentEdit.setText(bean.getMood());
            }
        }
    }

    @Override
    protected String getTitleText() {
        return "留言反馈";
    }

    /**
     * Sends a single-field user update, with modField set to mood and the box content as modVal.
     */
    private void updateMood(){
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        params.put("modField", "mood");
        params.put("modVal", contentEdit.getText().toString());
        HttpClient.post("http://www.service.example/Api/User/modUser",
                params, context,
                new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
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
                    public void onSuccess(HttpResult<BaseBean> response) {
                        // The cached bean is updated only after the server accepts the change,
                        // then the screen closes. A mood edit returns no activity result to the
                        // caller.
                        CenterInfoBean bean = CenterInfoManager.getCenterInfo();
                        if (bean != null) {
                            bean.setMood(contentEdit.getText().toString());
                        }
                        finish();
                    }
                });
    }

}
