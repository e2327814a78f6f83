/*
 * Lets the user pick or record one video, add a description, a price and a category, and publish
 * it with a form POST. A selection arrives in one of two ways. The onImagesSelected callback fills
 * videoPath and coverPath and swaps the add button for a preview. A VideoResultEvent from the
 * recorder is handed to the base class for upload. uploadVideo sends the collected fields, and on
 * success the screen closes and, for tag 1 or 2, a FangEvent is posted. Extras read in initData
 * decide the title, the hidden sections and which picker or recorder mode is used.
 */
package com.prinelio.component_tree.tree.ui.editFriends

import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_video.R
import com.nornevel.component_video.ui.context.ContextHolder
import com.nornevel.component_video.ui.video.PlayEmptyControlActivity
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.BaseBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.bean.event.VideoResultEvent
import com.prinelio.base_code.bean.publicevent.FangEvent
import com.prinelio.base_code.ui.UploadPicActivity
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.DialogUtil
import com.prinelio.base_code.utils.ScreenUtils
import com.prinelio.base_code.widget.dialogfragment.CustomDialog
import com.prinelio.base_code.widget.dialogfragment.DialogHelper

import java.io.File

import kotlinx.android.synthetic.main.layout_editfeients.*

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/video/EditFriendsActivitys")
class EditFriendsActivity : UploadPicActivity() {
    /**
     * Set in findViews. Later code dereferences both with !!, so findViews must run before any
     * listener or callback touches them.
     */
    private var addLayout: LinearLayout? = null
    private var videoLayout: RelativeLayout? = null
    var tag: Int = 0 // 标签0 正常发布 1请灯 2放生
    var contextHolder: ContextHolder? = null

    /**
     * videoPath is the local file that is previewed and played. coverPath is what the publish
     * check requires and what uploadVideo sends as files. Both start empty and go back to empty on
     * delete.
     */
    private var videoPath: String = ""
    private var coverPath: String = ""
    /**
     * Category code sent to the server. It defaults to 1 to match tv_type1 being preselected in
     * setupViews, and only selectType changes it.
     */
    private var category: Int = 1
    /**
     * These three are passed unchanged to uploadVideo. Each one is "0" when its extra is missing.
     */
    private var toUser = "0"
    private var lid = "0"
    private var fid = "0"

    override fun getBackgroundColor(): Int {
        return R.color.white
    }

    /**
     * 选择图片 视频回调
     */
    override fun onImagesSelected(pathList: ArrayList<String>?, urls: ArrayList<String>?, type: Int) {
        // pathList!! throws when the list is null. An empty list returns early and leaves the
        // screen unchanged.
        if (pathList!!.size < 1)
            return

        // Only the last video and cover pair is kept. urls must hold at least as many entries
        // as pathList, or indexing it throws.
        for (i in 0 until pathList.size) {
            videoPath = pathList[i]!!
            coverPath = urls!![i]!!
        }

        // Hides the add button, shows the preview block, then draws a frame taken from the
        // videoPath chosen above.
        addLayout!!.visibility = View.GONE
        videoLayout!!.visibility = View.VISIBLE
        loadVideoFrame(img_big)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(event: VideoResultEvent) {
        // Replaces videoPath but leaves coverPath untouched. In the code shown, coverPath changes
        // only in onImagesSelected and on delete.
        videoPath = event.url
        val paths = ArrayList<String>()
        paths.add(videoPath)
        // Registers the file with the base class as the current media list and starts its upload.
        // What happens after that is handled by UploadPicActivity.
        setMediaPaths(paths)
        uploadFile(File(videoPath))
    }

    /**
     * Picker mode from the type extra, 1 when the extra is absent. It decides what the album
     * option does in applyRecordMode and which recorder type the take-photo option requests.
     */
    private var type = 0
    override fun getLayoutId(): Any {
        return R.layout.layout_editfeients
    }

    override fun initData() {
        contextHolder = ContextHolder(context)
        type = extras.getInt("type", 1)
        toUser = extras.getString("touser","0")
        lid = extras.getString("lid","0")
        fid = extras.getString("fid","0")
        tag = extras.getInt("tag", 0)
    }

    /**
     * Acts only when type is 1. It makes the base picker non-editable, sets mode 1 and opens it
     * for a single item. For any other type the album option does nothing.
     */
    private fun applyRecordMode() {
        if (type == 1) {
            setEditable(false)
            setMode(1)
            openPicker(1, 1, false)
        }


    }

    override fun initListener() {

        imMore.visibility = View.GONE
        titleRightView.text = "发布"
        titleRightView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Publishing is blocked while coverPath is blank, whatever videoPath holds.
                if (CommonUtil.isBlank(coverPath)) {
                    Toast.makeText(this@EditFriendsActivity, "视频不能为空", Toast.LENGTH_SHORT).show()
                } else {
                    uploadVideo()
                }
            }

        })



        addLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPickerDialog()
            }
        })
        img_big.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the player with videoPath, using img_big as the shared element for the
                // transition.
                var bundle = Bundle()
                bundle.putString("url", videoPath)
                PlayEmptyControlActivity.startWithTransition(activity, img_big, bundle)
            }
        })


        img_delect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogUtil.showConfirmDialog(context, "提示", "是否删除该视频?", "确定",
                        DialogInterface.OnClickListener { dialog, id ->
                            dialog.dismiss()
                            // Clearing both paths and the base class selection returns the screen
                            // to its state before any pick, so publishing is blocked again.
                            videoPath = ""
                            coverPath = ""
                            clearSelection()
                            addLayout!!.visibility = View.VISIBLE
                            videoLayout!!.visibility = View.GONE

                        })
            }
        })

        ed_said.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // This is only a counter. For example, five typed characters show 5/20, and the
                // text is not capped at 20.
                tv_size.text = text.toString().length.toString() + "/20"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })


        // Each of the seven chips goes through selectType, which keeps exactly one of them
        // selected.
        tv_type1.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                selectType(tv_type1)
            }

        })
        tv_type2.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                selectType(tv_type2)
            }

        })
        tv_type3.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                selectType(tv_type3)
            }

        })

        tv_type4.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                selectType(tv_type4)
            }

        })
        tv_type5.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                selectType(tv_type5)
            }

        })
        tv_type6.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                selectType(tv_type6)
            }

        })
        tv_type7.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                selectType(tv_type7)
            }

        })



    }

    override fun getTitleText() = "视频分享"

    override fun findViews() {
        addLayout = findViewById(R.id.ll_add)
        videoLayout = findViewById(R.id.rl_video)
    }

    override fun getLoadingView(): View = findViewById(R.id.fra_net)

    override fun setupViews() {

        tv_type1.isSelected = true
        // Registers this activity so EventBusMain receives VideoResultEvent on the main thread.
        EventBus.getDefault().register(this)
        // Tags 1 and 2 retitle the screen, change the description hint and hide con_2. Any other
        // tag keeps the same title that getTitleText returns.
        if (tag == 1) {
            titleView.text = "请灯"
            ed_said.hint = "请灯描述"
            con_2.visibility = View.GONE
        } else if (tag == 2) {
            titleView.text = "放生"
            ed_said.hint = "放生描述"
            con_2.visibility = View.GONE
        } else {
            titleView.text = "视频分享"
        }
    }


    private fun showPickerDialog() {

        // Shows the bottom sheet at full screen width. Its buttons are wired once the dialog
        // reports its inflated view through the bind listener.
        var dialog = DialogHelper.showDialog(supportFragmentManager, "2", R.layout.bottom_popwindow, Gravity.BOTTOM, R.style.bottomPop
                , ScreenUtils.getScreenWidth(context), 0, 0.2f, true)
        dialog.setOnBindViewListener(object : CustomDialog.OnBindViewListener {
            override fun getBindView(view: View?) {
                bindDialogViews(dialog, view)
            }

        })
    }


    /**
     * Every option dismisses the dialog before acting. Tapping the root area outside the buttons
     * also dismisses it.
     */
    fun bindDialogViews(dialog: CustomDialog, view: View?) {
        val cancel = view!!.findViewById(R.id.tv_cacel) as TextView
        val take_photo = view.findViewById(R.id.tv_take_photo) as TextView
        val from_album = view.findViewById(R.id.tv_from_album) as TextView
        val root = view.findViewById(R.id.ll_root) as LinearLayout
        root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        from_album.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                applyRecordMode()
            }
        })
        take_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // type 0 sends recorder type 1, and any other type sends 2. Because type defaults
                // to 1, a caller that omits the extra gets recorder type 2.
                if (type == 0) {
                    ARouter.getInstance()
                            .build("/video/CammerBookActivity")
                            .withInt("type", 1)
                            .withTransition(R.anim.fade_in, R.anim.fade_out)
                            .navigation()
                } else {
                    ARouter.getInstance()
                            .build("/video/CammerBookActivity")
                            .withInt("type", 2)
                            .withTransition(R.anim.fade_in, R.anim.fade_out)
                            .navigation()
                }

            }
        })

        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    /**
     * 显示文件预览图
     *
     * @param imageview
     */
    fun loadVideoFrame(imageview: ImageView) {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(videoPath)
            // frameAtTime with no argument returns a representative frame. release sits in
            // finally, so the retriever is freed even when setDataSource throws, and that
            // exception still reaches the caller.
            imageview.setImageBitmap(media.frameAtTime)
        } finally {
            media.release()
        }
    }


    private fun uploadVideo() {
        val params = HashMap<String, String>()
        // Every value is sent as a string. topic and price are the raw field text and may be
        // empty, and files carries coverPath.
        params.put("topic", ed_said.text.toString())
        params.put("userid", BaseApplication.getApplication().userStorage.uid.toString())
        params.put("files", coverPath)
        params.put("price", ed_money.text.toString())
        params.put("type", category.toString())
        params.put("touser", toUser)
        params.put("lid", lid)
        params.put("fid", fid)
        // onStart and onFinish wrap the request with the loading indicator. onFailure and onError
        // only show a toast and keep the screen open for another try.
        HttpClient.post("http://www.shop.example/Api/Prop/upVideo", params, context, object : HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {
                showLoading("")
            }

            override fun onFinish() {
                hideLoading()
            }

            override fun onError(request: Request, e: Exception) {
                CommonUtil.showToast(e.message)
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                CommonUtil.showToast(msg)
            }

            override fun onSuccess(response: HttpResult<BaseBean>) {
                // finish only schedules the close, so the FangEvent below is still posted for tag
                // 1 or 2.
                CommonUtil.showToast("发布成功")
                finish()

                if (tag == 1 || tag == 2) {
                    EventBus.getDefault().post(FangEvent())
                }


            }
        })

    }

    override fun initBundle(bundle: Bundle?) {
    }

    /**
     * Clears all seven chips, then selects the tapped one and stores its code. Codes follow chip
     * order, except that tv_type6 gives 8 and tv_type7 gives 6.
     */
    private fun selectType(v: TextView) {
        tv_type1.isSelected = false
       tv_type2.isSelected = false
           tv_type3.isSelected = false
           tv_type4.isSelected = false
           tv_type5.isSelected = false
        tv_type6.isSelected = false
       tv_type7.isSelected = false
        if (v == tv_type1) {
            category = 1
            tv_type1.isSelected = true
        } else if (v == tv_type2) {
            category = 2
            tv_type2.isSelected = true
        } else if (v == tv_type3) {
            category = 3
            tv_type3.isSelected = true
        } else if (v == tv_type4) {
            category = 4
            tv_type4.isSelected = true
        } else if (v == tv_type5) {
            category = 5
            tv_type5.isSelected = true
        } else if (v == tv_type6) {
            category = 8
            tv_type6.isSelected = true
        } else if (v == tv_type7) {
            category = 6
            tv_type7.isSelected = true
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the holder that initData created.
        contextHolder = null
    }
}
