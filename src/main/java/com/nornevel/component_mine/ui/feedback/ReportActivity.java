/*
 * Collects a report made of four values: a type picked from the jubao_list string array, a name, a
 * phone contact, and a text body. The body is entered on FeedbackActivity in mode 1, opened with
 * request code 10. The body comes back in onActivityResult, which stores it in evidence and shows
 * it in a TextView. Submission is blocked with a toast until all four values are non-blank, and
 * then all of them are posted to the feedback endpoint.
 */
package com.nornevel.component_mine.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.pickerselect.PickerSelectDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/ReportActivity")
public class ReportActivity extends BaseActivity {

    /**
     * Filled in initData and handed to the picker dialog each time the type row is tapped.
     */
    List<String> typeOptions;
    private TextView typeText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView evidenceText;
    private QMUIRoundButton submitButton;
    /**
     * Starts empty so the blank check blocks submission until a body comes back from
     * FeedbackActivity.
     */
    String evidence = "";
    @Override
    protected Object getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. The chosen string becomes the type text,
                // which is later sent as the type parameter.
                new PickerSelectDialog(context, typeOptions) {
                    @Override
                    public void onConfirm(String content) {
                        typeText.setText(content);
                    }
                }.show();
            }
        });

        evidenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FeedbackActivity in report mode returns the content with result code 11
                ARouter.getInstance()
                        .build("/mine/FeedbackActivity")
                        .withInt("type",1)
                        .navigation(activity,10);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any single blank value triggers the toast; all four checks are evaluated before
                // the branch is taken.
                if (CommonUtil.isBlank(typeText.getText().toString())
                        |CommonUtil.isBlank(nameEdit.getText().toString())
                        |CommonUtil.isBlank(phoneEdit.getText().toString())
                        |CommonUtil.isBlank(evidence)){
                    CommonUtil.showToast("请填写完整举报信息");
                }else {
                    submitReport();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not request code 10; FeedbackActivity in report mode is
        // the screen that sets 11.
        if(resultCode == 11){
            evidence = data.getStringExtra("result");
            evidenceText.setText(""+evidence);
        }
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void initView() {
        typeText = findViewById(R.id.tv_type);
        nameEdit = findViewById(R.id.ed_name);
        phoneEdit = findViewById(R.id.ed_phone);
        evidenceText = findViewById(R.id.tv_text);
        submitButton = findViewById(R.id.tv_submit);
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected void initData() {
        final String[] arr = getResources().getStringArray(R.array.jubao_list);
        // Wrapped in an ArrayList so the picker receives a list built from the resource array.
        typeOptions = new ArrayList<>(Arrays.asList(arr));
    }

    @Override
    protected String getTitleText() {
        return "不良信息反馈";
    }

    /**
     * Sends the evidence field as content rather than a view's text. The type, username and
     * contact values are read from the on-screen fields at submit time.
     */
    private void submitReport(){
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        params.put("type", typeText.getText().toString());
        params.put("username", nameEdit.getText().toString());
        params.put("contact", phoneEdit.getText().toString());
        params.put("content", evidence);
        HttpClient.post("https://www.service.example/Api/User/Feedback",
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
                        // Success only shows a toast; the form stays filled and the screen stays
                        // open.
                        CommonUtil.showToast("留言成功");
                    }
                });
    }

}
