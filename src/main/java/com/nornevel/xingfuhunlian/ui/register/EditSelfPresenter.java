/*
 * Collects the profile fields for the edit-self screen and submits them. Height, education, work
 * and income come from a list dialog. The birthday comes from a date wheel whose finish button
 * builds the text. The region comes from an address picker whose listener splits the chosen text
 * into province, city and district. submitInfo checks that the required fields are set, posts
 * them, routes to the next screen on success and then fires a greeting request, while a background
 * thread can parse bundled province data into parallel lists and report completion back through
 * the handler.
 */
package com.nornevel.xingfuhunlian.ui.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.xingfuhunlian.R;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.JsonBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.JsonFileUtil;
import com.prinelio.base_code.widget.OptionPickerViewWrapper;
import com.prinelio.base_code.widget.pickerselect.PickerSelectDialog;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;

/**
 * The presenter is itself the address picker's check listener, so every region choice arrives in
 * onCheck.
 */
public class EditSelfPresenter implements OptionPickerViewWrapper.OnCheckListener {
    private WeakReference<EditSelfView> viewRef;
    private Context context;
    private EditSelfView view;
    private TimePickerView timePicker;
    private UserStorage userStorage;
    /**
     * provinces, cityList and areaList are filled together: index i in each refers to the same
     * province, and cityList.get(i).get(j) names the city whose areas are areaList.get(i).get(j).
     */
    private ArrayList<JsonBean> provinces = new ArrayList<>();
    /**
     * Only the time picker's finish button sets this, as year-month-day without zero padding;
     * submitInfo refuses to post while it is blank.
     */
    private String birthday;
    private int year, month, day, hour;
    private String province, city, district;
    String height, education, income;
    /**
     * Starting at "IT" means submitInfo's blank check on work passes even if the work dialog is
     * never confirmed.
     */
    String work = "IT";
    /**
     * Holding the thread lets the handler start at most one loading run, however often message 1
     * arrives.
     */
    private Thread dataThread;
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaList = new ArrayList<>();
    private OptionPickerViewWrapper pickerWrapper;
    protected List<Disposable> disposables = new ArrayList<>();
    /**
     * Becomes true only when message 2 arrives, which loadAddressData sends after filling the
     * lists.
     */
    private boolean dataLoaded = false;

    public EditSelfPresenter(Context context, EditSelfView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getApplication().getUserStorage();
        // This must come after context is assigned, because the picker builder is given the
        // context.
        initTimePicker();
        pickerWrapper = new OptionPickerViewWrapper(context);
        pickerWrapper.setOnCheckListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dataThread == null) {
                        dataThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadAddressData();
                            }
                        });
                        dataThread.start();
                    }
                    break;

                // parseAddressJson sends this code on a parse failure, and nothing is done with it
                // here.
                case 2:
                    dataLoaded = true;
                    break;
                case 3:
                    break;
            }
        }
    };

    /**
     * The checks are joined with the non-short-circuit |, so every isBlank call runs; city,
     * district, sex and marry are not checked, so a null city or district goes into the map as it
     * is.
     */
    public void submitInfo(String nick, String sex, String marry, final int nextStep) {
        if (CommonUtil.isBlank(nick) | CommonUtil.isBlank(province) | CommonUtil.isBlank(birthday)
                | CommonUtil.isBlank(height) | CommonUtil.isBlank(education) | CommonUtil.isBlank(income)
                | CommonUtil.isBlank(work)) {
            CommonUtil.showToast("请完善个人信息再提交");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userStorage.getUid() + "");
        params.put("nickname", nick);
        params.put("sex", sex);
        params.put("pname", province);
        params.put("cname", city);
        params.put("rname", district);
        params.put("birthday", birthday);
        params.put("height", height);
        params.put("edu", education);
        params.put("marry", marry);
        params.put("work", work);
        params.put("income", income);

        // onStart and onFinish wrap the request in the view's loading indicator, and a failure
        // only shows the exception message.
        HttpClient.post("https://www.app-server.example/Api/User/saveInfo",
                params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                        view.showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> baseBeanHttpResult) {
                        // nextStep 0 opens face setup; any other value opens the main screen.
                        if (nextStep == 0) {
                            ARouter.getInstance().build("/mine/SetFaceActivity")
                                    .navigation();
                        } else {
                            ARouter.getInstance().build("/app/MainActivity")
                                    .navigation();
                        }
                        // The greeting request starts after navigation is requested, so its result
                        // never changes where the user goes.
                        sayHello();
                    }
                });
    }


    private void sayHello() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");

        HttpClient.post("https://www.app-server.example/Api/Index/autoSayHello",
                params, context, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> baseBeanHttpResult) {

                    }
                });
    }

    /**
     * type picks the stored field: 0 height, 1 education, 2 work, 3 income; any other type still
     * updates the view but stores nothing, and a null or empty option list shows no dialog at all.
     */
    public void showOptionPicker(final int type, String title, List<String> optionItems) {
        if (optionItems == null || optionItems.size() < 1) {
            return;
        }
        PickerSelectDialog dialog = new PickerSelectDialog(context, optionItems) {
            @Override
            public void onConfirm(String item) {
                // For example, confirming "5000" with type 3 shows it in the view and sets income
                // to "5000".
                view.setSelect(type, item);
                switch (type) {
                    case 0:
                        height = item;
                        break;
                    case 1:
                        education = item;
                        break;
                    case 2:
                        work = item;
                        break;
                    case 3:
                        income = item;
                        break;
                }
            }
        };

        // A blank title keeps the dialog's own default title.
        if (!CommonUtil.isBlank(title)) {
            dialog.setTitleText(title);
        }

        dialog.show();
    }


    public void showAddressPicker() {
        if (pickerWrapper != null) {
            pickerWrapper.show();
        }
    }


    public void showTimePicker() {
        timePicker.show();
    }

    /**
     * The date wheel is built once, showing only year, month and day per setType, with a custom
     * layout that adds solar and lunar toggles and a finish button.
     */
    private void initTimePicker() {

        // The wheel opens on today's date and is bounded by the start and end calendars set below.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1929, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                view.setBirthday(formatDate(date));
                // Date.getYear counts from 1900 and getMonth from 0, so picking 5 March 1990
                // stores year 1990, month 3 and day 5, while the view shows "1990年  03月  05日 ".
                year = date.getYear() + 1900;
                month = date.getMonth() + 1;
                day = date.getDate();
                hour = date.getHours();
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(final View v) {
                final TextView tv_yang = v.findViewById(R.id.tv_yang);
                final TextView tv_yin = v.findViewById(R.id.tv_yin);
                TextView tvFinish = v.findViewById(R.id.tv_finish);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // returnData passes the wheel's current choice to onTimeSelect, so year,
                        // month and day are up to date before the birthday string is built; 1990,
                        // 3, 5 gives "1990-3-5".
                        timePicker.returnData();
                        timePicker.dismiss();
                        birthday = year + "-" + month + "-" + day;
                        CommonUtil.showToast(birthday + "");
                    }
                });
                tv_yin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The mode is switched only when it differs, and either toggle then resets
                        // every column to weight 1.
                        if (!timePicker.isLunarCalendar()) {
                            timePicker.setLunarCalendar(true);
                        }
                        setColumnWeights(v, 1, 1);
                    }
                });
                tv_yang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (timePicker.isLunarCalendar()) {
                            timePicker.setLunarCalendar(false);
                        }
                        setColumnWeights(v, 1, 1);
                    }
                });

            }

            // The first child of the timepicker group gets adoptWeight and every later child gets
            // averageWeight; each child's layout params must be LinearLayout.LayoutParams, or the
            // cast throws.
            private void setColumnWeights(View v, float adoptWeight, float averageWeight) {
                ViewGroup group = v.findViewById(R.id.timepicker);
                View adoptView = group.getChildAt(0);
                LinearLayout.LayoutParams adoptLayoutParams = (LinearLayout.LayoutParams) adoptView.getLayoutParams();
                adoptLayoutParams.weight = adoptWeight;
                adoptView.setLayoutParams(adoptLayoutParams);
                for (int i = 1; i < group.getChildCount(); i++) {
                    View averageView = group.getChildAt(i);
                    LinearLayout.LayoutParams averageLayoutParams = (LinearLayout.LayoutParams) averageView.getLayoutParams();
                    averageLayoutParams.weight = averageWeight;
                    averageView.setLayoutParams(averageLayoutParams);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).setDividerColor(Color.RED).build();
    }

    private String formatDate(Date date) {
        return new SimpleDateFormat("yyyy年  MM月  dd日 ").format(date);
    }

    /**
     * This runs on dataThread. For each province it collects the city names and, for each city,
     * that city's area names; a city with null or no areas gets a single empty string instead. For
     * example, two cities where only the first has areas a and b give the city list [c1, c2] and
     * the area list [[a, b], [""]]. It then sends message 2.
     */
    private void loadAddressData() {
        ArrayList<JsonBean> jsonBean = parseAddressJson(new JsonFileUtil().getJson(context, "province.json"));//用Gson 转成实体

        provinces = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> city = new ArrayList<>();
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();
            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {
                city.add(jsonBean.get(i).getCityList().get(j).getName());
                ArrayList<String> city_AreaList = new ArrayList<>();

                if (jsonBean.get(i).getCityList().get(j).getArea() == null
                        || jsonBean.get(i).getCityList().get(j).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                }
                province_AreaList.add(city_AreaList);
            }
            cityList.add(city);
            areaList.add(province_AreaList);
        }
        handler.sendEmptyMessage(2);
    }

    /**
     * Gson maps each element of the array to a JsonBean; on any exception, including text that is
     * not a JSON array, it logs the error, sends message 3 and returns the beans parsed before the
     * failure, which may be an empty list.
     */
    public ArrayList<JsonBean> parseAddressJson(String JsonData) {
        ArrayList<JsonBean> jsonBean = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(JsonData);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonBean.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), JsonBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
        return jsonBean;
    }

    /**
     * The item is read as "province-city-district" and split on "-" into the three fields; a blank
     * item leaves the earlier fields unchanged but is still passed to setAddress.
     */
    @Override
    public void onCheck(String item) {
        if (!CommonUtil.isBlank(item)) {
            String[] parts = item.split("-");
            province = parts[0];
            city = parts[1];
            district = parts[2];
        }
        view.setAddress(item);
    }
}
