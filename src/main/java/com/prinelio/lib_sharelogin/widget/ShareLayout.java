/*
 * Lays out two equal-width text buttons that share a web page through the WeChat Open SDK, one to
 * a chat and one to the timeline. share only stores the page details and setCanShare gates
 * sending. A tap builds a webpage message and loads its thumbnail through Glide. The request is
 * sent once that load finishes, whether it succeeds or fails.
 */
package com.prinelio.lib_sharelogin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prinelio.base_code.http.HttpClient;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The share panel: "微信好友" and "朋友圈" send the web page given to share() to WeChat. Nothing is
 * sent until setCanShare(true) and share() have been called.
 */
public class ShareLayout extends LinearLayout {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private boolean canShare;
    /**
     * Written by share and read on each tap, so a tap sends whatever was stored last.
     */
    private String url, title, desc, imgUrl;

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The scene constant given here decides whether the request goes to a chat or to the
        // timeline.
        addTarget("微信好友", SendMessageToWX.Req.WXSceneSession);
        addTarget("朋友圈", SendMessageToWX.Req.WXSceneTimeline);
    }

    private void addTarget(String text, final int scene) {
        TextView view = new TextView(getContext());
        // 20 dp converted to pixels, e.g. 60 px at density 3, above and below the label.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(scene);
            }
        });
        // Width 0 with weight 1 gives the two buttons equal halves of the row.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public void share(String url, String title, String desc, String imgUrl) {
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    private void shareTo(final int scene) {
        // Only url is required; title, desc and imgUrl are passed on as stored.
        if (!canShare || url == null) {
            return;
        }
        // A new API object is created on every tap, and the app id is registered before any
        // request is sent.
        final IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID, true);
        // When WeChat is not installed, the user gets a toast and nothing is loaded or sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        final WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        // The thumbnail is the picture at imgUrl; the page is shared without it when it fails to load.
        Glide.with(getContext()).asBitmap().load(HttpClient.toServer(imgUrl)).into(new SimpleTarget<Bitmap>(120, 120) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                message.setThumbImage(resource);
                send(api, message, scene);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                send(api, message, scene);
            }
        });
    }

    private void send(IWXAPI api, WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
