/*
 * Full-screen video screen. It reads a url from the intent extras, sets it on the
 * EmptyControlVideo player in looping mode, and starts playback right away or, when opened with a
 * shared-element transition on Lollipop and later, once that transition ends. It also finds the
 * overlay views that subclasses fill in and keeps them hidden. Player pause, resume and release
 * follow the activity lifecycle. On back press the player is stopped before the screen leaves,
 * either through the platform transition or after a delayed fade.
 */
package com.nornevel.component_video.ui.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_video.R;
import com.nornevel.component_video.videoutils.EmptyControlVideo;
import com.nornevel.component_video.videoutils.TransitionEndListener;
import com.prinelio.base_code.widget.CircleImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.zhy.view.flowlayout.TagFlowLayout;

@Route(path = "/video/PlayEmptyControlActivity")
public class PlayEmptyControlActivity extends AppCompatActivity {
    protected ConstraintLayout rootLayout;
    protected ImageView backButton, messageButton, likeButton;
    protected QMUIRoundButton aboutButton, editButton;
    protected CircleImageView avatarView;
    protected TextView nameView, titleView;
    protected TagFlowLayout tagLayout;
    /**
     * True only when the activity was started through startWithTransition, which sets the
     * TRANSITION extra.
     */
    private boolean transitionEnabled;
    protected Context context;
    /**
     * A default source; loadArguments always replaces it with the url extra, or with an empty
     * string when that extra is absent.
     */
    String videoUrl = "http://192.168.0.221/fo/uploads/files/20180411/5acdac7ca8b28.mp4";

    /**
     * Starts this class with the given extras and marks the given view as the shared element. The
     * name IMG_TRANSITION must match the one startEnterTransition gives the player. Below Lollipop
     * it falls back to a plain start with a fade.
     */
    public static void startWithTransition(Activity activity, View view, Bundle bundle) {
        Intent intent = new Intent(activity, PlayEmptyControlActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("TRANSITION", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    new Pair<View, String>(view, "IMG_TRANSITION")).toBundle());
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    EmptyControlVideo videoPlayer;
    OrientationUtils orientationUtils;
    /**
     * The intent extras, kept here so that subclasses such as PlayActivity can read them after
     * super.onCreate.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setContentView(R.layout.activity_play_empty_control);
        context = this;
        transitionEnabled = getIntent().getBooleanExtra("TRANSITION", false);
        // The player must be found before loadArguments, which sets it up and may start it.
        videoPlayer = findViewById(R.id.video_player);
        initViews();
        // Runs last, so extras and the player source are ready by the time super.onCreate returns
        // to a subclass.
        loadArguments();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.constanLayout);
        backButton = findViewById(R.id.im_back);
        editButton = findViewById(R.id.qmui_edit);
        messageButton = findViewById(R.id.img_message);
        likeButton = findViewById(R.id.img_zan);
        titleView = findViewById(R.id.tv_title);
        avatarView = findViewById(R.id.img_head);
        nameView = findViewById(R.id.tv_name);
        tagLayout = findViewById(R.id.flowlayout);
        aboutButton = findViewById(R.id.btn_about);
        // Stays hidden until a subclass binds its data and shows it.
        rootLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadArguments() {
        // getExtras returns null when the intent has no extras, and the next line would then
        // throw, so callers must always pass a bundle.
        extras = getIntent().getExtras();
        videoUrl = extras.getString("url", "");
        setUpVideo(videoUrl);
        // The source is set before the transition step, so startPlayLogic has a url whether it
        // runs now or when the transition ends.
        startEnterTransition();
        videoPlayer.setLooping(true);//循环播放
    }

    public void setUpVideo(String url) {
        videoPlayer.setUp(url, true, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        videoPlayer.setStandardVideoAllCallBack(null);//把监听游标停掉，防止返回崩溃
        GSYVideoPlayer.releaseAllVideos();//，防止返回崩溃
        // With a transition on Lollipop and later, default back handling plays the reverse
        // shared-element animation. Otherwise the finish is delayed by 500 ms and a fade is
        // applied.
        if (transitionEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //有过渡动画
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);

        }
    }

    private void startEnterTransition() {
        if (transitionEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();//延迟过渡动画
            // This must equal the name used in startWithTransition so the shared element is
            // matched.
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION");
            setupSharedTransition();
            startPostponedEnterTransition();//开始过渡动画
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    private Transition sharedTransition;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean setupSharedTransition() {
        // When the window has no shared-element enter transition, this returns false without
        // registering a listener.
        sharedTransition = getWindow().getSharedElementEnterTransition();
        if (sharedTransition != null) {
            sharedTransition.addListener(new TransitionEndListener() {
                @Override
                public void onTransitionEnd(Transition transition) {

                    super.onTransitionEnd(transition);
                    videoPlayer.startPlayLogic();
                    // The listener removes itself so that a later run of the same transition
                    // object does not start playback again.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }
}
