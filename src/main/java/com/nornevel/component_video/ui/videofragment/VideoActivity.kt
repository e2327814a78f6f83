/*
 * Hosts a tabbed video browser. initView finds the header views and attaches the click routes,
 * then initData builds one routed list fragment per title in tabTitles and binds them to the
 * ViewPager and TabLayout. Each list fragment gets a type number taken from its tab index, with
 * two positions remapped. The search and add buttons open other routes through ARouter, and the
 * activity subscribes to EventBus to toast the text of each VideoSearchEvent.
 */
package com.nornevel.component_video.ui.videofragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_video.R
import com.nornevel.component_video.bean.event.VideoSearchEvent
import com.prinelio.base_code.base.adapter.BasePagerAdapter
import com.prinelio.base_code.base.ui.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/video/VideoActivity")
class VideoActivity : BaseActivity() {
    private var headStateView: View? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var searchButton: ImageView? = null
    private var addVideoButton: ImageView? = null
    private var fragments: ArrayList<Fragment>? = null
    var selectedTab = 99
    /**
     * There are eight titles, and their order sets both the tab order and, through initData, the
     * type each page is given.
     */
    private val tabTitles = arrayListOf("推荐", "佛法", "道法", "法会", "道观", "寺庙", "儒学", "其他")
    override fun initBundle(savedInstanceState: Bundle?) {

    }

    override fun getTitleText(): String? {
        return ""
    }

    override fun getContentPaddingTop(): Int {
        return 0
    }


    override fun registerBus() {
        // EventBus throws if the same subscriber registers twice, so this check keeps repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getLayoutId(): Any? {
        return R.layout.fragment_video
    }


    override fun getLoadingView(): View? {
        return null
    }

    override fun initView() {
        headStateView = findViewById(R.id.head_state)
        tabLayout = findViewById(R.id.tablayout)
        viewPager = findViewById(R.id.viewpager)
        searchButton = findViewById(R.id.img_search)
        addVideoButton = findViewById(R.id.img_addvideo)

        // The !! calls throw if the layout lacks these ids; initData also dereferences tabLayout
        // and viewPager, so it depends on initView having run first.
        searchButton!!.setOnClickListener(SearchClickListener)
        addVideoButton!!.setOnClickListener(AddVideoClickListener)

        imMore.visibility = View.GONE
        imMore.setImageResource(R.mipmap.addvideo)
    }

    override fun initData() {
        fragments = ArrayList()
        val size = tabTitles!!.size
        // The type equals the index except for two swaps: index 6 gets type 8 and index 7 gets
        // type 6. For example, the last tab, 其他, requests type 6, while tabs 0 to 5 request types
        // 0 to 5.
        for (i in 0..size - 1) {
            if (i == 7)//如果是其他
            {
                fragments!!.add(ARouter.getInstance().build("/video/fragmentVideoList").withInt("type", 6).navigation() as Fragment)
            } else if (i == 6)//如果是儒学
            {
                fragments!!.add(ARouter.getInstance().build("/video/fragmentVideoList").withInt("type", 8).navigation() as Fragment)
            } else {
                fragments!!.add(ARouter.getInstance().build("/video/fragmentVideoList").withInt("type", i).navigation() as Fragment)
            }
            tabLayout!!.addTab(tabLayout!!.newTab().setText(tabTitles!![i]))
        }
        // supportFragmentManager is used because the pages belong directly to this activity.
        viewPager!!.adapter = BasePagerAdapter(supportFragmentManager, fragments, tabTitles)
        tabLayout!!.setupWithViewPager(viewPager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventMain(event: VideoSearchEvent) {
        Toast.makeText(this, event.text, Toast.LENGTH_SHORT).show()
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

    override fun initListener() {

    }

}
