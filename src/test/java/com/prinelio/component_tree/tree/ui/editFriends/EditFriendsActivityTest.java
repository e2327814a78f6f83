/*
 * Exercises the video-share screen. The add button opens a sheet fragment, choosing the album
 * starts a system picker for video, and the result URI fills the preview. Publishing as a
 * logged-in member uploads the file and topic, finishes the screen, and makes the video appear on
 * its type's channel page. Without a video, or when the server refuses, the screen stays open with
 * a toast. A tag extra of 1 turns the screen into a lamp request that posts a FangEvent.
 */
package com.prinelio.component_tree.tree.ui.editFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.component_video.R;
import com.nornevel.component_video.ui.video.PlayEmptyControlActivity;
import com.nornevel.component_video.ui.videofragment.VideoActivity;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.bean.publicevent.FangEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class EditFriendsActivityTest extends AppTest {

    /** The shown TextView with this text under the view, or null. */
    private static TextView find(View v, String text) {
        // A hidden view hides its whole subtree, so the search stops there. It goes depth-first
        // and returns the first match.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        // The instanceof test in the loop condition also guards the cast, so a leaf view ends the
        // loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void publish(Activity share) {
        // The publish button is found by its text; if no shown view has it, the click throws a
        // NullPointerException.
        find(share.getWindow().getDecorView(), "发布").performClick();
    }

    /** Adds a video from the album: the sheet, then the system picker answering with a file. */
    private File pick(EditFriendsActivity share) throws Exception {
        share.findViewById(R.id.ll_add).performClick();
        // A one-element array lets the lambda hand out the sheet view it finds.
        View[] sheet = new View[1];
        assertTrue(waitUntil(() -> {
            Fragment f = share.getSupportFragmentManager().findFragmentByTag("2");
            // The fragment is added after the click, and its view later still, so both must be
            // non-null before the sheet is used.
            return f != null && (sheet[0] = f.getView()) != null;
        }));
        sheet[0].findViewById(R.id.tv_from_album).performClick();
        Intent picker = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("video/*", picker.getType());
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // Writes a small file, so the picked URI points at real content.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Answers the pending picker as the system would, with the file URI as data.
        shadowOf(share).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(waitUntil(() -> share.findViewById(R.id.rl_video).isShown()));
        return clip;
    }

    @Test
    public void aPickedVideoIsSharedAndThenAppearsInItsChannel() throws Exception {
        int uid = signUp("13900001250", "secret1").getUserid();
        VideoActivity channels = launch(VideoActivity.class, new Intent());
        channels.findViewById(R.id.img_addvideo).performClick();
        EditFriendsActivity share = launch(nextStarted());
        ((EditText) share.findViewById(R.id.ed_said)).setText("晚课");
        // tv_type4 chooses type 4, which is read back below from the stored row and from page 4 of
        // the channel pager.
        share.findViewById(R.id.tv_type4).performClick();
        pick(share);
        publish(share);
        assertTrue(waitUntil(() -> "发布成功".equals(toast())));
        assertTrue(share.isFinishing());
        Map<String, Object> video = server.rows("videos").get(0);
        assertEquals("晚课", video.get("topic"));
        assertEquals(4, video.get("type"));
        assertEquals(uid, video.get("uid"));
        // The stored file reference is a server URL under /img/, not the local path that was
        // picked.
        assertTrue(((String) video.get("files")).startsWith(server.url() + "/img/"));

        VideoActivity again = launch(VideoActivity.class, new Intent());
        ViewPager pager = again.findViewById(R.id.viewpager);
        pager.setCurrentItem(4);
        // instantiateItem returns the fragment for page 4, whose view is searched for the topic
        // until the list has loaded.
        assertTrue(waitUntil(() -> find(((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView(), "晚课") != null));
    }

    @Test
    public void noVideoIsRefusedTheCounterCountsAndDeletingAsksFirst() throws Exception {
        signUp("13900001251", "secret1");
        EditFriendsActivity share = launch(EditFriendsActivity.class, new Intent());
        publish(share);
        assertEquals("视频不能为空", toast());
        ((EditText) share.findViewById(R.id.ed_said)).setText("山中一日");
        // The counter shows typed length over the limit, so the four characters typed give "4/20".
        assertEquals("4/20", ((TextView) share.findViewById(R.id.tv_size)).getText().toString());

        File clip = pick(share);
        share.findViewById(R.id.img_big).performClick();
        Intent play = shadowOf(share).getNextStartedActivity();
        assertEquals(PlayEmptyControlActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), play.getStringExtra("url"));
        // The player gets the local file path and the TRANSITION flag.
        assertTrue(play.getBooleanExtra("TRANSITION", false));

        share.findViewById(R.id.img_delect).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除该视频?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The add button only returns after the confirm has been clicked and pending work has run.
        settle();
        assertTrue(share.findViewById(R.id.ll_add).isShown());
        // The toast count is taken here so the test can prove the refused publish adds exactly one
        // new toast, not a stale one.
        int toasts = ShadowToast.shownToastCount();
        publish(share);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("视频不能为空", toast());
        // The table still holds two rows after the refused publishes.
        assertEquals(2, server.rows("videos").size());
    }

    @Test
    public void aShareTheServerRefusesShowsItsMessageAndStays() throws Exception {
        EditFriendsActivity share = launch(EditFriendsActivity.class, new Intent());
        pick(share);
        publish(share);
        // Without signUp no member is logged in, so the server refuses; its message is shown and
        // the screen stays open.
        assertTrue(waitUntil(() -> "请先登录".equals(toast())));
        assertFalse(share.isFinishing());
        assertEquals(2, server.rows("videos").size());
    }

    public static class FangListener {
        int count;

        @Subscribe
        public void on(FangEvent event) {
            count++;
        }
    }

    @Test
    public void aLampRequestPostsFangEvent() throws Exception {
        signUp("13900001252", "secret1");
        FangListener listener = new FangListener();
        EventBus.getDefault().register(listener);
        Intent lamp = new Intent().putExtra("tag", 1);
        EditFriendsActivity share = launch(EditFriendsActivity.class, lamp);
        assertNotNull(find(share.getWindow().getDecorView(), "请灯"));
        // In lamp mode the con_2 section is not shown.
        assertFalse(share.findViewById(R.id.con_2).isShown());
        pick(share);
        publish(share);
        // A successful lamp request posts exactly one FangEvent.
        assertTrue(waitUntil(() -> listener.count == 1));
        assertEquals("发布成功", toast());
    }
}
