/*
 * Backs a user profile page: each request method posts a form carrying the signed-in user's id as
 * "userid" and passes the decoded result to SelfInfoView, usually with a loading indicator around
 * the call and a toast on failure. Gifts flow in steps: loadGiftList hands the list to the view,
 * showGiftDialog splits it into pages of up to 8, and a tapped gift goes back to the view through
 * giftResubmit. Each request is tied to the stored context, so destroy can cancel all of them
 * together when the page closes.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftListBean;
import com.nornevel.component_dynamic.bean.SelfInfoBean;
import com.nornevel.component_dynamic.ui.gift.GiftSelfAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.adapter.ViewPagerViewAdapter;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HelloBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.zrq.divider.Divider;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class SelfInfoPresenter {
    private WeakReference<SelfInfoView> viewRef;
    private SelfInfoView view;
    private Context context;

    protected List<Disposable> disposables = new ArrayList<>();

    /**
     * Read once in the constructor; its uid becomes "userid" in every request except
     * loadHelloMessage, which asks the application for it on each call.
     */
    private UserStorage userStorage;

    /**
     * The context is both the tag for each HTTP call, which destroy cancels by, and the source of
     * resources in showGiftDialog.
     */
    public SelfInfoPresenter(Context context, SelfInfoView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getApplication().getUserStorage();
    }

    /**
     * 用户主页
     */
    public void loadHomepage(final int tuid) {
        Map<String, String> map = new HashMap<>();
        // Appending an empty string turns the numeric id into the text value the form map needs.
        map.put("userid", userStorage.getUid() + "");
        map.put("tuid", tuid + "");
        HttpClient.post("http://api.example/Api/User/homepage" ,map ,context ,new HttpClient.HttpCallback<HttpResult<SelfInfoBean>>() {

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
                // The error view gets a reload listener that calls this method again with the same
                // tuid, so a retry asks for the same profile.
                view.showError(e.getMessage(), new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadHomepage(tuid);
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<SelfInfoBean> result) {
                view.reFreshUi(result.data);
            }
        });
    }

    /**
     * 取关注/关注接口
     */
    public void toggleFollow(final int action, int followId) {
        // An action of 1 means the user already follows this person, so it unfollows; any other
        // value, 0 included, follows.
        String url = action == 1 ? "http://api.example/Api/User/unfollow" : "http://api.example/Api/User/follow";

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userStorage.getUid() + "");
        map.put("followid", followId + "");
        // The type is always sent as "1"; nothing in this method changes it.
        map.put("type", "1");
        HttpClient.post(url, map, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {

            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {
                // The view gets the new follow state: 0 after an unfollow and 1 after a follow,
                // the reverse of the action that was sent.
                if (action == 1) {
                    view.aboutSuccess(0);
                } else {
                    view.aboutSuccess(1);
                }

            }

            @Override
            public void onError(Request call, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }
        });
    }

    /**
     * Disposes every entry that is still live, skipping nulls and ones already disposed, cancels
     * the page's requests so no answer reaches the destroyed view, then drops the weak view
     * reference.
     */
    public void destroy() {
        HttpClient.getInstance().cancel(context);
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    //获取礼物列表
    public void loadGiftList() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userStorage.getUid() + "");
        HttpClient.post("http://api.example/Api/User/giftList", map, context, new HttpClient.HttpCallback<HttpResult<ArrayList<GiftListBean>>>() {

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
                // The view decides what to do with the list; showGiftDialog is the step that turns
                // it into pages.
                view.giftList(result.data);
            }
        });
    }

    //赠送礼物
    public void sendGift(String gid, String tuid) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userStorage.getUid() + "");
        map.put("gid", gid);
        map.put("tuid", tuid);
        HttpClient.post("http://api.example/Api/User/useGift", map, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {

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
                CommonUtil.showToast("赠送礼物成功");
                // After a gift is sent the view is asked to refresh, so the page can show the new
                // state.
                view.refresh();
            }
        });
    }

    // 联系红娘
    public void requestMatchmaker(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userStorage.getUid() + "");
        map.put("tuid", uid);
        HttpClient.post("http://api.example/Api/User/hongNiang", map, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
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
                CommonUtil.showToast("联系成功，我们将尽快与您取得联系");
            }
        });
    }


    //获取打招呼的内容
    public void loadHelloMessage(int uid) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        map.put("tuid", uid + "");
        // Unlike the other requests, this one shows no loading indicator: onStart and onFinish are
        // left empty.
        HttpClient.post("http://api.example/Api/User/getMsgChar", map, context,
                new HttpClient.HttpCallback<HttpResult<HelloBean>>() {
                    @Override
                    public void onError(Request call, Exception e) {
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<HelloBean> result) {
                        // The view only receives the message text from the bean, not the whole
                        // bean.
                        view.showHello(result.data.getMessage());
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * The view parameter is the dialog's inflated layout and hides the presenter's view field,
     * which is why the click handler below uses SelfInfoPresenter.this.view. The layout must
     * contain vp_action and ll_point.
     */
    public void showGiftDialog(ArrayList<GiftListBean> data, View view, CustomDialog dialog) {
        List<RecyclerView> imageViews = new ArrayList<>();
        List<View> viewPagersList = new ArrayList<>();
        List<View> dots = new ArrayList<>();
        ViewPager viewPagers = view.findViewById(R.id.vp_action);
        LinearLayout llDot = view.findViewById(R.id.ll_point);
        ViewPagerViewAdapter viewpagerAdapter = new ViewPagerViewAdapter(viewPagersList);
        List<List<GiftListBean>> pages = paginate(data);//每页最多8个图标

        // paginate returns null for a null or empty list, so no dialog content is built in that
        // case.
        if (pages == null || pages.size() == 0) {
            return;
        }
        // Each pass makes one page and one dot, so page index i and dot index i always match, and
        // onPageSelected relies on that.
        for (int i = 0; i < pages.size(); i++) {
            RecyclerView recyclerView = new RecyclerView(BaseApplication.getContext());
            // Four columns with at most 8 gifts per page gives a page of no more than two rows.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addItemDecoration(Divider.builder().height(CommonUtil.dpToPx(12.0F)).color(context.getResources().getColor(R.color.transparent)).build());
            GiftSelfAdapter giftSelfAdapter = new GiftSelfAdapter();
            giftSelfAdapter.setNewData(pages.get(i));
            recyclerView.setAdapter(giftSelfAdapter);
            imageViews.add(recyclerView);
            viewPagersList.add(recyclerView);
            View imageView = new View(BaseApplication.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dpToPx(6.0F), CommonUtil.dpToPx(6.0F));
            // The first dot starts highlighted because the pager opens on page 0; later dots get a
            // 6dp left margin to space them out.
            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.circlered);
            } else {
                layoutParams.leftMargin = CommonUtil.dpToPx(6.0F);
                imageView.setBackgroundResource(R.mipmap.circlegray);
            }
            imageView.setLayoutParams(layoutParams);
            dots.add(imageView);
            llDot.addView(imageView);
            giftSelfAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    GiftListBean bean = (GiftListBean) adapter.getData().get(position);
                    // The tapped gift goes back to the profile view, and the dialog is closed so
                    // only one gift is chosen per opening.
                    SelfInfoPresenter.this.view.giftResubmit(bean);
                    dialog.dismiss();
                }
            });
        }
        viewPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 取消圆点选中
                for (View itemView : dots) {
                    itemView.setBackgroundResource(R.mipmap.circlegray);
                }
                // 对当前选中的圆点进行高亮显示
                dots.get(i).setBackgroundResource(R.mipmap.circlered);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter is attached only after the loop has filled the page list it was built with.
        viewPagers.setAdapter(viewpagerAdapter);
    }

    /**
     * 获取礼物列表大概每页放8个
     */
    public List<List<GiftListBean>> paginate(List<GiftListBean> dataList){
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        List<List<GiftListBean>> pages = new ArrayList<>();//分成的list
        //8个为一组进行分组
        if (dataList.size() <= 8) {//还不够1页
            pages.add(dataList);
        } else {
            //有几页
            int page_index = (dataList.size() + 7) / 8;
            //遍历页
            for (int j = 0; j < page_index; j++) {
                //向下遍历8个数
                List<GiftListBean> list = new ArrayList<>();
                for (int k = 0; k < 8; k++) {
                    //最后一页
                    if (j == page_index - 1) {
                        // On the last page the loop stops once the index passes the end. With 19
                        // items, page 2 holds indexes 16 to 18, and k = 3 reaches index 19, which
                        // is past the end at 18, so the loop breaks.
                        if (dataList.size() - 1 < j * 8 + k) {
                            break;
                        }
                        list.add(dataList.get(j * 8 + k));
                    } else {
                        // Pages before the last one are always full, so these 8 indexes always
                        // exist.
                        list.add(dataList.get(j * 8 + k));
                    }
                }
                pages.add(list);
            }
        }
        return pages;
    }
}
