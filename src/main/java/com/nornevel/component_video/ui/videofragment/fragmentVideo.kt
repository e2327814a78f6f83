/*
 * Builds the same tabbed video browser as a fragment on LazyFragment. setViewByid finds the views
 * and attaches the search and add click routes, and initView then sizes the header to the status
 * bar and creates one routed list fragment per title. Unlike the activity version, each page's
 * type is simply its tab index, 0 to 7. initInjector registers the fragment with EventBus so that
 * each VideoSearchEvent is shown as a toast.
 */
package com.nornevel.component_video.ui.videofragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_video.R
import com.nornevel.component_video.bean.event.VideoSearchEvent
import com.prinelio.base_code.base.adapter.BasePagerAdapter
import com.prinelio.base_code.base.ui.LazyFragment
import com.prinelio.base_code.utils.ScreenUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/video/fragmentVideo")
class fragmentVideo : LazyFragment() {
    private var headStateView: View? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var searchButton: ImageView? = null
    private var addVideoButton: ImageView? = null
    private var fragments: ArrayList<Fragment>? = null
    var selectedTab = 99

    override fun initInjector() {
        // The guard avoids the exception EventBus raises when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun isAddNetView(): View? {
        return null
    }

    override fun getChildView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Any {
        return R.layout.fragment_video
    }

    override fun setViewByid(view: View?) {
        // view!! throws if null is passed in, and the fields set here must exist before initView,
        // which dereferences them with !!.
        headStateView = view!!.findViewById(R.id.head_state)
        tabLayout = view.findViewById(R.id.tablayout)
        viewPager = view.findViewById(R.id.viewpager)
        searchButton = view.findViewById(R.id.img_search)
        addVideoButton = view.findViewById(R.id.img_addvideo)

        searchButton!!.setOnClickListener(SearchClickListener)
        addVideoButton!!.setOnClickListener(AddVideoClickListener)
    }

    /**
     * The tab index doubles as the type, so 其他 at index 6 requests type 6, the same type the
     * activity gives its own 其他 tab.
     */
    private val tabTitles = arrayListOf("推荐", "佛法", "道法", "法会", "道观", "寺庙", "其他", "关注")

    override fun initView() {
        // Gives the header view the status bar's height, so the tabs start below the status bar
        // area.
        headStateView!!.layoutParams.height = ScreenUtils.getStatusBarHeight(mContext)

        fragments = ArrayList()
        val size = tabTitles!!.size

        for (i in 0..size - 1) {
            fragments!!.add(ARouter.getInstance().build("/video/fragmentVideoList").withInt("type", i).navigation() as Fragment)
            tabLayout!!.addTab(tabLayout!!.newTab().setText(tabTitles!![i]))
        }
        // childFragmentManager is needed for fragments nested inside this fragment, so the pages
        // follow this fragment's lifecycle.
        viewPager!!.adapter = BasePagerAdapter(childFragmentManager, fragments, tabTitles)
        tabLayout!!.setupWithViewPager(viewPager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventMain(event: VideoSearchEvent) {
        // Uses the host activity as the Toast context; MAIN thread mode delivers the event on the
        // UI thread.
        Toast.makeText(activity, event.text, Toast.LENGTH_SHORT).show()
    }

    //搜索
    private object SearchClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/video/ViderSearchActivity").navigation()
        }
    }

    private object AddVideoClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/video/EditFriendsActivitys").navigation()
        }
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
