/*
 * Binds one gift record row for GiftFragment: avatar, nickname, date, gift picture and a sentence
 * about the gift, worded according to the list type. Each row wires three actions. The avatar
 * opens the member's homepage, the message area opens chat or the ChageMoneyActivity route, and
 * the send area posts a SendGiftEvent that GiftActivity turns into the gift picker.
 */
package com.nornevel.component_dynamic.ui.gift;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftgetListBean;
import com.nornevel.component_dynamic.bean.event.SendGiftEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class GiftFragmentAdapter extends BaseQuickAdapter {
    /**
     * These fields hold the views of the row bound last. Every bindItem call overwrites them, so
     * they are not tied to any one position.
     */
    private TextView nicknameView,dtView,timeView;
    private CircleImageView headView,giftImageView;
    private LinearLayout haiLayout,sendMsgLayout;
    /**
     * GiftFragment sets this before rows are bound: 1 for the received list, any other value for
     * the sent list.
     */
    int type = 1;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GiftgetListBean.ListBean) item);
    }

    public GiftFragmentAdapter() {
        super(R.layout.item_fraggift);
    }

    public void setType(int type){
        this.type = type;
    }

    protected void bindItem(BaseViewHolder holder, final GiftgetListBean.ListBean bean) {

        headView = holder.getView(R.id.img_head);
        nicknameView = (TextView) holder.getView(R.id.tv_nickname);
        dtView = (TextView) holder.getView(R.id.tv_dt);
        timeView = (TextView) holder.getView(R.id.tv_time);
        giftImageView = (CircleImageView) holder.getView(R.id.img_gift);
        haiLayout = (LinearLayout) holder.getView(R.id.ll_hai);
        sendMsgLayout = (LinearLayout) holder.getView(R.id.ll_sendmsg);

        ImageLoader.load(bean.getUserface(),headView);
        ImageLoader.load(bean.getPic(),giftImageView);
        nicknameView.setText(bean.getNickname());
        timeView.setText(bean.getDate());
        // Type 1 and the other types get different sentences and different button labels. In both,
        // the price is shown in an accent colour between gray text.
        if(type==1) {
            holder.setText(R.id.tv_sendtext,"回送礼物");
            dtView.setText(Html.fromHtml("<font color= '#2e2e2e'>" + "送了价值" + "<font color= '#FE4952'>" + bean.getPrice() + "<font color= '#2e2e2e'>" + "幸福币的" + bean.getTopic()));
        }else{
            dtView.setText(Html.fromHtml("<font color= '#2e2e2e'>" + "收到了价值" + "<font color= '#FE4952'>" + bean.getPrice() + "<font color= '#2e2e2e'>" + "幸福币的" + bean.getTopic()));
            holder.setText(R.id.tv_sendtext,"再送一个");
        }
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // the head opens the member's homepage (it opened the moment detail with the gift record's id, which shows nothing)
                bundle.putInt("tuid",bean.getUid());
                ARouter.getInstance().build("/dynamic/SelfInfoActicity").with(bundle).navigation();
            }
        });
        sendMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose stored isvip flag is 1 open the chat. Everyone else is routed
                // to ChageMoneyActivity with type 0 and shown a toast.
                if (BaseApplication.getApplication().getUserStorage().getUser().getIsvip() == 1) {
                    ARouter.getInstance().build("/chat/ChatActivity").withString("targetId", "" + bean.getUid()).withString("conv_title",bean.getNickname()).navigation();
                } else {
                        ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type",0).navigation();
                        CommonUtil.showToast("畅聊需要开通VIP哦");

                }
            }
        });
        haiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the row's member uid and this list's type. GiftActivity uses the type to
                // choose which tab to reload after the send.
                EventBus.getDefault().post(new SendGiftEvent(bean.getUid(),type));
            }
        });
    }
}
