/*
 * Shows a screen of three verification rows, registered under /mine/RelaActivity with the
 * NEED_LOGIN route extra. initListener gives each row a singleton click listener: the first opens
 * /mine/RelnameActivity through ARouter, and the other two only show a toast.
 */
package com.nornevel.component_mine.ui.relname

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_mine.R
import com.prinelio.base_code.base.RouteExtras
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_rela.*

@Route(path = "/mine/RelaActivity", extras = RouteExtras.NEED_LOGIN)
class RelaActivity : BaseActivity() {

    override fun getLayoutId(): Any {
        return R.layout.activity_rela
    }

    override fun initView() {
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun initListener() {
        // The listeners are stateless singleton objects, so they keep no reference to this
        // activity and the same instance serves every launch.
        qmui_bind.setOnClickListener(BindClickListener)
        qmui_renlian.setOnClickListener(RenlianClickListener)
        qmui_xueli.setOnClickListener(XueliClickListener)
    }

    override fun initData() {
    }

    override fun initBundle(savedInstanceState: Bundle?) {
    }

    override fun getTitleText(): String? {
        return "我的认证"
    }

    override fun getContentPaddingTop(): Int {
        return 0
    }

    // 实名认证
    private object BindClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // 实名认证
            ARouter.getInstance().build("/mine/RelnameActivity").navigation()
        }
    }

    // This row and the next one share the same placeholder toast and open nothing.
    private object RenlianClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtil.showToast("敬请期待")
        }
    }

    // 学历认证
    private object XueliClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtil.showToast("敬请期待")
        }
    }
}
