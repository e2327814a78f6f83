// Stand-in for Android-PickerView 4.x (not served for android.support): one wheel per chosen date field, solar or (Android 7+) Chinese lunar, inside the caller's custom layout.
package com.bigkoo.pickerview.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.icu.util.ChineseCalendar;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /** ChineseCalendar's extended year less this is the Gregorian year in which the lunar year begins. */
    private static final int LUNAR_YEAR_OFFSET = 2637;

    private final TimePickerBuilder options;
    private final Calendar current = Calendar.getInstance();
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] firstValue = new int[6];
    private boolean lunar;
    private List<int[]> lunarMonths;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context);
        options = builder;
        start.set(1900, 0, 1, 0, 0, 0);
        end.set(2100, 11, 31, 23, 59, 59);
        if (builder.startDate != null && builder.endDate != null) {
            start.setTimeInMillis(builder.startDate.getTimeInMillis());
            end.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
        if (builder.date != null) {
            current.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clamp();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View content = builder.layoutRes == 0 ? null : LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
        // the custom layout names the row for the wheels "timepicker"; without one the wheels go below it
        int rowId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
        ViewGroup row = content == null || rowId == 0 ? null : (ViewGroup) content.findViewById(rowId);
        if (content != null) {
            root.addView(content);
        }
        if (row == null) {
            row = new LinearLayout(context);
            root.addView(row);
        }
        row.removeAllViews();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                final int column = i;
                NumberPicker wheel = new NumberPicker(context);
                wheel.setWrapSelectorWheel(false);
                wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                if (Build.VERSION.SDK_INT >= 29) {
                    wheel.setSelectionDividerHeight(0);
                }
                // Below Android 6 no foreground can be set, so the divider colour is never applied
                // and NumberPicker's own dividers show, unlike the library, which draws its
                // dividers in that colour on every version.
                if (Build.VERSION.SDK_INT >= 23) {
                    wheel.setForeground(new Dividers(options.dividerColor));
                }
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onWheel(column, newVal);
                    }
                });
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                wheels[i] = wheel;
            }
        }
        if (content != null && options.customListener != null) {
            options.customListener.customLayout(content);
        }
        setContentView(root);
        refresh();
    }

    /** Hands the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        options.timeSelectListener.onTimeSelect(current.getTime(), null);
    }

    public boolean isLunarCalendar() {
        return lunar;
    }

    /** Shows the wheels as Chinese lunar year, month and day (Android 7 and up); the chosen date stays the same day. */
    public void setLunarCalendar(boolean lunar) {
        // Below Android 7 the request is dropped and the wheels stay solar, unlike the library,
        // which works out lunar dates with its own tables on any version.
        this.lunar = lunar && Build.VERSION.SDK_INT >= 24;
        refresh();
    }

    private void clamp() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
    }

    private void onWheel(int column, int index) {
        if (lunar && column < 3) {
            ChineseCalendar cc = new ChineseCalendar(current.getTime());
            int year = cc.get(ChineseCalendar.EXTENDED_YEAR);
            int[] month = {cc.get(ChineseCalendar.MONTH), cc.get(ChineseCalendar.IS_LEAP_MONTH)};
            int day = cc.get(ChineseCalendar.DAY_OF_MONTH);
            if (column == 0) {
                year = index + firstValue[0] + LUNAR_YEAR_OFFSET;
                month[1] = 0;
            } else if (column == 1) {
                month = lunarMonths.get(index);
            } else {
                day = index + 1;
            }
            ChineseCalendar chosen = lunarDate(year, month[0], month[1], day);
            int hour = current.get(Calendar.HOUR_OF_DAY), minute = current.get(Calendar.MINUTE), second = current.get(Calendar.SECOND);
            current.setTimeInMillis(chosen.getTimeInMillis());
            current.set(Calendar.HOUR_OF_DAY, hour);
            current.set(Calendar.MINUTE, minute);
            current.set(Calendar.SECOND, second);
        } else {
            int field = FIELDS[column];
            int day = current.get(Calendar.DAY_OF_MONTH);
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                // keep the day within the new month instead of rolling over into the next one
                current.set(Calendar.DAY_OF_MONTH, 1);
                current.set(field, firstValue[column] + index);
                current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                current.set(field, firstValue[column] + index);
            }
        }
        clamp();
        refresh();
    }

    private static ChineseCalendar lunarDate(int extendedYear, int month, int leap, int day) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, extendedYear);
        cc.set(ChineseCalendar.MONTH, month);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, leap);
        cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
        cc.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        return cc;
    }

    private void refresh() {
        ChineseCalendar cc = lunar ? new ChineseCalendar(current.getTime()) : null;
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) continue;
            List<String> values = new ArrayList<>();
            int selected;
            if (cc != null && i == 0) {
                firstValue[0] = start.get(Calendar.YEAR);
                for (int y = firstValue[0]; y <= end.get(Calendar.YEAR); y++) values.add(y + "年");
                selected = cc.get(ChineseCalendar.EXTENDED_YEAR) - LUNAR_YEAR_OFFSET - firstValue[0];
            } else if (cc != null && i == 1) {
                lunarMonths = new ArrayList<>();
                int year = cc.get(ChineseCalendar.EXTENDED_YEAR);
                ChineseCalendar month = lunarDate(year, 0, 0, 1);
                selected = 0;
                while (month.get(ChineseCalendar.EXTENDED_YEAR) == year) {
                    int[] m = {month.get(ChineseCalendar.MONTH), month.get(ChineseCalendar.IS_LEAP_MONTH)};
                    if (m[0] == cc.get(ChineseCalendar.MONTH) && m[1] == cc.get(ChineseCalendar.IS_LEAP_MONTH)) selected = lunarMonths.size();
                    lunarMonths.add(m);
                    values.add((m[1] == 1 ? "闰" : "") + LUNAR_MONTHS[m[0]] + "月");
                    month.add(ChineseCalendar.MONTH, 1);
                }
            } else if (cc != null && i == 2) {
                for (int d = 1; d <= cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH); d++) values.add(lunarDay(d));
                selected = cc.get(ChineseCalendar.DAY_OF_MONTH) - 1;
            } else {
                int field = FIELDS[i];
                firstValue[i] = field == Calendar.YEAR ? start.get(Calendar.YEAR) : current.getActualMinimum(field);
                int last = field == Calendar.YEAR ? end.get(Calendar.YEAR) : current.getActualMaximum(field);
                for (int v = firstValue[i]; v <= last; v++) values.add((field == Calendar.MONTH ? v + 1 : v) + LABELS[i]);
                selected = current.get(field) - firstValue[i];
            }
            NumberPicker wheel = wheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(values.size() - 1);
            wheel.setDisplayedValues(values.toArray(new String[0]));
            wheel.setValue(Math.max(0, Math.min(selected, values.size() - 1)));
        }
    }

    private static String lunarDay(int day) {
        if (day <= 10) return "初" + DIGITS[day];
        if (day < 20) return "十" + DIGITS[day - 10];
        if (day == 20) return "二十";
        if (day < 30) return "廿" + DIGITS[day - 20];
        return "三十";
    }

    /** The two lines around the chosen value, in the divider colour. */
    private static class Dividers extends Drawable {
        private final Paint paint = new Paint();

        Dividers(int color) {
            paint.setColor(color);
            paint.setStrokeWidth(2);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            for (int i = 1; i <= 2; i++) {
                float y = b.top + b.height() * i / 3f;
                canvas.drawLine(b.left, y, b.right, y, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
