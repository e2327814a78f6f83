/*
 * Shows a paged list of DongTaiBean items fetched with a POST request, with pull-to-refresh and
 * load-more at the bottom. The fragment registers on EventBus and reacts to follow, love, like,
 * comment and item-change events that carry an item position and an mType. Events whose mType
 * differs from this fragment's listType are ignored, so several instances can share the bus. Most
 * handlers send a request first and patch the adapter's item only on success, while DongtaiEvent
 * patches the item directly. initView relies on setViewByid having filled the view fields, and on
 * listType already being read in initInjector.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_dynamic.R
import com.nornevel.component_dynamic.adapter.AdapterTree
import com.nornevel.component_dynamic.bean.DongTaiBean
import com.nornevel.component_dynamic.bean.event.AboutNetEvent
import com.nornevel.component_dynamic.bean.event.AboutEvent
import com.nornevel.component_dynamic.bean.event.CommentEvent
import com.nornevel.component_dynamic.bean.event.DongtaiEvent
import com.nornevel.component_dynamic.bean.event.LoveEvent
import com.nornevel.component_dynamic.bean.event.ZanEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.base.ui.LazyFragment
import com.prinelio.base_code.bean.BaseBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.widget.LoadingHelperView
import com.zrq.divider.Divider

import java.util.ArrayList
import java.util.HashMap

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/dynamic/DynamicFragmentList")
class DynamicFragmentList : LazyFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in initView and used by every handler; handlers reach items through it by the
     * position carried in the event.
     */
    private var adapterTree: AdapterTree? = null
    /**
     * Sent as the "type" request field and compared with each event's mType; defaults to 1 when
     * the bundle has no "type".
     */
    private var listType: Int = 1//请求类型
    /**
     * Zero-based page counter sent as "index"; it is reset to 0 by onRefresh and advanced after
     * each successful load.
     */
    private var pageIndex = 0
    /**
     * Page size sent as "limit"; a response shorter than this is treated as the last page.
     */
    private var pageLimit = 10

    /**
     * Reads listType from rootBundle before initView passes it to the adapter and the first
     * request.
     */
    override fun initInjector() {
        listType = rootBundle.getInt("type", 1)
    }
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Returns the view found as R.id.fra_net in setViewByid, or null before that runs.
     */
    override fun isAddNetView(): View? {
        return netView;
    }

    /**
     * Returns a layout resource id rather than an inflated View, which the Any return type allows.
     */
    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): Any {
        return R.layout.layout_recycle
    }
    /**
     * Filled by setViewByid; initView uses swipeRefreshLayout with !!, so it must not run before
     * these are set.
     */
    private var netView:View?=null
    private var recyclerView: RecyclerView?=null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    @SuppressLint("ResourceAsColor")
    override fun setViewByid(view: View) {
        netView = view.findViewById(R.id.fra_net)
        swipeRefreshLayout = view.findViewById(R.id.swip)
        recyclerView = view.findViewById(R.id.recycler_view)

    }
    /**
     * Registers for events, builds the adapter with listType, and starts the first page load.
     */
    @SuppressLint("ResourceAsColor")
    override fun initView() {

        // The isRegistered check keeps a second initView call from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        recyclerView?.setBackgroundColor(Color.parseColor("#ffffff"))
        swipeRefreshLayout!!.setOnRefreshListener(this)
        adapterTree = AdapterTree(mActivity)
        adapterTree?.setType(listType)
        adapterTree?.openLoadAnimation()
        adapterTree?.openLoadAnimation(4)
        // Each load-more request fetches the next page with the current pageIndex.
        adapterTree!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                requestData()
            }
        })
        // A click on R.id.ll_back opens the detail screen with the item, its position and
        // listType, so events sent back from there can be matched to this list.
        adapterTree?.setOnItemChildClickListener { adapter, view, position ->
            val id = view.id
            val item = adapter.getItem(position) as DongTaiBean
            when(id){
                R.id.ll_back->{
                    val mbundle = Bundle();
                    mbundle.putSerializable("bean", item);
                    mbundle.putInt("position", position);
                    mbundle.putInt("mType", listType);
                    ARouter.getInstance().build("/dynamic/DongTaiDetailActivity").with(mbundle).navigation();

                }
            }
        }
        //RecyclerView分割线
        recyclerView?.addItemDecoration(
            Divider.builder().color(mContext.resources.getColor(R.color.app_background))
                .height(CommonUtil.dpToPxByDensity(10F)).build()
        )
        // The layout manager and adapter are set before the first request so its results have a
        // view to show in.
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapterTree
        // Load-more stays off until a response returns a full page, so an empty or short first
        // page never triggers a second request.
        adapterTree!!.setEnableLoadMore(false)
        requestData()

    }
    /**
     * Gives outside code access to the adapter, or null before initView has run.
     */
    fun getAdapterTree(): AdapterTree? {
        return this.adapterTree
    }
    /**
     * Resetting pageIndex to 0 makes the next success replace the list with setNewData instead of
     * appending.
     */
    override fun onRefresh() {
        pageIndex = 0;
        requestData()
    }

    override fun initData() {

    }

    /**
     * Builds the request from pageIndex, pageLimit, listType and the stored user id, then updates
     * the adapter and paging state in the callback.
     */
    private fun requestData() {
        var map = HashMap<String, String>();
        map.put("index", "" + pageIndex);
        map.put("limit", "" + pageLimit);
        map.put("type", "" + listType);
        var userStorage = BaseApplication.getApplication().getUserStorage()
        // The uid is joined to an empty string, so a null uid would be sent as the text "null".
        map.put("userid", "" + userStorage.getUid());
        HttpClient.post("http://www.app.example/Api/User/moodList", map, mContext,object:HttpClient.HttpCallback<HttpResult<ArrayList<DongTaiBean>>>(){
            // Every request, load-more and refresh included, shows the loading view.
            override fun onStart() {
                showLoading("");

            }

            // Runs on success and on failure and stops the refresh spinner either way.
            override fun onFinish() {
                hideLoading();
                swipeRefreshLayout!!.setRefreshing(false);
            }

            // The error view's reload action repeats the request with the unchanged pageIndex.
            override fun onError(request: Request?, e: Exception?) {
                showError("",object :LoadingHelperView.OnClickReLoadListener{
                    override fun onClickReLoading() {
                        requestData()
                    }

                })

            }

            override fun onSuccess(response: HttpResult<ArrayList<DongTaiBean>>) {
                // First page: null or empty data shows the empty view, and setNewData still runs
                // with that data.
                if (pageIndex == 0) {
                    if (null == response.data) {
                        showEmpty("");

                    } else if (response.data!!.size == 0) {
                        showEmpty("")

                    }
                    adapterTree?.setNewData(response.data);
                } else {
                    // Later pages append, and a null body is treated as an empty list.
                    adapterTree?.addData(response.data ?: ArrayList());
                }
                // With pageLimit 10, a response of 7 items gives 10 > 7, so loading ends; 10 items
                // gives 10 > 10 false, so load-more is enabled for the next page.
                if (pageLimit > (response.data?.size ?: 0)) {
                    adapterTree!!.loadMoreEnd();

                } else {
                    adapterTree!!.setEnableLoadMore(true);
                    adapterTree?.loadMoreComplete();
                }
                // pageIndex rises only on success, so after page 0 loads the next request asks for
                // index 1.
                pageIndex++;

            }

        })

    }

    /**
     * Follow or unfollow: type 1 calls the unfollow endpoint and other values call the follow
     * endpoint, both with "type" 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(about: AboutEvent) {
        if (about.getmType() != listType) {
            return;
        }
        var position = about.getPosition()
        var type = about.getType()
        // For example, type 1 posts to unfollow and then sets isfollow to 0 on the item at the
        // event's position.
        var url: String = if (type == 1) {
            "http://www.app.example/Api/User/unfollow";

        } else {
            "http://www.app.example/Api/User/follow";
        }
        var map = HashMap<String, String>();
        var userStorage = BaseApplication.getApplication().getUserStorage()
        map.put("userid", "" + userStorage.getUid());
        map.put("followid", "" + about.getId());
        map.put("type", "" + 1);
        HttpClient.post(url, map, mContext,object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onError(request: Request, e: Exception) {

            }

            override fun onSuccess(response: HttpResult<BaseBean>) {
                // AboutNetEvent is also received by this fragment; an instance with listType 1
                // reloads from page 0.
                EventBus.getDefault().post(AboutNetEvent())
                if (type == 1) {
                    // Position comes from the event, so it must still match the adapter's list, or
                    // get throws.
                    adapterTree?.data!!.get(about.getPosition()).isfollow = 0;
                } else {
                    adapterTree?.data!!.get(about.getPosition()).isfollow = 1;
                }
                adapterTree?.notifyItemChanged(position)
            }

            override fun onFinish() {

            }
        })


    }

    /**
     * Uses the same follow/unfollow endpoints as AboutEvent but with "type" 2, and updates the
     * loves count instead of isfollow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(love: LoveEvent) {
        if (love.getmType() != listType) {
            return;
        }
        var position = love.getPosition()
        var type = love.getType()
        var url: String = if (type == 1) {
            "http://www.app.example/Api/User/unfollow";

        } else {
            "http://www.app.example/Api/User/follow";
        }
        var map = HashMap<String, String>();
        var userStorage = BaseApplication.getApplication().getUserStorage()
        map.put("userid", "" + userStorage.getUid());
        map.put("followid", "" + love.getId());
        map.put("type", "" + 2);
        HttpClient.post(url, map, mContext,object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onError(request: Request, e: Exception) {

            }

            // type 1 lowers loves by 1 and clears isloves; any other type raises it by 1 and sets
            // isloves. The item read into item is not used afterwards.
            override fun onSuccess(response: HttpResult<BaseBean>) {
                var item = adapterTree?.getItem(position) as DongTaiBean;
                if (type == 1) {
                    adapterTree?.data!!.get(love.getPosition()).loves = adapterTree?.data!!.get(love.getPosition()).loves-1;
                    adapterTree?.data!!.get(love.getPosition()).isloves = 0;
                } else {
                    adapterTree?.data!!.get(love.getPosition()).loves = adapterTree?.data!!.get(love.getPosition()).loves+1;
                    adapterTree?.data!!.get(love.getPosition()).isloves = 1;
                }
                adapterTree?.notifyItemChanged(position)
            }

            override fun onFinish() {

            }
        })

    }

    /**
     * Like or unlike: type 1 adds act=cancel, and any other type sends the request without act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(zan: ZanEvent) {
        if (zan.getmType() != listType) {
            return;
        }
        var position = zan.getPosition()
        var type = zan.getType()

        var map = HashMap<String, String>();
        var userStorage = BaseApplication.getApplication().getUserStorage()
        map.put("userid", "" + userStorage.getUid());
        map.put("mid", "" + zan.getId());
        if (type == 1) {
            map.put("act", "cancel");


        }
        HttpClient.post("http://www.app.example/Api/User/moodLike", map, mContext,object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onError(request: Request, e: Exception) {

            }

            // On success the like count moves by one in the direction of the request, with islikes
            // set to 0 or 1 to match.
            override fun onSuccess(response: HttpResult<BaseBean>) {
                var item = adapterTree?.getItem(position) as DongTaiBean;
                if (type == 1) {
                    adapterTree?.data!!.get(zan.getPosition()).likes = adapterTree?.data!!.get(zan.getPosition()).likes-1;
                    adapterTree?.getData()!!.get(zan.getPosition()).islikes = 0;
                } else {
                    adapterTree?.data!!.get(zan.getPosition()).likes = adapterTree?.data!!.get(zan.getPosition()).likes+1;
                    adapterTree?.getData()!!.get(zan.getPosition()).islikes = 1;
                }
                adapterTree?.notifyItemChanged(position)
            }

            override fun onFinish() {

            }

        })
    }

    /**
     * Posts the comment text for the item's id; an empty response body is not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(comment: CommentEvent) {
        if (comment.getmType() != listType) {
            return;
        }


        var map = HashMap<String, String>();

        var userStorage = BaseApplication.getApplication().getUserStorage()
        map.put("userid", "" + userStorage.getUid());
        map.put("id", "" + comment.getId());
        map.put("content", "" + comment.getContent());

        HttpClient.post("http://www.app.example/Api/Bbs/sendComment", map, mContext,object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onError(request: Request, e: Exception) {

            }

            // On success the item's comment count grows by 1 and the row is redrawn.
            override fun onSuccess(response: HttpResult<BaseBean>) {
                CommonUtil.showToast("评论成功");
                var item = adapterTree?.getItem(comment.position) as DongTaiBean;
                item.setComments(item.getComments() + 1);

                adapterTree?.notifyItemChanged(comment.position)
            }

            override fun onFinish() {

            }
        })




    }

    /**
     * Applies a change made elsewhere directly to the list, without a request; getType selects the
     * field and isAdd selects the direction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(de: DongtaiEvent) {
        if (de.getmType() != listType) {
            return;
        }

        // Type 0 adds or takes one comment, for example from 5 to 6 when isAdd is true.
        if (de.getType() == 0) {
            if (de.isAdd) {
                if (adapterTree != null) {
                    val item = adapterTree?.getItem(de.position) as DongTaiBean?
                    if (item != null) {
                        item.setComments(((adapterTree?.getItem(de.position) as DongTaiBean?)?.getComments())!! + 1)
                    }
                }
            } else {
                if (adapterTree != null) {
                    val dongTaiBean = adapterTree?.getItem(de.position) as DongTaiBean?
                    if (dongTaiBean != null) {
                        dongTaiBean.setComments(((adapterTree?.getItem(de.position) as DongTaiBean?)?.comments)!! - 1);

                    }
                }

            }

        } else if (de.getType() == 1) {
            // Type 1 changes likes by one and then sets islikes, which uses !! on the item, so the
            // position must exist.
            if (de.isAdd) {
                if (adapterTree != null) {
                    val dongTaiBean = adapterTree?.getItem(de.position) as DongTaiBean?
                    if (dongTaiBean != null) {
                        dongTaiBean.setLikes(((adapterTree?.getItem(de.position) as DongTaiBean?)?.getLikes())!! + 1)
                    }
                }

                adapterTree?.getItem(de.position)!!.setIslikes(1);//点赞
            } else {
                if (adapterTree != null) {
                    val dongTaiBean = adapterTree?.getItem(de.position) as DongTaiBean?
                    if (dongTaiBean != null) {
                        dongTaiBean.setLikes(((adapterTree?.getItem(de.position) as DongTaiBean?)?.getLikes())!! - 1)
                    }
                }
                adapterTree?.getItem(de.position)!!.setIslikes(0);//取消点赞
            }
        } else if (de.getType() == 2) {


            // Type 2 also posts AboutNetEvent, so the listType 1 list reloads.
            EventBus.getDefault().post(AboutNetEvent())
            if (de.isAdd) {

                adapterTree?.getItem(de.position)!!.setIsfollow(1);//关注
            } else {

                adapterTree?.getItem(de.position)!!.setIsfollow(0);//取消关注
            }

        } else if (de.getType() == 4) {
            // Type 4 changes loves by one and sets isloves to match.
            if (de.isAdd) {
                if (adapterTree != null) {
                    val dongTaiBean = adapterTree?.getItem(de.position) as DongTaiBean?
                    if (dongTaiBean != null) {
                        dongTaiBean.setLoves(((adapterTree?.getItem(de.position) as DongTaiBean?)?.getLoves())!! + 1)
                    }
                }
                adapterTree?.getItem(de.position)!!.setIsloves(1);//关注
            } else {
                if (adapterTree != null) {
                    val dongTaiBean = adapterTree?.getItem(de.position) as DongTaiBean?
                    if (dongTaiBean != null) {
                        dongTaiBean.setLoves(((adapterTree?.getItem(de.position) as DongTaiBean?)?.getLoves())!! - 1)
                    }
                }

                adapterTree?.getItem(de.position)!!.setIsloves(0);//取消关注
            }


        } else if (de.getType() == 3) {
            //删除  并且刷新

            if (adapterTree != null) {

                // Type 3 removes the item at the event's position from the adapter.
                adapterTree?.remove(de.position);
            }
        }
        // Runs after every branch, including removal, and also when getType matched none of them.
        adapterTree?.notifyItemChanged(de.position)


    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(event: AboutNetEvent) {
        // Only the list with listType 1 reloads on a follow change; other lists keep their data.
        if (listType == 1) {
            onRefresh()
        }
    }

    /**
     * Unregistering here stops events from reaching the fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * Clears viewCache if it exists; onDestroyView calls it.
     */
    fun clearCache() {
        if (null != viewCache) {
            viewCache?.clear()
        }
    }

    /**
     * Clears the view cache along with the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
