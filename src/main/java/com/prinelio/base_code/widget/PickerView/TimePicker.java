/*
 * Shows a date-only picker dialog from the pickerview library with a custom layout, and reports
 * the chosen day to a caller as a yyyy-MM-dd string. Each showPicker call builds the range and a
 * new TimePickerView, and wires the layout's finish and cancel controls and a lunar-calendar
 * checkbox. pickerView is kept in a field so those listeners can reach it. On finish, returnData
 * fires the OnTimeSelectListener, which formats the date and passes it to Result.getResult.
 */
package com.prinelio.base_code.widget.PickerView;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.prinelio.base_code.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Des: 时间选择器
 */


public class TimePicker {


    private final Context            context;
    private Calendar selectedDate;
    /**
     * Assigned by build() before show(), so it is already set whenever the layout's click
     * listeners run.
     */
    private TimePickerView pickerView;
    private Calendar startDate;
    private Calendar endDate;

    public TimePicker(Context context) {
        this.context = context;
    }

    /**
     * 显示时间选择器
     */
    public void showPicker(final Result result) {
        //时间选择器
        // 当前日期
        selectedDate = Calendar.getInstance ( );
        // 起始日期
        startDate = Calendar.getInstance ( );
        // Calendar months are zero-based, so month 1 is February and the range starts on the 1st
        // of February 1900; the time-of-day fields keep the current time.
        startDate.set (1900, 1, 1);
        // 结束日期
        endDate = Calendar.getInstance ( );
        // Month 2 is March, so the last selectable day is the 28th of March 2069.
        endDate.set (2069, 2, 28);
        //弹出式dialog的样式
        pickerView = new TimePickerBuilder (context, new OnTimeSelectListener ( ) {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Reached only through returnData on the finish button; the caller receives text,
                // never the Date.
                result.getResult (formatDate (date));
            }
        }).setDate (selectedDate).setRangDate (startDate, endDate)
                .setLayoutRes (R.layout.pickerview_time, new CustomListener ( ) {

                    @Override
                    public void customLayout(final View v) {
                        final TextView tvFinish = v.findViewById (R.id.tv_finish);
                        final ImageView ivCancel = v.findViewById (R.id.iv_cancel);
                        tvFinish.setOnClickListener (new View.OnClickListener ( ) {
                            @Override
                            public void onClick(View v) {
                                // returnData collects the wheel selection and fires onTimeSelect;
                                // the cancel button below only dismisses, so it sends no result.
                                pickerView.returnData ( );
                                pickerView.dismiss ( );
                            }
                        });
                        ivCancel.setOnClickListener (new View.OnClickListener ( ) {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss ( );
                            }
                        });
                        CheckBox cbLunar = v.findViewById (R.id.cb_lunar);
                        //  是否显示农历
                        cbLunar.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener ( ) {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Flips the lunar mode from its present state rather than reading
                                // isChecked. The weights call that follows gives the first column
                                // 0.8 and the rest 1 when checked, or 1.0 and 1.1 when unchecked.
                                pickerView.setLunarCalendar (!pickerView.isLunarCalendar ( ));
                                // 设置控件之间的间距
                                setChildWeights (v, isChecked ? 0.8f : 1.0f, !isChecked ? 1.1f : 1);
                            }
                        });
                    }

                    /**
                     * 设置控件之间的间距
                     */
                    private void setChildWeights(View v, float firstWeight, float weights) {
                        // The casts below expect every child of R.id.timepicker to carry
                        // LinearLayout.LayoutParams, otherwise they throw ClassCastException; the
                        // first child gets firstWeight and each later child gets weights.
                        ViewGroup llTimePicker =
                                v.findViewById (R.id.timepicker);
                        LinearLayout.LayoutParams params = null;
                        View child = llTimePicker.getChildAt (0);
                        params = (LinearLayout.LayoutParams) child.getLayoutParams ( );
                        params.weight = firstWeight;
                        // Setting the params again is what requests a new layout, so the changed
                        // weight takes effect.
                        child.setLayoutParams (params);
                        for (int i = 1; i < llTimePicker.getChildCount ( ); i++) {
                            child = llTimePicker.getChildAt (i);
                            params = (LinearLayout.LayoutParams) child.getLayoutParams ( );
                            params.weight = weights;
                            child.setLayoutParams (params);
                        }
                    }

                })
                .setType (new boolean[]{true, true, true, false, false, false})
                .isCenterLabel (false).setDividerColor (0xFFFF0000).build ( );//颜色
        // Each call shows a fresh picker with the current date preselected.
        pickerView.show ( );
    }

    private String formatDate(Date date) {
        SimpleDateFormat format = null;
        // Logs the raw epoch milliseconds of the choice under the tag getTime().
        Log.d ("getTime()", "choice date millis: " + date.getTime ( ));
        //yyyy年MM月dd日
        format = new SimpleDateFormat ("yyyy-MM-dd");
        // A new formatter each call, using the default time zone: four-digit year, then two-digit
        // month and day, joined by hyphens.
        return format.format (date);
    }

    /**
     * Receives the chosen day already formatted as yyyy-MM-dd.
     */
    public interface Result {
        void getResult(String date);
    }
}
