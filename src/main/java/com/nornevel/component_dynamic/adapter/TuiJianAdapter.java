/*
 * Shows recommended matches as rows with a picture and a checkbox. Binding fills three parallel
 * lists, ids, users and msgs, indexed by layout position, and each bind attaches a picture tap
 * handler that toggles the checkbox and reports the new state with that position's entries to the
 * registered listener. The listener is optional; without one the checkbox still toggles but
 * nothing is reported.
 */
package com.nornevel.component_dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.MatchBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TuiJianAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw, so items arrive as Object; any item that is not a MatchBean.DataBean
        // throws ClassCastException here.
        bindData(helper, (MatchBean.DataBean) item);
    }

    public TuiJianAdapter() {
        super(R.layout.item_tuijian);
    }


    /**
     * Reassigned on each bind; the click wiring looks its views up again instead of using these.
     */
    private CircleImageView picView;
    private CheckBox checkBox;

    /**
     * Every bind writes the row's entry of the three parallel lists at the row's position, which
     * the click handler reads them by.
     */
    protected void bindData(BaseViewHolder holder, final MatchBean.DataBean t) {
        picView = (CircleImageView) holder.getView(R.id.iv_pic);
        checkBox = (CheckBox) holder.getView(R.id.ck_check);

        ImageLoader.load(t.getUserface(), picView);
        int position = holder.getLayoutPosition();
        // Example: a first bind at position 3 with empty lists appends four nulls to each list,
        // then fills index 3; lower indexes stay null until their rows bind.
        while (ids.size() <= position) {
            ids.add(null);
            users.add(null);
            msgs.add(null);
        }
        ids.set(position, t.getId());
        users.set(position, t.getUser());
        msgs.set(position, t.getMsg());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards the framework's call to the typed overload so the click wiring below runs on
        // every bind.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // super runs convert and so bindData first, which is why the lists already hold this
        // position when the handler is attached.
        super.onBindViewHolder(holder, position);
        CircleImageView picView = (CircleImageView) holder.getView(R.id.iv_pic);
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.ck_check);

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                // position is the value captured at bind, so the reported entries are the ones
                // that same bind wrote.
                if (listener != null)
                    listener.setCheckBoxOnChangeListener(checkBox.isChecked(), ids.get(position), users.get(position), msgs.get(position), position);

            }
        });
    }

    public interface setOnChangeListener {
        void setCheckBoxOnChangeListener(boolean isChecked, String id, String user, String msg, int position);
    }

    private setOnChangeListener listener;

    public void setCheckBoxOnClickListener(setOnChangeListener listener) {
        this.listener = listener;
    }

    List<String> ids = new ArrayList<>();
    List<String> users = new ArrayList<>();
    List<String> msgs = new ArrayList<>();
}
