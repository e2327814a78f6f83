/*
 * Password reset screen. The user first requests a verification code for a phone number, then
 * submits the code with a new password. On success the app routes to the login screen. A TimerUtil
 * bound to the code button drives the resend countdown. initData creates it, and it starts only
 * after a code request succeeds, so initData must run before any request. onDestroy cancels
 * pending HttpClient requests under two tags.
 */
package com.nornevel.xingfuhunlian.ui.forgetpass

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.xingfuhunlian.R
import com.nornevel.xingfuhunlian.bean.CodeBean
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.PasswordUtil
import com.prinelio.base_code.utils.TimerUtil
import kotlinx.android.synthetic.main.activity_forget.*
import okhttp3.Request

@Route(path="/app/ForgetPassActivity")
class ForgetPassActivity : BaseActivity() {
    /**
     * Used by the code-request callback. It is null until initData runs, in which case the ?. call
     * skips starting the countdown.
     */
    fun getTimer(): TimerUtil? {
        return timer
    }

    private var timer: TimerUtil? = null
    private var title :String=""

    override fun initIntentData() {
        // Optional title from the intent extras, defaulting to empty. initData overrides the title
        // bar only when it is non-blank.
        title = extras.getString("title", "")
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingView(): View? {
      return  findViewById<View>(R.id.fra_net)
    }

    override fun onRetry() {

    }

    override fun getLayoutId(): Any {
        return R.layout.activity_forget
    }

    override fun getTitleText(): String? {
        return  "忘记密码"
    }

    override fun getMenuResId(): Int {
        return 0
    }

    override fun initListener() {
        // Only blankness of the phone field is checked before requesting a code. The format is not
        // validated here.
        bt_code.setOnClickListener {
            if (CommonUtil.isBlank(ed_phone.text.toString())) {
                CommonUtil.showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            sendVerifyCode()
        }
        bt_reset_pass.setOnClickListener {
            if (checkInput()) {
                resetPassword(ed_newpass.text.toString())
            }
        }
    }

    override fun initData() {
        if (!CommonUtil.isBlank(title)) {
            titleView.text = title
        }
      // A countdown left from an earlier code request resumes as the screen loads, and the button
      // state follows isCounting: selected and disabled while it runs.
      timer= TimerUtil(this)
        timer?.bindButton(bt_code)
        timer?.resume()
        if (timer!!.isCounting){
            bt_code.isSelected=true
            bt_code.isEnabled=false
        }else{
            bt_code.isSelected=false
            bt_code.isEnabled=true
        }
    }

    override fun initBundle(savedInstanceState: Bundle?) {
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels any requests still pending under these two tags so their callbacks do not run
        // after the screen is gone.
        HttpClient.getInstance().cancel("getPassVerifCode")
        HttpClient.getInstance().cancel("ResetPass")
    }
    /**
     * Checks phone, code, new password and confirmation in that order. The first failure shows its
     * toast and returns false, so only one message appears per tap.
     */
    fun checkInput(): Boolean {


        if (CommonUtil.isBlank(ed_phone.text.toString())) {
            CommonUtil.showToast("请输入正确的手机号码")
            return false
        }
        if (CommonUtil.isBlank(ed_code.text.toString())) {
            CommonUtil.showToast("请输入正确的验证码")
            return false
        }
        if (CommonUtil.isBlank(ed_newpass.text.toString())) {
            CommonUtil.showToast("密码长度不能小于6位数")
            return false
        }
        if (ed_newpass.text.toString() != ed_affirm.text.toString()) {
            CommonUtil.showToast("两次密码不相同，请重新输入")
            return false
        }
        return true
    }

    fun sendVerifyCode() {
        val map = HashMap<String, String>()
        map.put("phone", ed_phone.text.toString())
        // Only the phone number is sent. Errors show the exception message as a toast and leave
        // the button as it was.
        HttpClient.post("https://www.app.example/Api/Login/getPassVerifCode", map, context, object : HttpClient.HttpCallback<HttpResult<CodeBean>>() {
            override fun onStart() {
                showLoading("")
            }

            override fun onFinish() {
                hideLoading()
            }

            override fun onError(request: Request?, e: Exception) {
                CommonUtil.showToast(e.message.toString())
            }

            override fun onSuccess(response: HttpResult<CodeBean>) {
                // On success the countdown starts and the button is marked selected.
                getTimer()?.start()
                bt_code.isSelected=true
            }
        })

    }

    fun resetPassword(pass: String) {
        val map = HashMap<String, String>()
        map.put("phone", ed_phone.text.toString())
        // The password is passed through PasswordUtil.encrypt before sending, while the phone and
        // code go as typed.
        map.put("pass", PasswordUtil.encrypt(pass))
        map.put("code", ed_code.text.toString())

        HttpClient.post("https://www.app.example/Api/Login/ResetPass", map, context, object : HttpClient.HttpCallback<HttpResult<CodeBean>>() {
            override fun onStart() {
                showLoading("")
            }

            override fun onFinish() {
                hideLoading()
            }

            override fun onError(request: Request?, e: Exception) {
                CommonUtil.showToast(e.message.toString())
            }

            override fun onSuccess(response: HttpResult<CodeBean>) {
                // On success the login route is opened and this screen is finished. Failures only
                // toast, leaving the inputs in place for another try.
                ARouter.getInstance().build("/app/LoginActivity").navigation()
                finish()
            }
        })

    }
}
