/*
 * Binds each message bean to an item_hobby row showing its date, its content and a fixed delete
 * label. A tap on the label does not remove the row here; it posts a MessageDeleteEvent on
 * EventBus, so the screen that owns the list decides when the row goes.
 */
package com.nornevel.component_mine.ui.mymessage;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MessageBeanList;
import com.nornevel.component_mine.bean.event.MessageDeleteEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * One notification per row: its date, its text and a delete button. Deleting is left to the list
 * screen, which gets a MessageDeleteEvent with the message id and the row.
 */
public class MessageAdapter extends BaseQuickAdapter<MessageBeanList.MsgBean, BaseViewHolder> {
    private int type;

    public MessageAdapter(int type) {
        super(R.layout.item_hobby);
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MessageBeanList.MsgBean item) {
        helper.setText(R.id.tv_name, item.getDate())
                .setText(R.id.tv_title, item.getContent())
                .setText(R.id.qmui_edit, "删除");
        helper.getView(R.id.qmui_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after rows above have
                // moved; subtracting the header count turns it into a data index, e.g. layout
                // position 3 with one header becomes item 2.
                EventBus.getDefault().post(new MessageDeleteEvent(item.getId(), helper.getLayoutPosition() - getHeaderLayoutCount()));
            }
        });
    }
}
