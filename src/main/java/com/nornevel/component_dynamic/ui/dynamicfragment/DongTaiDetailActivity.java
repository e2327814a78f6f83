/*
 * Shows one post (a DongTaiBean passed in the intent) with its author, text, pictures or video,
 * counters and a comment list, and lets the user follow, love, like, comment on or delete it.
 * Every click goes to a DongTaiDetailModel, which sends the request and, on success, calls back
 * through DongTaiDetailActivityView. Those callbacks change the shared dongTai bean first and then
 * redraw only the views affected, so the bean stays the record of the current state. Each
 * successful change is also posted on the default EventBus as a DongtaiEvent with mType and
 * position, so the screen that opened this one can update its own row.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.adapter.AdapterTreeComment;
import com.nornevel.component_dynamic.adapter.GridImageBean;
import com.nornevel.component_dynamic.bean.CommentBean;
import com.nornevel.component_dynamic.bean.DongTaiBean;
import com.nornevel.component_dynamic.bean.event.DongtaiEvent;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ARouter resolves this path; the caller supplies the extras read in initIntentData: tid, mType,
 * position and the Serializable bean.
 */
@Route(path = "/dynamic/DongTaiDetailActivity")
public class DongTaiDetailActivity extends BaseActivity implements DongTaiDetailActivityView {
    /**
     * Replaced by the intent's bean in initIntentData; all click handlers and success callbacks
     * read and write this same instance.
     */
    DongTaiBean dongTai = new DongTaiBean();
    int tid = 0;
    /**
     * Sent to the server as limit with every comment request.
     */
    private int pageSize = 10;
    private ImageView videoImage;
    private NineGridImageView imageGrid;
    private ImageView avatarView;
    private TextView nameText;
    //分页
    private int page;
    private TextView infoText;
    private TextView tipText;
    private TextView contentText;
    private TextView timeText;
    private TextView deleteButton;
    private RelativeLayout commentLayout;
    private TextView commentCountText;
    private EditText replyEdit;
    private QMUIRoundButton aboutButton;
    /**
     * position and mType come from the extras and are only echoed back in every DongtaiEvent so
     * the receiver can find its row.
     */
    int position;
    int mType;
    private com.nornevel.component_dynamic.adapter.AdapterTreeComment commentAdapter;
    private RecyclerView commentList;
    LoadingHelperView emptyView;

    @Override
    public void initPresenter() {
        // The model gets this activity both as its Context and as its view.
        presenter = new DongTaiDetailModel(this, this);
    }

    @Override
    protected void initIntentData() {
        tid = extras.getInt("tid");
        mType = extras.getInt("mType");
        // position defaults to 0 when the caller sends none.
        position = extras.getInt("position", 0);
        // A missing bean yields null, which initData checks before touching any field.
        dongTai = (DongTaiBean) extras.getSerializable("bean");
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_dongtai;
    }


    @Override
    protected int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    protected void initListener() {
        // The delete control is visible only on the user's own posts (see initData); success posts
        // an event and closes the screen.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteMood(dongTai.getId());
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current isfollow, so the model picks unfollow when it is 1;
                // successabout then flips the bean.
                presenter.toggleFollow(dongTai.getIsfollow(), dongTai.getUid());
            }
        });
        loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current isloves travels through the model back to successlove as state,
                // which decides whether the love count goes down or up.
                presenter.toggleLove(dongTai.getIsloves(), dongTai.getUid());
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is made only when the post is not yet liked, so from this click the
                // model never adds act=cancel and successZan always takes its increment branch.
                if (dongTai.getIslikes() == 0)
                    presenter.toggleLike(dongTai.getId(), dongTai.getIslikes());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text gets a toast and no request; successComment reads this same field
                // again after the request succeeds, so it must not be cleared in between.
                if (CommonUtil.isBlank(replyEdit.getText().toString())) {
                    CommonUtil.showToast("评论不能为空");
                    return;
                }
                presenter.commentMood(dongTai.getId(), replyEdit.getText().toString());
            }
        });
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player screen by route with the post id as mid; videoImage is visible
                // only when the post has a video.
                ARouter.getInstance().build("/video/PlayActivity").withInt("mid",dongTai.getId()).navigation();


            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile by route, passing the author's uid as tuid.
                ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid",dongTai.getUid()).navigation();

            }
        });
    }

    @Override
    public void initView() {
        // Keeps the soft keyboard hidden when the screen opens, although the layout holds the
        // reply EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imageGrid = findViewById(R.id.nineGrid);
        videoFrame = findViewById(R.id.fra_Video);
        videoImage = findViewById(R.id.Image_Video);
        avatarView = findViewById(R.id.avatar);
        nameText = findViewById(R.id.tv_username);
        aboutButton = findViewById(R.id.tv_about);
        contentText = findViewById(R.id.tv_content);
        infoText = findViewById(R.id.tv_info);
        tipText = findViewById(R.id.tv_tip);
        timeText = findViewById(R.id.tv_createTime);
        deleteButton = findViewById(R.id.delete);
        commentLayout = findViewById(R.id.rl_comment);
        commentCountText = findViewById(R.id.tv_comment);
        likeLayout = findViewById(R.id.rl_zan);
        likeIcon = findViewById(R.id.img_zan);
        likeCountText = findViewById(R.id.tv_zan);
        loveLayout = findViewById(R.id.rl_love);
        loveIcon = findViewById(R.id.img_love);
        loveCountText = findViewById(R.id.tv_love);
        commentList = findViewById(R.id.lv_comments);
        // replyEdit is bound at the end of initData rather than here; the send listener reads it
        // only when clicked.
        sendButton = findViewById(R.id.send_msg);


    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    /**
     * Created in initPresenter and disposed in onDestroy; every listener calls through it.
     */
    private DongTaiDetailModel presenter;

    @Override
    protected void initData() {
        // reFresh sets this as the adapter's empty view when the first page comes back empty.
        emptyView = new LoadingHelperView(context);
        // Without a bean no comments are requested and no view is filled, and commentAdapter and
        // replyEdit stay unassigned.
        if (dongTai == null) {
            return;
        }
        // The request goes out while page is still 0, so reFresh treats its response as the first
        // page; the adapter it fills is created further down this method.
        presenter.loadComments(page, pageSize, dongTai.getId());
        com.prinelio.base_code.utils.ImageLoader.loadRoundedCorners(dongTai.getFace(), avatarView, 4);
        nameText.setText(dongTai.getNickname());
        // Joins three fields with separators, e.g. city, 25 and edu give "city | 25岁 | edu".
        infoText.setText(dongTai.getCity() + " | " + dongTai.getAge() + "岁 | " + dongTai.getEdu());
        tipText.setText(dongTai.getTopic());
        // isfollow 1 selects the button and shows the unfollow label; any other value deselects it
        // and shows the follow label.
        if (dongTai.getIsfollow() == 1) {
            aboutButton.setSelected(true);
            aboutButton.setText("取消关注");
        } else {
            aboutButton.setSelected(false);
            aboutButton.setText("关注");
        }
        // Empty text hides the view entirely rather than leaving a blank line.
        if (!CommonUtil.isBlank(dongTai.getContent())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(dongTai.getContent());
        } else {
            contentText.setVisibility(View.GONE);
        }
        timeText.setText(dongTai.getDate());
        // Compares the post's uid with the logged-in user's uid from the application's user
        // storage.
        if (dongTai.getUid() == BaseApplication.getApplication().getUserStorage().getUid())
            deleteButton.setVisibility(View.VISIBLE);
        else
            deleteButton.setVisibility(View.GONE);

        // Zero like and comment counts leave the layout's text untouched, whereas a zero love
        // count is explicitly cleared to empty.
        if (dongTai.getLikes() > 0) {
            likeCountText.setText(dongTai.getLikes() + "");
        }
        if (dongTai.getComments() > 0) {
            commentCountText.setText(dongTai.getComments() + "");
        }
        if (dongTai.getIslikes() == 1) {
            likeIcon.setImageResource(R.mipmap.event_favourselect);
        } else {
            likeIcon.setImageResource(R.mipmap.event_favour);
        }
        if (dongTai.getLoves() > 0) {
            loveCountText.setText(dongTai.getLoves() + "");
        } else {
            loveCountText.setText("");
        }
        if (dongTai.getIsloves() == 1) {
            loveIcon.setImageResource(R.mipmap.like_select);
        } else {
            loveIcon.setImageResource(R.mipmap.like_noner);
        }
        // A video takes priority: with a non-blank video the picture grid is hidden even if pic
        // has entries, and a frame of the video serves as its thumbnail.
        if (!CommonUtil.isBlank(dongTai.getVideo())) {
            videoFrame.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            com.prinelio.base_code.utils.ImageLoader.loadVideoFrame(dongTai.getVideo(), videoImage, 1L);
        } else {
            videoFrame.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
            // Each picture URL is used as both thumbnail and full-size image; a null or empty pic
            // list gives the grid an empty list.
            List<GridImageBean> imageBeans = new ArrayList<>();
            if (dongTai.getPic() != null && dongTai.getPic().size() > 0) {

                for (int i = 0; i < dongTai.getPic().size(); i++) {
                    GridImageBean imageInfo = new GridImageBean();
                    imageInfo.setThumbnailUrl(dongTai.getPic().get(i));
                    imageInfo.setBigImageUrl(dongTai.getPic().get(i));
                    imageBeans.add(imageInfo);
                }

            }
            // The grid draws each item through imageAdapter, defined below.
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setImagesData(imageBeans);
        }
        commentList.setVisibility(View.VISIBLE);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentList.addItemDecoration(new DividerItemDecoration(context, 1));
        // reFresh and successComment both write into this adapter instance.
        commentAdapter = new AdapterTreeComment();
        commentList.setAdapter(commentAdapter);
        // successComment reads this field's text and then clears it.
        replyEdit = findViewById(R.id.reply);
    }

    /**
     * Loads the thumbnail for each cell and, on tap, opens ImagesActivity on all full-size URLs
     * starting at the tapped index, e.g. tapping the third of five pictures passes 2.
     */
    private com.jaeger.ninegridimageview.NineGridImageViewAdapter<GridImageBean> imageAdapter = new com.jaeger.ninegridimageview.NineGridImageViewAdapter<GridImageBean>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, GridImageBean path) {
            com.prinelio.base_code.utils.ImageLoader.load(path.getThumbnailUrl(), imageView);
        }

        @Override
        protected void onItemImageClick(Context context, int i, List<GridImageBean> list) {
            Log.i("dianJi", i + "");
            ArrayList<String> images = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                images.add(list.get(j).getBigImageUrl());
            }

            ImagesActivity.start(activity, images, i);
        }
    };
    private ImageView loveIcon;
    private TextView loveCountText;
    private RelativeLayout loveLayout;
    private Button sendButton;
    private RelativeLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCountText;
    private FrameLayout videoFrame;

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Flips isfollow from the bean's current value, which is the same value the click sent; posts
     * type 2 with isAdd false after an unfollow and true after a follow.
     */
    @Override
    public void successabout() {
        if (dongTai.getIsfollow() == 1) {
            dongTai.setIsfollow(0);
            aboutButton.setSelected(false);
            aboutButton.setText("关注");
            EventBus.getDefault().post(new DongtaiEvent(mType, 2, false, position));
        } else {
            dongTai.setIsfollow(1);
            aboutButton.setSelected(true);
            aboutButton.setText("取消关注");
            EventBus.getDefault().post(new DongtaiEvent(mType, 2, true, position));

        }
    }

    @Override
    public void successComment() {
        // Builds the new comment locally from the stored user face, real name and the reply text
        // and puts it at the top of the list instead of reloading; the text has to be read before
        // the field is cleared below.
        CommentBean bean = new CommentBean();
        bean.setFace(BaseApplication.getApplication().getUserStorage().getUserFace());
        bean.setContent(replyEdit.getText().toString());
        bean.setUser(BaseApplication.getApplication().getUserStorage().getUser().getRealname());
        commentAdapter.add(0, bean);
        replyEdit.setText("");
        // Example: comments 3 becomes 4 and the counter shows "4"; a type 0 event follows so the
        // opener's row can match.
        dongTai.setComments(dongTai.getComments() + 1);
        commentCountText.setText(dongTai.getComments() + "");
        CommonUtil.hideKeyboard(replyEdit);
        EventBus.getDefault().post(new DongtaiEvent(mType, 0, true, position));
    }

    @Override
    public void successlove(int state) {

        // state is the isloves value sent with the request, so 1 means the post is now unloved and
        // the count drops, e.g. loves 5 gives isloves 0 and shows "4"; any other state sets
        // isloves 1 and raises the count; both post type 4.
        if (state == 1) {
            dongTai.setIsloves(0);
            loveIcon.setImageResource(R.mipmap.like_noner);
            EventBus.getDefault().post(new DongtaiEvent(mType, 4, false, position));
            dongTai.setLoves(dongTai.getLoves() - 1);
            loveCountText.setText(dongTai.getLoves() + "");
        } else {
            dongTai.setIsloves(1);
            loveIcon.setImageResource(R.mipmap.like_select);
            dongTai.setLoves(dongTai.getLoves() + 1);
            loveCountText.setText(dongTai.getLoves() + "");
            EventBus.getDefault().post(new DongtaiEvent(mType, 4, true, position));

        }

    }

    @Override
    public void successZan(int state) {

        // Same pattern for likes with event type 1; from this screen's click state is always 0, so
        // likes rises, e.g. 2 becomes 3.
        if (state == 1) {
            dongTai.setIslikes(0);
            likeIcon.setImageResource(R.mipmap.event_favour);
            EventBus.getDefault().post(new DongtaiEvent(mType, 1, false, position));
            dongTai.setLikes(dongTai.getLikes() - 1);
            likeCountText.setText(dongTai.getLikes() + "");
        } else {
            dongTai.setIslikes(1);
            likeIcon.setImageResource(R.mipmap.event_favourselect);
            dongTai.setLikes(dongTai.getLikes() + 1);
            likeCountText.setText(dongTai.getLikes() + "");
            EventBus.getDefault().post(new DongtaiEvent(mType, 1, true, position));

        }

    }

    @Override
    public void successDelete() {
        // Posts type 3 before finishing so the opener can drop the row at position.
        EventBus.getDefault().post(new DongtaiEvent(mType, 3, true, position));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Has the model dispose its subscriptions, drop its weak view reference and cancel HTTP
        // requests made with this context.
        presenter.dispose();
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected String getTitleText() {
        return "详情";
    }

    @Override
    public void reFresh(ArrayList<CommentBean> list) {
        // Page 0 replaces the adapter data, setting emptyView first when the list is null or
        // empty; later pages append.
        if (page == 0) {

            if (list == null || list.size() == 0) {
                commentAdapter.setEmptyView(emptyView);
            }
            commentAdapter.setNewData(list);
        } else {
            commentAdapter.addData(list);

        }
        // Either way load-more is switched off and the current load marked complete, so the
        // adapter stops offering more pages.
        if (list != null && pageSize < list.size()) {
            commentAdapter.setEnableLoadMore(false);
            commentAdapter.loadMoreComplete();
        } else {
            commentAdapter.setEnableLoadMore(false);
            commentAdapter.loadMoreComplete();

        }
        // page advances after every response, e.g. the first response arrives at page 0 and leaves
        // page at 1.
        page++;
    }
}
