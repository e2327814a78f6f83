/*
 * Shows another user's profile page and turns taps on it into presenter requests or route
 * navigation. The target id comes from the tuid extra, and loadData and refresh both ask the
 * presenter for the homepage. The presenter answers through the SelfInfoView callbacks: reFreshUi
 * fills the header, tag rows and the photo, post, hobby and gift lists; aboutSuccess updates the
 * follow button; giftList, giftResubmit and showHello open dialogs. The last loaded SelfInfoBean
 * is kept in info so that the follow button can send the current follow state.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftListBean;
import com.nornevel.component_dynamic.bean.HomeBean;
import com.nornevel.component_dynamic.bean.SelfInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zrq.divider.Divider;

import java.util.ArrayList;

/**
 * Reached by route path and marked as requiring login through RouteExtras. Callers pass the viewed
 * user's id as an int extra named tuid.
 */
@Route(path = "/dynamic/SelfInfoActicity",extras = RouteExtras.NEED_LOGIN)
public class SelfInfoActicity extends BaseActivity implements SelfInfoView {

    @Override
    protected void initIntentData() {
        // Reads the viewed user's id. Every presenter request, route and greeting below is keyed
        // on this value.
        targetUid = extras.getInt("tuid");
    }

    SelfInfoPresenter presenter;

    @Override
    public void initPresenter() {
        // loadData, the click handlers and onDestroy all dereference this presenter, so it has to
        // exist before any of them run.
        presenter = new SelfInfoPresenter(this,this);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_infodetails;
    }

    private LinearLayout moreDongtaiLayout,haiLayout,sendMsgLayout,giftLayout,shopLayout;
    private RecyclerView recyclerHorizontal1;
    private RecyclerView recyclerHorizontal2;
    private RecyclerView recyclerHorizontal3;
    private RecyclerView recyclerHorizontal4;
    private QMUIRoundButton followButton;
    private FrameLayout netFrame;
    private TagFlowLayout tagLayout1;
    private TagFlowLayout tagLayout2;
    private TagFlowLayout tagLayout3;
    private TagFlowLayout tagLayout4;
    private ImageView renameImage;
    private TextView nameText,moodText,pic1Text,pic2Text,pic3Text,dongtaiCountText,giftCountText;
    private CircleImageView headImage;

    private TextView inlineText;

    private AdapterSelfHeadPic headPicAdapter;
    private AdapterSelfDongtaiPic dongtaiPicAdapter;
    private AdapterSelfInterestPic interestAdapter;
    private AdapterSelfGiftPic giftPicAdapter;

    /**
     * Id of the profile being viewed, taken from the tuid extra. It is kept as an int and
     * converted to a string with ""+ wherever a string id is required.
     */
    int targetUid;
    /**
     * Copied from the loaded profile's id in reFreshUi.
     */
    private int userId;

    @Override
    protected void initListener() {

        // Tapping the gift area only asks the presenter for the gift catalogue. The picker dialog
        // opens later, when the presenter calls giftList.
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadGiftList();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // info is null until the first reFreshUi, so taps before the profile loads do
                // nothing. After that, the stored follow flag tells the presenter which way to
                // toggle.
                if(info!=null){

                    presenter.toggleFollow(info.getIsfollow(),targetUid);
                }

            }
        });

        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target id is passed as a string, built by concatenating it onto an empty
                // string.
                presenter.requestMatchmaker(""+targetUid);
            }
        });



        haiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only requests the greeting text. The confirmation dialog is opened by showHello
                // once the presenter returns the text.
                presenter.loadHelloMessage(targetUid);
            }
        });

        sendMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only users whose isvip is 1 go straight to chat, with the target id as a string
                // and the displayed nickname as the conversation title. All other users are routed
                // to the recharge page with type 0 and shown a toast about needing VIP.
                if (BaseApplication.getApplication().getUserStorage().getUser().getIsvip() == 1) {
                    ARouter.getInstance()
                            .build("/chat/ChatActivity")
                            .withString("targetId", ""+targetUid)
                            .withString("conv_title", nameText.getText().toString())
                            .navigation();
                }else{
                    ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type",0).navigation();
                    CommonUtil.showToast("畅聊需要开通VIP哦");
                }

            }
        });

        // The avatar and the posts section open the same post list, both passing type 5 and the
        // viewed user's id.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看别人的动态
                ARouter.getInstance().build("/dynamic/MyDongTaiListActivity").withInt("type",5).withInt("tuid",targetUid).navigation();
            }
        });

        findViewById(R.id.ll_dongtai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/dynamic/MyDongTaiListActivity").withInt("type",5).withInt("tuid",targetUid).navigation();
            }
        });


    }

    @Override
    public void findViews() {

        // Must run before initListener and initView, which dereference these fields.
        // ll_dongtai is not cached and is looked up in initListener.
        headImage = (CircleImageView) findViewById(R.id.img_head);
        inlineText = (TextView) findViewById(R.id.tv_inline);
        recyclerHorizontal1 = (RecyclerView) findViewById(R.id.recycler_horizontal1);
        nameText = (TextView) findViewById(R.id.tv_name);
        moodText = (TextView) findViewById(R.id.tv_dubai);
        dongtaiCountText = (TextView) findViewById(R.id.tv_sizedongtai);
        giftCountText = (TextView) findViewById(R.id.tv_sizegift);
        pic1Text = (TextView) findViewById(R.id.tv_pic1);
        pic2Text = (TextView) findViewById(R.id.tv_pic2);
        pic3Text = (TextView) findViewById(R.id.tv_pic3);
        tagLayout1 = (TagFlowLayout) findViewById(R.id.flowlayout1);
        followButton = (QMUIRoundButton) findViewById(R.id.qmui_onlinshop);
        renameImage = (ImageView) findViewById(R.id.img_rename);
        moreDongtaiLayout = (LinearLayout) findViewById(R.id.ll_moredongtai);
        recyclerHorizontal2 = (RecyclerView) findViewById(R.id.recycler_horizonta2);
        tagLayout2 = (TagFlowLayout) findViewById(R.id.flowlayout2);
        tagLayout3 = (TagFlowLayout) findViewById(R.id.flowlayout3);
        recyclerHorizontal4 = (RecyclerView) findViewById(R.id.recycler_horizonta4);
        tagLayout4 = (TagFlowLayout) findViewById(R.id.flowlayout4);
        recyclerHorizontal3 = (RecyclerView) findViewById(R.id.recycler_horizonta3);
        haiLayout = (LinearLayout) findViewById(R.id.ll_hai);
        sendMsgLayout = (LinearLayout) findViewById(R.id.ll_sendmsg);
        shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
        netFrame = (FrameLayout) findViewById(R.id.fra_net);
        giftLayout = (LinearLayout) findViewById(R.id.ll_gift);
    }

    @Override
    protected View getLoadingView() {
        // Returns the fra_net container, the same view that is held in netFrame.
        return findViewById(R.id.fra_net);
    }

    @Override
    protected String getTitleText() {
        return "个人主页";
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        // All three placeholder texts start visible and the post list starts hidden. reFreshUi
        // hides a placeholder, and for posts shows the list, only when the matching data is
        // non-empty.
        pic1Text.setVisibility(View.VISIBLE);
        pic2Text.setVisibility(View.VISIBLE);
        pic3Text.setVisibility(View.VISIBLE);
        recyclerHorizontal2.setVisibility(View.GONE);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

        // loadData and refresh issue the same request, so a refresh reloads the whole profile for
        // targetUid.
        presenter.loadHomepage(targetUid);
    }

    @Override
    public void refresh() {

        presenter.loadHomepage(targetUid);
    }

    /**
     * Last profile delivered to reFreshUi, and null until then. aboutSuccess updates its follow
     * flag in place.
     */
    SelfInfoBean info;

    @Override
    public void reFreshUi(final SelfInfoBean info) {

        this.info = info;

        userId = info.getId();
        nameText.setText(info.getNickname());
        ImageLoader.loadRoundedCorners(info.getUserface(),headImage,5);
        // An isfollow of 1 means the user is already followed, so the button is selected and
        // offers to unfollow. Any other value shows the follow label.
        if(info.getIsfollow() == 1){
            followButton.setSelected(true);
            followButton.setText("取消关注");
        }else{
            followButton.setSelected(false);
            followButton.setText("关注");
        }

        // The verification badge is only ever switched on here. A value other than 1 leaves its
        // selected state unchanged.
        if(info.getIsauth()==1){
            renameImage.setSelected(true);
        }

        // A blank mood leaves whatever text the view already shows.
        if(!CommonUtil.isBlank(info.getMood())){
            moodText.setText(info.getMood());
        }
        dongtaiCountText.setText(""+info.getMoving_count());
        // Example: a gift_count of 3 produces a label saying 3 gifts were received.
        giftCountText.setText("共收到 "+info.getGift_count()+" 份礼物");
        bindTags(info);

        //头像列表
        headPicAdapter = new AdapterSelfHeadPic();
        // Each call builds a fresh photo adapter and adds a 10dp transparent divider between
        // thumbnails. The horizontal LinearLayoutManager lays the photos out in one row.
        recyclerHorizontal1.addItemDecoration(Divider.builder()
                .color(context.getResources().getColor(R.color.transparent))
                .width(CommonUtil.dpToPxByDensity(10.0F))
                .build());
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context);
        mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerHorizontal1.setLayoutManager(mLayoutManager1);
        recyclerHorizontal1.setAdapter(headPicAdapter);

        // list feeds the thumbnail adapter, while photoPaths holds the same URLs in the same
        // order, so a clicked position indexes straight into photoPaths. With no photos, both
        // lists stay empty and pic1Text stays visible.
        final ArrayList<HomeBean.BannerBean> list = new ArrayList<>();
        final ArrayList<String> photoPaths = new ArrayList<>();

        if(info.getPhoto()!=null&&info.getPhoto().size()>0) {
            pic1Text.setVisibility(View.GONE);
            for(String pic : info.getPhoto()){
                HomeBean.BannerBean bannerBean = new HomeBean.BannerBean();
                bannerBean.setPic(pic);
                list.add(bannerBean);
                photoPaths.add(bannerBean.getPic());
            }
        }
        // Child-click handler for the thumbnails. It opens the image viewer at the tapped position
        // over all photo URLs.
        headPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ImagesActivity.start(activity, photoPaths, position);

            }
        });

        headPicAdapter.setNewData(list);

        //动态列表
        if(info.getMoving()!=null&&info.getMoving().size()>0){
            // The post list is only built when posts exist. Otherwise it keeps the GONE state from
            // initView and pic2Text stays visible.
            pic2Text.setVisibility(View.GONE);
            recyclerHorizontal2.setVisibility(View.VISIBLE);
            dongtaiPicAdapter = new AdapterSelfDongtaiPic();
            recyclerHorizontal2.addItemDecoration(Divider.builder()
                    .color(context.getResources().getColor(R.color.transparent))
                    .width(CommonUtil.dpToPxByDensity(10.0F))
                    .build());
            LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context);
            mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerHorizontal2.setLayoutManager(mLayoutManager2);
            recyclerHorizontal2.setAdapter(dongtaiPicAdapter);
            dongtaiPicAdapter.setNewData(info.getMoving());
        }

        //兴趣
        interestAdapter = new AdapterSelfInterestPic();
        // Hobbies use a vertical layout with no divider, unlike the three horizontal rows, and are
        // bound whether or not the list has entries.
        LinearLayoutManager mLayoutManager4 = new LinearLayoutManager(context);
        mLayoutManager4.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerHorizontal4.setLayoutManager(mLayoutManager4);
        recyclerHorizontal4.setAdapter(interestAdapter);
        interestAdapter.setNewData(info.getHobby());

        //接收礼物
        if(info.getGift()!=null&&info.getGift().size()>0){
            // The gift row follows the same pattern as posts: it is populated, and pic3Text
            // hidden, only when at least one gift exists.
            pic3Text.setVisibility(View.GONE);
            giftPicAdapter = new AdapterSelfGiftPic();
            recyclerHorizontal3.addItemDecoration(Divider.builder()
                    .color(context.getResources().getColor(R.color.transparent))
                    .width(CommonUtil.dpToPxByDensity(10.0F))
                    .build());
            LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(context);
            mLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerHorizontal3.setLayoutManager(mLayoutManager3);
            recyclerHorizontal3.setAdapter(giftPicAdapter);
            giftPicAdapter.setNewData(info.getGift());
        }

    }

    @Override
    public void aboutSuccess(int flag) {
        //取消关注|关注 flag 1 已关注  0 未关注
        info.setIsfollow(flag);
        // The flag was stored in info just above, so the next follow-button tap sends the new
        // state. For example, after following, 1 is stored and the next tap calls toggleFollow(1,
        // targetUid).
        if(flag == 1){
            followButton.setSelected(true);
            followButton.setText("取消关注");
        }else{
            followButton.setSelected(false);
            followButton.setText("关注");
        }
    }

    @Override
    public void giftList(final ArrayList<GiftListBean> gifts) {
        // Opens a bottom-anchored dialog tagged "1". Its content is filled in by the presenter
        // once the dialog's view is bound, so showGiftDialog receives the inflated view and the
        // dialog to close.
        final CustomDialog dialog = DialogHelper.showDialog(getSupportFragmentManager(), "1", R.layout.holder_gift_dialog_layout,
                Gravity.BOTTOM,0, 0, 0, 0.5f, true);
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(final View view) {
                presenter.showGiftDialog(gifts,view,dialog);
            }
        });
    }

    @Override
    public void giftResubmit(final GiftListBean gift) {
        // Confirmation dialog for a single gift, tagged "2" so it is distinct from the gift list
        // dialog.
        final CustomDialog dialog = DialogHelper.showDialog(getSupportFragmentManager(), "2", R.layout.holder_giftsubmit_dialog,
                Gravity.BOTTOM,0, 0, 0, 0.5f, true);
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(final View view) {

                TextView nameText = view.findViewById(R.id.tv_gifName);
                ImageView picImage = view.findViewById(R.id.img_gif);
                final QMUIRoundButton cancel = view.findViewById(R.id.qmui_cannel);
                final QMUIRoundButton submit = view.findViewById(R.id.qmui_submit);
                // The sentence is coloured with inline font tags: the gift name uses a highlight
                // colour between two dark-grey runs.
                nameText.setText(Html.fromHtml("<font color= '#2e2e2e'>你要把<font color= '#FE4972'>"+gift.getTopic()+"<font color= '#2e2e2e'>送给Ta吗？"));

                ImageLoader.loadRoundedCorners(gift.getPic(),picImage,5);

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the gift id and the target id as a string, then closes the dialog
                        // without waiting for the result.
                        presenter.sendGift(gift.getId(),""+targetUid);
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    private void bindTags(SelfInfoBean bean){
        // The first tag row combines city and age and skips blank values, so it holds zero to two
        // tags. For example, a city with a blank age yields one tag.
        ArrayList<String> data1 = new ArrayList<>();
        if(!CommonUtil.isBlank(bean.getCity())){
            data1.add(bean.getCity());
        }
        if(!CommonUtil.isBlank(bean.getAge())){
            data1.add(bean.getAge());
        }

        tagLayout1.setAdapter(new TagAdapter<String>(data1) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The tag view is inflated with attachToRoot set to false, so the TagFlowLayout
                // adds the returned view itself.
                QMUIRoundButton tv = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.flow_self,tagLayout1, false);
                tv.setText(s);
                return tv;
            }
        });

        // The other three rows show the bean's own lists directly: tag1, tag2 and matetag.
        tagLayout2.setAdapter(new TagAdapter<String>(bean.getTag1()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                QMUIRoundButton tv = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.flow_self,tagLayout2, false);
                tv.setText(s);
                return tv;
            }
        });

        tagLayout3.setAdapter(new TagAdapter<String>(bean.getTag2()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                QMUIRoundButton tv = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.flow_self,tagLayout3, false);
                tv.setText(s);
                return tv;
            }
        });

        tagLayout4.setAdapter(new TagAdapter<String>(bean.getMatetag()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                QMUIRoundButton tv = (QMUIRoundButton) LayoutInflater.from(context).inflate(R.layout.flow_self,tagLayout4, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    @Override
    public void showHello(final String message) {

        // Shows the greeting text the presenter produced, and sends it as a chat message only if
        // the user confirms.
        final CustomDialog dialog = DialogHelper.showDialog(getSupportFragmentManager(),
                "1", R.layout.dialog_hello,
                0, 0, 0, 0, 0.5f, false);
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(final View view) {

                TextView textView = view.findViewById(R.id.text_text);
                textView.setText(message);
                final QMUIRoundButton submit = view.findViewById(R.id.qmui_submit);

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creates a single-chat text message addressed to the target id as a
                        // username. The completion callback is attached before sendMessage so that
                        // the result is reported.
                        Message textMessage = JMessageClient.createSingleTextMessage(""+targetUid,"YOUR_JMESSAGE_APPKEY",message);
                        textMessage.setOnSendCompleteCallback(new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseDesc) {
                                // A responseCode of 0 means success. Any other code shows the
                                // SDK's description text as a toast.
                                if (responseCode == 0) {
                                    CommonUtil.showToast("打招呼成功");
                                } else {
                                    CommonUtil.showToast(responseDesc);
                                }
                            }
                        });
                        JMessageClient.sendMessage(textMessage);
                        // The dialog closes as soon as sending starts, so the toast from the
                        // callback can arrive after the dialog is gone.
                        dialog.dismiss();
                    }
                });

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources once the screen is destroyed.
        presenter.destroy();
    }
}
