/*
 * Builds a people search filter from quick, basic and advanced pickers, then opens the people-list
 * screen with it. setViewByid binds every control to onClick and loads the option lists from
 * string-array resources, so it has to run before any click is handled. Each picker callback
 * writes its choice both into the matching TextView and into the shared searchBean, which keeps
 * collecting choices until the search button sends it. The four quick-search rows bypass
 * searchBean and send a fresh bean with one flag set. Advanced filters first check the stored
 * user's isvip value and otherwise show a toast and route to /mine/ChageMoneyActivity.
 */
package com.nornevel.component_dynamic.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.SearchBean;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.OptionPickerViewWrapper;
import com.prinelio.base_code.widget.PickerView.SingleOptionsPicker;
import com.prinelio.base_code.widget.pickerselect.PickerSelectDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 条件搜索
 */
@Route(path = "/dyna/ConditionSearchFragment", extras = RouteExtras.NEED_LOGIN)
public class ConditionSearchFragment extends LazyFragment implements View.OnClickListener{
    //快捷搜索
    private LinearLayout hyzqLayout,yfycLayout,zlxLayout,xrjdLayout;
    //基本筛选
    private TextView ageView,workAddressView,heightView,shapeView,eduView,incomeView;
    //高级筛选
    private TextView kaihyView,workView,regareaView,houseView,carView,marryView,whenMarryView,haveChildView,zodiacView,havePicView,loginStateView;
    private QMUIRoundButton searchButton;
    /**
     * Set in setViewByid. onClick calls getUser() again on every advanced-filter tap rather than
     * caching the VIP flag in this class.
     */
    private UserStorage userStorage;
    //基本信息
    List<String> moneyList;
    /**
     * Filled from R.array.education_list in setViewByid and passed to showPickerDialog with type
     * 1. It stays null until setViewByid runs.
     */
    List<String> educationList;
    /**
     * Filled from R.array.height_list, but the height row builds its own list from the same array
     * on each tap.
     */
    List<String> heightList;

    /**
     * Kept as a resizable ArrayList because the marriage row appends "不限" to it at runtime.
     */
    private List<String> marryList;
    private ArrayList<String> zodiacList;
    private ArrayList<String> nationList;
    private ArrayList<String> workList;
    /**
     * The age picker shows these entries with "岁" appended but stores the bare entry in
     * searchBean.
     */
    private ArrayList<String> ageList;

    /**
     * One picker instance serves both the work-address and registration-area filters. Each click
     * replaces its check listener, so the listener must be set before show().
     */
    OptionPickerViewWrapper optionPicker;
    /**
     * Last texts confirmed through showPickerDialog, set by types 0, 1 and 3. They mirror what
     * that dialog writes into searchBean.
     */
    String selectedHeight, selectedEdu, selectedIncome;

    /**
     * 搜索bean
     */
    SearchBean searchBean = new SearchBean();
    /**
     * 选择的职业
     */
    String selectedWork = "IT";

    /**
     * Returns the layout resource id as the child view. The inflater, container and saved state
     * are not used here.
     */
    @Override
    protected Object getChildView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return R.layout.fragment_condition_search;
    }

    /**
     * Binds every control, sends all clicks to onClick, and loads the option lists that the
     * pickers index by position.
     */
    @Override
    protected void setViewByid(View view) {
        hyzqLayout = (LinearLayout) view.findViewById(R.id.ll_hyzq);
        yfycLayout = (LinearLayout) view.findViewById(R.id.ll_yfyc);
        zlxLayout = (LinearLayout) view.findViewById(R.id.ll_zlx);
        xrjdLayout = (LinearLayout) view.findViewById(R.id.ll_xrjd);
        ageView = (TextView) view.findViewById(R.id.tv_age);
        workAddressView = (TextView) view.findViewById(R.id.tv_workaddress);
        heightView = (TextView) view.findViewById(R.id.tv_height);
        shapeView = (TextView) view.findViewById(R.id.tv_shape);
        eduView = (TextView) view.findViewById(R.id.tv_xueli);
        incomeView = (TextView) view.findViewById(R.id.tv_money);
        kaihyView = (TextView) view.findViewById(R.id.bt_kaihy);
        workView = (TextView) view.findViewById(R.id.tv_work);
        regareaView = (TextView) view.findViewById(R.id.tv_address);
        houseView = (TextView) view.findViewById(R.id.tv_house);
        carView = (TextView) view.findViewById(R.id.tv_car);
        marryView = (TextView) view.findViewById(R.id.tv_hunyin);
        whenMarryView = (TextView) view.findViewById(R.id.tv_marrytime);
        haveChildView = (TextView) view.findViewById(R.id.tv_havechild);
        zodiacView = (TextView) view.findViewById(R.id.tv_xingzuo);
        havePicView = (TextView) view.findViewById(R.id.tv_havepic);
        loginStateView = (TextView) view.findViewById(R.id.tv_login_state);
        searchButton = (QMUIRoundButton) view.findViewById(R.id.bt_search);
        // Every clickable view shares this fragment as its listener. onClick tells them apart only
        // by view id.
        hyzqLayout.setOnClickListener(this);
        yfycLayout.setOnClickListener(this);
        zlxLayout.setOnClickListener(this);
        xrjdLayout.setOnClickListener(this);
        ageView.setOnClickListener(this);
        workAddressView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        shapeView.setOnClickListener(this);
        eduView.setOnClickListener(this);
        incomeView.setOnClickListener(this);
        kaihyView.setOnClickListener(this);
        workView.setOnClickListener(this);
        regareaView.setOnClickListener(this);
        houseView.setOnClickListener(this);
        carView.setOnClickListener(this);
        marryView.setOnClickListener(this);
        whenMarryView.setOnClickListener(this);
        haveChildView.setOnClickListener(this);
        zodiacView.setOnClickListener(this);
        havePicView.setOnClickListener(this);
        loginStateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        userStorage = BaseApplication.getApplication().getUserStorage();
        // Created once and shared by the work-address and registration-area rows. Whichever row
        // was tapped last owns its check listener.
        optionPicker = new OptionPickerViewWrapper(getContext());
        //月收入
        String[] moneyString = getResources().getStringArray(R.array.money_list);
        moneyList = new ArrayList<> (Arrays.asList(moneyString));
        //学历
        String[] eduString = getResources().getStringArray(R.array.education_list);
        educationList = new ArrayList<>(Arrays.asList(eduString));
        //身高
        String[] heightString = getResources().getStringArray(R.array.height_list);
        heightList = new ArrayList<>(Arrays.asList(heightString));

        // 婚姻
        String[] marryString = getResources().getStringArray(R.array.hunyin_list);
        // Copying into a new ArrayList matters here. Arrays.asList alone is fixed-size, and the
        // later add of "不限" would throw UnsupportedOperationException.
        marryList = new ArrayList<>(Arrays.asList(marryString));
        // 星座
        String[] zodiacString = getResources().getStringArray(R.array.zodiac_list);
        zodiacList = new ArrayList<>(Arrays.asList(zodiacString));

        // 民族,暂未使用
        String[] nationString = getResources().getStringArray(R.array.nation_list);
        nationList = new ArrayList<>(Arrays.asList(nationString));

        // 工作
        String[] workString = getResources().getStringArray(R.array.work_list);
        workList = new ArrayList<>(Arrays.asList(workString));

        // 年龄
        String[] ageString = getResources().getStringArray(R.array.age_list);
        ageList = new ArrayList<>(Arrays.asList(ageString));
    }

    /**
     * Left empty. All binding and list loading happens in setViewByid.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Returns null, so this fragment hands the base class no network-state view.
     */
    @Override
    protected View isAddNetView() {
        return null;
    }

    /**
     * Dispatches on view id through one if-else chain. An id not listed does nothing, and each
     * branch either navigates immediately or opens a picker whose callback updates searchBean
     * later.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_hyzq){
            // Quick searches ignore the shared searchBean and send a new bean with only isvip = 1.
            // Any filters picked on this screen are not carried along.
            SearchBean _searchBean = new SearchBean();
            _searchBean.setIsvip(1);
            // The bean travels as a Serializable extra under the key "bean". The search button
            // uses the same route and key.
            ARouter.getInstance().build("/dyma/PoopleListActivity").withSerializable("bean", _searchBean).navigation();
        }else if (view.getId() == R.id.ll_yfyc){
            SearchBean _searchBean = new SearchBean();
            _searchBean.setHascar(1);
            ARouter.getInstance().build("/dyma/PoopleListActivity").withSerializable("bean", _searchBean).navigation();
        }else if (view.getId() == R.id.ll_zlx){
            SearchBean _searchBean = new SearchBean();
            _searchBean.setHometown(1);
            ARouter.getInstance().build("/dyma/PoopleListActivity").withSerializable("bean", _searchBean).navigation();
        }else if (view.getId() == R.id.ll_xrjd){
            SearchBean _searchBean = new SearchBean();
            _searchBean.setIsnew(1);
            ARouter.getInstance().build("/dyma/PoopleListActivity").withSerializable("bean", _searchBean).navigation();
        }else if (view.getId() == R.id.tv_age){
            // The callback receives the chosen index as a string. It is parsed and used on the
            // same list that was shown, so result "2" reads ageList.get(2).
            SingleOptionsPicker.showPicker(getActivity(), ageList, 1, ageView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String result) {
                    // The display gets "岁" appended, while the bean gets the plain entry. The + ""
                    // only makes the value a String.
                    ageView.setText(ageList.get(Integer.parseInt(result)) + "岁");
                    searchBean.setAge(ageList.get(Integer.parseInt(result)) + "");
                }
            });
        }else if (view.getId() == R.id.tv_workaddress){
            if (optionPicker != null) {
                // This replaces any listener left by the registration-area row, so the shared
                // picker's result goes into area rather than regarea.
                optionPicker.setOnCheckListener(new OptionPickerViewWrapper.OnCheckListener() {
                    @Override
                    public void onCheck(String text) {
                        // Blank text is ignored, which leaves both the shown text and the bean's
                        // area unchanged.
                        if (!CommonUtil.isBlank(text)) {
                            workAddressView.setText(text);
                            searchBean.setArea(text);
                        }
                    }
                });
            }
            optionPicker.show();
        }else if (view.getId() == R.id.tv_height){
            // Reads the height array afresh on each tap instead of using heightList. The callback
            // indexes this local copy, the same list it was shown.
            String[] heightString = getResources().getStringArray(R.array.height_list);
            final List<String> options = new ArrayList<>(Arrays.asList(heightString));
            SingleOptionsPicker.showPicker(getActivity(), options, 1, heightView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String result) {
                    heightView.setText(options.get(Integer.parseInt(result)));
                    searchBean.setHeight(options.get(Integer.parseInt(result)));
                }
            });
        }else if (view.getId() == R.id.tv_shape){
            // 体型
            final List<String> options1Items = new ArrayList<>();
            // "不限" at index 0 is stored in the bean as text like any other entry, not as an empty
            // value.
            options1Items.add("不限");
            options1Items.add("保密");
            options1Items.add("一般");
            options1Items.add("瘦长");
            options1Items.add("苗条");
            options1Items.add("高大美丽");
            options1Items.add("丰满");
            options1Items.add("富线条美");
            SingleOptionsPicker.showPicker(getActivity(), options1Items, 1, shapeView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String result) {
                    shapeView.setText(options1Items.get(Integer.parseInt(result)));
                    searchBean.setType(options1Items.get(Integer.parseInt(result)));
                }
            });
        }else if (view.getId() == R.id.tv_xueli){
            // Education and income go through PickerSelectDialog rather than SingleOptionsPicker.
            // Type 1 writes edu, type 3 writes income, and the empty title means no preselected
            // value.
            showPickerDialog(1, "", educationList);
        }else if (view.getId() == R.id.tv_money){
            showPickerDialog(3, "", moneyList);
        }else if (view.getId() == R.id.bt_kaihy){
            // Opens the same /mine/ChageMoneyActivity route, with type 0, that the non-VIP
            // fallback below uses.
            ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
        }else if (view.getId() == R.id.tv_work){
            // Advanced filters require getIsvip() == 1. Any other value shows the toast and routes
            // away without opening a picker.
            if (userStorage.getUser().getIsvip() == 1){
                SingleOptionsPicker.showPicker(getActivity(), workList, 1, workView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        workView.setText(workList.get(Integer.parseInt(result)));
                        // Writes searchBean's work directly. selectedWork is changed only by
                        // showPickerDialog type 2.
                        searchBean.setWork(workList.get(Integer.parseInt(result)));
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_address){
            if (userStorage.getUser().getIsvip() == 1){
                if (optionPicker != null) {
                    // Swaps the shared picker's listener so the result goes into regarea and the
                    // registration-area text, not area.
                    optionPicker.setOnCheckListener(new OptionPickerViewWrapper.OnCheckListener() {
                        @Override
                        public void onCheck(String text) {
                            if (!CommonUtil.isBlank(text)) {
                                regareaView.setText(text);
                                searchBean.setRegarea(text);
                            }
                        }
                    });
                }
                optionPicker.show();
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_house){
            if (userStorage.getUser().getIsvip() == 1) {
                // The house choice is stored as its text, including "不限" at index 0.
                final List<String> options1Items = new ArrayList<>();
                options1Items.add("不限");
                options1Items.add("和家人同住");
                options1Items.add("已购房");
                options1Items.add("租房");
                options1Items.add("打算婚后购房");
                options1Items.add("住在单位宿舍");
                SingleOptionsPicker.showPicker(getActivity(), options1Items, 1, houseView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        houseView.setText(options1Items.get(Integer.parseInt(result)));
                        searchBean.setHouse(options1Items.get(Integer.parseInt(result)));
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_car){
            if (userStorage.getUser().getIsvip() == 1) {
                // Unlike most filters, car is stored as an integer code derived from the picked
                // index, not as the text.
                final List<String> options1Items = new ArrayList<>();
                options1Items.add("不限");
                options1Items.add("已买车");
                options1Items.add("未买车");
                SingleOptionsPicker.showPicker(getActivity(), options1Items, 1, carView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        carView.setText(options1Items.get(Integer.parseInt(result)));
                        // Index 1 ("已买车") stores 1 and index 2 ("未买车") stores 2; "不限" (0) stores 0.
                        if (Integer.parseInt(result) == 1) {
                            searchBean.setCar(Integer.parseInt(result));
                        }else if (Integer.parseInt(result) == 2) {
                            searchBean.setCar(2);
                        }else {
                            searchBean.setCar(0);
                        }
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_hunyin){
            if (userStorage.getUser().getIsvip() == 1) {
                // marryList lives as long as the fragment, so the contains check stops "不限" being
                // appended again on later taps. It lands at the end, so with four resource entries
                // it becomes index 4.
                if (!marryList.contains("不限")) {
                    marryList.add("不限");
                }
                SingleOptionsPicker.showPicker(getActivity(), marryList, 1, marryView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        marryView.setText(marryList.get(Integer.parseInt(result)));
                        searchBean.setMarry(marryList.get(Integer.parseInt(result)));
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_marrytime){
            if (userStorage.getUser().getIsvip() == 1) {
                // This list has no "不限" entry, so every pick stores one of these five texts.
                final List<String> options1Items = new ArrayList<>();
                options1Items.add("认同闪婚");
                options1Items.add("一年内");
                options1Items.add("两年内");
                options1Items.add("三年内");
                options1Items.add("时机成熟就结婚");
                SingleOptionsPicker.showPicker(getActivity(), options1Items, 1, whenMarryView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        whenMarryView.setText(options1Items.get(Integer.parseInt(result)));
                        searchBean.setWhenmarry(options1Items.get(Integer.parseInt(result)));
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_havechild){
            if (userStorage.getUser().getIsvip() == 1) {
                final List<String> options1Items = new ArrayList<>();
                options1Items.add("不限");
                options1Items.add("没有小孩");
                options1Items.add("有小孩且住在一起");
                options1Items.add("有小孩且偶尔会住一起");
                options1Items.add("有小孩但不在身边");
                SingleOptionsPicker.showPicker(getActivity(), options1Items, 1, haveChildView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        haveChildView.setText(options1Items.get(Integer.parseInt(result)));
                        // Stores the chosen text in haschild, with index 0 "不限" stored as text as
                        // well.
                        searchBean.setHaschild(options1Items.get(Integer.parseInt(result)));
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_xingzuo){
            if (userStorage.getUser().getIsvip() == 1) {
                SingleOptionsPicker.showPicker(getActivity(), zodiacList, 1, zodiacView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        zodiacView.setText(zodiacList.get(Integer.parseInt(result)));
                        // zodiacList comes straight from R.array.zodiac_list, and the picked entry
                        // is stored unchanged.
                        searchBean.setZodiac(zodiacList.get(Integer.parseInt(result)));
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_havepic){
            if (userStorage.getUser().getIsvip() == 1){
                // Order is "没有", "有", "不限". As for the car, "有" stores photo = 1, "没有" stores 2
                // and "不限" stores 0.
                final List<String> options1Items = new ArrayList<>();
                options1Items.add("没有");
                options1Items.add("有");
                options1Items.add("不限");
                SingleOptionsPicker.showPicker(getActivity(), options1Items, 1, havePicView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        havePicView.setText(options1Items.get(Integer.parseInt(result)));
                        if (Integer.parseInt(result) == 1) {
                            searchBean.setPhoto(1);
                        }else if (Integer.parseInt(result) == 0) {
                            searchBean.setPhoto(2);
                        }else {
                            searchBean.setPhoto(0);
                        }
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.tv_login_state){
            if (userStorage.getUser().getIsvip() == 1){
                // The parsed index is stored as is, so "没有" gives login 0 and "有" gives login 1.
                // There is no separate unrestricted choice.
                final List<String> options1Items = new ArrayList<>();
                options1Items.add("没有");
                options1Items.add("有");
                SingleOptionsPicker.showPicker(getActivity(), options1Items, 1, loginStateView, new SingleOptionsPicker.GetResult() {
                    @Override
                    public void getRequest(String result) {
                        loginStateView.setText(options1Items.get(Integer.parseInt(result)));
                        searchBean.setLogin(Integer.parseInt(result));
                    }
                });
            }else {
                CommonUtil.showToast("高级筛选只有成为尊贵的会员才能筛选哦！");
                ARouter.getInstance().build("/mine/ChageMoneyActivity").withInt("type", 0).navigation();
            }
        }else if (view.getId() == R.id.bt_search){
            // Sends the shared searchBean with every field picked so far. Fields never picked keep
            // whatever values a new SearchBean starts with.
            ARouter.getInstance().build("/dyma/PoopleListActivity").withSerializable("bean", searchBean).navigation();
        }
    }

    /**
     * 显示选择器（学历、职业、收入、身高）
     */
    public void showPickerDialog(final int type, String title, List<String> list) {
        // Returns without showing anything when the list is null or empty.
        if (list == null || list.size() < 1) return ;
        // The anonymous dialog captures type, and onConfirm switches on it to choose which
        // selected field, view and bean setter receive the text: 0 height, 1 education, 2 work, 3
        // income. Any other type changes nothing.
        PickerSelectDialog dialog = new PickerSelectDialog(getContext(), list) {
            @Override
            public void onConfirm(String selectedText) {
                switch (type) {
                    case 0:
                        selectedHeight = selectedText;
                        heightView.setText(selectedText);
                        searchBean.setHeight(selectedText);
                        break;
                    case 1:
                        selectedEdu = selectedText;
                        eduView.setText(selectedText);
                        searchBean.setEdu(selectedText);
                        break;
                    case 2:
                        selectedWork = selectedText;
                        workView.setText(selectedText);
                        searchBean.setWork(selectedText);
                        break;
                    case 3:
                        selectedIncome = selectedText;
                        incomeView.setText(selectedText);
                        searchBean.setIncome(selectedText);
                        break;
                }
            }
        };
        // A non-blank title is used as the dialog's preselected value, not as a heading. Both
        // callers here pass "", so nothing is preselected.
        if (!CommonUtil.isBlank(title)) {
            dialog.setSelectedValue(title);
        }
        dialog.show();
    }

    /**
     * Calls super first, then leaves the default EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check makes the unregister step a no-op when this fragment is not
        // subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
