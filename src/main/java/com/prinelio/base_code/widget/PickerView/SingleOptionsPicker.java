/*
 * Shows a one-column picker over a list of strings and reports the selected index as a string.
 */
package com.prinelio.base_code.widget.PickerView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

/**
 * Des: 单列选择器。默认选中 textView 当前的文字（不在列表中时选中 position），
 * 选择后以字符串形式回调所选的下标
 */
public class SingleOptionsPicker {

    public static void showPicker(Activity activity, List<String> list, int position, TextView textView,
                                  final GetResult result) {
        OptionsPickerView<String> picker = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Passes the index and not the item text, for example "1" for the second entry, so
                // callers look up the item themselves.
                result.getRequest(String.valueOf(options1));
            }
        }).build();
        picker.setPicker(list);
        // When the text view's current text is in the list, that entry is selected first; for
        // example text "b" in [a, b, c] selects index 1, and text not in the list falls back to
        // position.
        int selected = list.indexOf(textView.getText().toString());
        picker.setSelectOptions(selected >= 0 ? selected : position);
        picker.show();
    }

    public interface GetResult {
        void getRequest(String index);
    }
}
