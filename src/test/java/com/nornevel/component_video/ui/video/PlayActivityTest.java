/*
 * Checks the video play screen opened from a moment id. It loads the moment's detail into
 * videoDetail and starts the player. Its buttons open the author's profile, follow and unfollow,
 * like once, and show a comments dialog fragment with a send box. Each action is checked against
 * the toast shown and against the rows the server keeps, and a stopped server must turn a comments
 * load into a failure toast.
 */
package com.nornevel.component_video.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.component_video.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayActivityTest extends AppTest {

    /** A video moment opened as the moment lists open it (mid only), once its detail has come. */
    private PlayActivity open(int mid) {
        PlayActivity play = launch(PlayActivity.class, new Intent().putExtra("mid", mid));
        // videoDetail is read straight off the activity; it stays null until the detail request
        // answers.
        assertTrue(waitUntil(() -> play.videoDetail != null));
        return play;
    }

    /** Opens the comments dialog and returns its view once the first page has come. */
    private View comments(PlayActivity play) {
        play.findViewById(R.id.img_message).performClick();
        // A one-element array carries the view out of the lambda, which cannot assign a local
        // variable.
        View[] view = new View[1];
        assertTrue(waitUntil(() -> {
            // The comments dialog is found by tag "2" and counts as ready only once its view
            // exists.
            Fragment f = play.getSupportFragmentManager().findFragmentByTag("2");
            return f != null && (view[0] = f.getView()) != null;
        }));
        return view[0];
    }

    @Test
    public void aVideoMomentPlaysAndANewCommentRaisesTheCount() throws Exception {
        signUp("13900001230", "secret1");
        PlayActivity play = open(104);
        assertEquals("大伟", ((TextView) play.findViewById(R.id.tv_name)).getText().toString());
        // The player is already playing once the detail has come.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, play.videoPlayer.getCurrentState());
        play.findViewById(R.id.img_head).performClick();
        Intent home = nextStarted();
        assertEquals("com.nornevel.component_dynamic.ui.selfinfo.SelfInfoActicity", home.getComponent().getClassName());
        // Moment 104 belongs to seeded user 4, whose profile the avatar opens.
        assertEquals(4, home.getIntExtra("tuid", 0));

        View dialog = comments(play);
        assertEquals("0条评论", text(dialog, R.id.tv_size));
        ((EditText) dialog.findViewById(R.id.reply)).setText("好听");
        dialog.findViewById(R.id.send_msg).performClick();
        assertTrue(waitUntil(() -> "评论成功".equals(toast())));
        assertEquals("好听", server.rows("comments").get(0).get("content"));

        // Opening the dialog again fetches the comments afresh, so the count now reads 1.
        View again = comments(play);
        assertEquals("1条评论", text(again, R.id.tv_size));
        assertTrue(waitUntil(() -> {
            // Child 0 may not exist until the list lays out the fetched page, hence the null
            // check.
            View row = ((android.support.v7.widget.RecyclerView) again.findViewById(R.id.recycler_view)).getChildAt(0);
            return row != null && "好听".equals(text(row, R.id.tv_content));
        }));
    }

    @Test
    public void followAndLikeAnswerWithTheServersMessage() throws Exception {
        signUp("13900001231", "secret1");
        PlayActivity play = open(105);
        TextView follow = play.findViewById(R.id.btn_about);
        follow.performClick();
        assertTrue(waitUntil(() -> "关注成功".equals(toast())));
        // The button text flips with each toggle, and the follows table gains one row and then
        // loses it.
        assertEquals("取消关注", follow.getText().toString());
        assertEquals(1, server.rows("follows").size());
        follow.performClick();
        assertTrue(waitUntil(() -> "已取消关注".equals(toast())));
        assertEquals("关注", follow.getText().toString());
        assertTrue(server.rows("follows").isEmpty());

        play.findViewById(R.id.img_zan).performClick();
        assertTrue(waitUntil(() -> "点赞成功".equals(toast())));
        assertTrue(play.findViewById(R.id.img_zan).isSelected());

        // a moment the user has liked already sends nothing more
        PlayActivity again = open(105);
        // The toast count is taken before the click; if it is unchanged after settling, no request
        // was answered.
        int shown = ShadowToast.shownToastCount();
        again.findViewById(R.id.img_zan).performClick();
        settle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void aLikeOnAVideoOthersLikedShowsAsLikedAndCountsOnce() throws Exception {
        signUp("13900001233", "secret1");
        post("/Api/User/moodLike", "userid", "2", "mid", "105");
        PlayActivity play = open(105);
        View like = play.findViewById(R.id.img_zan);
        like.performClick();
        assertTrue(waitUntil(() -> "点赞成功".equals(toast())));
        assertTrue(like.isSelected());
        // User 2's earlier like and this one make 2, so this user's like counts only once.
        assertEquals(2, play.videoDetail.getLikes());
        // the detail of a video liked by the user and by others shows it liked
        assertTrue(open(105).findViewById(R.id.img_zan).isSelected());
    }

    @Test
    public void commentsThatCannotLoadSayLoadFailed() throws Exception {
        signUp("13900001232", "secret1");
        PlayActivity play = open(104);
        // With the server stopped, the comments request must fail.
        server.stop();
        comments(play);
        assertTrue(waitUntil(() -> "加载失败,请稍后重试".equals(toast())));
    }
}
