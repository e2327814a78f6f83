/*
 * Paged list of news items, opened through its route with a title and a type extra; FindFragment
 * opens it with type 6 or 8. The base activity calls loadData for each page, which posts
 * pageIndex, pageSize, type and the current user id and then hands the returned list to
 * setListData. Rows use the item_find layout and are bound by the IRecyclerView binder registered
 * in initItemView. Each row opens its url in the shared web view. Load-more is on and
 * pull-to-refresh is off.
 */
package com.nornevel.component_dynamic.ui.findfragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.NewsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseRecyclerViewActivity;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/dynamic/DongtaiListActivity")
public class DongtaiListActivity extends BaseRecyclerViewActivity<NewsBean> {


    /**
     * Filled from the extras in initIntentData; they stay an empty string and 0 when absent.
     */
    private String title = "";
    private int type = 0;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_find;
    }

    @Override
    protected void initView() {
        super.initView();
        // Depends on initIntentData having already read the title extra; otherwise the empty
        // default is shown.
        titleView.setText(title);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        title = extras.getString("title", "");
        // getInt without a default yields 0 when the extra is missing, and that 0 is then sent as
        // the type.
        type = extras.getInt("type");
    }

    private ImageView picImage;
    private TextView titleText, contentText, timeText;

    @Override
    protected void initItemView() {
        // The binder receives each row's data as Object and casts it to NewsBean, so the list must
        // only hold NewsBean items.
        setItemViewBinder(new IRecyclerView() {
            @Override
            public void setItemLayoutView(BaseViewHolder helper, Object mData) {
                NewsBean bean = (NewsBean) mData;

                picImage = (ImageView) helper.getView(R.id.img_pic);
                titleText = (TextView) helper.getView(R.id.tv_title);
                contentText = (TextView) helper.getView(R.id.tv_content);
                timeText = (TextView) helper.getView(R.id.tv_time);
                ImageLoader.loadRoundedCorners(bean.getPic(), picImage, 4);
                // These calls dereference topic, intro and date directly, so a null field throws
                // instead of showing empty text.
                titleText.setText(bean.getTopic().toString());
                contentText.setText(bean.getIntro().toString());
                timeText.setText(bean.getDate().toString());

                helper.getView(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/code/BaseWebViewActivity")
                                .withString("url", bean.getUrl())
                                .withString("title", bean.getTopic())
                                .navigation();
                    }
                });


            }
        });

    }

    @Override
    public void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 1 dp divider in the app background color between rows.
        recyclerView.addItemDecoration(Divider.builder().color(context.getResources().getColor(R.color.app_background))
                .height(CommonUtil.dpToPxByDensity(1.0F)).build());
    }


    /**
     * Left empty because row taps are handled by the listener set in the binder, not by child
     * clicks.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


    }


    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Fixed text handed to the base class; initView writes the title extra into titleView.
     */
    @Override
    protected String getTitleText() {
        return "全部动态";
    }

    @Override
    protected void loadData(boolean isLoadMore) {

        Map<String, String> infos = new HashMap<>();
        // index and limit come from the base class's paging state, pageIndex and pageSize.
        infos.put("index", pageIndex + "");
        infos.put("limit", pageSize + "");
        infos.put("type", type + "");
        infos.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());


        HttpClient.post("http://www.app-backend.example/Api/News/getNewsList", infos, context, new HttpClient.HttpCallback<HttpResult<ArrayList<NewsBean>>>() {

            @Override
            public void onStart() {
                // The full loading view appears only while the first page is requested.
                if (pageIndex == 0) {
                    showLoading("");
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Request call, Exception e) {
                // Only a first-page failure shows the error view, and its retry reloads with
                // isLoadMore false; failures on later pages show nothing here.
                if (pageIndex == 0) {
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadData(false);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<NewsBean>> response) {
                // response.data is passed on without a check, so a null list reaches setListData
                // as is.
                setListData(response.data);
            }
        });


    }

}
