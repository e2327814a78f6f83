/*
 * Binds either an Alipay or a WeChat account, chosen by the mType extra: 0 selects Alipay and 1
 * selects WeChat. For WeChat, the button sends a SendAuth request, and the resulting code comes
 * back as a WxBindEvent that is passed to the presenter's bindWeixin. For Alipay, the presenter is
 * asked for auth info, which returns through loadAli; AuthTask then runs on a worker thread, and a
 * main-thread Handler calls bindAlipay. reFreshUI, wxName and aliName all set isBound and disable
 * the button. finish returns isBound to the caller.
 */
package com.ralnelia.component_mine.ui.bindwxorali

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.AuthTask
import com.nornevel.component_mine.R
import com.nornevel.component_mine.bean.RelnameBean
import com.nornevel.component_mine.bean.event.WxBindEvent
import com.nornevel.component_mine.ui.bindwxorali.AlipayAuthResult
import com.nornevel.component_mine.ui.bindwxorali.BindWxorAliView
import com.nornevel.component_mine.ui.bindwxorali.BindWxorAliPresenter
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.UserStorage
import com.prinelio.base_code.utils.CommonUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/BindWxorAliActivity")
class BindWxorAliActivity: BaseActivity(),BindWxorAliView {


    private var submitButton: QMUIRoundButton? = null

    private var wxApi: IWXAPI? = null
    private var mType: Int = 0
    private var userStorage: UserStorage? = null

    /**
     * Nothing in this class resets this flag to false once it is set; it disables the submit
     * button and is returned from finish.
     */
    private var isBound = false
    private var cachedUserStorage: UserStorage?=null
    private var presenter: BindWxorAliPresenter?=null

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
        presenter= BindWxorAliPresenter(context,this)
        userStorage = BaseApplication.getApplication().userStorage
        // A missing extra gives 0, the Alipay case; values other than 0 or 1 make reFreshUI set no
        // labels.
        mType = extras.getInt("mType",0)
        cachedUserStorage= BaseApplication.getApplication().userStorage
    }

    override fun getLayoutId(): Any {

        return R.layout.activity_bing
    }

    override fun getTitleText(): String {

        return "绑定"
    }

    override fun getTitleBarType(): Int {
        return 0
    }

    override fun initListener() {
        submitButton?.setOnClickListener {
            // Only type 1 takes the WeChat path; every other value, including 0, goes to the
            // presenter's Alipay flow.
            if (this.currentType() == 1){
                // The loading view shown here is hidden in onEventMain when the WeChat code
                // arrives.
                showLoading("")
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "none"
                // sendReq does not return the code; it arrives later as a WxBindEvent.
                wxApi!!.sendReq(req)
            }else{
                presenter!!.loadAliAuth()
            }

        }

    }

    override fun reLoad() {

    }
    fun currentType ():Int{
        return mType
    }
    override fun findViews() {
        submitButton = findViewById<QMUIRoundButton>(R.id.qmui_submit)
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingView(): View? {
        return findViewById<View>(R.id.fra_net)
    }

    override fun setupViews() {

        // The click listener and onDestroy dereference wxApi with !!, so both depend on setupViews
        // having run first.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        wxApi!!.registerApp("YOUR_WX_APP_ID")
        // Passing null only sets the label and icon for mType and leaves isBound unchanged; the
        // user's real binding arrives through loadData.
        this.reFreshUI(null)
        updateSubmitState()
    }

    override fun loadData(bundle: Bundle?) {
        presenter?.loadUserState()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter?.release()
        wxApi!!.unregisterApp()
        wxApi!!.detach()
    }
    /**
     * With data present, the field for the current type decides: for mType 0 with a non-blank
     * ali_userid, isBound becomes true, the id fills the edit text and the button text changes. A
     * null or blank value leaves isBound as it was.
     */
    override fun reFreshUI(data: RelnameBean?) {
        if (mType == 0){
            if (data!=null&&!CommonUtil.isBlank(data.ali_userid)){
                isBound =true
                findViewById<EditText>(R.id.ed_number).setText(data.ali_userid)
                findViewById<QMUIRoundButton>(R.id.qmui_submit).text = "已绑定支付宝"
            }

            findViewById<TextView>(R.id.tv_tipname).text = "支付宝账号"
            findViewById<ImageView>(R.id.img_paylog).setImageResource(R.mipmap.alipaybag)


        }else if (mType == 1){
            if (data!=null&&!CommonUtil.isBlank(data.weixinname)){
                isBound =true
                findViewById<EditText>(R.id.ed_number).setText(data.weixinname)
                findViewById<QMUIRoundButton>(R.id.qmui_submit).text = "已绑定微信"
            }
            findViewById<TextView>(R.id.tv_tipname).text = "微信账号"
            findViewById<ImageView>(R.id.img_paylog).setImageResource(R.mipmap.wxbag)
        }
        updateSubmitState()
    }
    /**
     * The button is enabled exactly when no binding is known.
     */
    private fun updateSubmitState (){
        if (isBound){
            submitButton?.isEnabled = false
        }else{
            submitButton?.isEnabled = true
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WxBindEvent) { //处理数据

        hideLoading()
        presenter!!.bindWeixin(event.code)

    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = AlipayAuthResult(msg.obj as Map<String, String>,true)
                    val resultStatus = payResult.resultStatus()
                    // Binding happens only when the status equals "9000" and the result code
                    // equals "200"; any other combination shows a toast with the authCode.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(payResult.resultCode(),"200")) {
                        presenter!!.bindAlipay(payResult.userId(),payResult.authCode())
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context,"授权失败" + String.format("authCode:%s", payResult.authCode()),Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun loadAli(info: String) {
        // authV2 blocks, so it runs on a new thread, and its map goes back through the handler
        // tagged with SDK_PAY_FLAG, the only what value the handler acts on.
        val authRunnable = Runnable {
                // 构造AuthTask 对象
                val authTask = AuthTask(this@BindWxorAliActivity)
                // 调用授权接口，获取授权结果
                val authResult: Map<String,String> = authTask.authV2(info,true )
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = authResult
                handler.sendMessage(msg)
        }
        val authThread = Thread(authRunnable)
        authThread.start()
    }

    /**
     * Follows the same steps as reFreshUI's WeChat branch, but shows info without checking whether
     * it is blank.
     */
    override fun wxName(info: String?) {
        isBound = true
        updateSubmitState()
        findViewById<EditText>(R.id.ed_number).setText(info)
        findViewById<QMUIRoundButton>(R.id.qmui_submit).text = "已绑定微信"

    }

    override fun aliName(info: String?) {
        isBound = true
        updateSubmitState()
        findViewById<EditText>(R.id.ed_number).setText(info)
        findViewById<QMUIRoundButton>(R.id.qmui_submit).text = "已绑定支付宝"
    }

    override fun finish() {
        val data = Intent()
        // isBound is sent as the string "true" or "false" with result code 100, so the caller must
        // compare strings rather than read a boolean.
        data.putExtra("isBind", "" + isBound)
        setResult(100, data)
        super.finish()
    }
    companion object{
        /**
         * Tags the message from loadAli's worker thread so the handler can pick it out.
         */
        const val SDK_PAY_FLAG = 2
    }
}
