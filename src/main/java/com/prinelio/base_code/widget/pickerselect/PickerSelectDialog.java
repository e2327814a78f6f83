/*
 * Shows a bottom-anchored dialog holding a PickerView over a list of strings and passes the chosen
 * string to the subclass through onConfirm. The constructor builds the whole dialog at once, so
 * setTitleText, setSelectedValue and show can be called right after it. selectedValue is shared
 * state across the dialog. It starts at the middle item, the picker's select listener overwrites
 * it on each scroll, and the confirm button reads it after dismissing the dialog.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.utils.CommonUtil;

import java.util.List;

public abstract class PickerSelectDialog {
    private Context context;

    private PickerView picker;
    private TextView titleView;
    private TextView confirmButton;
    private boolean initialized = false;    //是否被初始化了
    private List<String> items;
    /**
     * Stays empty when the list is null or empty, because initDialog returns before it picks a
     * default; onConfirm then receives the empty string.
     */
    private String selectedValue = "";      //默认选中的
    private Dialog dialog;

    public PickerSelectDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        initDialog(context);
    }


    private void initDialog(Context context) {
        dialog = new Dialog(context,R.style.MyDialogStyle);
        dialog.getWindow().setDimAmount(0.5f);

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialogselect, null);

        //对Windows的处理
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//窗口显示在底部
        window.setWindowAnimations(R.style.bottomPop);//底部的dialog动画
        //设置内容区域的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width MATCH_PARENT together with the zero decor padding above lets the sheet fill the
        // whole screen width, while the height follows the inflated layout.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;         //宽度状态填满
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(false);  //点击外部不消失
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);        //点击外部消失

        confirmButton = view.findViewById(R.id.bu_reque);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null)
                    dialog.dismiss();


                onConfirm(selectedValue);
            }
        });
        titleView = view.findViewById(R.id.tv_titile);
        titleView.setText("选择");

        // The picker is looked up before the empty check, so setSelectedValue can still reach it
        // when no data was given.
        picker = view.findViewById(R.id.minute_pv);
        if (items == null || items.size() < 1) {
            CommonUtil.showToast("选择数据为空");
            return;
        }
        // The default pick is the middle item by integer division: 5 items give index 2, 4 items
        // also give index 2, and 1 item gives index 0.
        selectedValue = items.get(items.size()/2);
        picker.setData(items);
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedValue = text;
            }
        });
    }


    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        picker.setSelectedValue(selectedValue);
    }

    public abstract void onConfirm(String selectValue);
}
