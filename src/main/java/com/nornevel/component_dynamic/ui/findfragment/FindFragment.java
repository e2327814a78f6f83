/*
 * Discovery tab: a lazily created fragment showing a recommended-news list whose header holds
 * shortcut entries and a horizontal strip of recommended topics. setViewByid finds the views and
 * builds the header and a toolbar with a status-bar spacer. It must run before initView, which
 * wires the shortcut clicks and both adapters. initData then fires two independent GET requests
 * whose callbacks fill newsAdapter and huatiAdapter, so both adapters have to exist by the time
 * the responses arrive. A news failure shows the base error view with a retry, while a topic
 * failure is ignored.
 */
package com.nornevel.component_dynamic.ui.findfragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.HuatiBean;
import com.nornevel.component_dynamic.bean.NewsBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ScreenUtils;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/dynamic/FindFragment")
public class FindFragment extends LazyFragment {

    /**
     * Views taken from layout_recycle; netContainer is the container handed to the base class for
     * its network-state views.
     */
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView newsList;
    private FrameLayout netContainer;

    @Override
    protected void initData() {
        // The two requests are independent, and either may finish first.
        loadRecNews();
        loadRecTopics();
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected Object getChildView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }

    @Override
    protected void setViewByid(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_contview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip);
        newsList = (RecyclerView) view.findViewById(R.id.recycler_view);
        netContainer = (FrameLayout) view.findViewById(R.id.fra_net);

        // Inflated with a null parent so it can later be attached to newsAdapter as a list header;
        // it holds the topic strip and the shortcut entries.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.holder_findhead, null);
        LinearLayout holdersView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.app_toolbar, null);
        View viewstatus = holdersView.findViewById(R.id.head_state);
        // Both dimensions start as MATCH_PARENT, then the height is replaced by the status-bar
        // height, so a 72 px status bar gives a full-width, 72 px colored spacer at the top of the
        // toolbar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = ScreenUtils.getStatusBarHeight(mActivity);
        viewstatus.setLayoutParams(params);
        viewstatus.setBackgroundResource(R.color.colorPrimary);

        huatiList = (RecyclerView) headerView.findViewById(R.id.recycler_horizontal);
        moreDongtaiLayout = (LinearLayout) headerView.findViewById(R.id.ll_moredongtai);
        jianjieLayout = (LinearLayout) headerView.findViewById(R.id.ll_jianjie);
        dongtaiLayout = (LinearLayout) headerView.findViewById(R.id.ll_dongtai);
        baodianLayout = (LinearLayout) headerView.findViewById(R.id.ll_baodian);
        // Title, back and more views come from the toolbar, not the header; back and more are
        // hidden, leaving only the title.
        titleText = (QMUIFontFitTextView) holdersView.findViewById(R.id.tv_title);
        backImage = (ImageView) holdersView.findViewById(R.id.im_back);
        moreImage = (ImageView) holdersView.findViewById(R.id.im_more);
        titleText.setText("发现");
        backImage.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);

        // Added after the other children of the RelativeLayout, so the toolbar is drawn on top of
        // them.
        rootLayout.addView(holdersView);

    }

    /**
     * Created in initView; the request callbacks call setNewData on them, so they must be set
     * before any response from initData arrives.
     */
    AdapterFindFragment newsAdapter;
    AdapterTuijianhuati huatiAdapter;


    @Override
    protected void initView() {

        // Needs the header layouts that setViewByid looked up.
        bindClickListeners();
        // Swipe-to-refresh is turned off, so data is only loaded by initData and by the news
        // retry.
        refreshLayout.setEnabled(false);

        newsAdapter = new AdapterFindFragment();
        newsList.addItemDecoration(Divider.builder().color(mContext.getResources().getColor(R.color.app_background))
                .height(CommonUtil.dpToPxByDensity(1.0F)).build());
        newsList.setLayoutManager(new LinearLayoutManager(mContext));
        newsList.setAdapter(newsAdapter);
        // The header, including the topic strip, scrolls together with the news rows.
        newsAdapter.addHeaderView(headerView);

        huatiAdapter = new AdapterTuijianhuati();
        // Transparent 10 dp dividers act as horizontal gaps between topic cards.
        huatiList.addItemDecoration(Divider.builder().color(mContext.getResources().getColor(R.color.transparent))
                .width(CommonUtil.dpToPx(10.0F)).build());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        huatiList.setLayoutManager(linearLayoutManager);
        huatiList.setAdapter(huatiAdapter);

    }


    private RecyclerView huatiList;
    View headerView;

    @Override
    protected View isAddNetView() {
        return netContainer;
    }

    private LinearLayout moreDongtaiLayout,
            jianjieLayout, dongtaiLayout, baodianLayout;

    /**
     * Three entries open DongtaiListActivity: more-dongtai and dongtai both pass type 6 with the
     * same title, and baodian passes type 8 with its own title. jianjie opens the web view on the
     * backend's introduction page.
     */
    private void bindClickListeners() {


        moreDongtaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/dynamic/DongtaiListActivity")
                        .withInt("type", 6)
                        .withString("title", "全部动态")
                        .navigation();

            }
        });
        baodianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/dynamic/DongtaiListActivity")
                        .withInt("type", 8)
                        .withString("title", "爱情宝典")
                        .navigation();

            }
        });


        jianjieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebViewActivity.start(mActivity
                        , "公司简介"
                        , "http://www.app-backend.example/Mobile/Index/about");

            }
        });
        dongtaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/dynamic/DongtaiListActivity")
                        .withInt("type", 6)
                        .withString("title", "全部动态")
                        .navigation();

            }
        });


    }

    private void loadRecNews() {

        // Sends no parameters and no context, unlike loadRecTopics.
        HttpClient.get("http://www.app-backend.example/Api/News/recNews",
                null, null, new HttpClient.HttpCallback<HttpResult<ArrayList<NewsBean>>>() {


            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request call, Exception e) {

                // Any failure swaps in the error view; its retry calls loadRecNews again but not
                // loadRecTopics.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadRecNews();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<NewsBean>> response) {
                // An empty list shows the empty view, but setNewData still runs and clears the
                // adapter; a null data list throws at this size call.
                if (response.data.size() <= 0) {
                    showEmpty("");
                }
                newsAdapter.setNewData(response.data);

            }

        });
    }

    private void loadRecTopics() {

        Map<String, String> infos = new HashMap<>();
        // The current user's uid is sent as userid, turned into text by string concatenation.
        infos.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.get("http://www.app-backend.example/Api/Index/getRecTopic"
                , infos, mContext, new HttpClient.HttpCallback<HttpResult<ArrayList<HuatiBean>>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            // Errors are ignored, so the topic strip stays empty and offers no retry.
            @Override
            public void onError(Request call, Exception e) {

            }

            @Override
            public void onSuccess(HttpResult<ArrayList<HuatiBean>> response) {

                huatiAdapter.setNewData(response.data);
                // A more-topics tile is appended after the topic cards, 45 dp wide and as tall as
                // the strip; the MATCH_PARENT width given to the constructor is overwritten.
                View footerView = LayoutInflater.from(mContext).inflate(R.layout.holder_morehuati, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.width= CommonUtil.dpToPx(45.0F);
                params.height= ViewGroup.LayoutParams.MATCH_PARENT;
                footerView.setLayoutParams(params);
                huatiAdapter.addFooterView(footerView);
                // Opens the full topic list with type 2.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/dynamic/HuaTiListActivity")
                                .withInt("type", 2)
                                .navigation();

                    }
                });
            }

        });
    }

    /**
     * Looked up from the toolbar layout in setViewByid.
     */
    private ImageView backImage, moreImage;
    private QMUIFontFitTextView titleText;

}
