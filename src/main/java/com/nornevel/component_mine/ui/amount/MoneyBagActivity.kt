/*
 * Shows the wallet screen: the remaining fubi count, the isvip and isstar status, and buttons that
 * route through ARouter to the charge pages or open a dial dialog. Its data starts as the
 * CenterInfoBean cached in CenterInfoManager. initData registers the activity with EventBus. When
 * a wxPaySuccess event arrives, requestCenterInfo fetches fresh info, stores it both in the field
 * and in the manager, and redraws through updateViews. The route's extras mark the screen as
 * needing login.
 */
package com.nornevel.component_mine.ui.amount

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_mine.R
import com.prinelio.base_code.base.RouteExtras
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.CenterInfoBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.bean.publicevent.wxPaySuccess
import com.prinelio.base_code.utils.CenterInfoManager
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.PhoneUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/MoneyBagActivity", extras = RouteExtras.NEED_LOGIN)
class MoneyBagActivity : BaseActivity() {


    /**
     * Taken from the cache when the activity is constructed. It is replaced only by a successful
     * requestCenterInfo, so every click handler and updateViews read the latest fetched value.
     */
    var centerInfo: CenterInfoBean = CenterInfoManager.getCenterInfo()
    override fun getLayoutId(): Any {
        return R.layout.activity_moneylist;
    }

    override fun initListener() {
        this.findViewById<QMUIRoundButton>(R.id.qmui_addbit)
            .setOnClickListener(object : View.OnClickListener {

                // Passes the current fubi value to the next screen as the string extra "fubi".
                override fun onClick(view: View?) {
                    ARouter.getInstance().build("/mine/AmountActivity")
                        .withString("fubi", centerInfo?.fubi)
                        .navigation()
                }
            })
        // Both buttons open the same activity. The int extra "type" tells the two apart: 0 for the
        // VIP button and 1 for the tequan button.
        this.findViewById<QMUIRoundButton>(R.id.qmui_openVip)
            .setOnClickListener(OpenVipListener.instance)
        this.findViewById<QMUIRoundButton>(R.id.qmui_opentequan)
            .setOnClickListener(OpenEquityListener.instance)

        this.findViewById<QMUIRoundButton>(R.id.qmui_call)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Reads the manager rather than the field, so it dials the tel from the most
                    // recently cached info. A null result shows no dialog.
                    var info = CenterInfoManager.getCenterInfo();
                    if (info != null) {
                        PhoneUtil.showDialDialog(context, info!!.tel);
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Holds no state, so one companion instance is shared by every click.
     */
    private class OpenVipListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ARouter.getInstance().build("/mine/ChageMoneyActivity")
                .withInt("type", 0)
                .navigation()
        }

        companion object {

            val instance = OpenVipListener()
        }
    }

    private class OpenEquityListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ARouter.getInstance().build("/mine/ChageMoneyActivity")
                .withInt("type", 1)
                .navigation()
        }

        companion object {

            val instance = OpenEquityListener()
        }
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingView(): View? {

        // Supplies the fra_net view to the base activity as its loading view.
        return this.findViewById(R.id.fra_net)
    }

    override fun initBundle(bundle: Bundle?) {

    }

    /**
     * Registering before the first draw means that a payment-success event delivered at any later
     * point triggers a refresh. updateViews then shows the cached values straight away.
     */
    override fun initData() {
        CenterInfoManager.getCenterInfo()
        EventBus.getDefault().register(this)
        updateViews()
    }

    /**
     * Fills every wallet label from centerInfo. The fubi count appears twice, once as coloured
     * HTML and once as plain text.
     */
    private fun updateViews() {
        if (centerInfo == null) {
            return
        }
        // The font tags colour the number differently from the text around it. Html.fromHtml turns
        // that markup into styled text for the TextView.
        this.findViewById<TextView>(R.id.tv_giftsize)
            .setText(Html.fromHtml( "<font color= '#676767'>剩余<font color= '#FF0000'>${centerInfo!!.fubi}<font color= '#676767'>个" ))

        // Only isvip equal to 1 selects the first pair of labels. Any other value, including 0,
        // selects the second pair. isstar follows the same rule below.
        if (centerInfo!!.isvip == 1) {
            this.findViewById<TextView>(R.id.tv_isvip).setText("Vip")
            this.findViewById<QMUIRoundButton>(R.id.qmui_openVip).setText("续费")
        } else {
            this.findViewById<TextView>(R.id.tv_isvip).setText("未开通")
            this.findViewById<QMUIRoundButton>(R.id.qmui_openVip).setText("开通")
        }

        if (centerInfo!!.isstar == 1) {
            this.findViewById<TextView>(R.id.tv_istequan).setText("特权")
            this.findViewById<QMUIRoundButton>(R.id.qmui_opentequan).setText("续费")
        } else {
            this.findViewById<TextView>(R.id.tv_istequan).setText("未开通")
            this.findViewById<QMUIRoundButton>(R.id.qmui_opentequan).setText("开通")
        }

        this.findViewById<TextView>(R.id.tv_size).setText("剩余${centerInfo!!.fubi}个")
    }

    /**
     * Posts the user id. On success, updating the field and the manager before updateViews means
     * the screen and later clicks all use the new data, while an error only shows the exception
     * message as a toast.
     */
    fun requestCenterInfo() {
        val map = HashMap<String, String>()
        map.put(
            "userid",
            "" + BaseApplication.getApplication().userStorage.getUid()
        )
        HttpClient.post(
            "http://www.service.example/Api/User/CenterInfo",
            map,
            "1",
            object :
                HttpClient.HttpCallback<HttpResult<CenterInfoBean>>() {
                override fun onStart() {
                    showLoading("")
                }

                override fun onFinish() {
                    hideLoading()
                }

                override fun onError(request: Request, exception: Exception) {
                    CommonUtil.showToast(exception.message)
                }

                override fun onSuccess(response: HttpResult<CenterInfoBean>) {
                    centerInfo = response.data
                    CenterInfoManager.setCenterInfo(response.data)
                    updateViews()
                }
            })
    }

    /**
     * The handler is delivered on the main thread, so requestCenterInfo and its loading view start
     * from the UI thread after a payment-success event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventMainThread(event: wxPaySuccess) {
        requestCenterInfo()
    }

    override fun initPresenter() {
    }

    override fun getTitleText(): String? {
        return "我的钱包"
    }

    override fun getMenuResId(): Int {
        return 0
    }


}
