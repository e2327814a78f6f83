/*
 * Search input screen with no title bar. Cancel closes it. The keyboard's search action posts a
 * VideoSearchEvent with the typed text on the default EventBus and finishes, so the query reaches
 * subscribers without a returned result.
 */
package com.nornevel.component_video.ui.videosearch

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.nornevel.component_video.R
import com.nornevel.component_video.bean.event.VideoSearchEvent
import com.prinelio.base_code.base.ui.BaseActivity
import kotlinx.android.synthetic.main.layout_search_video.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/video/ViderSearchActivity")
class ViderSearchActivity : BaseActivity() {

    override fun getTitleText(): String {
        return ""
    }

    override fun getMenuResId(): Int {
        return 0
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun onRetry() {
    }

    override fun initListener() {
        tv_cancel.setOnClickListener{
            activityFinish()
        }
        // Only IME_ACTION_SEARCH posts and closes. The lambda returns false in every case, so no
        // editor action is reported as consumed.
        editSrarch.setOnEditorActionListener { v, actionId, event ->
            if(actionId ==EditorInfo.IME_ACTION_SEARCH){
                EventBus.getDefault().post(VideoSearchEvent(v.text.toString()))
                finish()
            }
            false
        }
    }

    override fun getLoadingView(): View? {
    return null
    }

    override fun getLayoutId(): Any {
        return R.layout.layout_search_video
    }

    override fun initData() {

    }

    override fun initBundle(savedInstanceState: Bundle?) {
    }

}
