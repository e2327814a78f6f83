/*
 * Shows two list pages from the same ARouter route, one with type 1 and one with type 2, in a
 * ViewPager linked to a TabLayout, plus a row of shortcut layouts that each open another route.
 * initInjector registers with EventBus, getChildView supplies the layout id, setViewByid looks up
 * the views and initView fills them. initView dereferences those views with !!, so it must run
 * after setViewByid. A DynamicEvent received later switches the visible page, and the camera
 * button posts an OpenPublicEvent instead of navigating.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_dynamic.R
import com.nornevel.component_dynamic.bean.event.DynamicEvent
import com.prinelio.base_code.base.adapter.BasePagerAdapter
import com.prinelio.base_code.base.ui.LazyFragment
import com.prinelio.base_code.bean.event.OpenPublicEvent
import com.prinelio.base_code.utils.ScreenUtils
import com.qmuiteam.qmui.widget.QMUIFontFitTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/dynamic/DynamicFragment")
class DynamicFragment: LazyFragment() {
    private var titleView: QMUIFontFitTextView?=null
    private var backButton: ImageView?=null
    private var moreButton: ImageView? = null
    private var realNameLayout: LinearLayout?=null
    private var onlineShopLayout: LinearLayout?=null
    private var videoLayout: LinearLayout?=null
    private var xiangqinLayout: LinearLayout?=null


    private var tabLayout: TabLayout?=null
    private var viewPager: ViewPager?=null
    /**
     * fragments and titles are parallel lists that the adapter reads together, so index 0 pairs
     * the type 1 list with the first title and index 1 pairs the type 2 list with the second; they
     * must stay the same length.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private var defaultTab = 1

    override fun initInjector() {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun getChildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?):Any {
        // Returns the layout resource id, not an inflated View.
        return R.layout.fragment_dynamic
    }

    override fun setViewByid(view: View) {
        realNameLayout = view.findViewById(R.id.ll_shiming)
        onlineShopLayout = view.findViewById(R.id.ll_zhiying)
        videoLayout = view.findViewById(R.id.ll_fujing)
        xiangqinLayout = view.findViewById(R.id.ll_xianchang)

        tabLayout = view.findViewById(R.id.viewpagertab)
        viewPager = view.findViewById(R.id.view_pager)
        titleView = view.findViewById(R.id.tv_title)
        backButton = view.findViewById(R.id.im_back)
        moreButton = view.findViewById(R.id.im_more)
        // Sizes the spacer view to the status bar height and colours it, so the header starts
        // below the status bar.
        val stateview: View = view.findViewById<View>(R.id.stateview) as View
        val  layoutParams = stateview.layoutParams
        layoutParams.height = ScreenUtils.getStatusBarHeight(activity)
        stateview.setBackgroundResource(R.color.colorPrimaryDark)

    }

    override fun initData() {
    }

    override fun initView() {


        titleView!!.text = "动态"
        backButton!!.visibility = View.GONE
        moreButton!!.visibility = View.VISIBLE
        moreButton!!.setImageResource(R.mipmap.xiangji)
        titles.add("关注")
        titles.add("热门")
        // Both pages come from one route and differ only in the "type" extra; the cast requires
        // the route to resolve to a Fragment.
        val fragment1 = ARouter.getInstance().build("/dynamic/DynamicFragmentList").withInt("type",1).navigation() as Fragment
        val fragment2 = ARouter.getInstance().build("/dynamic/DynamicFragmentList").withInt("type",2).navigation() as Fragment
        fragments.add(fragment1)
        fragments.add(fragment2)
        val adapter = BasePagerAdapter(childFragmentManager, fragments, titles)
         viewPager!!.adapter = adapter
        tabLayout!!.setupWithViewPager(viewPager)
        // With exactly two pages, a limit of 2 keeps both alive off screen, so switching tabs does
        // not rebuild either list.
        viewPager!!.offscreenPageLimit = 2
        // Opens on index 1, the second tab, which holds the type 2 list.
        viewPager?.currentItem=1

        realNameLayout?.setOnClickListener { ARouter.getInstance().build("/mine/RelnameActivity").navigation() }
        onlineShopLayout?.setOnClickListener { ARouter.getInstance().build("/dynamic/OnlineShopActivity").navigation() }
        // The camera button does not open anything itself; it posts OpenPublicEvent(true) for
        // whichever subscriber handles it.
        moreButton?.setOnClickListener {  EventBus.getDefault().post(OpenPublicEvent(true)) }

        videoLayout?.setOnClickListener {  ARouter.getInstance().build("/dynamic/VideoActivity").navigation()}
        xiangqinLayout?.setOnClickListener {  ARouter.getInstance().build("/dynamic/XiangQinActivity").navigation()}

    }

    /**
     * Runs on the main thread so the ViewPager can be changed; for example, index 0 shows the
     * first tab and 1 the second. If no view has been bound yet, the ?. call ignores the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setIndexItem(indexItem: DynamicEvent){
        viewPager?.currentItem = indexItem.index

    }

    /**
     * Returning null means no network-state view is supplied.
     */
    override fun isAddNetView(): View? {
        return null
    }
}
