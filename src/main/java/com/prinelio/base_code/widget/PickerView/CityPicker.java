/*
 * Holds only a one-method callback interface that hands back a string result.
 */
package com.prinelio.base_code.widget.PickerView;

/**
 * Des: 省市区选择
 */

public class CityPicker {
    public interface getResult {
        void result(String s);
    }
}
