/*
 * Shows a two-column staggered grid of videos with a banner header, pull-to-refresh, load-more
 * paging and a filter popup opened from the title bar. The popup writes only pending fields, and
 * its confirm button copies them into the applied filter fields, resets pageIndex and calls
 * loadData. loadData posts the page number and applied filters to the server, and its callbacks
 * use pageIndex to tell the first page from later ones. onSuccess fills the banner on the first
 * page and hands the list to renderVideoList, which replaces or appends rows and advances
 * pageIndex. initListener uses ivVideo, which initView assigns, so initView must run first.
 */
package com.nornevel.component_dynamic.ui.video;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.VideoBean;
import com.nornevel.component_dynamic.ui.video.rangeseek.interfaces.OnRangeChangedListener;
import com.nornevel.component_dynamic.ui.video.rangeseek.model.RangeItem;
import com.nornevel.component_dynamic.ui.video.rangeseek.view.RangeBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.event.OpenPublicEvent;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.BannerImageLoader;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.youth.banner.Banner;
import com.zrq.divider.Divider;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/dynamic/VideoActivity")
public class VideoActivity extends BaseActivity {
    /**
     * Zero-based index of the next page to request; 0 means the response replaces the list, fills
     * the banner and uses the full-screen loading and error views.
     */
    private int pageIndex = 0;
    /**
     * Sent as the limit and compared in renderVideoList, where a page shorter than this is taken
     * as the last one.
     */
    private int pageSize = 10;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private AdapterdyVideo adapter;
    private UserStorage userStorage;
    private ImageView ivVideo;
    private Banner banner;
    @Override
    protected Object getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initListener() {
        // Both pending sets start at 0, meaning no filter, until the popup changes them.
        sameProvince=0;
        sameCity=0;
        pendingMinAge="0";
        pendingMaxAge="0";
        titleRightView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new popup shows no filter chosen, so nothing chosen in a dismissed one is kept.
            sameProvince=0;
            sameCity=0;
            pendingMinAge="0";
            pendingMaxAge="0";
            final EasyPopup easyPopup = new EasyPopup(VideoActivity.this)
                    .setContentView(R.layout.popwindow_shaixuan, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    // 设置动画，不设置就没有动画效果
                    .setAnimationStyle(com.prinelio.base_code.R.style.DialogTopmAnim)
                    // 设置允许点击外部消失
                    .setFocusAndOutsideEnable(true)
                    // 设置背景变暗
                    .setBackgroundDimEnable(true)
                    // 设置背景变暗透明度
                    .setDimValue(0.4f)
                    // 设置背景变暗颜色
                    .setDimColor(0xFF888888)
                    .setDimView((ViewGroup) rootView)
                    .apply();
            // The popup is shown below the title bar before its views are looked up, and each view
            // is looked up in the popup's own content.
            easyPopup.showAsDropDown(titleBar, 0, 0);
            RadioGroup radioGroup=easyPopup.findViewById(R.id.rg_group);
            QMUIRoundButton btSend=easyPopup.findViewById(R.id.bt_send);
            RangeBar rangeBar=easyPopup.findViewById(R.id.rangebar);
            TextView tvAge = (TextView) easyPopup.findViewById(R.id.tv_age);
            // Changes only the pending values: unlimited gives 0/0, same city gives 1/1 because a
            // same-city match is also a same-province match, and same province gives 1/0.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_unlimited)
                    {
                        Toast.makeText(getApplicationContext(),"", Toast.LENGTH_SHORT).show();
                        sameProvince=0;
                        sameCity=0;
                    }
                    else if(checkedId==R.id.rb_city)
                    {
                        Toast.makeText(getApplicationContext(),"", Toast.LENGTH_SHORT).show();
                        sameProvince=1;
                        sameCity=1;
                    }
                    else if(checkedId==R.id.rb_province)
                    {
                        Toast.makeText(getApplicationContext(),"", Toast.LENGTH_SHORT).show();
                        sameProvince=1;
                        sameCity=0;
                    }
                }
            });
            btSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    easyPopup.dismiss();
                    // Pending values reach the applied fields only here, so the popup's choices
                    // affect requests only after this button is pressed.
                    sameProvinceFilter=sameProvince;
                    sameCityFilter=sameCity;
                    minAgeFilter=pendingMinAge;
                    maxAgeFilter=pendingMaxAge;
                    // Without this reset the filtered results would be appended as a further page
                    // of the old list.
                    pageIndex=0;
                    loadData(null);
                }
            });
            // The age stops are rebuilt on each opening, and the range listener reads its from/to
            // indices against this list.
            rangeItems = new ArrayList<>();
            rangeItems.add(new RangeItem("", 18));
            rangeItems.add(new RangeItem("", 25));
            rangeItems.add(new RangeItem("", 32));
            rangeItems.add(new RangeItem("", 40));
            rangeItems.add(new RangeItem("", 48));
            rangeItems.add(new RangeItem("", 56));
            rangeItems.add(new RangeItem("", 64));
            rangeItems.add(new RangeItem("", 100));
            rangeBar.setLineColor(Color.parseColor(""));
            rangeBar.setTextColor(Color.parseColor(""));
            rangeBar.setCircleColor(Color.parseColor(""));
            rangeBar.setValues(rangeItems);
            rangeBar.addOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void selected(int from, int to) {
                    // Selecting the whole span means no age limit, so both bounds are sent as "0";
                    // for example from 0 to 7 gives "0"/"0", while from 1 to 3 gives "25"/"40".
                    if (from == 0 && to == rangeItems.size() - 1) {
                        tvAge.setText("");
                        pendingMinAge="0";
                        pendingMaxAge="0";
                    } else {
                        // getValue returns an Object holding a boxed Integer, and string
                        // concatenation turns it into the text sent as the age bound.
                        tvAge.setText(rangeItems.get(from).getValue() + "" + rangeItems.get(to).getValue() + "");
                        pendingMinAge=rangeItems.get(from).getValue()+"";
                        pendingMaxAge=rangeItems.get(to).getValue()+"";
                    }
                }
            });

        }
    });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes, then OpenPublicEvent(true) goes out on the default EventBus
                // for its subscribers.
                finish();
                EventBus.getDefault().post(new OpenPublicEvent(true));
            }
        });
    }
    /**
     * Used both as the dim target of the filter popup and as the loading view; it stays null until
     * initView assigns it.
     */
    private View rootView;
    @Override
    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swip);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        rootView=findViewById(R.id.rl);
        // The filter icon is drawn at the left of the title's right-hand view.
        Drawable drawable = getResources().getDrawable(R.mipmap.shaixuan00);
        titleRightView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleRightView.setText("");
    }

    @Override
    protected View getLoadingView() {
        return rootView;
    }

    /**
     * Pending radio choices in the popup, copied into the applied fields only on confirm.
     */
    int sameProvince;//1同省-0不限 筛选参数
    int sameCity;//1同城-0不限
    /**
     * Applied filters read by loadData; the default 0 sends no province or city limit.
     */
    private int sameProvinceFilter;//1同省-0不限 筛选参数
    private int sameCityFilter;//1同城-0不限
    private String minAgeFilter="0"; // 最低要求年龄  筛选参数
    private String maxAgeFilter="0";//最高要求年龄  筛选参数

    /**
     * Pending age bounds kept as strings because they go straight into request parameters.
     */
    String pendingMinAge="0";
    String pendingMaxAge="0";

    private List<RangeItem> rangeItems;

    @Override
    protected void initData() {
        // The user storage is read once here; loadData reads the uid from it on every request.
        userStorage = BaseApplication.getApplication().getUserStorage();
        adapter = new AdapterdyVideo();
        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The header count of one corresponds to the single banner header view added at the end of
        // this method.
        recyclerView.addItemDecoration(Divider.builder()
                .headerCount(1) // 分割线厚度 1px
                .color(context.getResources().getColor(R.color.app_background)) // 分割线颜色
                .width(CommonUtil.dpToPxByDensity(8.0F)) // 上下面间隔
                .height(CommonUtil.dpToPxByDensity(8.0F)) // 左右面间隔
                .build());
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing resets to the first page so the response replaces the list and the
                // banner.
                pageIndex = 0;
                loadData(null);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more keeps the current pageIndex, which renderVideoList has already
                // advanced past the last page shown.
                loadData(null);
            }
        });
        // The banner header is inflated once; only a first-page response fills it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        banner = (Banner) view.findViewById(R.id.banner);
        adapter.addHeaderView(view);
    }

    @Override
    protected void loadData(@Nullable Bundle data) {
        // Every parameter is sent as a string, built from the current page, the page size and the
        // applied filters.
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        params.put("index", pageIndex + "");
        params.put("limit", pageSize + "");
        params.put("samepro", "" + sameProvinceFilter);
        params.put("samecity", "" + sameCityFilter);

        params.put("sage", "" + minAgeFilter);
        params.put("eage", "" + maxAgeFilter);


        HttpClient.post("http://www.app-server.example/Api/Video/videoList",
                params, context, new HttpClient.HttpCallback<HttpResult<VideoBean>>() {
                    @Override
                    public void onStart() {
                        // Later pages show progress through the adapter's load-more footer instead
                        // of the full-screen loading view.
                        if (pageIndex == 0)
                            showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so it ends both the loading view and
                        // the refresh spinner.
                        hideLoading();
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Request response, final Exception e) {
                        // A first-page failure shows the error view, whose reload retries the same
                        // pageIndex; a later failure marks load-more as failed.
                        if (pageIndex == 0)
                            showError("", new LoadingHelperView.OnClickReLoadListener() {
                                @Override
                                public void onClickReLoading() {
                                    loadData(null);
                                }
                            });
                        else
                            adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(HttpResult<VideoBean> result) {
                        if (pageIndex == 0) {
                            // The banner is set up only for the first page and only when the
                            // response carries one, with a single image and a 3000 ms delay.
                            if (banner != null && result.data.getBanner() != null) {
                                ArrayList<String> urlList = new ArrayList<>();
                                urlList.add(result.data.getBanner().getPic());
                                banner.setImageLoader(new BannerImageLoader()).setImages(urlList)
                                        .setDelayTime(3000).setBannerStyle(1).setIndicatorGravity(5).start();
                                banner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseWebViewActivity.start(activity,
                                                result.data.getBanner().getToppic(), result.data.getBanner().getLinkurl());
                                    }
                                });
                            }
                        }
                        // The cast needs getList to return an ArrayList; another List type would
                        // throw ClassCastException.
                        ArrayList<VideoBean.ListBean> list = (ArrayList<VideoBean.ListBean>) result.data.getList();
                        renderVideoList(list);
                    }
                });
    }

    /**
     * With pageSize 10, a first page of 10 items replaces the list, leaves load-more on and sets
     * pageIndex to 1; a next page of 4 is appended, turns load-more off and sets pageIndex to 2.
     */
    public void renderVideoList(ArrayList<VideoBean.ListBean> videoList) {
        if (pageIndex == 0) {
            // An empty first page clears the list, ends load-more and shows the empty view,
            // leaving pageIndex at 0.
            if (videoList.size() < 1) {
                adapter.loadMoreEnd();
                adapter.setNewData(null);
                showEmpty("");
                return;
            }
            if (videoList.size() < pageSize) {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
            } else {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(true);
            }
            adapter.setNewData(videoList);
        } else {
            if (videoList.size() < pageSize) {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                // An empty later page stops paging without advancing pageIndex.
                if (videoList.size() == 0) {
                    return;
                }
            } else {
                adapter.loadMoreComplete();
            }
            adapter.addData(videoList);
        }
        // Reached only after rows were shown, so the next request asks for the following page.
        pageIndex++;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }
}
