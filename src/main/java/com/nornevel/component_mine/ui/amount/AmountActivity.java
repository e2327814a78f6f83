/*
 * Shows an amount string passed in through the "fubi" route extra and offers navigation to a
 * detail list and a top-up screen. The value is read in initIntentData, kept in fubiAmount and
 * written to moneyText in initData, so both the extra parsing and the view lookup in initView must
 * have run before initData. The screen registers on the default EventBus and closes itself when a
 * wxPaySuccess event arrives. No network request is made, because loadData is empty.
 */
package com.nornevel.component_mine.ui.amount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.bean.publicevent.wxPaySuccess;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/AmountActivity" , extras = RouteExtras.NEED_LOGIN)
public class AmountActivity extends BaseActivity {

    private ImageView bankImage;
    private TextView  moneyText;
    private TextView    addDetailView, deleteDetailView;

    private QMUIRoundButton addMoneyButton;

    private String fubiAmount;



    @Override
    protected void initIntentData() {
        // Null when the caller put no "fubi" string; the value is shown verbatim, with no parsing
        // or formatting.
        fubiAmount = extras.getString("fubi");

    }

    @Override
    protected void initListener() {
        // Both the add and delete detail labels open the same list route with no extra, so the
        // target screen cannot tell which one was tapped.
        addDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MineAccountDeatilListActivity").navigation();


            }
        });

        deleteDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MineAccountDeatilListActivity").navigation();

            }
        });
        addMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 2).navigation();

            }
        });
    }

    @Override
    public void initView() {
        bankImage = findViewById(R.id.img_bank);
        moneyText = findViewById(R.id.tv_moneysize);

        addDetailView = findViewById(R.id.tv_addMingxi);
        deleteDetailView = findViewById(R.id.tv_deleteMingxi);
        addMoneyButton = findViewById(R.id.tv_addmoney);

    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initData() {
        // Registering here lets wxPaySuccess events posted while the screen is alive reach
        // EventMainThread.
        EventBus.getDefault().register(this);

        moneyText.setText(fubiAmount);
    }

    /**
     * Runs on the main thread whatever thread posted the event; any wxPaySuccess closes this
     * screen, and the event's contents are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(wxPaySuccess goodsBean) {
        finish();
    }


    @Override
    protected Object getLayoutId() {
        return R.layout.activity_profit;
    }
    @Override
    protected int getStatusBarType() {
        return 0;
    }
    /**
     * 返回的标题
     */
    @Override
    protected String getTitleText() {
        return "幸福币";
    }
    /**
     * Nothing to fetch: the shown amount comes only from the route extra, so it is not refreshed
     * while the screen stays open.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

}
