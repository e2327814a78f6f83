/*
 * Shows a paged list of one user's posts, with a header holding the avatar and two counts, and
 * keeps the rows in step with follow, love, like, comment and delete actions taken elsewhere.
 * Pull-to-refresh resets the page counter to 0 and the adapter's load-more callback requests the
 * next page. Both go through loadData: the first page replaces the data and refreshes the header,
 * later pages are appended. The EventBus subscribers first drop events whose mType differs from
 * this screen's type, then either call the server and patch the matching item or patch it
 * directly, and redraw. The bus is registered in initData and unregistered in onDestroy.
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
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_dynamic.R
import com.nornevel.component_dynamic.adapter.AdapterTree
import com.nornevel.component_dynamic.bean.DongTaiBean
import com.nornevel.component_dynamic.bean.MyDongTaiBean
import com.nornevel.component_dynamic.bean.event.AboutNetEvent
import com.nornevel.component_dynamic.bean.event.AboutEvent
import com.nornevel.component_dynamic.bean.event.CommentEvent
import com.nornevel.component_dynamic.bean.event.DongtaiEvent
import com.nornevel.component_dynamic.bean.event.LoveEvent
import com.nornevel.component_dynamic.bean.event.ZanEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.BaseBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.ImageLoader
import com.prinelio.base_code.widget.CircleImageView
import com.prinelio.base_code.widget.LoadingHelperView
import com.zrq.divider.Divider
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/dynamic/MyDongTaiListActivity")
class MyDongTaiListActivity : BaseActivity(),SwipeRefreshLayout.OnRefreshListener{
    /**
     * Sent as the tuid request parameter; read from the intent extras, where a missing key yields
     * 0.
     */
    private var tuid = 0
    override fun getTitleText(): String {
         return "我的动态"
    }

    override fun getTitleBarColor(): Int {
           return 0
    }

    override fun initListener() {

    }

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var adapter: AdapterTree? = null
    /**
     * Page counter, not an item offset: it starts at 0 and grows by one after each successful
     * load. While it is 0, success replaces the list and refreshes the header, and failure shows
     * the full-screen error view.
     */
    private var index = 0
    private  var headerView:View?=null
    /**
     * Starts at 4 but is always replaced in initIntentData. It is passed to the adapter and to the
     * detail screen as mType, and events are ignored unless their mType equals it. A value of 5
     * changes the title, and 1 makes AboutNetEvent reload the list.
     */
    var type=4
    /**
     * Page size. A page that returns fewer items than this ends load-more.
     */
    private var limit = 10
    override fun initIntentData() {
        super.initIntentData()
        // Bundle.getInt returns 0 when the key is absent, so the default of 4 does not survive a
        // missing extra.
        type=extras.getInt("type")
        tuid = extras.getInt("tuid")

    }

    override fun getLayoutId(): Any {
        return R.layout.layout_recycle
    }



    override fun initView() {
           swipeRefreshLayout=findViewById(R.id.swip)
           recyclerView=findViewById(R.id.recycler_view)
    }

   @SuppressLint("WrongViewCast")
   override fun getLoadingView(): View? {
        return findViewById(R.id.fra_net)
    }

    /**
     * The registration guard matters because EventBus throws if the same subscriber is registered
     * twice.
     */
    override fun initData() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        if (type==5){
            titleView.text="个人主页"

        }
        recyclerView?.setBackgroundColor(Color.parseColor("#ffffff"))
        // The !! means initView must already have found the swip view in layout_recycle.
        swipeRefreshLayout!!.setOnRefreshListener(this)
        adapter = AdapterTree(this)
        adapter?.setType(type)
        adapter?.openLoadAnimation()
        adapter?.openLoadAnimation(4)
        // Calls loadData with the current index, so each trigger fetches the page after the last
        // one that succeeded.
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadData(null)
            }
        })
        // The detail screen receives the row's bean, its adapter position and this screen's type.
        // Events it posts later can then carry them back as position and mType.
        adapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val bean = baseQuickAdapter.getItem(position) as DongTaiBean
           when(view.id){
               R.id.ll_back->{
                   val bundle=Bundle()
                   bundle.putSerializable("bean",bean)
                   bundle.putInt("position",position)
                   bundle.putInt("mType",type)
                   ARouter.getInstance().build("/dynamic/DongTaiDetailActivity").with(bundle).navigation()
               }

           }
        }
        // Draws a 10dp gap between rows, in the app background color.
        recyclerView?.addItemDecoration(Divider.builder().color(context.resources.getColor(R.color.app_background)).height(CommonUtil.dpToPxByDensity(10f)).build())
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        adapter!!.setEnableLoadMore(true)
        // Inflated with no parent and added as an adapter header. The header takes adapter
        // positions ahead of the data, which is why several handlers subtract headerLayoutCount to
        // get a data index.
        headerView=LayoutInflater.from(context).inflate(R.layout.holder_mydongtai,null)
        adapter?.addHeaderView(headerView)
    }

    /**
     * Setting index back to 0 makes the next success replace the data instead of appending to it.
     */
    override fun onRefresh() {
        index = 0
        loadData(null)
    }

    override fun loadData(bundle: Bundle?) {
        val map = HashMap<String, String>()
        map["index"] = index.toString()+""
        map["limit"] = limit.toString()+""
        map["tuid"] = tuid.toString()+""
        map["userid"] = BaseApplication.getApplication().userStorage.uid.toString() +""
        HttpClient.post("http://www.server.example/Api/User/homeMood", map, context, object : HttpClient.HttpCallback<HttpResult<MyDongTaiBean>>() {
            override fun onStart() {
                showLoading("")
            }

            override fun onFinish() {
                hideLoading()
                swipeRefreshLayout!!.setRefreshing(false)
            }

            // On the first page, the error view's reload button retries the same request. On later
            // pages, loadMoreFail lets the user trigger load-more again. In both cases index stays
            // the same, so the same page is requested again.
            override fun onError(request: Request?, e: Exception?) {
                if (index == 0) {
                    showError("", LoadingHelperView.OnClickReLoadListener { loadData(null) })
                } else {
                    adapter?.loadMoreFail()
                }
            }

            override fun onSuccess(response: HttpResult<MyDongTaiBean>) {

                    val bean = response.data
                    val list = response.data.list
                    // An empty first page still shows the empty state, updates the header and
                    // clears the list through setNewData.
                    if (index == 0) {
                        if (list.size == 0) {
                            showEmpty("")
                        }
                        val isfollow = bean.isfollow
                        val userface = bean.userface
                        val moodCount = bean.moodCount
                        val videoCount = bean.videoCount
                        updateHeader(isfollow,userface,moodCount,videoCount)
                        adapter?.setNewData(list)
                    } else {
                        adapter?.addData(list)
                    }

                    // With limit 10, a page of 7 items calls loadMoreEnd and stops further
                    // requests. A full page of 10 keeps load-more enabled, so one more request
                    // follows even if no more items exist.
                    if (limit > list.size) {
                        adapter!!.loadMoreEnd()
                    } else {
                        adapter!!.setEnableLoadMore(true)
                        adapter?.loadMoreComplete()
                    }

                // Increments only on success and runs after the data is applied, so the next
                // load-more asks for page index+1.
                index++

            }

        })

    }

    /**
     * Looks up the header's views on every call, so headerView must already be inflated. initData
     * does this before any load.
     */
    private fun updateHeader(isfollow:Int,userface:String,moodCount:String,videoCount:String){
        //头像
        val img_head=headerView?.findViewById<View>(R.id.img_head) as CircleImageView
        val mood=headerView?.findViewById<View>(R.id.tv_textsun) as TextView
        val video=headerView?.findViewById<View>(R.id.tv_videosun) as TextView
        ImageLoader.load(userface, img_head)
        mood.text=moodCount
        video.text=videoCount
    }
    /**
     * Follows or unfollows, depending on whether the event type is 1. Before the request, the
     * adapter position is turned into a data index by subtracting the header count. On success it
     * posts AboutNetEvent, sets the row's isfollow to the new state and redraws everything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(about: AboutEvent) {
        if (about.mType !=type )return
      val pos=about.position-adapter!!.headerLayoutCount
        val  b=about.type
        val url=if (b==1)
            "http://www.server.example/Api/User/unfollow"
        else
            "http://www.server.example/Api/User/follow"
        val map=HashMap<String,String>()
        map["userid"] =  BaseApplication.getApplication().userStorage.uid.toString()+""
        map["followid"] = about.id.toString()+""
        // The type value of 1 here, against 2 in the LoveEvent handler, tells the server which
        // kind of follow is meant. Both use the same two endpoints.
        map["type"] = 1.toString()+""
        HttpClient.post(url, map,  context, object : HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {}

            override fun onError(request: Request, e: Exception) {}

            override fun onFinish() {}

            override fun onSuccess(response: HttpResult<BaseBean>) {
                EventBus.getDefault().post(AboutNetEvent())
                val list : MutableList<DongTaiBean> = adapter?.getData()!!
                if (b==1) {
                    list.get(pos).isfollow = 0
                }
                else {
                    list.get(pos).isfollow = 1
                }
                adapter?.notifyDataSetChanged()
            }
        })
    }


    /**
     * Uses the event position directly as the data index, both to patch loves and isloves and for
     * notifyItemChanged. An event type of 1 removes the love (count minus one, flag 0); any other
     * value adds it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(d: LoveEvent) {
        if (d.mType !=type )return
        val b=d.position
        val c=d.type
        val url=if (c==1) "http://www.server.example/Api/User/unfollow" else "http://www.server.example/Api/User/follow"
        val map=HashMap<String,String>()
        map["userid"] =  BaseApplication.getApplication().userStorage.uid.toString()+""
        map["followid"] = d.id.toString()+""
        map["type"] = 2.toString()+""
        HttpClient.post(url, map,  context, object : HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {}
            override fun onError(request: Request, e: Exception) {}
            override fun onFinish() {}

            override fun onSuccess(response: HttpResult<BaseBean>) {
                // fails when there is no item at this position
                adapter?.getItem(b) as DongTaiBean
                if (c==1){
                    adapter!!.getData().get(d.position).loves = adapter!!.getData().get(d.position).loves-1
                    adapter!!.getData().get(d.position).isloves=  0
                }
                else{
                    adapter!!.getData().get(d.position).loves = adapter!!.getData().get(d.position).loves+1
                    adapter!!.getData().get(d.position).isloves=  1
                }
                adapter?.notifyItemChanged(b)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(d: ZanEvent) {
        if (d.mType !=type )return
        val b=d.position-adapter!!.headerLayoutCount
        val c=d.type
        val map=HashMap<String,String>()
        map["userid"] =  BaseApplication.getApplication().userStorage.uid.toString()+""
        map["mid"] = d.id.toString()+""
        if (c==1){
            map["act"]= "cancel"
        }
        HttpClient.post("http://www.server.example/Api/User/moodLike", map,  context, object : HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {}
            override fun onError(request: Request, e: Exception) {}
            override fun onFinish() {}

            override fun onSuccess(response: HttpResult<BaseBean>) {
                // fails when there is no item at this position
                adapter?.getItem(b) as DongTaiBean
                if (c==1){
                    adapter!!.getData().get(b).likes = adapter!!.getData().get(b).likes-1
                    adapter!!.getData().get(b).islikes=  0
                }
                else{
                    adapter!!.getData().get(b).likes = adapter!!.getData().get(b).likes+1
                    adapter!!.getData().get(b).islikes=  1
                }
                adapter?.notifyItemChanged(d.position)
            }
        })

    }

    /**
     * Posts the comment text for the item id. On success it shows a toast and adds one to the
     * comment count of the item at the header-adjusted index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(c: CommentEvent) {
        if (c.mType !=type )return
        val b=c.position-adapter!!.headerLayoutCount
        val map=HashMap<String,String>()
        map["userid"] =  BaseApplication.getApplication().userStorage.uid.toString()+""
        map["id"] = c.id.toString()+""
        map["content"] = c.content+""
         HttpClient.post("http://www.server.example/Api/Bbs/sendComment", map,  context, object : HttpClient.HttpCallback<HttpResult<BaseBean>>() {
             override fun onStart() {}
            override fun onError(request: Request, e: Exception) {}
            override fun onFinish() {}

            override fun onSuccess(response: HttpResult<BaseBean>) {
                CommonUtil.showToast("评论成功")
                 val bean=adapter?.getItem(b) as DongTaiBean
                bean.comments=bean.comments+1
                adapter?.notifyDataSetChanged()
            }
        })
    }


    /**
     * Patches local state without any network call, using position as the data index. Type 0
     * changes comments, 1 changes likes and islikes, 2 sets only isloves and posts AboutNetEvent,
     * 4 changes loves and isloves, and 3 removes the row. isAdd chooses +1/flag 1 or -1/flag 0. A
     * full redraw follows every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(de: DongtaiEvent) {
        val position = de.position
        if (de.mType != type){
            return
        }
        if (de.type == 0) {//评论
           if (de.isAdd) {
                var item=adapter?.getItem(position) as DongTaiBean?
                if (item!=null)
                    item.comments=(adapter?.getItem(position) as DongTaiBean?)?.comments!!+1

            } else {
                var item=adapter?.getItem(position) as DongTaiBean?
                if (item!=null)
                    item.comments=(adapter?.getItem(position) as DongTaiBean?)?.comments!!-1
            }
        } else if (de.type == 1) {//赞
            if (de.isAdd) {
                var item=adapter?.getItem(position) as DongTaiBean?
                if (item!=null)
                    item.likes=(adapter?.getItem(position) as DongTaiBean?)?.likes!!+1
                (adapter?.getItem(de.position) as DongTaiBean?)!!.islikes=1
            } else {
                var item=adapter?.getItem(position) as DongTaiBean?
                if (item!=null)
                    item.likes=(adapter?.getItem(position) as DongTaiBean?)?.likes!!-1
                (adapter?.getItem(position) as DongTaiBean?)!!.islikes=0
            }
        } else if (de.type == 2) {//喜欢
            // Posting AboutNetEvent also reaches this activity's own subscriber, so when type is 1
            // the list reloads from the first page.
            EventBus.getDefault().post(AboutNetEvent())
            if (de.isAdd) {
                (adapter?.getItem(position) as DongTaiBean?)!!.isloves=1
            } else {
                (adapter?.getItem(position) as DongTaiBean?)!!.isloves=0
            }
        } else if (de.type == 4) {//喜欢
            if (de.isAdd) {
                var item=adapter?.getItem(de.position) as DongTaiBean?
                if (item!=null)
                    item.loves=(adapter?.getItem(de.position) as DongTaiBean?)?.loves!!+1
                (adapter?.getItem(de.position) as DongTaiBean?)!!.isloves=1
            } else {
                var item= adapter?.getItem(de.position) as DongTaiBean?
                if (item!=null)
                    item.loves=(adapter?.getItem(de.position) as DongTaiBean?)?.loves!!-1
                (adapter?.getItem(de.position) as DongTaiBean?)!!.isloves=0
            }

        } else if (de.type == 3) {//删除
            adapter?.remove(position)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the type 1 screen reloads here. The follow handlers in this class post this event too,
     * so a follow change made here also reloads that screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(event: AboutNetEvent) {
        if (type == 1) {
            onRefresh()
        }
    }

    /**
     * Unregistering stops the bus from delivering events to, and keeping a reference to, a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
