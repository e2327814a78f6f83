/*
 * Runs GiftActivity's gift-sending flow. loadGiftList fetches the gift catalog, bindGiftPages lays
 * it out in the picker dialog as swipeable pages of eight, and sendGift posts the chosen gift to a
 * member. Every request shows the view's loading state on start and hides it on finish, reports
 * errors as a toast, and hands a successful result back through GiftView. The current user's uid
 * is read from the shared UserStorage and sent as userid with each call.
 */
package com.nornevel.component_dynamic.ui.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.adapter.ViewPagerViewAdapter;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.zrq.divider.Divider;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class GiftPresenter {
    private GiftView view;
    private UserStorage userStorage;
    private Context context;
    private WeakReference<GiftView> viewRef;
    protected List<Disposable> disposables = new ArrayList<>();

    public GiftPresenter(Context context, GiftView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<GiftView>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getApplication().getUserStorage();
    }

    public void loadGiftList() {

        Map<String, String> params = new HashMap<>();
        params.put("userid",""+userStorage.getUid());

        // The returned list goes to giftList unchanged.
        HttpClient.post("http://www.appserver.example/Api/User/giftList", (Map) params, context, new HttpClient.HttpCallback<HttpResult<ArrayList<GiftListBean>>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Request call, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<GiftListBean>> result) {
                view.giftList(result.data);
            }
        });
    }

    /**
     * targetUid arrives as a string that the activity builds from the uid in the last
     * SendGiftEvent.
     */
    public void sendGift(String giftId, String targetUid) {

        Map<String, String> params = new HashMap<>();
        params.put("userid",""+userStorage.getUid());
        params.put("gid",giftId);
        params.put("tuid",targetUid);

        HttpClient.post("http://www.appserver.example/Api/User/useGift", (Map) params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onError(Request call, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {
                // Shows the toast first, then sendSuccess lets the activity reload the affected
                // tab.
                CommonUtil.showToast("赠送礼物成功");
                view.sendSuccess();
            }
        });
    }

    /**
     * The view parameter here is the dialog's layout and shadows the view field. That is why the
     * click handler reaches the GiftView through GiftPresenter.this.view.
     */
    public void bindGiftPages(ArrayList<GiftListBean> list, View view,CustomDialog dialog) {
        List<RecyclerView> pageList = new ArrayList<>();
        List<View> pageViews = new ArrayList<>();
        List<View> dotViews = new ArrayList<>();
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_action);
        LinearLayout dotLayout = (LinearLayout) view.findViewById(R.id.ll_point);
        ViewPagerViewAdapter viewPagerViewAdapter = new ViewPagerViewAdapter(pageViews);

        //礼物详情分页展示，一页包括2行4列八个礼物
        List<List<GiftListBean>> pages = splitIntoPages(list);
        // No gifts means no pages, so the method returns before any pager adapter is set and
        // leaves the dialog's pager empty.
        if(pages==null||pages.size()==0){
            return;
        }
        for (int x = 0; x < pages.size(); x++) {
            RecyclerView recyclerView = new RecyclerView(BaseApplication.getContext());
            // Four columns per page, so a page of at most eight gifts fills two rows.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            //设置布局管理器
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(Divider.builder().height(CommonUtil.dpToPx(12.0F)).color(context.getResources().getColor(R.color.transparent)).build());
            //设置适配器
            GiftSelfAdapter adapter = new GiftSelfAdapter();
            adapter.setNewData(pages.get(x));
            recyclerView.setAdapter(adapter);
            pageList.add(recyclerView);

            // pageViews feeds the pager adapter created above, so the pages appear in catalog
            // order.
            pageViews.add(recyclerView);

            View dotView = new View(BaseApplication.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dpToPx(6.0F), CommonUtil.dpToPx(6.0F));
            // There is one 6dp dot per page. The first dot starts red as the selected page; later
            // dots are gray, with a 6dp gap on their left.
            if (x == 0) {
                dotView.setBackgroundResource(R.mipmap.circlered);
            } else {
                params.leftMargin = CommonUtil.dpToPx(6.0F);
                dotView.setBackgroundResource(R.mipmap.circlegray);
            }
            dotView.setLayoutParams(params);
            dotViews.add(dotView);
            dotLayout.addView(dotView);

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping a gift cell hands that gift to the view for confirmation and closes
                    // the picker, so the confirmation dialog takes its place.
                    GiftListBean bean = (GiftListBean)adapter.getData().get(position);
                    GiftPresenter.this.view.giftResubmit(bean);
                    dialog.dismiss();
                }
            });

        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to gray before marking the selected one, which keeps exactly
                // one red dot. position can index dotViews directly because there is one dot per
                // page.
                for (View v : dotViews) {
                    v.setBackgroundResource(R.mipmap.circlegray);
                }
                dotViews.get(position).setBackgroundResource(R.mipmap.circlered);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Attached after the loop, once pageViews holds every page.
        viewPager.setAdapter(viewPagerViewAdapter);
    }
    /**
     * 礼物详情分页展示，一页包括2行4列八个礼物，拆分礼物列表
     */

    public List<List<GiftListBean>> splitIntoPages(List<GiftListBean> list) {
        // Returns null rather than an empty list when there are no gifts, so callers must check
        // for null.
        if(list==null||list.size()==0){
            return null;
        }
        List<List<GiftListBean>> pages = new ArrayList<>();
        int size = 8; //一页分8个礼物
        if (list.size() <= size) {
            // Eight or fewer gifts form a single page, and that page is the given list itself.
            pages.add(list);
        } else {
            // Ceiling division: 20 gifts give (20 + 7) / 8 = 3 pages, holding 8, 8 and 4 gifts.
            int x = (list.size() + size - 1) / size; //一共几个单元
            for (int i = 0; i < x; i++) {
                List<GiftListBean> subList = new ArrayList<>();
                for (int j = 0; j < size; j++) {
                    if (i == x - 1) { //如果是最后一个单元
                        // On the last page the loop stops at the first index past the end of the
                        // list. With 20 gifts, page 2 stops at j = 4 because index 20 does not
                        // exist.
                        if ((list.size() - 1) < (i * size + j)) {//如果最后一个单元的成员数不满size条,不要创建其他datalist成员。
                            break;
                        } else {
                            subList.add(list.get(i * size + j));
                        }
                    } else {
                        subList.add(list.get(i * size + j));
                    }
                }
                pages.add(subList);
            }
        }
        return pages;
    }
}
