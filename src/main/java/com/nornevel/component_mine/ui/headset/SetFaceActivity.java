/*
 * Lets the user pick one photo and submit it as their profile picture, or skip straight to the
 * main screen. Choosing a photo goes through UploadPicActivity's openPicker. onImagesSelected then
 * receives the local path and the uploaded URL, stores them and previews the image. Submitting
 * posts the URL as the userface field. On success it updates the cached user, broadcasts
 * UpdateEvent and navigates to the main activity.
 */
package com.nornevel.component_mine.ui.headset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.event.UpdateEvent;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/mine/SetFaceActivity", extras = RouteExtras.NEED_LOGIN)
public class SetFaceActivity extends UploadPicActivity {
    //头像
    private ImageView avatarView;
    //提交
    private QMUIRoundButton submitButton;
    //本地图片路径
    private String localPath = "";
    //图片链接
    private String imageUrl = "";
    @Override
    protected Object getLayoutId() {
        return R.layout.activity_setface;
    }

    @Override
    protected void initListener() {
        // openPicker's result arrives later in onImagesSelected, not in this click handler.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请点击选择照片
                openPicker(1, 1, true);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until a picked image has produced a URL, and shows a prompt
                // otherwise.
                if (!CommonUtil.isBlank(imageUrl)) {
                uploadFace(imageUrl, localPath, avatarView);
            } else {
                CommonUtil.showToast("请先添加图片!");
            }
            }
        });
        // The skip action goes to the main activity without uploading anything; initData sets its
        // label.
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/app/MainActivity").navigation();
            }
        });
    }

    @Override
    public void initView() {
        avatarView = findViewById(R.id.iv_pic);
        submitButton = findViewById(R.id.bt_sc);
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected void initData() {
        titleRightView.setText("跳过");
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Returns early when nothing was picked. Otherwise it keeps only the first path and the first
     * URL, and previews the URL in the avatar view.
     */
    @Override
    protected void onImagesSelected(ArrayList<String> localPaths, ArrayList<String> urls, int selectedType) {
        if (localPaths.size() < 1) return;
        localPath = localPaths.get(0);
        imageUrl = urls.get(0);
        ImageLoader.load(imageUrl, avatarView);
    }
    /**
     * Sends only the URL, as modVal for the userface field. The local path and view arguments are
     * not read here.
     */
    private void uploadFace(final String url, final String localPath, final ImageView avatarView) {
        Map<String, String> params = new HashMap<>();
        //我的资料-修改头像
        params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        params.put("modField", "userface");
        params.put("modVal", url);
        HttpClient.post("http://www.matchmaking.example/Api/User/modUser", params, context, new HttpClient
                .HttpCallback<HttpResult<BaseBean>>() {
            // The loading overlay opened in onStart is closed in onFinish.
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

            // After the server responds, it updates the cached user's face URL so other screens
            // can read it, posts UpdateEvent so listeners refresh, and then moves to the main
            // activity.
            @Override
            public void onSuccess(HttpResult<BaseBean> bean) {
                CommonUtil.showToast("上传成功!");
                BaseApplication.getApplication().getUserStorage().getUser().setUserface(url);
                EventBus.getDefault().post(new UpdateEvent());
                ARouter.getInstance().build("/app/MainActivity").navigation();
            }
        });
    }
    @Override
    protected String getTitleText() {
        return "完善资料";
    }

    @Override
    protected int getTitleBarHeight() {
        return 0;
    }
}
