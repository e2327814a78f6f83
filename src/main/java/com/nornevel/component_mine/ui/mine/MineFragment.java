/*
 * Shows the signed-in user's personal centre: profile header, new-activity badges, tag chips, a
 * horizontal photo strip and a grid of entries that open other screens. setViewByid binds every
 * view, and initView then wires click handlers, EventBus subscriptions, pull-to-refresh and the
 * photo list, so it must run after the binding. initData posts the user id to the centre-info
 * endpoint, and onSuccess fills every widget from the returned CenterInfoBean. It also caches that
 * bean in CenterInfoManager, where the phone entry later reads it. EventBus events trigger a full
 * reload or just a name update.
 */
package com.nornevel.component_mine.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.event.NameEventBean;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.CenterInfoBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.event.ShareEvent;
import com.prinelio.base_code.bean.event.UpdateEvent;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.CenterInfoManager;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.utils.PhoneUtil;
import com.prinelio.base_code.utils.ScreenUtils;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path so other modules can build it by route string instead of
 * referencing the class.
 */
@Route(path = "/mine/MineFragment")
public class MineFragment extends LazyFragment {
    private ImageView headImage;
    private TextView myLikeText, picEmptyText, infoText;
    private TextView nameText, browseText, praiseText, followText, likeText;
    private ImageView vipImage, starImage;
    private TagFlowLayout tagFlowLayout;
    private RecyclerView picRecyclerView;
    private LinearLayout authLayout, dynamicLayout, browseLayout, praiseLayout, followLayout, attentionLayout, likeLayout, fansLayout, moneyBagLayout,
            rechargeLayout, withdrawLayout, giftLayout, phoneLayout, safeLayout, shareLayout, settingLayout;
    private TextView authText;
    private SwipeRefreshLayout refreshLayout;
    private View headStateView;
    /**
     * Created in initView and refilled with the photo list on every successful load; initData's
     * callback dereferences it, so a load that completes before initView would throw.
     */
    AdapterMinePic picAdapter;

    @Override
    protected void initInjector() {

    }

    @Override
    protected Object getChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_mine;
    }

    @Override
    protected View isAddNetView() {
        return null;
    }

    @Override
    protected void setViewByid(View view) {
        headStateView = view.findViewById(R.id.head_state);
        // The shared title bar includes a back button, which is hidden on this page.
        view.findViewById(R.id.im_back).setVisibility(View.GONE);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("个人中心");
        headImage = view.findViewById(R.id.imghead);
        browseText = view.findViewById(R.id.tv_look);
        praiseText = view.findViewById(R.id.tv_zan);
        followText = view.findViewById(R.id.tv_follow);
        likeText = view.findViewById(R.id.tv_like);

        nameText = view.findViewById(R.id.tv_name);
        vipImage = view.findViewById(R.id.img_vip);
        starImage = view.findViewById(R.id.img_start);
        infoText = view.findViewById(R.id.tv_info);
        tagFlowLayout = view.findViewById(R.id.flowlayout);
        picRecyclerView = view.findViewById(R.id.recy_pic);
        myLikeText = view.findViewById(R.id.tv_mylike);
        authLayout = view.findViewById(R.id.ll_renzheng);
        authText = view.findViewById(R.id.tv_renzheng);
        dynamicLayout = view.findViewById(R.id.ll_dongtai);
        refreshLayout = view.findViewById(R.id.swip);
        picEmptyText = view.findViewById(R.id.tv_pic);

        browseLayout = view.findViewById(R.id.ll1);
        praiseLayout = view.findViewById(R.id.ll2);
        followLayout = view.findViewById(R.id.ll3);
        attentionLayout = view.findViewById(R.id.ll4);
        likeLayout = view.findViewById(R.id.ll5);
        fansLayout = view.findViewById(R.id.ll6);

        moneyBagLayout = view.findViewById(R.id.ll7);
        rechargeLayout = view.findViewById(R.id.ll8);
        withdrawLayout = view.findViewById(R.id.ll9);
        giftLayout = view.findViewById(R.id.ll10);
        phoneLayout = view.findViewById(R.id.ll11);
        safeLayout = view.findViewById(R.id.ll12);
        shareLayout = view.findViewById(R.id.ll13);
        settingLayout = view.findViewById(R.id.ll_set);
        // Resizes the status-bar spacer to the real status bar height, measured at runtime, and
        // paints it the dark primary colour so content starts below the system bar.
        View headView = view.findViewById(R.id.head_state);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = ScreenUtils.getStatusBarHeight(mActivity);
        headView.setLayoutParams(layoutParams);
        headView.setBackgroundResource(R.color.colorPrimaryDark);

    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every listener dereferences a field assigned in setViewByid, so this fails with a
        // NullPointerException if binding has not happened yet.
        initClickListeners();
        // Fills the avatar and nickname from local user storage so the header is not blank while
        // the network request runs; onSuccess later overwrites both with server values.
        if (BaseApplication.getApplication().getUserStorage().isLogin()) {
            ImageLoader.load(BaseApplication.getApplication().getUserStorage().getUserFace(), headImage);
            nameText.setText(BaseApplication.getApplication().getUserStorage().getUser().getNickname());
        }

        // Pull-to-refresh simply reruns the full load; onFinish clears the spinner whether the
        // request succeeds or fails.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        picAdapter = new AdapterMinePic();
        // A transparent divider 10dp wide only adds horizontal gaps between photos in the strip.
        picRecyclerView.addItemDecoration(Divider.builder()
                .color(mContext.getResources().getColor(R.color.transparent))
                .width(CommonUtil.dpToPxByDensity(10.0F)).build());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(manager);
        picRecyclerView.setAdapter(picAdapter);
    }

    @Override
    protected void initData() {
        Map<String, Object> map = new HashMap<>();
        // The uid is turned into a string by concatenating it with an empty string, so a uid of 42
        // is sent as "42".
        map.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("http://www.marriage-app.example/Api/User/CenterInfo", map, mContext, new HttpClient.HttpCallback<HttpResult<CenterInfoBean>>() {
            @Override
            public void onStart() {
                // onStart shows the loading overlay and onFinish hides it, so every request,
                // including pull-to-refresh, shows it.
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Request call, Exception e) {
                // Failures only show the exception message as a toast; widgets keep the values
                // from the previous load.
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<CenterInfoBean> o) {
                CenterInfoBean infoBean = o.data;
                if (BaseApplication.getApplication().getUserStorage() != null) {
                    // The VIP and star flags are copied into the stored user object so other
                    // screens reading user storage see the latest state.
                    BaseApplication.getApplication().getUserStorage().getUser().setIsvip(o.data.getIsvip());
                    BaseApplication.getApplication().getUserStorage().getUser().setIsstar(o.data.getIsstar());
                }
                // Cached for the phone entry's click handler, which does nothing until this has
                // run once.
                CenterInfoManager.setCenterInfo(o.data);
                ArrayList<String> tags = new ArrayList<String>();
                infoText.setText(infoBean.getCity());
                nameText.setText(infoBean.getNickname());
                ImageLoader.load(infoBean.getUserface(), headImage);
                // The text changes only when isauth is 1; any other value leaves whatever text the
                // view already shows.
                if (infoBean.getIsauth() == 1) {
                    authText.setText("我的认证\n已认证");
                }
                if (!CommonUtil.isBlank(infoBean.getMood())) {
                    myLikeText.setText(infoBean.getMood());
                }
                // Income and height become chips only when non-blank, in that order: blank income
                // and height "175" give a single chip.
                if (!CommonUtil.isBlank(infoBean.getIncome())) {
                    tags.add(infoBean.getIncome());
                }
                if (!CommonUtil.isBlank(infoBean.getHeight())) {
                    tags.add(infoBean.getHeight());
                }
                // The VIP and star icons are only ever made visible here; a later response with 0
                // leaves the icon as it was.
                if (infoBean.getIsvip() == 1) {
                    vipImage.setVisibility(View.VISIBLE);
                }
                if (infoBean.getIsstar() == 1) {
                    starImage.setVisibility(View.VISIBLE);
                }
                // Each badge shows only for a positive count: getLoves() of 3 shows the count 3 in
                // the text, and 0 hides the view. The three blocks below follow the same rule.
                if (infoBean.getLoves() > 0) {
                    likeText.setText("您有 " + infoBean.getLoves() + " 个新喜欢");
                    likeText.setVisibility(View.VISIBLE);
                } else {
                    likeText.setVisibility(View.GONE);
                }
                if (infoBean.getBrowses() > 0) {
                    browseText.setText("您有 " + infoBean.getBrowses() + " 个新浏览");
                    browseText.setVisibility(View.VISIBLE);
                } else {
                    browseText.setVisibility(View.GONE);
                }
                if (infoBean.getLikes() > 0) {
                    praiseText.setText("您有 " + infoBean.getLikes() + " 个新赞过我");
                    praiseText.setVisibility(View.VISIBLE);
                } else {
                    praiseText.setVisibility(View.GONE);
                }
                if (infoBean.getFollow() > 0) {
                    followText.setText("您有 " + infoBean.getFollow() + " 个新关注");
                    followText.setVisibility(View.VISIBLE);
                } else {
                    followText.setVisibility(View.GONE);
                }
                // A new adapter is set on every success, so the chips are rebuilt from this
                // response's tags rather than added to the old ones.
                tagFlowLayout.setAdapter(new TagAdapter<String>(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String tag) {
                        // Inflated with attachToRoot false so TagFlowLayout can add the chip
                        // itself; the cast requires flow_self's root to be a QMUIRoundButton.
                        QMUIRoundButton tv = (QMUIRoundButton) LayoutInflater.from(mContext).inflate(R.layout.flow_self
                                , tagFlowLayout, false);
                        tv.setText(tag);
                        return tv;
                    }
                });
                // A null or empty photo list shows the empty-state text; both branches still hand
                // the list, even null, to the adapter so old photos are replaced.
                if (o.data.getPhoto() == null || o.data.getPhoto().size() < 1) {
                    picEmptyText.setVisibility(View.VISIBLE);
                    picAdapter.setNewData(o.data.getPhoto());
                } else {
                    picEmptyText.setVisibility(View.GONE);
                    picAdapter.setNewData(o.data.getPhoto());
                }
            }
        });
    }

    public void initClickListeners() {
        //图片点击事件
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/UserDataActivity").navigation();
            }
        });
        authLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/RelaActivity").navigation();
            }
        });
        dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared dynamic-list screen, which reads type 4 and tuid 0 from the
                // extras.
                ARouter.getInstance().build("/dynamic/MyDongTaiListActivity").withInt("type", 4).withInt("tuid", 0).navigation();
            }
        });
        // Opening the list hides its badge at once; the next initData shows it again only if the
        // server still reports a positive count.
        browseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AttentionActivity serves several entries, chosen by the sty extra (3 here, 1 and
                // 2 below) and, for sty 2, by pos 0, 1 or 2.
                ARouter.getInstance().build("/mine/AttentionActivity").withInt("sty", 3).navigation();
                browseText.setVisibility(View.GONE);
            }
        });
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/PraiseMeActivity").navigation();
                praiseText.setVisibility(View.GONE);
            }
        });
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/AttentionActivity").withInt("sty", 1).navigation();
                followText.setVisibility(View.GONE);
            }
        });
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/AttentionActivity").withInt("sty", 2).withInt("pos", 1).navigation();
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/AttentionActivity").withInt("sty", 2).withInt("pos", 0).navigation();
                likeText.setVisibility(View.GONE);
            }
        });
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/AttentionActivity").withInt("sty", 2).withInt("pos", 2).navigation();
            }
        });
        moneyBagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MoneyBagActivity").navigation();
            }
        });
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recharge and withdraw open the same screen and differ only by the type extra, 0
                // here and 1 below.
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        });
        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 1).navigation();
            }
        });
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/dyna/GiftActivity").navigation();
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean cached by the last successful load; before one exists the tap is
                // silently ignored.
                CenterInfoBean centerInfoBean = CenterInfoManager.getCenterInfo();
                if (centerInfoBean != null) {
                    PhoneUtil.showDialDialog(mContext, centerInfoBean.getTel());
                }
            }
        });
        safeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the generic in-app web page with a fixed title and page address.
                BaseWebViewActivity.start(mActivity, "安全中心", "http://192.168.0.221/marry/Mobile/Index/about/id/15.html");
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 80 = bottom gravity
                DialogHelper.showDialog(getFragmentManager(), "1", com.prinelio.lib_sharelogin.R.layout.layout_sharedialog,
                        80, R.style.bottomPop, 0, 0, 0.5F, true)
                        .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void getBindView(View v) {
                        // This runs once the dialog's layout is inflated, so the ShareLayout
                        // lookup finds a view inside the dialog rather than in the fragment.
                        ShareLayout shareLayout = v.findViewById(R.id.sharelayout);
                        shareLayout.setCanShare(true);
                        // Passes a fixed link, title, description and image address, so every
                        // share carries the same content regardless of the user.
                        shareLayout.share("http://marriage-app.example", "良缘佳偶", "众里寻他（她）千百度，蓦然回首！那人却在良缘佳偶网", "http://www.marriage-app.example/uploads/images/default/logo.png");
                    }
                });
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/AppSetActivity").navigation();
            }
        });
    }

    /**
     * An UpdateEvent triggers a full reload, and the name and avatar are set from local storage
     * straight away so the header changes before the request returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(UpdateEvent event) {
        // The reload is asynchronous, so the two lines below run first, and onSuccess then
        // overwrites them with server values.
        initData();
        nameText.setText(BaseApplication.getApplication().getUserStorage().getUser().getNickname());
        ImageLoader.load(BaseApplication.getApplication().getUserStorage().getUser().getUserface(), headImage);
    }

    //刷新姓名
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NameEventBean eventBean) {
        // Changes only the shown name without a network round trip; the next initData replaces it
        // with the server's nickname.
        nameText.setText(eventBean.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResult(ShareEvent shareEvent) {

    }
}
