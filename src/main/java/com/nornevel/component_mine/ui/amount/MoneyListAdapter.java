/*
 * A RecyclerView adapter for the exchange list (StarBean.ListBean) that lets the user check at
 * most one row and reports that row's fubi to the activity. convert shows fubi, unit and price,
 * and records fubi in fubiList by layout position. onBindViewHolder attaches the real checkbox
 * listener and restores the state from checkedStates. Checking a row clears the others, fires the
 * callback and redraws the whole list.
 */
package com.nornevel.component_mine.ui.amount;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.StarBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoneyListAdapter extends BaseQuickAdapter<StarBean.ListBean, BaseViewHolder> {
    /**
     * Indexed by layout position and padded with placeholders up to that index, so a rebind
     * overwrites its entry instead of appending one.
     */
    private ArrayList<String> fubiList;
    private Map<Integer, Boolean> checkedStates;
    private int checkedPosition;
    /**
     * Set only while a checkbox is restored programmatically, so the restore fires neither the
     * callback nor notifyDataSetChanged.
     */
    private boolean suppressNotify;

    @Override
    protected void convert(BaseViewHolder helper, StarBean.ListBean item) {
        bindListItem(helper, item);
    }

    public MoneyListAdapter() {
        super(R.layout.item_addmoney);
        fubiList = new ArrayList<>();
        checkedStates = new HashMap<>();
        checkedPosition = -1;
    }

    protected void bindListItem(BaseViewHolder container, StarBean.ListBean item) {
        CheckBox ck_check = (CheckBox) container.getView(R.id.ck_check);
        TextView tv_month = (TextView) container.getView(R.id.tv_month);
        TextView tv_dayprice = (TextView) container.getView(R.id.tv_dayprice);
        TextView tv_price = (TextView) container.getView(R.id.tv_price);
        // Concatenating with an empty string turns the values into text, so setText takes the
        // string overload rather than a resource id.
        tv_month.setText(item.getFubi()+"");
        tv_dayprice.setText(item.getUnit()+"");
        tv_price.setText("￥" + item.getPrice());
        // 按行的位置存放，重新绑定时覆盖而不追加
        int position = container.getLayoutPosition();
        while (fubiList.size() <= position) fubiList.add("");
        fubiList.set(position, item.getFubi());

        // Replaced by onBindViewHolder's listener right after super.onBindViewHolder returns.
        ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }


    /**
     * Must be set before the user can check a row, since the listener calls it without a null
     * check.
     */
    public void getCheckBoxOnClickListener(getOnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    getOnChangeListener changeListener;

    interface getOnChangeListener {
        void getCheckBoxOnChangeListener(String content, int position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, final int position) {
        super.onBindViewHolder(helper, position);
        CheckBox ck_check = (CheckBox) helper.getView(R.id.ck_check);
        ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Clearing before the put leaves at most one checked key, for example {4:
                    // true} after row 4 is checked.
                    checkedStates.clear();
                    checkedStates.put(position, true);
                    checkedPosition = position;
                    if (!suppressNotify)
                        changeListener.getCheckBoxOnChangeListener(fubiList.get(position), position);
                } else {
                    checkedStates.remove(position);
                    // checkedPosition returns to -1 only when nothing remains checked. During a
                    // redraw the unchecking of other rows leaves the new selection in place.
                    if (checkedStates.size() == 0) {
                        checkedPosition = -1;
                    }
                }
                if (!suppressNotify)
                    notifyDataSetChanged();
            }
        });
        // 恢复勾选状态时不触发刷新和回调
        suppressNotify = true;
        // setChecked fires the listener attached above, so the surrounding suppressNotify flag
        // keeps the restore from recursing into another redraw.
        if (checkedStates != null && checkedStates.containsKey(position)) {
            ck_check.setChecked(true);
        } else {
            ck_check.setChecked(false);
        }
        suppressNotify = false;
    }
}
