/*
 * Shows a login-gated screen of five tabs, each hosting a PromotionFragment built through ARouter
 * with an int "type" from 0 to 4. initView looks up the tab layout and pager, and setupViews then
 * fills the parallel title and fragment lists and binds them through one pager adapter. setupViews
 * dereferences tabLayout and viewPager with !!, so it needs initView to have run first. onDestroy
 * drops both lists afterwards.
 */
package com.nornevel.component_mine.ui.orderpromotion

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_mine.R
import com.prinelio.base_code.base.RouteExtras
import com.prinelio.base_code.base.adapter.BasePagerAdapter
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.UserStorage

@Route(path = "/mine/OrderPromotionActivity", extras = RouteExtras.NEED_LOGIN)
class OrderPromotionActivity : BaseActivity() {
    private var tabLayout:TabLayout?=null
    private var viewPager:ViewPager?=null
    private var type=0
    private val allTitle="全部"
    private val estimatedTitle="预估"
    private val receivedTitle="收货"
    private val expiredTitle="失效"
    private val arrivedTitle="到账"
    /**
     * Parallel to titles: the fragment at index i was built with type i and is shown under
     * titles[i], so the two lists must be added to in the same order.
     */
    private var fragments: java.util.ArrayList<Fragment>? = java.util.ArrayList()
    private var titles: java.util.ArrayList<String>? = java.util.ArrayList()
    override fun setupViews() {
        titles!!.add(allTitle)
        titles!!.add(estimatedTitle)
        titles!!.add(receivedTitle)
        titles!!.add(expiredTitle)
        titles!!.add(arrivedTitle)

        // Each route lookup is cast straight to Fragment, so the "/mine/PromotionFragment" route
        // must resolve to a Fragment instance or the cast throws.
        fragments!!.add(ARouter.getInstance().build("/mine/PromotionFragment").withInt("type",0).navigation() as Fragment)
        fragments!!.add(ARouter.getInstance().build("/mine/PromotionFragment").withInt("type",1).navigation() as Fragment)
        fragments!!.add(ARouter.getInstance().build("/mine/PromotionFragment").withInt("type",2).navigation() as Fragment)
        fragments!!.add(ARouter.getInstance().build("/mine/PromotionFragment").withInt("type",3).navigation() as Fragment)
        fragments!!.add(ARouter.getInstance().build("/mine/PromotionFragment").withInt("type",4).navigation() as Fragment)

        val adapter=BasePagerAdapter<String>(supportFragmentManager,fragments,titles)
        viewPager!!.adapter = adapter
        // Tab labels come from the adapter's page titles, so the tab order follows the titles
        // list.
        tabLayout!!.setupWithViewPager(viewPager)
        // With five pages, a limit of 5 covers all four other pages from any position, so no tab's
        // fragment is torn down while switching.
        viewPager!!.offscreenPageLimit=5
    }
    override fun onDestroy() {
        super.onDestroy()
        // After this, setupViews would fail on titles!! and fragments!!, so it must not run once
        // the activity is destroyed.
        fragments=null
        titles=null
    }
    private var userStorage: UserStorage? = null
    override fun initIntentData() {
        userStorage = BaseApplication.getApplication().userStorage
        type=intent.getIntExtra("type",0)
    }
    override fun getLayoutId(): Any {
        return R.layout.activity_orderpro
    }

    override fun initView() {
        tabLayout=findViewById(R.id.viewpagertab)
        viewPager=findViewById(R.id.view_pager)

    }

    override fun getTitleText(): String? {
        return "推广订单"
    }

    override fun getCustomTitleView(): View? {
        return null
    }

    override fun getTitleBarColor(): Int {
        return 0
    }

    override fun initListener() {
    }

    override fun initBundle(savedInstanceState: Bundle?) {

    }
}
