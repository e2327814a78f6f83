/*
 * Collects a real name, an ID card number and three photos, then hands them to RelnamePresenter to
 * check and submit. Each photo view opens the picker of UploadPicActivity; the uploaded URL comes
 * back in onImagesSelected and is stored at the slot tapped last, so picViews and picUrls must
 * keep the same order. The presenter is made in initPresenter, before the views exist, asks for
 * the current status in loadData and is disposed when the activity is destroyed.
 */
package com.nornevel.component_mine.ui.relname;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.RelnameAuthBean;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.ImageLoader;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;

/**
 * 实名认证：姓名、身份证号和三张照片（手持、正面、国徽面），照片逐张选择并上传，
 * 检查与提交由 RelnamePresenter 完成
 */
@Route(path = "/mine/RelnameActivity", extras = RouteExtras.NEED_LOGIN)
public class RelnameActivity extends UploadPicActivity implements RelnameView {
    private EditText nameEdit;
    private EditText idCardEdit;
    private ImageView[] picViews;
    /**
     * 三张照片上传后的地址，顺序同 picViews
     */
    private final String[] picUrls = {"", "", ""};
    /**
     * 正在选择的照片位置
     */
    private int picSlot;
    private QMUIRoundButton submitButton;
    private RelnamePresenter presenter;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_relname;
    }

    @Override
    protected String getTitleText() {
        return "实名认证";
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initPresenter() {
        presenter = new RelnamePresenter(this, this);
    }

    @Override
    protected void initView() {
        nameEdit = findViewById(R.id.ed_name);
        idCardEdit = findViewById(R.id.ed_crid);
        picViews = new ImageView[]{findViewById(R.id.img_hand), findViewById(R.id.img_zheng), findViewById(R.id.img_fan)};
        submitButton = findViewById(R.id.qmui_bind);
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < picViews.length; i++) {
            // Each listener keeps its own copy of the index, because the changing loop variable
            // cannot be captured by the inner class.
            final int slot = i;
            picViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picSlot = slot;
                    openPicker(1, 1, true);
                }
            });
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                // Photos not yet uploaded are still empty strings when they reach the presenter's
                // check.
                if (presenter.checkAuthInput(name, idCard, picUrls[0], picUrls[1], picUrls[2])) {
                    // The three URLs are joined with commas in slot order, hand, front, back; URLs
                    // a, b and c become a,b,c.
                    presenter.submitAuth(name, idCard, picUrls[0] + "," + picUrls[1] + "," + picUrls[2]);
                }
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        presenter.loadAuthStatus();
    }

    @Override
    protected void onImagesSelected(ArrayList<String> localPaths, ArrayList<String> urls, int type) {
        if (urls.size() < 1) return;
        // picSlot is read when the upload answers, so the photo lands in whichever slot was tapped
        // most recently.
        picUrls[picSlot] = urls.get(0);
        ImageLoader.load(urls.get(0), picViews[picSlot]);
    }

    @Override
    public void refreshUi(RelnameAuthBean bean) {
        // RelnameAuthBean carries no field the screen shows
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }
}
