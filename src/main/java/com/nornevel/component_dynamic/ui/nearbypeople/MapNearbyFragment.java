/*
 * Shows up to eight nearby users as bouncing avatars around a background image, each with a
 * nickname and a distance line. setViewByid binds the eight avatar, nickname and distance triples
 * plus the change button, and initView relies on those fields when it starts the request, hides
 * every avatar and starts an endless bounce on each avatar and the background. The request sends
 * the current user id and stored coordinates. Its success callback fills slot n from list item n-1
 * and makes that avatar visible, so a slot appears only once a person has been placed in it.
 * Tapping an avatar opens that user's profile route, and the change button sends the same request
 * again.
 */
package com.nornevel.component_dynamic.ui.nearbypeople;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.NearPeopleBean;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.utils.PrefsUtils;
import com.prinelio.base_code.widget.CircleImageView;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

public class MapNearbyFragment extends LazyFragment {

    /**
     * Slot n of the layout is avatarN with nicknameN and distanceN, and index n-1 of the response
     * list fills it.
     */
    private CircleImageView avatar1, avatar2, avatar3, avatar4, avatar5, avatar6, avatar7, avatar8;
    private ImageView backgroundImage, addressIcon;
    private QMUIRoundButton changeButton;
    /**
     * These text views are written only by onSuccess, so they keep the layout's text until a
     * person lands in their slot.
     */
    private TextView nickname1, distance1,
            nickname2, distance2,
            nickname3, distance3,
            nickname4, distance4,
            nickname5, distance5,
            nickname6, distance6,
            nickname7, distance7,
            nickname8, distance8;


    @Override
    protected Object getChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_mapnear;
    }

    @Override
    protected void initInjector() {

    }

    private int pageIndex = 0;
    private int avatarSlotCount = 8;//头像插槽

    /**
     * Binds every view this fragment touches; initView and the request callbacks dereference these
     * fields, so this must run before them.
     */
    @Override
    protected void setViewByid(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.imageView);
        addressIcon = (ImageView) view.findViewById(R.id.img_address);

        avatar1 = (CircleImageView) view.findViewById(R.id.img_1);
        nickname1 = (TextView) view.findViewById(R.id.tv_name1);
        distance1 = (TextView) view.findViewById(R.id.tv_address1);


        avatar2 = (CircleImageView) view.findViewById(R.id.img_2);
        nickname2 = (TextView) view.findViewById(R.id.tv_name2);
        distance2 = (TextView) view.findViewById(R.id.tv_address2);

        avatar3 = (CircleImageView) view.findViewById(R.id.img_3);
        nickname3 = (TextView) view.findViewById(R.id.tv_name3);
        distance3 = (TextView) view.findViewById(R.id.tv_address3);


        avatar4 = (CircleImageView) view.findViewById(R.id.img_4);
        nickname4 = (TextView) view.findViewById(R.id.tv_name4);
        distance4 = (TextView) view.findViewById(R.id.tv_address4);


        avatar5 = (CircleImageView) view.findViewById(R.id.img_5);
        nickname5 = (TextView) view.findViewById(R.id.tv_name5);
        distance5 = (TextView) view.findViewById(R.id.tv_address5);


        avatar6 = (CircleImageView) view.findViewById(R.id.img_6);
        nickname6 = (TextView) view.findViewById(R.id.tv_name6);
        distance6 = (TextView) view.findViewById(R.id.tv_address6);


        avatar7 = (CircleImageView) view.findViewById(R.id.img_7);
        nickname7 = (TextView) view.findViewById(R.id.tv_name7);
        distance7 = (TextView) view.findViewById(R.id.tv_address7);


        avatar8 = (CircleImageView) view.findViewById(R.id.img_8);
        nickname8 = (TextView) view.findViewById(R.id.tv_name8);
        distance8 = (TextView) view.findViewById(R.id.tv_address8);

        changeButton = (QMUIRoundButton) view.findViewById(R.id.tv_huan);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Each tap sends the same request again, and its response overwrites the slots starting
        // from index 0.
        changeButton.setOnClickListener(v -> {
            loadNearbyPeople();
        });
        // The first load starts here, before the avatars are hidden below; an avatar becomes
        // visible again only when onSuccess sets it VISIBLE for a returned person.
        loadNearbyPeople();

        hideAllAvatars();
        // Each call builds its own animation with its own random duration, so the nine views move
        // out of step with each other instead of together.
        startBounceAnimation(avatar1);
        startBounceAnimation(avatar2);
        startBounceAnimation(avatar3);
        startBounceAnimation(avatar4);
        startBounceAnimation(avatar5);
        startBounceAnimation(avatar6);
        startBounceAnimation(avatar7);
        startBounceAnimation(avatar8);
        // The background image bounces too, with the same animation settings as the avatars.
        startBounceAnimation(backgroundImage);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Starts an endless vertical translation on the given view; a view animation only moves the
     * drawing, so the view's layout position and touch area stay where they were.
     */
    private void startBounceAnimation(ImageView view) {
        // The values are offsets from the view's own place, not screen coordinates.
        // 创建一个上下移动的动画
        Animation upAnim = new TranslateAnimation(
                0,//xfrom
                0,//xto
                -15,//up
                15//down
        );

        upAnim.setInterpolator(new BounceInterpolator());  // 使用 BounceInterpolator 实现回弹效果
        // nextInt(3000) yields 0 to 2999, so one pass lasts 1000 to 3999 ms; a draw of 1800 gives
        // a 2800 ms pass, and a full down-and-back cycle in REVERSE mode takes twice that.
        upAnim.setDuration(1000 + new Random().nextInt(3000));  // 动画持续时间为 1000ms 到 4000ms 之间的随机值
        upAnim.setRepeatMode(Animation.REVERSE);  // 设置动画在到达终点后反向运行，实现弹跳效果
        upAnim.setRepeatCount(Animation.INFINITE);  // 设置动画无限重复

        // startAnimation replaces any animation already set on the view, so calling this twice on
        // one view does not stack bounces.
        view.startAnimation(upAnim);
    }

    /**
     * 获取view在屏幕中的坐标边界（左，上，宽，高）
     */
    public int[] getViewBounds(View object) {
        // Result layout: [0] left and [1] top in screen pixels, [2] width and [3] height from
        // measurement.
        int[] ints = new int[4];

        // 获取view在屏幕中的坐标（左上）
        int[] location = new int[2];
        // Screen coordinates count from the display's top-left corner and include the status bar
        // and window offset, unlike positions relative to the parent.
        object.getLocationOnScreen(location);
        ints[0] = location[0];
        ints[1] = location[1];

        // 获取view测量的高度,宽度
        object.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Because both specs are UNSPECIFIED, these are the sizes the view asks for with no limit,
        // which can differ from its laid-out getWidth and getHeight; the call also replaces the
        // view's previous measured size.
        ints[2] = object.getMeasuredWidth();
        ints[3] = object.getMeasuredHeight();

        return ints;
    }

    /**
     * Sends one nearby-people request per call and fills the avatar slots from its response.
     */
    private void loadNearbyPeople() {
        Map<String, String> param = new HashMap<>();
        // String concatenation turns the uid and the coordinates into text, since the parameter
        // map holds only strings.
        param.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        param.put("latitude", PrefsUtils.getLatitude(mContext) + "");
        param.put("longitude", PrefsUtils.getLongitude(mContext) + "");
        param.put("rand", "1");


        // The callback's type fixes the expected body: an HttpResult whose data is a list of
        // NearPeopleBean.
        HttpClient.post("https://www.nearby-app.example/Api/User/nearPeople", param, mContext
                , new HttpClient.HttpCallback<HttpResult<ArrayList<NearPeopleBean>>>() {
                    @Override
                    public void onStart() {
                        // onStart and onFinish bracket the request, so the loading view is shown
                        // for its whole duration.
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A request error shows the exception message as a toast and then switches
                        // the fragment to its error view.
                        CommonUtil.showToast(e.getMessage());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failures that come with a code are left to the base callback's handling.
                        super.onFailure(code, message);
                    }

                    @Override
                    public void onSuccess(HttpResult<ArrayList<NearPeopleBean>> response) {
                        ArrayList<NearPeopleBean> list = response.data;
                        // A missing or empty list only shows a toast; the loop is skipped and the
                        // slots keep whatever they already showed.
                        if (list == null || list.size() < 1) {
                            CommonUtil.showToast("附近暂未有合适您的");
                            return;
                        }
                        // Item i fills slot i+1; for example, the third person (i = 2) goes to
                        // avatar3, nickname3 and distance3, and items from index 8 on match no
                        // case and are not shown.
                        for (int i = 0; i < list.size(); i++) {
                            // item is declared inside the loop, so each click lambda below
                            // captures its own person rather than the last one in the list.
                            NearPeopleBean item = list.get(i);
                            switch (i) {
                                case 0:
                                    // Every case repeats the same steps for its slot: load the
                                    // round avatar, show it, set the two texts and attach the
                                    // profile click.
                                    ImageLoader.loadCircle(item.getUserface(), avatar1);
                                    avatar1.setVisibility(View.VISIBLE);
                                    nickname1.setText(item.getNickname());
                                    distance1.setText(item.getDistance());
                                    avatar1.setOnClickListener(v -> {
                                        // The id text must be a decimal integer, or
                                        // Integer.parseInt throws NumberFormatException when the
                                        // avatar is tapped; the profile route receives it under
                                        // the key tuid.
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });
                                    break;
                                case 1:
                                    ImageLoader.loadCircle(item.getUserface(), avatar2);
                                    avatar2.setVisibility(View.VISIBLE);
                                    nickname2.setText(item.getNickname());
                                    distance2.setText(item.getDistance());
                                    avatar2.setOnClickListener(v -> {
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });

                                    break;
                                case 2:
                                    ImageLoader.loadCircle(item.getUserface(), avatar3);
                                    avatar3.setVisibility(View.VISIBLE);
                                    nickname3.setText(item.getNickname());
                                    distance3.setText(item.getDistance());
                                    avatar3.setOnClickListener(v -> {
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });

                                    break;
                                case 3:
                                    ImageLoader.loadCircle(item.getUserface(), avatar4);
                                    avatar4.setVisibility(View.VISIBLE);
                                    nickname4.setText(item.getNickname());
                                    distance4.setText(item.getDistance());
                                    avatar4.setOnClickListener(v -> {
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });

                                    break;
                                case 4:
                                    ImageLoader.loadCircle(item.getUserface(), avatar5);
                                    avatar5.setVisibility(View.VISIBLE);
                                    nickname5.setText(item.getNickname());
                                    distance5.setText(item.getDistance());
                                    avatar5.setOnClickListener(v -> {
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });

                                    break;
                                case 5:
                                    ImageLoader.loadCircle(item.getUserface(), avatar6);
                                    avatar6.setVisibility(View.VISIBLE);
                                    nickname6.setText(item.getNickname());
                                    distance6.setText(item.getDistance());
                                    avatar6.setOnClickListener(v -> {
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });

                                    break;
                                case 6:
                                    ImageLoader.loadCircle(item.getUserface(), avatar7);
                                    avatar7.setVisibility(View.VISIBLE);
                                    // Here the click listener is set before the texts; the order
                                    // makes no difference to the result.
                                    avatar7.setOnClickListener(v -> {
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });
                                    nickname7.setText(item.getNickname());
                                    distance7.setText(item.getDistance());
                                    break;
                                case 7:
                                    ImageLoader.loadCircle(item.getUserface(), avatar8);
                                    avatar8.setVisibility(View.VISIBLE);
                                    nickname8.setText(item.getNickname());
                                    distance8.setText(item.getDistance());
                                    avatar8.setOnClickListener(v -> {
                                        ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
                                    });

                                    break;


                            }
                        }

                    }
                });
    }

    @Override
    protected View isAddNetView() {
        return null;
    }


    /**
     * GONE removes the avatars from layout until onSuccess reveals them; the nickname and distance
     * views are not touched here.
     */
    private void hideAllAvatars() {
        avatar1.setVisibility(View.GONE);
        avatar2.setVisibility(View.GONE);
        avatar3.setVisibility(View.GONE);
        avatar4.setVisibility(View.GONE);
        avatar5.setVisibility(View.GONE);
        avatar6.setVisibility(View.GONE);
        avatar7.setVisibility(View.GONE);
        avatar8.setVisibility(View.GONE);

    }


}
