/*
 * Shows one topic's page: a collapsing header with the topic image, name, participant count and
 * intro, and below it a paged list of posts fetched from the topicDetail endpoint. initIntentData
 * reads the topic id, initView binds the views, and setupViews registers with EventBus, fades the
 * toolbar and title as the app bar collapses, and configures the adapter and its load-more.
 * loadData then requests page 0, and each successful page advances pageIndex. EventBus handlers,
 * each ignoring events whose mType is not 3, either send follow, love, like or comment requests or
 * apply changes made elsewhere, then refresh one adapter row by its position. onDestroy
 * unregisters from the bus.
 */
package com.nornevel.component_dynamic.ui.huati

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_dynamic.R
import com.nornevel.component_dynamic.adapter.AdapterTree
import com.nornevel.component_dynamic.bean.DongTaiBean
import com.nornevel.component_dynamic.bean.ScrollDongtaiBean
import com.nornevel.component_dynamic.bean.event.AboutNetEvent
import com.nornevel.component_dynamic.bean.event.AboutEvent
import com.nornevel.component_dynamic.bean.event.CommentEvent
import com.nornevel.component_dynamic.bean.event.DongtaiEvent
import com.nornevel.component_dynamic.bean.event.LoveEvent
import com.nornevel.component_dynamic.bean.event.ZanEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.BaseBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.ImageLoader
import com.prinelio.base_code.utils.ScreenUtils
import com.prinelio.base_code.widget.LoadingHelperView
import com.zrq.divider.Divider

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter path under which other screens open this activity; callers supply the topic id in the
 * extras under "tid".
 */
@Route(path = "/dynamic/HuaTiScroooListActivity")
class HuaTiScroooListActivity : BaseActivity() {

    private var appBarLayout: AppBarLayout? = null
    private var backButton: ImageView? = null
    /**
     * Public getter with a private setter, so other classes can read the title view but cannot
     * replace it.
     */
    var titleView: TextView? = null
        private set

    /**
     * Topic whose posts are listed; it is sent as "tid" with every page request.
     */
    private var topicId=0

    /**
     * Last app bar state recorded by the offset listener; it is null until the first offset
     * callback.
     */
    private var appBarState: AppBarState? = null
    private var toolbar: Toolbar? = null
    private var topicImage: ImageView? = null
    private var topicName: TextView? = null
    private var peopleCountView: TextView? = null
    private var introView:TextView?=null
    private var recyclerView: RecyclerView? = null
    private var adapter: AdapterTree? = null
    /**
     * List type 3: passed to the adapter, sent as mType to the detail screen, and compared with
     * the mType of every incoming event, so only events tagged 3 change this list.
     */
    private val dynamicType=3
    /**
     * Zero-based page sent as "index". While it is 0, a response fills the header and replaces the
     * list; later pages are appended. It rises only after a successful response.
     */
    private var pageIndex=0
    /**
     * Sent as "limit". A page returning fewer than 8 posts is treated as the last one and turns
     * load-more off.
     */
    private val pageSize=8
    override fun initIntentData() {
        super.initIntentData()
        topicId= extras.getInt("tid")
    }
    override fun getStatusBarColor(): Int {
        return R.color.transparent
    }

    override fun getLayoutId(): Any {
        return R.layout.activityhuatiscroolview
    }

    override fun initListener() {
        backButton?.setOnClickListener { finish() }
    }

    override fun initView() {
        appBarLayout = findViewById(R.id.app_bar)
        recyclerView = findViewById(R.id.recycler_view)
        backButton = findViewById(R.id.im_back)
        titleView = findViewById(R.id.tv_title)
        toolbar = findViewById(R.id.toolbarscrool)
        topicImage = findViewById(R.id.imageview)
        topicName = findViewById(R.id.tv_titlename)
        peopleCountView = findViewById(R.id.tv_peoplesize)
        introView=findViewById(R.id.tv_context)

        val layoutParams = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.height = ScreenUtils.getStatusBarHeight(activity) + CommonUtil.dpToPxByDensity(50F)
        // Initial toolbar background image; the first offset callback replaces it with a blended
        // color.
        toolbar!!.setBackgroundResource(R.mipmap.toobarback)

    }


    override fun setupViews() {


        // The guard stops a second register call, which EventBus rejects for a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setSupportActionBar(toolbar)
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                val startColor = resources.getColor(R.color.colorPrimary)

                // The ratio is |offset| / totalScrollRange, running from 0 (expanded) to 1
                // (collapsed). With a range of 300 and an offset of -150 the ratio is 0.5, so an
                // opaque primary color is drawn at alpha 127. The toolbar fades in as the bar
                // collapses.
                toolbar!!.setBackgroundColor(blendColor(startColor, Math.abs(verticalOffset * 1f) / layout.totalScrollRange))
                //set title text color
                titleView?.setTextColor(blendColor(resources.getColor(R.color.white), Math.abs(verticalOffset * 1f) / layout.totalScrollRange))


                // Classification: offset 0 means expanded, |offset| at or beyond the scroll range
                // means collapsed, and anything between is intermediate.
                if (verticalOffset == 0) {
                    if (appBarState != AppBarState.EXPANDED) {
                        appBarState = AppBarState.EXPANDED
                    }
                } else if (Math.abs(verticalOffset) >= layout.totalScrollRange) {
                    if (appBarState != AppBarState.COLLAPSED) {
                        appBarState = AppBarState.COLLAPSED
                    }

                } else {
                    if (appBarState != AppBarState.INTERNEDIATE) {
                        if (appBarState == AppBarState.COLLAPSED) {

                        }
                        appBarState = AppBarState.INTERNEDIATE
                    }
                }
            }
        })

        recyclerView!!.layoutManager= LinearLayoutManager(context)
        // Inserts a 10dp gap in the app background color between posts.
        recyclerView!!.addItemDecoration(Divider.builder().color(context.resources.getColor(R.color.app_background)).height(CommonUtil.dpToPxByDensity(10F)).build())

        adapter= AdapterTree(activity)
        recyclerView!!.adapter=adapter

        // Load-more calls the same request as the first load; because pageIndex already points
        // past the last loaded page, this fetches the next page.
        adapter!!.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                requestTopicDetail()
            }
        })

        adapter?.setType(dynamicType)
        // Only taps on ll_back react. They open the detail screen with the post, its row position
        // and list type 3.
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val bean = adapter.getItem(position) as DongTaiBean?
                if (view.id == R.id.ll_back) {
                    val bundle = Bundle()
                    bundle.putSerializable("bean", bean)
                    bundle.putInt("position", position)
                    bundle.putInt("mType", dynamicType)
                    ARouter.getInstance().build("/dynamic/DongTaiDetailActivity").with(bundle).navigation()
                }
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // First load; pageIndex is still 0 here, so the response fills the header and the list.
        requestTopicDetail()
    }

    override fun getTitleText(): String? {
        return null
    }

    override fun getMenuResId(): Int {
        return 0
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun getStatusBarType(): Int {
        return 0
    }

    /**
     * Keeps the RGB of color1 and scales only its alpha by ratio, truncating to an int. Alpha 255
     * with ratio 0.25 gives 63; ratio 0 gives fully transparent and ratio 1 gives the original
     * alpha.
     */
    fun blendColor(color1: Int, ratio: Float): Int {
        val red = Color.red(color1)
        val green = Color.green(color1)
        val blue = Color.blue(color1)
        return Color.argb((Color.alpha(color1) * ratio).toInt(), red, green, blue)
    }



    private object BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtil.showToast("返回")
        }
    }

    /**
     * Fetches the page at the current pageIndex. Every parameter is turned into a string with "" +
     * value, including the user id taken from the application's user storage.
     */
    private fun requestTopicDetail( ) {

        val map  =  HashMap<String,Any> ()

        map.put("index" , "" + pageIndex)
        map.put("limit" , "" + pageSize)
        map.put("userid" , "" + BaseApplication.getApplication().userStorage.uid)
        map.put("tid" , "" + topicId)

        HttpClient.post("http://api.example/Api/User/topicDetail", map , context, object: HttpClient.HttpCallback<HttpResult<ScrollDongtaiBean>>() {
            // The loading view is shown for every page request, load-more included, and hidden in
            // onFinish.
            override fun onStart() {
                showLoading("")
            }

            override fun onFinish() {
                hideLoading()
            }

            override fun onError( request: Request ,  exception: Exception) {
                // The retry calls the same request again. pageIndex was not advanced on failure,
                // so the same page is fetched again.
                showError("", object : LoadingHelperView.OnClickReLoadListener {
                    override fun onClickReLoading() {
                        requestTopicDetail()
                    }
                })
            }

            override fun onSuccess(response: HttpResult<ScrollDongtaiBean > )  {
                val data =response.data
                // First page. When data is null the empty view is shown and the method returns
                // before pageIndex advances, so a later request still asks for page 0.
                if (pageIndex==0){
                    if (data==null){
                        showEmpty("")
                        return
                    }else{
                        ImageLoader.load(data.getInfo().background,topicImage);
                        topicName!!.text=data.getInfo().topic
                        peopleCountView!!.text=""+data.getInfo().num+"人参加"
                        introView!!.text=data.getInfo().intro
                        // The list is replaced only when the page has posts; an empty first page
                        // still fills the header.
                        if (data.mood != null && data.mood.size > 0){
                            adapter!!.setNewData(data.mood)
                        }
                    }
                } else {
                    // Later pages append their posts after the rows already shown.
                    adapter!!.addData(data!!.mood)
                }
                // A null mood counts as 0 posts. With 8 posts load-more stays enabled, and with 5
                // it is disabled. loadMoreComplete runs in both branches to end the current
                // load-more state.
                if (pageSize <= (data.mood?.size ?: 0)) {

                    adapter!!.setEnableLoadMore(true);
                    adapter!!.loadMoreComplete();
                } else {
                    adapter!!.setEnableLoadMore(false);
                    adapter!!.loadMoreComplete();
                }
                // Advanced only after a successful response, so the next request asks for the
                // following page.
                ++pageIndex
            }
        })

    }

    /**
     * Follows or unfollows a post's author. Event type 1 calls unfollow and any other type calls
     * follow, with request type "1". The row at the event position has isfollow set to 0 or 1 only
     * after success; the callbacks do nothing on error, so a failure leaves the row as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(about: AboutEvent) {

        if (about.getmType() != dynamicType)
            return

        val position = about.getPosition()
        val type = about.getType()
        val url: String
        if (type == 1) {
            url = "http://api.example/Api/User/unfollow"
        } else {
            url = "http://api.example/Api/User/follow"
        }

        val map  =  HashMap<String,Any> ()

        map.put("userid" , "" + BaseApplication.getApplication().userStorage.uid)
        map.put("followid" , "" + about.id)
        map.put("type" , "1")

        HttpClient.post(url, map , context, object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onFinish() {

            }

            override fun onError( request: Request ,  exception: Exception  ) {

            }

            override fun onSuccess(response: HttpResult<BaseBean > )  {

                // Notifies other subscribers that a follow state changed on the server, before
                // this list updates its own row.
                EventBus.getDefault().post(AboutNetEvent())
                if (type == 1) {

                    adapter?.getData()!![about.getPosition()]!!.setIsfollow(0)

                } else {
                    adapter?.getData()!![about.getPosition()]!!.setIsfollow(1)
                }
                adapter?.notifyItemChanged(position)
            }

        })
    }

    /**
     * Same follow/unfollow endpoints as the author handler, but with request type "2". On success
     * the row's loves count moves by one and isloves is set; for example, loves 5 with type 1
     * becomes 4 with isloves 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(love: LoveEvent) {



        if (love.getmType() != dynamicType)
            return
        val position = love.getPosition()
        val type = love.getType()
        val url: String
        if (type == 1) {
            url = "http://api.example/Api/User/unfollow"
        } else {
            url = "http://api.example/Api/User/follow"
        }


        val map  =  HashMap<String,Any> ()

        map.put("userid" , "" + BaseApplication.getApplication().userStorage.uid)
        map.put("followid" , "" + love.id)
        map.put("type" , "2")
        HttpClient.post(url, map , context, object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onFinish() {

            }

            override fun onError( request: Request ,  exception: Exception  ) {

            }

            override fun onSuccess(response: HttpResult<BaseBean > )  {

                val bean = adapter?.getItem(position) as DongTaiBean
                if (type == 1) {
                    adapter?.getData()!![love.getPosition()]!!.setLoves(adapter?.getData()!![love.getPosition()]!!.loves-1)
                    adapter?.getData()!![love.getPosition()]!!.setIsloves(0)
                } else {
                    adapter?.getData()!![love.getPosition()]!!.setLoves(adapter?.getData()!![love.getPosition()]!!.loves+1)
                    adapter?.getData()!![love.getPosition()]!!.setIsloves(1)
                }
                adapter?.notifyItemChanged(position)


            }

        })
    }

    /**
     * Likes or unlikes a post through moodLike, identified by "mid". Type 1 adds act=cancel; other
     * types send no act. On success the likes count moves by one and islikes becomes 0 or 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(zan: ZanEvent) {

        if (zan.getmType() != dynamicType)
            return
        val position = zan.getPosition()
        val type = zan.getType()


        val map  =  HashMap<String,Any> ()

        map.put("userid" , "" + BaseApplication.getApplication().userStorage.uid)

        map.put("mid" , "" + zan.id)

        if (type ==1){
            map.put("act" , "cancel")
        }

        HttpClient.post("http://api.example/Api/User/moodLike", map , context, object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onFinish() {

            }

            override fun onError( request: Request ,  exception: Exception  ) {

            }

            override fun onSuccess(response: HttpResult<BaseBean > )  {

                val bean = adapter?.getItem(position) as DongTaiBean
                if (type == 1) {
                    adapter?.getData()!![zan.getPosition()]!!.setLikes(adapter?.getData()!![zan.getPosition()]!!.likes-1)
                    adapter?.getData()!![zan.getPosition()]!!.setIslikes(0)
                } else {
                    adapter?.getData()!![zan.getPosition()]!!.setLikes(adapter?.getData()!![zan.getPosition()]!!.likes+1)
                    adapter?.getData()!![zan.getPosition()]!!.setIslikes(1)
                }
                adapter?.notifyItemChanged(position)
            }

        })
    }

    /**
     * Sends a comment with the post id and content. On success it shows a toast and increments the
     * comment count of the row at the event position; on failure nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(comment: CommentEvent) {
        if (comment.getmType() != dynamicType)
            return


        val map  =  HashMap<String,Any> ()

        map.put("userid" , "" + BaseApplication.getApplication().userStorage.uid)

        map.put("id" , "" + comment.id)

        map.put("content" , "" + comment.content)


        HttpClient.post("http://api.example/Api/Bbs/sendComment", map , context, object: HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {

            }

            override fun onFinish() {

            }

            override fun onError( request: Request ,  exception: Exception  ) {

            }

            override fun onSuccess(response: HttpResult<BaseBean > )  {
                CommonUtil.showToast("评论成功")
                val bean = adapter?.getItem(comment.position) as DongTaiBean
                bean.setComments(bean.comments + 1)
                adapter?.notifyItemChanged(comment.position)
            }

        })
    }


    /**
     * Applies changes already made elsewhere to this list without a network call. Type 0 moves
     * comments by one. Types 1 and 4 move likes or loves by one and set the matching flag. Type 2
     * only sets isloves and posts AboutNetEvent. Type 3 removes the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(de: DongtaiEvent) {
        if (de.getmType() != dynamicType)
            return

        //当添加评论的时候,点赞的时候,删除动态的时候,会更新状态
        if (de.getType() == 0) {
            if (de.isAdd()) {
                if (adapter != null) {
                    val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                    if (bean != null)
                        bean.setComments(bean.comments + 1)
                }
            } else {
                if (adapter != null) {
                    val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                    if (bean != null)
                        bean.setComments(bean.comments - 1)
                }
            }
        } else if (de.getType() == 1) {
            if (de.isAdd()) {
                if (adapter != null) {
                    val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                    if (bean != null)
                        bean.setLikes(bean.likes + 1)
                }
                val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                bean!!.setIslikes(1)
            } else {
                if (adapter != null) {
                    val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                    if (bean != null)
                        bean.setLikes(bean.likes - 1)
                }
                val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                bean!!.setIslikes(0)
            }
        } else if (de.getType() == 2) {
            EventBus.getDefault().post(AboutNetEvent())//更新接口
            if (de.isAdd()) {
                val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                bean!!.setIsloves(1)
            } else {
                val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                bean!!.setIsloves(0)
            }
        } else if (de.getType() == 4) {
            if (de.isAdd()) {
                if (adapter != null) {
                    val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                    if (bean != null)
                        bean.setLoves(bean.loves + 1)
                }
                val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                bean!!.setIsloves(1)
            } else {
                if (adapter != null) {
                    val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                    if (bean != null)
                        bean.setLoves(bean.loves - 1)
                }
                val bean = adapter?.getItem(de.getPosition()) as DongTaiBean?
                bean!!.setIsloves(0)
            }
        } else if (de.getType() == 3) {
            if (adapter != null) {
                // After the removal, the notifyItemChanged below refreshes the row that has moved
                // into this position.
                adapter?.remove(de.getPosition())
            }
        }
        // Runs for every type, so the row at the event position is redrawn with its updated counts
        // and flags.
        adapter?.notifyItemChanged(de.getPosition())
    }

    /**
     * Unregisters so the bus stops delivering events to this activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * States the offset listener records: fully expanded, fully collapsed, or partway between.
     */
    private enum class AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

}
