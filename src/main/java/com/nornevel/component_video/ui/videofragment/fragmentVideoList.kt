/*
 * Shows a two-column grid of one user's videos of one type, fetched page by page from a server,
 * with pull-to-refresh and load-more. initView reads the type from rootBundle, wires the adapter
 * and both listeners, then loads the first page. Refresh, load-more and retry all call loadData,
 * which posts the user id, page index, page size and type. The callback replaces the list on page
 * 0, appends on later pages, and turns load-more on or off by whether a full page came back.
 * pageIndex is the state these paths share, and onSuccess advances it only after it has shown a
 * non-empty page.
 */
package com.nornevel.component_video.ui.videofragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nornevel.component_video.R
import com.nornevel.component_video.bean.VideoBean
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.base.ui.LazyFragment
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.utils.LogUtil
import com.prinelio.base_code.widget.LoadingHelperView
import okhttp3.Request

@Route(path = "/video/fragmentVideoList")
class fragmentVideoList : LazyFragment() , SwipeRefreshLayout.OnRefreshListener {

    /**
     * Zero-based index of the page to request next. initView and onRefresh reset it to 0. Because
     * it only advances after a shown page, a failed or empty request asks for the same page again.
     */
    private var pageIndex = 0
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: AdapterfragmentVideo? = null
    /**
     * Sent as "type" with every request. initView overwrites it from rootBundle, which yields 0
     * when the key is absent.
     */
    private var type:Int = 1
    /**
     * Also the test for whether more pages exist: any page shorter than this turns load-more off.
     */
    private var pageSize = 8
    override fun getChildView(inflater: LayoutInflater?, group: ViewGroup?, savedInstanceState: Bundle?): Any {
        return this.getLayoutId(inflater, group, savedInstanceState)
    }

    override fun setViewByid(view: View?) {
        swipeRefresh = view!!.findViewById(R.id.swip)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    protected fun getLayoutId(inflater: LayoutInflater?, group: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.layout_recycle
    }

    override fun isAddNetView(): View? {

        return swipeRefresh
    }

    override fun initInjector() {

    }

    override fun initView() {
        pageIndex = 0
        type =rootBundle.getInt("type",0)
        adapter = AdapterfragmentVideo()
        // Load-more starts disabled, and onSuccess enables it only after a full first page.
        adapter?.setEnableLoadMore(false)
        recyclerView!!.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView!!.adapter = adapter
        swipeRefresh!!.isRefreshing = false
        adapter!!.openLoadAnimation()
        adapter!!.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT)
        swipeRefresh!!.setOnRefreshListener(this)
        // Load-more reuses loadData with the current pageIndex, which already points one past the
        // last page shown.
        adapter?.setOnLoadMoreListener { loadData() }

        loadData()
    }

    override fun initData() {
    }

    override fun onRefresh() {
        pageIndex = 0
        loadData()
    }
    private var videoList:ArrayList<VideoBean> = ArrayList<VideoBean>()
    private fun loadData() {
        // The spinner is set here for every request, including load-more and retry, and is cleared
        // in onFinish.
        swipeRefresh!!.isRefreshing = true
        val map= HashMap<String,String>()

        map.put("userid",BaseApplication.getApplication().userStorage.uid.toString())
        map.put("index",pageIndex.toString())
        map.put("limit",pageSize.toString())
        map.put("type",type.toString())

        HttpClient.post("https://www.app.example/Api/Prop/getMyVideo",map,mContext,object : HttpClient.HttpCallback<HttpResult<ArrayList<VideoBean>>>(){
            override fun onStart() {
                showLoading("")
            }

            override fun onFinish() {
             hideLoading()
                swipeRefresh!!.isRefreshing = false
            }

            override fun onError(request: Request, e: Exception) {
               showError(e.message, LoadingHelperView.OnClickReLoadListener { loadData() })

            }

            override fun onSuccess(response: HttpResult<ArrayList<VideoBean>>) {
               // With pageSize 8, a first reply of 8 items enables load-more, replaces the list
               // and sets pageIndex to 1. A next reply of 3 items is appended, disables load-more
               // and sets pageIndex to 2.
               if(pageIndex==0) {
                   // An empty first page shows the empty state and returns before pageIndex++, so
                   // the index stays 0.
                   if(response.data.size<1){
                       adapter?.loadMoreEnd(  )
                       showEmpty("暂无数据")
                       return
                   }
                   if(response.data.size<pageSize) {
                       adapter?.loadMoreComplete(  )
                       adapter?.setEnableLoadMore(false)
                   }else{
                       adapter?.loadMoreComplete(  )
                       adapter?.setEnableLoadMore(true)
                   }
                   // setNewData replaces the whole list, which is how a refresh drops earlier
                   // pages.
                   adapter?.setNewData(response.data)
               }
                else {
                   if(response.data.size<pageSize) {
                       adapter?.loadMoreComplete(  )
                       adapter?.setEnableLoadMore(false)
                       // An empty later page leaves both the list and pageIndex unchanged.
                       if(response.data.size==0){
                           return
                       }
                   }else {
                       adapter?.loadMoreComplete(  )
                   }
                   adapter?.addData(response.data)
               }
                pageIndex++
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.info("保存数据状态")
    }
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.info("fragmentStop")
    }
}
