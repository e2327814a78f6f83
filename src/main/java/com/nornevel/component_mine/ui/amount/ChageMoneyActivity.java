/*
 * Shows purchasable packages for one of three modes picked by the "type" extra (0 VIP, the
 * default; 1 star privilege; 2 exchange for fubi), lets the user pick one, and turns the pick into
 * a server order that is handed to the payment screen. initIntentData reads type, initView binds
 * the views, and initData registers with EventBus, retitles the screen and starts loadData. The
 * server response installs either ChageMoneyAdapter or MoneyListAdapter, whose callback fills
 * selectedMonth and selectedPosition. The buy button reads those two fields to call submitOrder or
 * submitExchange. A wxPaySuccess event closes the screen, and onDestroy unregisters from EventBus.
 */
package com.nornevel.component_mine.ui.amount;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.StarBean;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.publicevent.SnBean;
import com.prinelio.base_code.bean.publicevent.wxPaySuccess;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opening this route requires login through the RouteExtras.NEED_LOGIN extra; callers pass an int
 * "type" to choose the mode.
 */
@Route(path = "/mine/ChageMoneyActivity", extras = RouteExtras.NEED_LOGIN)
public class ChageMoneyActivity extends BaseActivity {


    /**
     * Looked up in initView but never read afterwards in this class.
     */
    private FrameLayout netContainer;
    private RecyclerView recyclerView;
    private Banner banner;
    private TextView tipText;
    private TextView tvSafe;
    private QMUIRoundButton buyButton;
    private UserStorage userStorage;
    /**
     * Only one of the two adapters is created per load: chageMoneyAdapter when type is 0 or 1,
     * moneyListAdapter when type is 2.
     */
    private ChageMoneyAdapter chageMoneyAdapter;
    private MoneyListAdapter moneyListAdapter;

    /**
     * 0 vip
     */
    int type = 0;
    //购买月数（兑换时为fubi）
    private String selectedMonth = "";
    //选中的套餐位置
    private int selectedPosition = -1;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Any value other than 1 or 2 behaves as VIP, because every branch below tests only for 1
        // and 2.
        type = extras.getInt("type", 0);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_tequan;
    }

    @Override
    protected void initListener() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are filled together by the adapter callback, so a position of -1 or
                // an empty content string means the user has not checked a row yet.
                if (selectedMonth.equals("") || selectedPosition < 0) {
                    Toast.makeText(context, "请选择套餐", Toast.LENGTH_SHORT).show();
                } else {
                    if (type==2){
                        // In exchange mode selectedPosition indexes moneyListAdapter's data, so
                        // the price and fubi sent come from that row rather than from
                        // selectedMonth.
                        StarBean.ListBean priceArr = moneyListAdapter.getData().get(selectedPosition);
                        submitExchange(priceArr.getPrice(),priceArr.getFubi());
                    }else{
                        StarBean.PriceArrBean priceArr = chageMoneyAdapter.getData().get(selectedPosition);
                        // For VIP and star, selectedMonth holds the row's getDay value, which
                        // submitOrder sends as "month".
                        submitOrder(priceArr.getPrice(), selectedMonth);
                    }
                }
            }
        });
    }

    @Override
    protected String getTitleText() {

        return "开通VIP会员";
    }

    @Override
    protected int getTitleRightIcon() {
        return 0;
    }

    @Override
    public void initView() {
        netContainer = (FrameLayout) findViewById(R.id.fra_net);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        banner = (Banner) findViewById(R.id.img_bank);
        tipText = (TextView) findViewById(R.id.tip1);
        tvSafe = (TextView) findViewById(R.id.tv_safe);
        buyButton = (QMUIRoundButton) findViewById(R.id.btn_qdgm);
        // Read once here; all three requests send its uid as "userid".
        userStorage = BaseApplication.getApplication().getUserStorage();
    }

    @Override
    protected View getLoadingView() {
        // The loading and error overlays cover the whole content view, not just the list.
        return this.contentView;
    }

    @Override
    protected void initData() {
        // Registered before loadData so a wxPaySuccess posted while this screen is alive reaches
        // EventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);
        if (type == 1) {
            titleView.setText("开通星级特权");
            tipText.setText(getResources().getString(R.string.tequantip));
        } else if (type == 2) {
            titleView.setText("充值幸福");
            // Exchange mode has no banner images, so the banner is hidden, and tipText is blanked
            // until the server's info text arrives.
            banner.setVisibility(View.GONE);
            tipText.setText("");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        loadData();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Log.i("tag", "你点了第" + position + "张轮播图");
            }
        });
    }


    /**
     * Picks the endpoint from type (VIP getVipPrice, 1 getStarPrice, 2 changePrice), posts the
     * user id, and on success builds a fresh adapter for the response. A retry from the error view
     * calls this method again, which replaces the adapter.
     */
    private void loadData() {
        String url = "User/getVipPrice";
        if (type == 1) {
            url = "User/getStarPrice";
        }else if (type == 2) {
            url = "User/changePrice";
        }
        Map<String, Object> param = new HashMap<>();
        param.put("userid", userStorage.getUid() + "");

        HttpClient.post("http://www.mall.example/Api/" + url, param, context, new HttpClient.HttpCallback<HttpResult<StarBean>>() {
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
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // Retries the same request with the same type.
                        loadData();
                    }
                });

            }

            @Override
            public void onSuccess(HttpResult<StarBean> data) {
                StarBean starBean = data.data;
                if (type == 2) {
                    moneyListAdapter = new MoneyListAdapter();
                    recyclerView.setAdapter(moneyListAdapter);
                    // The callback must be set before setNewData, since the adapter calls it
                    // unguarded whenever the user checks a row.
                    moneyListAdapter.getCheckBoxOnClickListener(new MoneyListAdapter.getOnChangeListener() {
                        @Override
                        public void getCheckBoxOnChangeListener(String content, int position) {
                            selectedPosition = position;
                            selectedMonth = content;
                        }
                    });
                    // API 24 (N) and later need the flag argument; older versions use the
                    // single-argument form of Html.fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Exchange mode fills tvSafe from getDesc, while the other modes use
                        // getSafe.
                        tvSafe.setText(Html.fromHtml(starBean.getDesc(), Html.FROM_HTML_MODE_COMPACT));
                        tipText.setText(Html.fromHtml(starBean.getInfo(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tvSafe.setText(Html.fromHtml(starBean.getDesc()));
                        tipText.setText(Html.fromHtml(starBean.getInfo()));
                    }
                    moneyListAdapter.setNewData(starBean.getList());
                } else {
                    chageMoneyAdapter = new ChageMoneyAdapter();
                    recyclerView.setAdapter(chageMoneyAdapter);
                    chageMoneyAdapter.getCheckBoxOnClickListener(new ChageMoneyAdapter.getOnChangeListener() {

                        @Override
                        public void getCheckBoxOnChangeListener(String content, int position) {
                            selectedMonth = content;
                            selectedPosition = position;
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvSafe.setText(Html.fromHtml(starBean.getSafe(), Html.FROM_HTML_MODE_COMPACT));
                        tipText.setText(Html.fromHtml(starBean.getInfo(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tvSafe.setText(Html.fromHtml(starBean.getSafe()));
                        tipText.setText(Html.fromHtml(starBean.getInfo()));
                    }
                    ArrayList<String> list_banner = new ArrayList<>();
                    List<String> list = starBean.getBanner();
                    // Copied into an ArrayList because loadBanner takes that type.
                    for (String s : list) {
                        list_banner.add(s);
                    }
                    loadBanner(banner, list_banner);

                    List<StarBean.PriceArrBean> list_moneyBean = starBean.getPriceArr();
                    chageMoneyAdapter.setNewData(list_moneyBean);
                }

            }
        });
    }

    /**
     * Starts auto-play with 3000 ms between images, using BannerImageLoader to fetch each URL.
     */
    private void loadBanner(Banner banner, ArrayList<String> imageList) {
        banner.setImages(imageList)
                .setImageLoader(new BannerImageLoader())//设置图片加载器
                .setDelayTime(3000)
                .setBannerStyle(1)
                .setIndicatorGravity(5)
                .start();
    }

    /**
     * Creates a VIP order, or a star order when type is 1, for the chosen month count. On success
     * it opens DoPayActivity with the returned order number as "snlist" and the package price as
     * "total". A failure only shows the exception message, and the screen stays open.
     */
    private void submitOrder(String total, String amount) {
        String api;
        if (type == 1) {
            api = "User/toStar";
        } else {
            api = "User/toVip";
        }
        Map<String, Object> param = new HashMap<>();
        param.put("userid", userStorage.getUid() + "");
        param.put("month", amount);
        HttpClient.post("http://www.mall.example/Api/" + api, param, context, new HttpClient.HttpCallback<HttpResult<SnBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }


            @Override
            public void onSuccess(HttpResult<SnBean> data) {
                SnBean snBean = data.data;
                ARouter
                        .getInstance()
                        .build("/pay/DoPayActivity")
                        .withString("snlist", snBean.getSn())
                        .withString("total", total)
                        .navigation();
            }

            @Override
            public void onError(Request call, Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Creates an exchange order for the chosen row's price and fubi, then opens DoPayActivity with
     * the same "snlist" and "total" extras as submitOrder, using the price as the total.
     */
    private void submitExchange(String price,String fubi){
        Map<String, Object> map=new HashMap<>();
        map.put("userid",userStorage.getUid()+"");
        map.put("price",price);
        map.put("fubi",fubi);
        HttpClient.post("http://www.mall.example/Api/" + "User/toChange", map,context, new HttpClient.HttpCallback<HttpResult<SnBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<SnBean> data) {
                SnBean snBean = data.data;
                ARouter
                        .getInstance()
                        .build("/pay/DoPayActivity")
                        .withString("snlist", snBean.getSn())
                        .withString("total", price)
                        .navigation();
            }

            @Override
            public void onError(Request call, Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }





    /**
     * Runs on the main thread because finish must be called there; it closes this screen after any
     * successful WeChat payment event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(wxPaySuccess paySuccess) {

            finish();


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Left empty because loading starts from initData instead of this base-class hook.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }
}
