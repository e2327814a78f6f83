/*
 * Shows a user's gift history as two tabs of GiftFragment lists, received (type 1) and sent (type
 * 2), and runs the send-gift flow as the GiftView for GiftPresenter. A row's send button posts a
 * SendGiftEvent, and MainThreadEvent records the target uid and tab type and has the presenter
 * fetch the gift catalog. giftList then opens a bottom dialog whose paged grid the presenter
 * builds. Choosing a gift calls giftResubmit, whose confirmation dialog calls sendGift, and
 * sendSuccess reloads the tab that raised the event. The EventBus registration in initData must be
 * matched by the unregister in onDestroy.
 */
package com.nornevel.component_dynamic.ui.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftListBean;
import com.nornevel.component_dynamic.bean.event.SendGiftEvent;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.adapter.BasePagerAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/dyna/GiftActivity",extras=RouteExtras.NEED_LOGIN)
public class GiftActivity extends BaseActivity implements GiftView {

    private ImageView backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    GiftFragment receivedFragment,sentFragment;
    private GiftPresenter presenter;
    /**
     * Target of the next send and the tab it came from. Only MainThreadEvent sets them, so giftUid
     * stays -1 until an event arrives.
     */
    int giftUid = -1,giftType = 1;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_gift;
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.im_back);
        tabLayout = findViewById(R.id.viewpagertab);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        // The activity passes itself both as the Context for HTTP calls and as the GiftView that
        // receives the results.
        presenter = new GiftPresenter(this,this);
        // Registered here so that row clicks in either fragment reach MainThreadEvent.
        EventBus.getDefault().register(this);
        titles.add("收到的礼物");
        titles.add("发出的礼物");
        // ARouter returns a new fragment for the route with the int extra as its arguments, and
        // GiftFragment reads it as its list type. The titles and fragments must be added in the
        // same order so each tab gets its matching label.
        receivedFragment = (GiftFragment)ARouter.getInstance().build("/dyna/GiftFragment").withInt("type", 1).navigation();
        sentFragment = (GiftFragment)ARouter.getInstance().build("/dyna/GiftFragment").withInt("type", 2).navigation();
        fragments.add(receivedFragment);
        fragments.add(sentFragment);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps both tab fragments alive, so sendSuccess can call initData on either one without
        // it being rebuilt.
        viewPager.setOffscreenPageLimit(2);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void giftList(final ArrayList<GiftListBean> list) {
        // The catalog picker is a bottom dialog. Its grid is built in the bind callback, which
        // receives the dialog's inflated layout, and the dialog is passed along so that tapping a
        // gift can close it.
        final CustomDialog dialog = DialogHelper.showDialog(
                getSupportFragmentManager(),
                "1",
                R.layout.holder_gift_dialog_layout,
                Gravity.BOTTOM, 0, 0, 0, 0.5f, true);

        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                presenter.bindGiftPages(list, view,dialog);
            }
        });
    }

    @Override
    public void giftResubmit(final GiftListBean bean) {
        final CustomDialog dialog = DialogHelper.showDialog(
                getSupportFragmentManager(),
                "2",
                R.layout.holder_giftsubmit_dialog,
                Gravity.BOTTOM, 0, 0, 0, 0.5f, true);

        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                TextView giftNameView = view.findViewById(R.id.tv_gifName);
                ImageView giftImageView = view.findViewById(R.id.img_gif);
                QMUIRoundButton cancelButton = view.findViewById(R.id.qmui_cannel);
                QMUIRoundButton submitButton = view.findViewById(R.id.qmui_submit);
                // The prompt is built as HTML so the gift name shows in a different colour from
                // the text around it.
                giftNameView.setText(Html.fromHtml("<font color= '#2e2e2e'>你要把<font color= '#FE4972'>" + bean.getTopic() + "<font color= '#2e2e2e'>送给Ta吗？"));
                ImageLoader.loadRoundedCorners(bean.getPic(), giftImageView, 5);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends to the uid recorded by the last SendGiftEvent. The dialog is
                        // dismissed at once, without waiting for the request to finish.
                        presenter.sendGift(bean.getId(),""+giftUid);
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void sendSuccess() {
        // giftType is the adapter type of the tab whose button was pressed. A send from the
        // received tab reloads that list, and a send from the sent tab reloads the other one. Any
        // other value refreshes nothing.
        if(giftType == 1){
            receivedFragment.initData();
        }else if(giftType == 2){
            sentFragment.initData();
        }

    }

    /**
     * MAIN mode delivers the event on the UI thread, which the loading view and the dialog that
     * follow require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainThreadEvent(SendGiftEvent event) {
        giftUid = event.getUid();
        giftType = event.getType();
        presenter.loadGiftList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The lists are dropped after unregistering, so nothing may use them once the activity is
        // destroyed.
        fragments = null;
        titles = null;
    }
}
