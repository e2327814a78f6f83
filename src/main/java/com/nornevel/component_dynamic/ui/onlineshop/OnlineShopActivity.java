/*
 * Shows a store screen by sending one POST request with the user id and the stored latitude and
 * longitude. The returned OnlineShopBean fills a map web view, a phone line, a one-image banner, a
 * horizontal video strip and a vertical person list. The person list has a footer text view that
 * reruns the same request, as does the error view's reload action. Each reload replaces the people
 * shown, while the video strip keeps its first contents. The base activity's loading and error
 * overlays wrap every request.
 */
package com.nornevel.component_dynamic.ui.onlineshop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.OnlineShopBean;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.PhoneUtil;
import com.prinelio.base_code.utils.PrefsUtils;
import com.prinelio.base_code.utils.ScreenUtils;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Registered under this route path so ARouter can open it without a direct class reference.
 */
@Route(path = "/dynamic/OnlineShopActivity")
public class OnlineShopActivity extends BaseActivity {
    private RecyclerView personList;
    private RecyclerView videoList;
    private Banner banner;
    /**
     * Created once in initData, so a reload only swaps its rows and never builds a new adapter.
     */
    private AdapterOnlineShop personAdapter;
    /**
     * Stays null until the first response that carries videos, and that null check is what limits
     * the strip setup to one time.
     */
    private AdapterOnlineVideo videoAdapter;
    private UserStorage userStorage;
    private QMUIRoundButton onlineButton,callButton;
    private LinearLayout moreLayout,callLayout;
    private TextView addressText,phoneText;
    private WebView mapView;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_onlioneshop;
    }

    @Override
    protected String getTitleText() {
        return "直营门店";
    }

    @Override
    public void initView() {
        personList = (RecyclerView) findViewById(R.id.recycler_view);
        videoList = (RecyclerView) findViewById(R.id.recycler_horizontal);
        banner = (Banner) findViewById(R.id.banner);
        onlineButton = (QMUIRoundButton) findViewById(R.id.qmui_onlinshop);
        moreLayout = (LinearLayout) findViewById(R.id.ll_moredongtai);
        addressText = (TextView) findViewById(R.id.tv_address);
        mapView = (WebView) findViewById(R.id.web_map);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        callButton = (QMUIRoundButton) findViewById(R.id.qmui_call);
        phoneText = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected View getBackView() {
        return findViewById(R.id.rl_back);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initData() {
        // loadData reads userStorage for the user id, and the response handler uses personAdapter
        // and changeGroupView, so initData has to run before loadData.
        userStorage = BaseApplication.getApplication().getUserStorage();
        // A 1 dp divider in the app background colour separates the person rows.
        personList.addItemDecoration(Divider.builder()
                .color(context.getResources().getColor(R.color.app_background))
                .height(CommonUtil.dpToPxByDensity(1.0F)).build());
        personList.setLayoutManager(new LinearLayoutManager(context));
        personAdapter = new AdapterOnlineShop();
        personList.setAdapter(personAdapter);
        // The footer is built in code, screen-wide and 45 dp high, and added once here. Its click
        // listener is only attached after a response with at least one person arrives, so until
        // then tapping it does nothing.
        changeGroupView = new TextView(context);
        changeGroupView.setBackgroundResource(R.drawable.ll_selector_white);
        changeGroupView.setWidth(ScreenUtils.getScreenWidth(context));
        changeGroupView.setHeight(CommonUtil.dpToPxByDensity(45.0F));
        changeGroupView.setText("换一组");
        changeGroupView.setGravity(Gravity.CENTER);
        personAdapter.addFooterView(changeGroupView);
        // Geolocation and DOM storage are switched on here, before any URL is loaded, because the
        // map page URL only arrives later in the response.
        WebSettings settings = mapView.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<>();
        // The uid becomes a string by concatenation with an empty string. The coordinates are read
        // from preferences on every call, so a reload sends whatever values are stored at that
        // moment.
        params.put("userid", "" + userStorage.getUid());
        params.put("latitude", PrefsUtils.getLatitude(context));
        params.put("longitude", PrefsUtils.getLongitude(context));
        HttpClient.post("http://www.matchmaker.example/Api/User/store", params, context, new HttpClient.HttpCallback<HttpResult<OnlineShopBean>>() {
            @Override
            public void onSuccess(HttpResult<OnlineShopBean> bean) {
                OnlineShopBean data=bean.data;
                // The map, phone label and both dial actions depend on the shop part, and without
                // it those views keep their previous state. Both buttons open the same dial
                // dialog, reading the shop's tel value at click time from the captured data.
                if(data.getShop()!=null){
                    mapView.loadUrl(data.getShop().getMap());
                    phoneText.setText("爱情热线：" + data.getShop().getTel());
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneUtil.showDialDialog(context,data.getShop().getTel());
                        }
                    });
                    onlineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneUtil.showDialDialog(context,data.getShop().getTel());
                        }
                    });
                }

                // The banner gets a list of exactly one image, and only when the banner string
                // isn't blank. Otherwise the banner isn't started for this response.
                ArrayList<String> bannerArray = new ArrayList<>();
                if (!CommonUtil.isBlank(bean.data.getBanner())) {
                    bannerArray.add(bean.data.getBanner());
                    setupBanner(banner, bannerArray);
                }
                if (data.getVideo() != null && data.getVideo().size() > 0) {
                    // the video list is only set up and filled on the first load
                    if(videoAdapter==null) {
                        videoAdapter = new AdapterOnlineVideo();
                        // A transparent divider 10 dp wide serves as spacing between the
                        // horizontal video items.
                        videoList.addItemDecoration(Divider.builder()
                                .color(context.getResources().getColor(R.color.transparent))
                                .width(CommonUtil.dpToPxByDensity(10.0F)).build());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        videoList.setLayoutManager(linearLayoutManager);
                        videoList.setAdapter(videoAdapter);
                        videoAdapter.setNewData(data.getVideo());
                    }
                }

                // setNewData replaces all person rows, so pressing the footer swaps the whole
                // group for whatever the next response returns. A missing or empty person list
                // leaves the current rows in place, and setting the listener again on each
                // response simply replaces the previous one.
                if(data.getPerson()!=null&&data.getPerson().size()>0){
                    personAdapter.setNewData(data.getPerson());
                    changeGroupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData(null);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                // showLoading and hideLoading bracket every request, including those started from
                // the footer and from the error reload.
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Request call, Exception e) {
                // The exception message is both toasted and shown in the error view. That view's
                // reload action passes a null Bundle, which loadData never reads.
                CommonUtil.showToast(e.getMessage());
                showError(e.getMessage(), new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadData(null);
                    }
                });
            }
        });
    }

    /**
     * Package-private and declared after loadData; it is assigned in initData and read by the
     * response handler.
     */
    TextView changeGroupView;

    /**
     * Starts autoplay over the given images with 3000 ms between slides. The click listener is
     * empty, so tapping a slide has no effect.
     */
    private void setupBanner(Banner banner, ArrayList<String> data) {
        banner.setImages(data).setImageLoader(new BannerImageLoader())
                .setDelayTime(3000).setBannerStyle(1).setIndicatorGravity(5).start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }

}
