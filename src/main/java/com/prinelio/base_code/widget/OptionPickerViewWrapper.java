/*
 * Builds a three-level province, city and district picker from the province.json asset and reports
 * the chosen item as text. The constructor parses the JSON into three parallel lists indexed by
 * province, then city, then district, and the picker's selected indices look up the same
 * positions. If the asset is missing or unreadable the lists stay empty and the picker shows
 * nothing.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinelio.base_code.bean.JsonBean;
import com.prinelio.base_code.utils.JsonFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 省市区选择器，数据来自 assets/province.json，选择后回调 "省-市-区"
 */
public class OptionPickerViewWrapper {

    private OptionsPickerView<String> picker;
    private OnCheckListener onCheckListener;
    /**
     * Index i in provinces matches index i in cities and areas, and each city index matches its
     * district list.
     */
    private List<String> provinces = new ArrayList<>();
    private List<List<String>> cities = new ArrayList<>();
    private List<List<List<String>>> areas = new ArrayList<>();

    public OptionPickerViewWrapper(Context context) {
        List<JsonBean> beans = new Gson().fromJson(new JsonFileUtil().getJson(context, "province.json"),
                new TypeToken<List<JsonBean>>() {
                }.getType());
        if (beans != null) {
            for (JsonBean province : beans) {
                provinces.add(province.getName());
                List<String> cityNames = new ArrayList<>();
                List<List<String>> cityAreas = new ArrayList<>();
                for (JsonBean.CityBean city : province.getCityList()) {
                    cityNames.add(city.getName());
                    List<String> area = new ArrayList<>();
                    // A city with no districts gets one empty entry, so the third column always
                    // has an index 0 to select; the callback text then ends with a dash, as in
                    // "P-C-".
                    if (city.getArea() == null || city.getArea().isEmpty()) {
                        area.add("");
                    } else {
                        area.addAll(city.getArea());
                    }
                    cityAreas.add(area);
                }
                cities.add(cityNames);
                areas.add(cityAreas);
            }
        }
        picker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Without a listener the choice is dropped; one set after construction still takes
                // effect, since the field is read at selection time.
                if (onCheckListener != null) {
                    // The three names are joined with hyphens, for example indices (0, 1, 0) give
                    // provinces[0]-cities[0][1]-areas[0][1][0].
                    onCheckListener.onCheck(provinces.get(options1) + "-" + cities.get(options1).get(options2)
                            + "-" + areas.get(options1).get(options2).get(options3));
                }
            }
        }).build();
        picker.setPicker(provinces, cities, areas);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public void show() {
        picker.show();
    }

    public interface OnCheckListener {
        void onCheck(String text);
    }
}
