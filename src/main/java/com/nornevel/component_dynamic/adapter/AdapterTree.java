/*
 * Binds each DongTaiBean feed item into an item_evaluate row: the poster's avatar, name and
 * location line, the text and date, the like, love and comment counts, the follow button, and then
 * either a picture grid or a video thumbnail. The shared type value, set through setType, decides
 * which controls show and is carried inside every posted event. Taps on love, like and follow do
 * not change the row themselves; they post LoveEvent, ZanEvent or AboutEvent on the default
 * EventBus with the row's layout position. Taps on the video, the avatar and the grid pictures
 * open other screens through ARouter or ImagesActivity.
 */
package com.nornevel.component_dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.DongTaiBean;
import com.nornevel.component_dynamic.bean.event.AboutEvent;
import com.nornevel.component_dynamic.bean.event.LoveEvent;
import com.nornevel.component_dynamic.bean.event.ZanEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdapterTree extends BaseQuickAdapter<DongTaiBean, BaseViewHolder> {
    /**
     * BaseQuickAdapter calls this once per shown row with that row's item; all the work is done in
     * bindData.
     */
    @Override
    protected void convert(BaseViewHolder helper, DongTaiBean item) {
        bindData(helper, item);
    }


    /**
     * These view fields are reassigned on every bind, so between binds they point at the views of
     * the last bound row; the click handlers below use the captured bean and holder, not these
     * fields.
     */
    private NineGridImageView nineGrid;
    private FrameLayout videoFrame;
    private ImageView videoImage;
    private CircleImageView avatar;
    private QMUIRoundButton aboutButton;
    private TextView username, content, createTime, info, tip, deleteView;//删除按钮

    private RecyclerView commentsList;//评论列表

    private RelativeLayout commentLayout;//评论按钮
    private TextView commentCount;
    private RelativeLayout zanLayout;//赞
    private ImageView zanImage;
    private TextView zanCount;
    private RelativeLayout loveLayout;//喜欢
    private ImageView loveImage;
    private TextView loveCount;

    //查看话题评论的类型
    int type = 1;

    /**
     * The activity is kept only so a tap on a grid image can launch the image viewer.
     */
    public AdapterTree(Activity activity) {
        super(R.layout.item_evaluate);
        this.activity = activity;
    }


    /**
     * Rows bound later use the new value for visibility; click handlers read type when tapped, so
     * a row already on screen posts the new value while its layout stays as it was bound.
     */
    public void setType(int type) {
        this.type = type;
    }

    protected void bindData(BaseViewHolder h, final DongTaiBean bean) {


        // Registers ll_back as a child click target, so BaseQuickAdapter routes its taps to the
        // adapter's item-child-click listener.
        h.addOnClickListener(R.id.ll_back);
        final BaseViewHolder holder = h;
        nineGrid = holder.getView(R.id.nineGrid);
        videoFrame = holder.getView(R.id.fra_Video);
        videoImage = holder.getView(R.id.Image_Video);


        avatar = holder.getView(R.id.avatar);
        username = holder.getView(R.id.tv_username);
        info = holder.getView(R.id.tv_info);
        aboutButton = holder.getView(R.id.tv_about);
        content = holder.getView(R.id.tv_content);
        tip = holder.getView(R.id.tv_tip);
        createTime = holder.getView(R.id.tv_createTime);
        deleteView = holder.getView(R.id.delete);

        commentLayout = holder.getView(R.id.rl_comment);
        commentCount = holder.getView(R.id.tv_comment);
        zanLayout = holder.getView(R.id.rl_zan);
        zanImage = holder.getView(R.id.img_zan);
        zanCount = holder.getView(R.id.tv_zan);
        loveLayout = holder.getView(R.id.rl_love);
        loveImage = holder.getView(R.id.img_love);
        loveCount = holder.getView(R.id.tv_love);

        //头像
        ImageLoader.load(bean.getFace(), avatar);
        commentsList = holder.getView(R.id.lv_comments);
        username.setText(bean.getNickname());
        tip.setText(bean.getTopic());
        // Example: city Beijing, age 25 and edu 本科 give "Beijing | 25岁 | 本科"; a null String field
        // shows as "null" through string concatenation.
        info.setText(bean.getCity() + " | " + bean.getAge() + "岁 | " + bean.getEdu());
        // Blank content sets the text view to GONE so it takes no space in the row.
        if (!CommonUtil.isBlank(bean.getContent())) {
            content.setVisibility(View.VISIBLE);
            content.setText(bean.getContent());
        } else {
            content.setVisibility(View.GONE);
        }
        createTime.setText(bean.getDate());


        // The delete view is hidden for every row bound here.
        deleteView.setVisibility(View.GONE);
        // Types 1, 4 and 5 hide the follow button; every other value shows it.
        if (type == 1 || type == 4 || type == 5) {
            aboutButton.setVisibility(View.GONE);
        } else {
            aboutButton.setVisibility(View.VISIBLE);
        }


        // Only isfollow 1 selects the button and shows the cancel label; any other value, not just
        // 0, shows the follow label.
        if (bean.getIsfollow() == 1) {
            aboutButton.setSelected(true);
            aboutButton.setText("取消关注");
        } else {
            aboutButton.setSelected(false);
            aboutButton.setText("关注");
        }

        // A like count of zero or less leaves the text empty instead of showing 0, while comments
        // fall back to the 评论 label: 0 comments shows 评论, 3 shows 3.
        if (bean.getLikes() > 0)
            zanCount.setText(bean.getLikes() + "");
        else
            zanCount.setText("");

        if (bean.getComments() > 0)
            commentCount.setText(bean.getComments() + "");
        else
            commentCount.setText("评论");

        if (bean.getIslikes() == 1) {
            zanImage.setImageResource(R.mipmap.event_favourselect);
        } else {
            zanImage.setImageResource(R.mipmap.event_favour);
        }
        // Types 4 and 5 hide the love control, so its count and icon are only set for other types.
        if (type == 4 || type == 5) {
            loveLayout.setVisibility(View.GONE);

        } else {
            loveLayout.setVisibility(View.VISIBLE);
            if (bean.getLoves() > 0) {
                loveCount.setText(bean.getLoves() + "");
            } else {
                loveCount.setText("");
            }


            if (bean.getIsloves() == 1) {
                loveImage.setImageResource(R.mipmap.like_select);
            } else {
                loveImage.setImageResource(R.mipmap.like_noner);
            }

        }


        // A blank video means a picture post: the grid shows and the video frame hides, and the
        // reverse otherwise, so one of the two is visible.
        if (CommonUtil.isBlank(bean.getVideo())) {
            videoFrame.setVisibility(View.GONE);
            nineGrid.setVisibility(View.VISIBLE);
            //实现GridImageView的图片集合
            ArrayList<GridImageBean> imgbean = new ArrayList<>();
            // Each picture URL serves as both thumbnail and full image; a null or empty pic list
            // still passes an empty list to the grid.
            if (bean.getPic() != null && bean.getPic().size() > 0) {
                //添加图片集合实现类
                for (int i = 0; i < bean.getPic().size(); i++) {
                    GridImageBean gridImageBean = new GridImageBean();
                    gridImageBean.setThumbnailUrl(bean.getPic().get(i));
                    gridImageBean.setBigImageUrl(bean.getPic().get(i));
                    imgbean.add(gridImageBean);
                }

            }
            // The one imageAdapter instance serves the grid of every row.
            nineGrid.setAdapter(imageAdapter);
            nineGrid.setImagesData(imgbean);
        } else {
            videoFrame.setVisibility(View.VISIBLE);
            nineGrid.setVisibility(View.GONE);
            ImageLoader.loadVideoFrame(bean.getVideo(), videoImage, 1L);
        }


        //点喜欢
        loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the current isloves value, not a toggled one, and the layout
                // position read at tap time rather than at bind time.
                EventBus.getDefault().post(new LoveEvent(type, bean.getIsloves(), holder.getLayoutPosition(), bean.getUid()));
            }
        });


        //点赞
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already liked row posts nothing, and unlike the love and follow events this
                // one carries the post id, not the user id.
                if (bean.getIslikes() == 0) {//没点赞的时候才可以点赞
                    EventBus.getDefault().post(new ZanEvent(type, bean.getIslikes(), holder.getLayoutPosition(), bean.getId()));
                }
            }
        });

        //关注
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This carries the current follow state and the poster's uid; the button text is
                // only set in bindData, so it changes when the row is bound again.
                EventBus.getDefault().post(new AboutEvent(type, bean.getIsfollow(), holder.getLayoutPosition(), bean.getUid()));
            }
        });

        //点击视频
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play route gets the post id under the key mid.
                ARouter.getInstance().build("/video/PlayActivity").withInt("mid", bean.getId()).navigation();
            }
        });

        //点击头像
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile route gets the poster's uid under the key tuid.
                ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", bean.getUid()).navigation();

            }
        });


    }


    /**
     * Created with the adapter and shared by all grids: it loads each cell's thumbnail and, on a
     * tap, opens ImagesActivity over that grid's full-size URLs.
     */
    private NineGridImageViewAdapter<GridImageBean> imageAdapter = new NineGridImageViewAdapter<GridImageBean>() {

        @Override
        protected void onDisplayImage(Context context, ImageView imageView, GridImageBean imgbean) {
            ImageLoader.load(imgbean.getThumbnailUrl(), imageView);
        }

        @Override
        protected void onItemImageClick(Context context, int index, List<GridImageBean> imgbeans) {
            Log.i("dianJi", index + "");
            // Collects the big URLs in grid order so index points at the tapped image; tapping the
            // third of four pictures opens the viewer at index 2.
            ArrayList<String> strings = new ArrayList<String>();
            for (int i = 0; i < imgbeans.size(); i++) {
                strings.add(imgbeans.get(i).getBigImageUrl());
            }
            ImagesActivity.start(activity, strings, index);

        }
    };

    /**
     * Set in the constructor and read only when a grid image is tapped.
     */
    Activity activity;

}
