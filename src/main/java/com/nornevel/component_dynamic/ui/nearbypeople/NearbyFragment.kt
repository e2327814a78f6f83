/*
 * Shows a paged list of nearby people, fetched by a POST that sends the stored user id, the saved
 * latitude and longitude, and a page index and size. Pull-to-refresh and the adapter's load-more
 * callback both go through requestData, and they share pageIndex. When pageIndex is 0, the
 * response replaces the list and drives the empty and error views. Any later page is appended, and
 * a failure there only marks the load-more footer as failed. setViewByid must run before initView,
 * because initView dereferences refreshLayout with !!.
 */
package com.nornevel.component_dynamic.ui.nearbypeople

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.nornevel.component_dynamic.R
import com.nornevel.component_dynamic.bean.NearPeopleBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.base.ui.LazyFragment
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.PrefsUtils
import com.prinelio.base_code.widget.LoadingHelperView
import com.zrq.divider.Divider
import okhttp3.Request

class NearbyFragment : LazyFragment(), SwipeRefreshLayout.OnRefreshListener {
    private var netView: View? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var adapter: AdapterNearPeople? = null
    /**
     * Index of the next page to request. It is reset to 0 by onRefresh and advanced only after a
     * successful response, so a failed request retries the same page.
     */
    private var pageIndex = 0
    /**
     * Sent as the page size, and also compared with the returned count to decide whether another
     * page may exist.
     */
    private var pageSize = 10
    override fun isAddNetView(): View? {
        return netView
    }

    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): Any? {
        // Returns a layout resource id rather than an inflated view, which is why the return type
        // is Any?.
        return R.layout.layout_recycle
    }

    override fun initInjector() {

    }


    override fun setViewByid(view: View) {
        netView = view.findViewById<View>(R.id.fra_net)
        refreshLayout = view.findViewById(R.id.swip)
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Starting again from index 0 makes the next response replace the whole list instead of
     * appending to it.
     */
    override fun onRefresh() {
        pageIndex = 0
        requestData()
    }

    override fun initView() {
        recyclerView?.setBackgroundColor(Color.parseColor("#ffffff"))

        refreshLayout!!.setOnRefreshListener(this)
        adapter = AdapterNearPeople()
        adapter?.openLoadAnimation()
        adapter?.openLoadAnimation(4)
        // Load-more calls requestData with whatever pageIndex the previous successful response
        // left behind.
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                requestData()
            }

        })




        if (recyclerView != null) {
            recyclerView!!.addItemDecoration(
                Divider.builder()
                    .color(mContext.resources.getColor(R.color.app_background))
                    .height(CommonUtil.dpToPxByDensity(10f))
                    .build()
            )
        }



        recyclerView?.setLayoutManager(LinearLayoutManager(activity))
        recyclerView?.setAdapter(adapter)
        // Load-more stays off until a first page comes back full, so the footer cannot fire before
        // any data exists.
        adapter!!.setEnableLoadMore(false)
        requestData()
    }

    private fun requestData() {
        val params = HashMap<String, String>()

        params["index"] = pageIndex.toString()
        params["limit"] = pageSize.toString()
        // The page is identified by pageIndex exactly as stored, and the user id comes from the
        // application's user storage.
        params["userid"] = BaseApplication.getApplication().userStorage.getUid().toString()
        params["latitude"] = "" + PrefsUtils.getLatitude(mContext)
        params["longitude"] = "" + PrefsUtils.getLongitude(mContext)
        HttpClient.post("https://www.service.example/Api/User/nearPeople", params, mContext,
            object :
                HttpClient.HttpCallback<HttpResult<ArrayList<NearPeopleBean?>?>>() {

                override fun onStart() {
                    showLoading("")
                }

                override fun onFinish() {
                    hideLoading()
                    // onFinish runs for both success and error, so the refresh spinner always
                    // stops.
                    refreshLayout!!.isRefreshing = false
                }

                override fun onError(request: Request?, exception: Exception?) {
                    // A failed first page is shown as an error view whose reload button calls
                    // requestData again. A failed later page leaves the list as it is.
                    if (pageIndex == 0) {
                        showError("", object :
                            LoadingHelperView.OnClickReLoadListener {
                            override fun onClickReLoading() {
                                requestData()
                            }
                        })
                    } else {
                        adapter?.loadMoreFail()
                    }
                }

                override fun onSuccess(response: HttpResult<ArrayList<NearPeopleBean?>?>) {
                    // A null list or an empty list on the first page shows the empty view, and the
                    // adapter still receives that data.
                    if (pageIndex == 0) {
                        if (response.data != null) {
                            if (response.data!!.size == 0) {
                                showEmpty("")
                            }
                        } else {
                            showEmpty("")
                        }
                        adapter?.setNewData(response.data)
                    } else {
                        adapter?.addData(response.data!!)
                    }
                    // With pageSize 10, a response of 10 items keeps load-more on, while 7 items
                    // or a null list (counted as 0) turns it off. loadMoreComplete runs in both
                    // branches.
                    if (pageSize <= (response.data?.size ?: 0)) {
                        adapter!!.setEnableLoadMore(true)
                        adapter?.loadMoreComplete()
                    } else {
                        adapter!!.setEnableLoadMore(false)
                        adapter?.loadMoreComplete()
                    }
                    // Advancing the index only here means the index moves forward solely on
                    // success.
                    pageIndex++
                }
            })
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
