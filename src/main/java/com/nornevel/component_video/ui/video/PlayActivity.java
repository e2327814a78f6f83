/*
 * Extends the bare video screen with the details of one post: author avatar, name, topic, tags,
 * follow and like buttons, a reply popup and a paged comment dialog. On create it reads an
 * optional VideoDetailBean and a post id from the extras, asks VideoPresenter to load the detail,
 * and binds whatever it already has. When the detail arrives through reFreshUi, it replaces the
 * bean, points the player at the returned video, restarts it and binds the views again. Follow,
 * like and comment requests go through the presenter, whose callbacks update the videoDetail field
 * and the button states.
 */
package com.nornevel.component_video.ui.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_video.R;
import com.nornevel.component_dynamic.bean.CommentBean;
import com.nornevel.component_video.bean.VideoDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.utils.ScreenUtils;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/video/PlayActivity")
public class PlayActivity extends PlayEmptyControlActivity implements VideoView {
    /**
     * Null until it is passed in the extras or loaded; the click handlers check it before they use
     * it.
     */
    VideoDetailBean videoDetail = null;
    private VideoPresenter presenter;
    private RecyclerView commentRecycler = null;
    private AdapterComment commentAdapter = null;
    /**
     * getInt yields 0 when the key is absent, and that 0 is still sent to loadDetail.
     */
    private int currentMid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // extras is filled by the superclass onCreate in loadArguments, so super must run first;
        // getSerializable gives null when no bean was passed.
        videoDetail = (VideoDetailBean) extras.getSerializable("bean");
        currentMid = extras.getInt("mid");
        presenter = new VideoPresenter(context, this);
        // The request is asynchronous and its result comes back through reFreshUi, so the views
        // below are first bound from the passed bean, if there is one.
        presenter.loadDetail(currentMid);
        initDetailViews();
    }

    /**
     * Runs from onCreate and again from every reFreshUi, so each call registers the listeners
     * again and rebuilds the tag adapter.
     */
    private void initDetailViews() {
        // The superclass hides rootLayout in initViews, and it is shown here whether or not detail
        // data is present yet.
        rootLayout.setVisibility(View.VISIBLE);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoDetail != null)
                    ARouter.getInstance().build("/dynamic/SelfInfoActicity")
                            .withInt("tuid", videoDetail.getUid()).navigation();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoDetail == null) return;
                showReplyInput();
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoDetail == null) return;
                showCommentDialog(videoDetail.getComments());
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoDetail == null) return;
                // Both directions send the same parameters. The current isfollow flag picks the
                // endpoint, with 0 meaning not yet followed, and the local flag only changes later
                // in returnAbout.
                Map<String, String> params = new HashMap<>();
                params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
                params.put("followid", "" + videoDetail.getUid());
                params.put("type", "1");
                if (videoDetail.getIsfollow() == 0)
                    presenter.postAction("http://www.video-api.example/Api/User/follow", params, VideoPresenter.FOLLOW_ACTION);
                else
                    presenter.postAction("http://www.video-api.example/Api/User/unfollow", params, VideoPresenter.FOLLOW_ACTION);
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoDetail == null) return;
                if (videoDetail.getIslikes() == 1) return;//已点赞，此方法不做取消点赞功能
                Map<String, String> params = new HashMap<>();
                params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
                params.put("mid", "" + videoDetail.getId());
                // The like flag and count change in returnALike once the request succeeds, so
                // until then the button keeps its old state.
                presenter.postAction("http://www.video-api.example/Api/User/moodLike", params, VideoPresenter.LIKE_ACTION);
            }
        });
        if (videoDetail != null) {
            if (videoDetail.getIslikes() == 1) likeButton.setSelected(true);
            ImageLoader.load(videoDetail.getFace(), avatarView);
            nameView.setText(videoDetail.getNickname());
            titleView.setText(videoDetail.getTopic());
            updateFollowButton();
            updateLikeButton();
            //tagLayout标签
            ArrayList<String> arrayList = new ArrayList<>();
            // Tags are added in the order city, education, age, and blank values are skipped. Age
            // is turned into a string with + "", so this check only drops it when that string is
            // blank.
            if (!CommonUtil.isBlank(videoDetail.getCity())) arrayList.add(videoDetail.getCity());
            if (!CommonUtil.isBlank(videoDetail.getEdu())) arrayList.add(videoDetail.getEdu());
            if (!CommonUtil.isBlank(videoDetail.getAge() + "")) arrayList.add(videoDetail.getAge() + "");
            TagAdapter tagAdapter = new TagAdapter<String>(arrayList) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    // The view is inflated with attachToRoot false so that FlowLayout adds it
                    // itself. Its root is cast to QMUIRoundButton, so flowvideo_self must have
                    // that as its root view.
                    View view = LayoutInflater.from(context).inflate(R.layout.flowvideo_self, tagLayout, false);
                    QMUIRoundButton tv = (QMUIRoundButton) view;
                    tv.setText(tag);
                    return tv;
                }
            };
            tagLayout.setAdapter(tagAdapter);
        }
    }

    @Override
    public void reFreshUi(VideoDetailBean bean) {
        // The server copy replaces any bean from the extras. The player is set up again with the
        // returned source and restarted, then every view is bound again.
        videoDetail = bean;
        setUpVideo(videoDetail.getVideo());
        videoPlayer.startPlayLogic();
        initDetailViews();
    }

    /**
     * Holds the latest reply popup; each showReplyInput call builds a new one and overwrites this
     * field.
     */
    private PopupWindow popupWindow;

    /**
     * 点击发送评论弹出软键盘
     */
    public void showReplyInput() {
        // 获取自定义布局文件的视图
        View customView = LayoutInflater.from(this)
                .inflate(R.layout.replay_input, null);
        // 创建PopupWindow实例

        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚焦
        popupWindow.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets the EditText take input while a touch
        // outside still closes the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final LinearLayout mReplyContainer = customView
                .findViewById(R.id.reply_container);
        final Button sendCommentButton = customView
                .findViewById(R.id.send_msg);
        final EditText contentView = customView
                .findViewById(R.id.reply);
        mReplyContainer.setFocusable(true);
        mReplyContainer.requestFocus();
        // INPUT_METHOD_NEEDED with ADJUST_RESIZE keeps the popup above the soft keyboard instead
        // of under it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.bottomPop);
        // 在底部显示
        popupWindow.showAtLocation(videoPlayer,
                Gravity.BOTTOM, 0, 0);

        // 显示输入法，并且获得焦点
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than forcing it on; the matching toggle
        // in onDismiss flips it back.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //隐藏输入法，并且失去焦点
                if (inputMethodManager.isActive()) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoDetail == null) return;
                String commentTxt = contentView.getText().toString();
                // The text is sent as typed, even when empty. The popup closes at once without
                // waiting for the reply, and addComment updates the count later.
                presenter.postComment("" + BaseApplication.getApplication().getUserStorage().getUid(), videoDetail.getId(), commentTxt);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * commentCount is the count at the moment the dialog opens and is only used for the header;
     * addComment does not change that text.
     */
    private void showCommentDialog(final int commentCount) {
        //评论
        presenter.setPageIndex(0);
        // Views are bound in the listener below, so the recycler, adapter and listeners are
        // created fresh each time the dialog opens.
        final CustomDialog msg_dialog = DialogHelper.showDialog(getSupportFragmentManager(), "2",
                R.layout.dialog_conment, Gravity.BOTTOM, R.style.bottomPop, ScreenUtils.getScreenWidth(this), 0, 0.2f, true);
        msg_dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View v) {
                commentRecycler = v.findViewById(R.id.recycler_view);
                TextView tv_size = v.findViewById(R.id.tv_size);
                Button sendCommentButton = v.findViewById(R.id.send_msg);
                final EditText contentView = v.findViewById(R.id.reply);
                tv_size.setText(commentCount + "条评论");
                // The activity fields are overwritten, so only the most recently opened dialog's
                // recycler and adapter are kept.
                commentAdapter = new AdapterComment();
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                        RecyclerView.VERTICAL, false);
                commentRecycler.setLayoutManager(layoutManager);
                commentRecycler.setHasFixedSize(true);
                commentRecycler.setNestedScrollingEnabled(false);
                commentRecycler.setAdapter(commentAdapter);
                // This first page decides whether load-more is enabled: that happens only when a
                // full page comes back.
                presenter.loadComments("" + BaseApplication.getApplication().getUserStorage().getUid(), videoDetail.getId(), commentAdapter);

                // The adapter calls this when the list reaches its end. The request uses the
                // presenter's pageIndex, which moved forward after the previous successful page.
                commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        presenter.loadComments("" + BaseApplication.getApplication().getUserStorage().getUid(), videoDetail.getId(), commentAdapter);
                    }
                });
                sendCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String commentTxt = contentView.getText().toString();
                        // The dialog closes right after the request is sent; the new comment is
                        // not added to this list.
                        presenter.postComment("" + BaseApplication.getApplication().getUserStorage().getUid(), videoDetail.getId(), commentTxt);
                        msg_dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void returnAbout(boolean result) {
        // Inverts the follow flag, matching the endpoint the aboutButton handler chose from the
        // old value, then refreshes the button.
        if (videoDetail.getIsfollow() == 1) {
            videoDetail.setIsfollow(0);//点击取消关注
        } else {
            videoDetail.setIsfollow(1);//点击关注
        }
        updateFollowButton();
    }

    @Override
    public void returnALike(boolean result) {
        // Inverts the like flag and moves the count by one; for example, 5 likes with islikes 0
        // becomes 6 likes with islikes 1.
        if (videoDetail.getIslikes() == 1) {
            videoDetail.setIslikes(0);//点击取消点赞
            videoDetail.setLikes(videoDetail.getLikes() - 1);
        } else {
            videoDetail.setIslikes(1);//点击点赞
            videoDetail.setLikes(videoDetail.getLikes() + 1);
        }
        updateLikeButton();
    }

    @Override
    public void addComment(int commentCount) {
        // Stores the count returned by the server after a comment is posted.
        videoDetail.setComments(commentCount);
    }


    /**
     * The presenter writes comment pages straight into AdapterComment, so these two list callbacks
     * have no work here.
     */
    @Override
    public void AddDataUi(ArrayList<CommentBean> list) {

    }

    @Override
    public void reFreshUi(ArrayList<CommentBean> list) {

    }

    /**
     * Both the button text and its selected state follow isfollow, where 1 means followed.
     */
    void updateFollowButton() {
        if (videoDetail.getIsfollow() == 1) {
            aboutButton.setText("取消关注");
            aboutButton.setSelected(true);
        } else {
            aboutButton.setText("关注");
            aboutButton.setSelected(false);
        }
    }

    void updateLikeButton() {
        if (videoDetail.getIslikes() == 1) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels the requests made with this context, which the presenter passes to every
        // HttpClient.post, then releases the presenter.
        super.onDestroy();
        //关闭请求返回
        HttpClient.getInstance().cancel(context);
        presenter.release();

    }
}
