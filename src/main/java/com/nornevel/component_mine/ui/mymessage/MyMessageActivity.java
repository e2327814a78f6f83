/*
 * A menu screen with two rows that both open the message list screen, each with a different "type"
 * extra: the row found as ll_tongzhi passes 1 and ll_fankui passes 2. The views are looked up in
 * initView and their click handlers set in initListener, so initView has to run first. The
 * remaining lifecycle hooks do nothing here.
 */
package com.nornevel.component_mine.ui.mymessage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;

@Route(path = "/mine/MyMessageActivity",extras = RouteExtras.NEED_LOGIN)
public class MyMessageActivity extends BaseActivity {
    private RelativeLayout notifyLayout;
    private RelativeLayout feedbackLayout;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected String getTitleText() {
        return "消息";
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows use the same route; only the int type extra differs between them.
                ARouter.getInstance().build("/mine/MyMessageListActivity").withInt("type",1).navigation();
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MyMessageListActivity").withInt("type",2).navigation();
            }
        });
    }

    @Override
    public void initView() {
        this.notifyLayout = findViewById(R.id.ll_tongzhi);
        this.feedbackLayout = findViewById(R.id.ll_fankui);
    }

    @Override
    protected View getLoadingView() {
        return this.findViewById(R.id.fra_net);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initData() {


    }
}
