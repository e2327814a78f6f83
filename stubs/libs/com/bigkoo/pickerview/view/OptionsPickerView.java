// Stand-in for Android-PickerView 4.x (not served for android.support): one to three linked wheels of options under a 取消/确定 bar.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final LinearLayout row;
    private List<T> options1 = new ArrayList<>();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", Gravity.START), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", Gravity.END), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        row = new LinearLayout(context);
        root.addView(row);
        setContentView(root);
    }

    private TextView button(final String text, int gravity) {
        TextView button = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setGravity(gravity);
        button.setText(text);
        button.setTextColor(0xFF057DFF);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("确定".equals(text)) {
                    listener.onOptionsSelect(value(0), value(1), value(2), v);
                }
                dismiss();
            }
        });
        return button;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        row.removeAllViews();
        int columns = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
            if (i < columns) {
                final int column = i;
                NumberPicker wheel = new NumberPicker(context);
                wheel.setWrapSelectorWheel(false);
                wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        fill(column + 1, 0);
                    }
                });
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                wheels[i] = wheel;
            }
        }
        fill(0, 0);
    }

    public void setSelectOptions(int option1) {
        fill(0, option1);
    }

    private int value(int column) {
        return wheels[column] == null ? 0 : wheels[column].getValue();
    }

    /** Shows the items of the column that the columns left of it select, then refills the columns right of it. */
    private void fill(int column, int selected) {
        if (column > 2 || wheels[column] == null) {
            return;
        }
        List<?> items = column == 0 ? options1 : column == 1 ? options2.get(value(0)) : options3.get(value(0)).get(value(1));
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // Items show their toString here; the library's wheels show getPickerViewText instead
            // for items that implement IPickerViewData.
            names[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = wheels[column];
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(0, Math.min(selected, names.length - 1)));
        fill(column + 1, 0);
    }
}
