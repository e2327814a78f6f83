/*
 * Shows the publish panel that MainActivity overlays. Three buttons slide in on start and each
 * opens the post editor with type 0, 2 or 1; there is also a close button and a recommended-topic
 * image picked at random from a server list. Every editor launch closes the panel by posting
 * OpenPublicEvent(false), which MainActivity handles, while the close button calls
 * MainActivity.hidePublishPanel directly and then plays the exit animations. All animations are
 * view animations with fillAfter, so the views stay at their end positions.
 */
package com.nornevel.xingfuhunlian.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.bean.RecTopicBean;
import com.nornevel.xingfuhunlian.R;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.event.OpenPublicEvent;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class PublishFragment extends Fragment {
    private ImageView pubImage;
    private ImageView pubVideo;
    private ImageView pubFile;
    private ImageView toggleButton;
    /**
     * Gets its image and click handler only after a non-empty topic list arrives; until then it
     * has neither.
     */
    private ImageView topicImage;





    @Override
    public void onStart() {
        // The slide-in runs on every onStart, so the buttons animate each time the fragment
        // starts.
        super.onStart();
        slideIn(pubImage);
        slideIn(pubVideo);
        slideIn(pubFile);
    }

    public static PublishFragment newInstance() {
        return new PublishFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before loadRecommendedTopic runs, because its callback writes into
        // topicImage.
        View root = inflater.inflate(R.layout.layout_publish, container, false);

        pubImage = root.findViewById(R.id.im_pub_image);
        pubVideo = root.findViewById(R.id.im_pub_video);
        pubFile = root.findViewById(R.id.im_pub_file);
        topicImage = root.findViewById(R.id.img_huati);

        toggleButton = root.findViewById(R.id.imageView);

        loadRecommendedTopic();
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)getActivity()).hidePublishPanel();

                // These animations start after hidePublishPanel has already committed the removal
                // of this fragment.
                rotateButton(toggleButton);
                slideOut(pubImage);
                slideOut(pubVideo);
                slideOut(pubFile);

            }
        });

        pubImage.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {

                 // This button passes type 0, the video button passes 2 and the file button passes
                 // 1. The editor opens before the close event is posted.
                 ARouter.getInstance().build("/dynamic/EditFriendsActivity").withInt("type",0).navigation();
                // Posting false closes this panel through MainActivity.onPublishPanelEvent.
                EventBus.getDefault().post(new OpenPublicEvent(false));

            }
        });

        pubVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/dynamic/EditFriendsActivity").withInt("type",2).navigation();
                EventBus.getDefault().post(new OpenPublicEvent(false));

            }
        });
        pubFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/dynamic/EditFriendsActivity").withInt("type",1).navigation();
                EventBus.getDefault().post(new OpenPublicEvent(false));

            }
        });
        return root;
    }



    public void slideIn(View v){
        // Starts 600 pixels below the view's final spot and bounces up over 1500 ms; fillAfter
        // keeps the view at its end position.
        TranslateAnimation mAtSlideIn = new TranslateAnimation(
                0, 0,
                600, 0);
        mAtSlideIn.setFillAfter(true);
        mAtSlideIn.setInterpolator(new BounceInterpolator());
        mAtSlideIn.setDuration(1500);
        v.startAnimation(mAtSlideIn);
    }
    public void rotateButton(View v){
        // Rotates from 45 degrees back to 0 around the view's own centre, at 0.5 and 0.5 of its
        // size, over 500 ms, speeding up as it goes.
        Animation rotate = new RotateAnimation(
                45, 0,
                Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(500);
        rotate.setInterpolator(new AccelerateInterpolator());
        v.startAnimation(rotate);
    }

    public void slideOut(View v){
        // Moves the view from its current spot to 600 pixels down over 500 ms at constant speed,
        // and it stays there.
        TranslateAnimation mAtSlideDown = new TranslateAnimation(
                0, 0,
                0, 600);
        mAtSlideDown.setFillAfter(true);
        mAtSlideDown.setInterpolator(new LinearInterpolator());
        mAtSlideDown.setDuration(500);
        v.startAnimation(mAtSlideDown);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    //请求推荐话题
    private void loadRecommendedTopic(){
        final Map<String, String> map = new HashMap<>();

        // Sends the id of the user stored in the application's UserStorage, made into a string by
        // concatenation.
        map.put("userid",""+ BaseApplication.getApplication().getUserStorage().getUser().getUserid());

        // Only onSuccess has a body, so on any failure the topic image stays empty.
        HttpClient.post("https://www.backend.example/Api/Index/getRecTopic", map, getActivity(), new HttpClient.HttpCallback<HttpResult<ArrayList<RecTopicBean>>>(){
            @Override
            public void onSuccess(HttpResult<ArrayList<RecTopicBean>> httpResult) {
                ArrayList<RecTopicBean> recTopicBeans = httpResult.data;
                // A null or empty list returns early and leaves topicImage with no image and no
                // click handler.
                if (recTopicBeans == null || recTopicBeans.size()<1 ) return;
                //从话题中随机选一个
                final RecTopicBean topic = recTopicBeans.get(
                        new Random().nextInt(recTopicBeans.size())
                );
                // The index is random within 0 to size minus 1. With 3 topics, nextInt(3) yields
                // 0, 1 or 2, so each load may show a different topic.
                ImageLoader.load(topic.getPic(),topicImage);
                topicImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the editor with type 0, the topic's id as tid and its text as
                        // topic, then closes the panel.
                        ARouter.getInstance().build("/dynamic/EditFriendsActivity").withInt("type",0).withInt("tid",topic.getId()).withString("topic",topic.getTopic()).navigation();
                        EventBus.getDefault().post(new OpenPublicEvent(false));
                    }
                });


            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Request call, Exception error) {

            }
        });

    }
}
