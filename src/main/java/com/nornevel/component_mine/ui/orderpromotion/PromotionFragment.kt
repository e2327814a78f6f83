/*
 * Lists one type of promotion order from the server, with pull-to-refresh and paged load-more.
 * initInjector reads the type from the fragment bundle, setViewByid binds the views, and initView
 * wires the adapter and starts the first load. loadOrders, onRefresh and the load-more listener
 * all share pageIndex. A successful response at page 0 replaces the list and any later page
 * appends to it. Each success then advances the page and decides from the row count whether
 * load-more stays enabled.
 */
package com.nornevel.component_mine.ui.orderpromotion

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
import com.nornevel.component_mine.R
import com.nornevel.component_mine.bean.OrderProBean
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.base.ui.LazyFragment
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.widget.LoadingHelperView

import okhttp3.Request

import org.greenrobot.eventbus.EventBus

@Route(path = "/mine/PromotionFragment")
class PromotionFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as the "type" parameter; it is 0 when the bundle has no "type" entry.
     */
    private var orderType:Int=0
    private var netErrorView: View? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var adapter: OrderProAdapter? = null
    /**
     * Zero-based page to request next. It only advances after a successful response, so a failed
     * load retries the same page.
     */
    private var pageIndex: Int = 0
    /**
     * Rows asked for per page and also the threshold for load-more: a page returning fewer rows is
     * treated as the last.
     */
    private var pageLimit: Int = 10
    private var cacheMap: HashMap<*, *>? = null
    override fun initInjector() {
        orderType=rootBundle.getInt("type",0)
    }

    /**
     * Does nothing when cacheMap is null.
     */
    fun clearCache() {
        if (null != cacheMap) {
             cacheMap!!.clear()
        }
    }

    /**
     * Null until setViewByid has bound the views.
     */
    override fun isAddNetView(): View? {
        return netErrorView
    }

    /**
     * Returns a layout resource id rather than an inflated view.
     */
    override fun getChildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): Any {
        return R.layout.layout_recycle
    }

    @SuppressLint("ResourceAsColor")
    override fun setViewByid(view: View) {
        netErrorView = view.findViewById(R.id.fra_net)
        swipeRefresh = view.findViewById(R.id.swip)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    @SuppressLint("ResourceAsColor")
    override fun initView() {
        recyclerView?.setBackgroundColor(Color.parseColor("#ffffff"))
        swipeRefresh!!.setOnRefreshListener(this@PromotionFragment)
        adapter = OrderProAdapter()
        adapter?.openLoadAnimation()
        adapter?.openLoadAnimation(4)
        // Load-more requests whatever page pageIndex points to at that moment.
        adapter!!.setOnLoadMoreListener {
            loadOrders()
        }
        adapter?.setOnItemChildClickListener { _, _, _ ->
        }

        recyclerView?.layoutManager = LinearLayoutManager(activity)

        recyclerView?.adapter = adapter

        // Load-more stays off until the first response shows a full page, and the first fetch is
        // then made at page 0.
        adapter!!.setEnableLoadMore(false)
        loadOrders()
    }

    override fun initData() {

    }

    override fun onRefresh() {
        // Resetting to 0 makes the next success replace the rows instead of appending.
        pageIndex=0
        loadOrders()
    }

    private fun loadOrders() {

        val map = HashMap<String, String>()
        map["index"] = pageIndex.toString() + ""
        map["limit"] = pageLimit.toString() + ""
        map["type"] = orderType.toString()
        // The user id is read from the app's shared storage on every call, so a change of user is
        // reflected in the next request.
        map["userid"] = BaseApplication.getApplication().userStorage.uid.toString() + ""
        HttpClient.post("http://www.mall.example/Api/User/recOrder", map, mContext, object : HttpClient.HttpCallback<HttpResult<ArrayList<OrderProBean>>>() {
            override fun onStart() {
                showLoading("")

            }

            override fun onFinish() {
                hideLoading()
                // Runs after success and error alike, so the swipe spinner always stops.
                swipeRefresh!!.setRefreshing(false)
            }

            override fun onError(request: Request?, e: java.lang.Exception?) {
                // The retry reloads the same page because pageIndex is unchanged on error.
                showError("", LoadingHelperView.OnClickReLoadListener {
                    loadOrders()
                })
            }

            override fun onSuccess(response: HttpResult<ArrayList<OrderProBean>>) {
                // On the first page, a null or empty list shows the empty state, yet setNewData
                // still runs so old rows are replaced.
                if (pageIndex == 0) {
                        if (response.data!=null) {
                            val data=response.data
                            if (null!=data&&data.size==0) {
                                showEmpty("")
                            }
                        } else {
                            showEmpty("")
                        }

                    adapter?.setNewData(response.data)
                } else {
                    adapter?.addData(response.data!!)
                }
                // A null list counts as 0 rows. With pageLimit 10, a reply of 10 rows enables
                // load-more and a reply of 7 disables it, and loadMoreComplete ends the footer
                // state in both cases.
                if (pageLimit<=(response.data?.size ?: 0)) {
                    adapter!!.setEnableLoadMore(true)
                    adapter?.loadMoreComplete()
                } else {
                    adapter!!.setEnableLoadMore(false)
                    adapter?.loadMoreComplete()
                }
                // For example, the first success moves the page from 0 to 1, so the next load-more
                // asks for index 1.
                pageIndex = pageIndex + 1
            }

        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, so the unregister call is skipped when this fragment
        // was never subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
