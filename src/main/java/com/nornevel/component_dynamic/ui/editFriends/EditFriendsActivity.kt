/*
 * Screen for composing and publishing a post made of text, up to nine images or one video, and a
 * topic. The grid adapter always ends with a blank-url TreeSelectBean that works as the add
 * button. Picked images are inserted ahead of it, so the loops stop at size-2 to skip it. Taps on
 * a cell either open the picker or recorder, or preview the media, and a delete tap asks for
 * confirmation through DeleteItemListener. EventBus delivers a recorded video and a chosen topic
 * on the main thread, and publishDynamic checks the text, joins the media urlList values with
 * commas and posts them.
 */
package com.nornevel.component_dynamic.ui.editFriends

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_dynamic.R
import com.nornevel.component_dynamic.bean.TreeSelectBean
import com.nornevel.component_dynamic.bean.event.HuaTiEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.prinelio.base_code.base.RouteExtras
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.BaseBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.bean.UserStorage
import com.prinelio.base_code.bean.event.VideoResultEvent
import com.prinelio.base_code.http.HttpClient
import com.prinelio.base_code.ui.UploadPicActivity
import com.prinelio.base_code.ui.picviewpage.ImagesActivity
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.DialogUtil
import com.zrq.divider.Divider
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

//发表动态页面
@Route(path = "/dynamic/EditFriendsActivity",extras = RouteExtras.NEED_LOGIN)
class EditFriendsActivity : UploadPicActivity(){
    /**
     * Filled in initView from the application; its uid is sent when publishing.
     */
    private var userStorage : UserStorage?=null

    /**
     * Created in initView, so it is null until then and is reached through ?. or !!.
     */
    private var adapter : AdapterEdFriends ? = null
    /**
     * Handles taps on a cell's img_big and img_delect children. A blank url marks the trailing add
     * placeholder, and a filled url marks real media.
     */
    private var itemChildClickListener : OnItemChildClickListener = object : OnItemChildClickListener{
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val selectImgs = adapter.data as ArrayList<Any>
            val info = adapter.data.get(position) as TreeSelectBean
            when (view.id) {
                // In image mode, size counts the placeholder, so size 10 means nine images are
                // already chosen and the picker is refused.
                R.id.img_big -> if (mediaType == 0) {
                    if (CommonUtil.isBlank(info.url)) {
                        val selectedNum = adapter.data.size
                        if (selectedNum > 9) {
                            CommonUtil.showToast("最多选择9张图片")
                            return
                        }
                        // Passes the real image count to openMediaChooser. With four images plus
                        // the placeholder (size 5), selectedCount is 4 and the picker may return
                        // up to 5 more.
                        selectedCount = selectedNum-1
                        openMediaChooser()
                    } else {
                        var strings = ArrayList<String>()
                        // Collects the filled urls and skips the last element, which is the
                        // placeholder. The preview opens at the tapped position.
                        for (index in 0..(selectImgs.size - 2) step 1) {
                            if (!CommonUtil.isBlank((selectImgs[index] as TreeSelectBean).url)) {
                                strings.add((selectImgs[index] as TreeSelectBean).url)
                            }
                        }
                        val bundle = Bundle()
                        bundle.putStringArrayList("list", strings)
                        bundle.putInt("mCur", position)
                        ImagesActivity.start(activity, strings, position);
                    }
                } else if (mediaType == 1) {
                    // In video mode, more than one element means a video already sits before the
                    // placeholder, so a second one is refused.
                    if (CommonUtil.isBlank(info.url)) {
                        if (selectImgs.size > 1) {
                            CommonUtil.showToast("视频文件只能上传一个")
                            return
                        }
                        openMediaChooser()
                    } else {
                        // Plays the tapped video by passing its url under the key url to the
                        // player route.
                        val bundle = Bundle()
                        bundle.putString("url", info.url)
                        ARouter.getInstance().build("/video/PlayEmptyControlActivity").with(bundle).navigation()
                    }
                }

                R.id.img_delect -> {
                    // The prompt depends on the mode, and DeleteItemListener removes this position
                    // after dismissing the dialog.
                    val content = if (mediaType == 1) "是否删除该视频?" else "是否删除图片?"
                    DialogUtil.showConfirmDialog(context, "", content, "",DeleteItemListener(adapter,position))
                }

                else -> {
                }
            }
        }

    }
    /**
     * Number of real images already in the grid, set just before the picker opens.
     */
    private var selectedCount = 0;
    //视频选择返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(event: VideoResultEvent) {
        // Handles a recorded video by resetting the inherited upload state, then passing the
        // single path to setMediaPaths and starting uploadFile on it.
        var array = ArrayList<String>()
        var url = event.url
        picIndex = 0;
        picList.clear()
        videoList.clear()
        array.add(url)
        setMediaPaths(array)
        uploadFile(File(url))
    }
    //0 图片 1视频
    private var mediaType = 0;
    /**
     * Inserts picked images at index 0 so the placeholder stays last. fileName supplies each
     * preview url, and picUrl supplies the urlList at the same index for publishing, so picUrl
     * must be at least as long. A null fileName throws through !!, and an empty one changes
     * nothing.
     */
    override fun onImagesSelected(fileName: ArrayList<String>?, picUrl: ArrayList<String>?, type: Int) {
        if (fileName!!.size<1) {
            return
        }
        var infos = ArrayList<TreeSelectBean>();
        for(index in 0..(fileName.size-1)){
            val info= TreeSelectBean()
            info.url = fileName.get(index)
            info.urlList = picUrl!!.get(index)
            infos.add(info)
        }
        adapter?.addData(0,infos)
    }


    /**
     * Replaces the cell listener. initView registers whatever this field holds at that moment, so
     * a call made afterwards does not reach the adapter.
     */
    fun setItemClick(itemListener : OnItemChildClickListener){
        itemChildClickListener = itemListener
    }

    var topicId = 0
    var topic = ""

    private var viewCache : HashMap<Int, View> ? = null
    /**
     * Looks up a view once per id and reuses it. The id must exist in the current layout, because
     * a null lookup fails the cast to View.
     */
    private fun findCachedView(resId:Int):View{
        var view: View? = null
        if(viewCache==null){
            viewCache = HashMap()
        }
        view = viewCache!![resId]
        if(view==null){
            view = findViewById(resId) as View;
            viewCache!![resId] = view
        }
        return view
    }


    // 选择话题
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusMain(event: HuaTiEvent) {
        // Stores the chosen topic id for publishing and shows the topic text.
        topicId = event.tid;
        (findCachedView(R.id.tv_huati) as TextView).setText(event.topic)
    }


    override fun getLayoutId(): Any
        = R.layout.layout_editfeients

    override fun initIntentData() {
        // type selects the mode: 0 for images, 1 for video, 2 for no media grid (see initView).
        mediaType = extras.getInt("type",0)
        topicId = extras.getInt( "",0)
        topic = extras.getString( "topic","")
    }

    override fun initListener() {
        (findCachedView(R.id.ll_huati) as LinearLayout).setOnClickListener(HuaTiClickListener.instance)
    }

    override fun getLoadingView(): View {
        return findViewById(R.id.layout_netview) as FrameLayout
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getTitleRes(): Int {
        return 0
    }
    override fun onRetry() {

    }





    override fun initBundle(bundle: Bundle?) {

    }

    override fun initView() {
        // Registers this screen's VideoResultEvent and HuaTiEvent subscribers.
        EventBus.getDefault().register(this)
        val application = BaseApplication.getApplication()
        userStorage = application.userStorage
        titleRightView.text = ""
        titleRightView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The title's right view acts as the publish button, and the keyboard is hidden
                // before the text is checked and the request is sent.
                CommonUtil.hideKeyboard(findViewById(R.id.layout_netview))
                publishDynamic()
            }

        })
        // Seeds the list with one blank TreeSelectBean, the add placeholder that every other
        // method expects to be last.
        var bean = TreeSelectBean()
        var list = ArrayList<TreeSelectBean>()
        list.add(bean)
        adapter = AdapterEdFriends(list,mediaType)
        // Mode 2 hides the grid, but the adapter is still built, so publishing sends an empty
        // media string.
        if (mediaType==2) {
            (findCachedView(R.id.recyclerview) as RecyclerView).visibility =View.GONE
        }
        // Four-column grid with 30-unit white spacing between cells.
        var divider = Divider.builder().widthAndHeight(30).color(Color.WHITE).build()
        (findCachedView(R.id.recyclerview) as RecyclerView).layoutManager = GridLayoutManager(this,4)
        (findCachedView(R.id.recyclerview) as RecyclerView).addItemDecoration(divider)
        (findCachedView(R.id.recyclerview) as RecyclerView).adapter = adapter
        // Uses the field's current listener; see setItemClick.
        adapter!!.setOnItemChildClickListener(itemChildClickListener)
    }

    //经度
    var longitude = 0.0;
    //纬度
    var latitude = 0.0;
    var position = "";

    private fun publishDynamic(){
        // The text must be non-blank and at least three characters long.
        if (CommonUtil.isBlank((findCachedView(R.id.ed_said) as EditText).text.toString()) || (findCachedView(R.id.ed_said) as EditText).text.toString().length < 3) {
            CommonUtil.showToast("内容字数太少了")
            return
        }
        val picUrl = StringBuffer("")
        var params = HashMap<String, String>()
        params["userid"] = userStorage?.uid.toString()
        params["topic"] = (findCachedView(R.id.ed_said) as EditText).text.toString()
        params[""] = topicId.toString()
        params["position"] = position
        params["longitude"] = longitude.toString()
        params["latitude"] = latitude.toString()
        val selectImgs = adapter?.data as ArrayList<TreeSelectBean>
        if (selectImgs.size > 1) {
            // Joins the urlList of every element except the placeholder. For [a, b, placeholder],
            // index 0 appends "a," and index 1 (size-2) appends "b", giving "a,b". When only the
            // placeholder is present, nothing is appended.
            for (index in 0..(selectImgs.size - 2) step 1) {
                if (index == selectImgs.size - 2)
                    picUrl.append(selectImgs[index].urlList)
                else
                    picUrl.append(selectImgs[index].urlList+",")
            }
        }
        // Mode 0 sends the joined string as images, and modes 1 and 2 send it under video.
        if (mediaType==0)
            params[""] = picUrl.toString()
        else
            params["video"] = picUrl.toString()
        // Loading shows on start and hides on finish. Success closes the screen, while an error
        // toasts the exception message and leaves the draft open.
        HttpClient.post("", params, context, object : HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            override fun onStart() {
                showLoading("")
            }

            override fun onSuccess(response: HttpResult<BaseBean>) {
                CommonUtil.showToast("")
                finish()
            }

            override fun onError(request: Request, e: Exception) {
                CommonUtil.showToast(e.message)
            }

            override fun onFinish() {
                hideLoading()
            }
        })
    }

    /**
     * Video mode opens the recorder route with type 2 and a fade transition. Otherwise the picker
     * is limited to 9 minus selectedCount images.
     */
    private fun openMediaChooser() {
        if (mediaType==1)
            ARouter.getInstance().build("/video/CammerBookActivity").withInt("type",2).withTransition(R.anim.fade_in,R.anim.fade_out).navigation()
        else
            openPicker(9-selectedCount, 2,false)
    }


}
