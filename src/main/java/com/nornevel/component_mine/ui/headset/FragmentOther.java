/*
 * Shows and edits a member's partner preferences (age, height, income, area, education, marriage,
 * children, smoking, drinking, photo). Each field's TextView opens one of two picker styles when
 * tapped: SingleOptionsPicker, which returns an index string, or PickerSelectDialog via
 * showPicker, which returns the chosen value. Both paths end in updateField. updateField posts one
 * field change to the modUser endpoint and writes the value into the matching view only after the
 * server reports success. A UserInfoBean delivered over EventBus while the fragment is resumed
 * refills every view at once.
 */
package com.nornevel.component_mine.ui.headset;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.UserInfoBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.OptionPickerViewWrapper;
import com.prinelio.base_code.widget.PickerView.SingleOptionsPicker;
import com.prinelio.base_code.widget.pickerselect.PickerSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * When the system recreates this fragment it uses the no-argument constructor, so viewPager is set
 * only when the ViewPager constructor was used.
 */
@SuppressLint("ValidFragment")
@Route(path = "/mine/FragmentOther")
public class FragmentOther extends Fragment implements View.OnClickListener{
    /**
     * One TextView per preference; each is both the display and the tap target that opens that
     * field's picker.
     */
    private TextView ageView,heightView,incomeView,areaView,educationView
            ,marriageView,haveChildView,wantChildView,smokeView,wineView,havePicView;
    /**
     * Rebuilt from scratch on every updateField call, so no key from a previous request carries
     * over.
     */
    private HashMap<String, String> requestParams ;
    private UserStorage userStorage;
    View rootView;
    OptionPickerViewWrapper addressPicker;
    /**
     * Option lists loaded from string-array resources in initViews; they must be filled before any
     * tap reaches onClick.
     */
    List<String> incomeList;
    List<String> educationList;
    List<String> heightList;
    /**
     * Last values confirmed in PickerSelectDialog, kept before they are sent through updateField.
     */
    String pendingIncome,pendingEducation,pendingHeight;
    ViewPager viewPager;
    /**
     * Overwritten only by showPicker's type 2 branch.
     */
    String requestTag="IT";
    private List<String> marriageList;
    private ArrayList<String>  ageList;

    public FragmentOther() {
    }

    @SuppressLint("ValidFragment")
    public FragmentOther(ViewPager viewPager) {
        this.viewPager=viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated before initViews runs, because initViews looks up every view inside rootView.
        rootView =inflater.inflate(R.layout.fragment_other, null);
        initViews();
        setClickListeners();
        // Read here and used only by updateField to fill the userid parameter, which happens only
        // after a user tap.
        userStorage = BaseApplication.getApplication().getUserStorage();
        return rootView;

    }
    /**
     * Binds the views and copies each resource array into a mutable ArrayList, so the lists can be
     * indexed by the pickers' callbacks.
     */
    private void initViews(){
        ageView= rootView.findViewById(R.id.tv_age);
        heightView= rootView.findViewById(R.id.tv_height);
        incomeView= rootView.findViewById(R.id.tv_money);
        areaView= rootView.findViewById(R.id.tv_workaddress);
        educationView= rootView.findViewById(R.id.tv_xueli);
        marriageView= rootView.findViewById(R.id.tv_hunyin);
        haveChildView= rootView.findViewById(R.id.tv_havechild);
        wantChildView= rootView.findViewById(R.id.tv_wantchild);
        smokeView= rootView.findViewById(R.id.tv_xiyan);
        wineView= rootView.findViewById(R.id.tv_hejiu);
        havePicView= rootView.findViewById(R.id.tv_havepic);
        // Created once here and reused; the area branch of onClick attaches a new check listener
        // before each show.
        addressPicker=new OptionPickerViewWrapper(getContext());
        String[] mArr_info=getResources().getStringArray(R.array.money_list);
        incomeList=new ArrayList<>(Arrays.asList(mArr_info));
        String[] mArr_edu=getResources().getStringArray(R.array.education_list);
        educationList=new ArrayList<>(Arrays.asList(mArr_edu));
        String[] mArr_height=getResources().getStringArray(R.array.height_list);
        heightList=new ArrayList<>(Arrays.asList(mArr_height));
        String[] mArr_hunyin=getResources().getStringArray(R.array.hunyin_list);
        marriageList=new ArrayList<>(Arrays.asList(mArr_hunyin));
        String[] mArr_age = getResources().getStringArray(R.array.age_list);
        ageList = new ArrayList<>(Arrays.asList(mArr_age));

    }
    /**
     * Routes every field view to this fragment's onClick, which tells them apart by view id.
     */
    public void setClickListeners(){
        ageView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        incomeView.setOnClickListener(this);
        wantChildView.setOnClickListener(this);
        haveChildView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        wineView.setOnClickListener(this);
        smokeView.setOnClickListener(this);
        educationView.setOnClickListener(this);
        marriageView.setOnClickListener(this);
        havePicView.setOnClickListener(this);
    }
    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can set text directly. Events
     * arrive only between onResume and onPause, while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(final UserInfoBean bean) {
        ageView.setText(bean.getMateage());
        heightView.setText(bean.getMateheight());
        incomeView.setText(bean.getMateincome());
        educationView.setText(bean.getMateedu());
        marriageView.setText(bean.getMatemarry());
        haveChildView.setText(bean.getMatechild());
        wantChildView.setText(bean.getMatewantchild());
        areaView.setText(bean.getMatearea());
        smokeView.setText(bean.getMatesmoke());
        wineView.setText(bean.getMatewine());
        havePicView.setText(bean.getMatepic());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so the subscriber is active only while the fragment
        // is visible.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each branch builds or picks an option list and hands the result to updateField with that
     * field's type code. The type codes run from 0 (age) to 10 (photo), matching the cases in
     * updateField.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_age) {
            SingleOptionsPicker.showPicker(getActivity(), ageList, 1, ageView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    // The picker returns the chosen index as a string. For example, "3" becomes
                    // ageList.get(3), which is sent as the age preference.
                    updateField(0, ageList.get(Integer.parseInt(position)));
                }
            });
        } else if (v.getId() == R.id.tv_height) {
            // Built fresh on each tap and declared final so the anonymous callback can index into
            // it. For example, position "2" yields "161cm-170cm", which goes to updateField(1, …)
            // and the mateheight field.
            final List<String> height = new ArrayList<>();
            height.add("150cm以下");
            height.add("150cm-160cm");
            height.add("161cm-170cm");
            height.add("171cm-180cm");
            height.add("181cm-190cm");
            height.add("191cm以上");
            SingleOptionsPicker.showPicker(getActivity(),height,1,heightView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    updateField(1, height.get(Integer.parseInt(position)));
                }
            });
        } else if (v.getId() == R.id.tv_money) {
            // showPicker type 3 stores the value in pendingIncome and forwards it as updateField
            // type 2 (mateincome).
            showPicker(3, "", incomeList);
        } else if (v.getId() == R.id.tv_workaddress) {
            if (addressPicker != null) {
                // The listener is replaced on every tap, so only the latest callback is active.
                // Blank addresses are ignored and never sent.
                addressPicker.setOnCheckListener(new OptionPickerViewWrapper.OnCheckListener() {
                    @Override
                    public void onCheck(String address) {
                        if (!CommonUtil.isBlank(address)) {
                            updateField(3, address);
                        }
                    }
                });
            }
            addressPicker.show();

        } else if (v.getId() == R.id.tv_xueli) {
            // showPicker type 1 forwards the choice as updateField type 4 (mateedu).
            showPicker(1, "", educationList);

        } else if (v.getId() == R.id.tv_hunyin) {
            // Inline list whose index order must stay in step with the position the picker
            // returns. A choice goes out as type 5 (matemarry).
            final List<String> marry = new ArrayList<>();
            marry.add("不限");
            marry.add("未婚");
            marry.add("离异");
            marry.add("丧偶");
            SingleOptionsPicker.showPicker(getActivity(),marry,1,marriageView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    updateField(5, marry.get(Integer.parseInt(position)));
                }
            });
        } else if (v.getId() == R.id.tv_havechild) {
            // A selection here goes out as type 6 (matechild). The other inline lists below map to
            // types 7 through 10 in the same way.
            final List<String> children = new ArrayList<>();
            children.add("不限");
            children.add("没有小孩");
            children.add("有小孩且住在一起");
            children.add("有小孩且偶尔会一起住");
            children.add("有孩子但不在身边");
            SingleOptionsPicker.showPicker(getActivity(),children,1,haveChildView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    updateField(6, children.get(Integer.parseInt(position)));
                }
            });
        } else if (v.getId() == R.id.tv_wantchild) {
            final List<String> wantChildList = new ArrayList<>();
            wantChildList.add("不限");
            wantChildList.add("视情况而定");
            wantChildList.add("想要孩子");
            wantChildList.add("不想要孩子");
            wantChildList.add("以后再告诉你");
            SingleOptionsPicker.showPicker(getActivity(),wantChildList,1,wantChildView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    updateField(7, wantChildList.get(Integer.parseInt(position)));
                }
            });
        } else if (v.getId() == R.id.tv_xiyan) {
            final List<String> smoke = new ArrayList<>();
            smoke.add("不限");
            smoke.add("可以吸烟");
            smoke.add("不要吸烟");
            SingleOptionsPicker.showPicker(getActivity(),smoke,1,smokeView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    updateField(8, smoke.get(Integer.parseInt(position)));
                }
            });
        } else if (v.getId() == R.id.tv_hejiu) {
            final List<String> wine = new ArrayList<>();
            wine.add("不限");
            wine.add("可以喝酒");
            wine.add("不要喝酒");
            SingleOptionsPicker.showPicker(getActivity(),wine,1,wineView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    updateField(9, wine.get(Integer.parseInt(position)));
                }
            });
        } else if (v.getId() == R.id.tv_havepic) {
            final List<String> pic = new ArrayList<>();
            pic.add("有");
            pic.add("不限");
            SingleOptionsPicker.showPicker(getActivity(),pic,1,havePicView, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String position) {
                    updateField(10, pic.get(Integer.parseInt(position)));
                }
            });
        }
    }
    /**
     * Translates a PickerSelectDialog confirmation into an updateField call. A null or empty list
     * returns before any dialog is created. A non-blank value preselects that entry; every caller
     * in this class passes "", so nothing is preselected.
     */
    public void showPicker(final int type, String value, List<String> dataList) {
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        final PickerSelectDialog dialog = new PickerSelectDialog(getContext(), dataList) {

            @Override
            public void onConfirm(String resultValue) {
                // Dialog type codes differ from updateField codes. Type 0 maps to 1 (height), 1 to
                // 4 (education), and 3 to 2 (income). Type 2 only stores requestTag and sends
                // nothing.
                switch (type) {
                    case 0:
                        pendingHeight = resultValue;
                        updateField(1, pendingHeight);
                        break;
                    case 1:
                        pendingEducation = resultValue;
                        updateField(4, pendingEducation);
                        break;
                    case 2:
                        requestTag=resultValue;
                        break;
                    case 3:
                        pendingIncome = resultValue;
                        updateField(2, pendingIncome);
                        break;
                }
            }
        };
        if (!CommonUtil.isBlank(value)) {
            dialog.setSelectedValue(value);
        }
        dialog.show();

    }

    /**
     * 更新字段信息
     *
     * @param type
     * @param value
     */
    private void updateField( final int type, final String value) {
        // Builds the request from userid, modField and modVal, with modField picked by type. For
        // example, type 8 with "不要吸烟" sends modField=matesmoke and that value. A type outside 0–10
        // adds no modField or modVal but is still posted.
        requestParams = new HashMap<>();
        requestParams.put("userid", userStorage.getUid()+"");
        switch (type) {
            case 0:
                requestParams.put("modField", "mateage");
                requestParams.put("modVal", value);
                break;
            case 1:
                requestParams.put("modField", "mateheight");
                requestParams.put("modVal", value);
                break;
            case 2:
                requestParams.put("modField", "mateincome");
                requestParams.put("modVal", value);
                break;
            case 3:
                requestParams.put("modField", "matearea");
                requestParams.put("modVal", value);
                break;
            case 4:
                requestParams.put("modField", "mateedu");
                requestParams.put("modVal", value);
                break;
            case 5:
                requestParams.put("modField", "matemarry");
                requestParams.put("modVal", value);
                break;
            case 6:
                requestParams.put("modField", "matechild");
                requestParams.put("modVal", value);
                break;
            case 7:
                requestParams.put("modField", "matewantchild");
                requestParams.put("modVal", value);
                break;
            case 8:
                requestParams.put("modField", "matesmoke");
                requestParams.put("modVal", value);
                break;
            case 9:
                requestParams.put("modField", "matewine");
                requestParams.put("modVal", value);
                break;
            case 10:
                requestParams.put("modField", "matepic");
                requestParams.put("modVal", value);
                break;
        }
        // The view is changed only inside the success callback, so a rejected or failed request
        // leaves the old text on screen.
        HttpClient.post("https://www.matchmaking.example/Api/User/modUser", requestParams, getActivity(), new HttpClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                // Only a success flag of 1 counts as accepted. Any other flag shows the server's
                // message and leaves the view unchanged.
                if (response.getSuccess() == 1) {
                    Toast.makeText(getContext(), "修改成功！", Toast.LENGTH_LONG).show();
                    switch (type) {
                        case 0:
                            // Age is the only field shown with a unit suffix appended to the value
                            // that was sent.
                            ageView.setText(value + "岁");
                            break;
                        case 1:
                            heightView.setText(value);
                            break;
                        case 2:
                            incomeView.setText(value);
                            break;
                        case 3:
                            areaView.setText(value);
                            break;
                        case 4:
                            educationView.setText(value);
                            break;
                        case 5:
                            marriageView.setText(value);
                            break;
                        case 6:
                            haveChildView.setText(value);
                            break;
                        case 7:
                            wantChildView.setText(value);
                            break;
                        case 8:
                            smokeView.setText(value);
                            break;
                        case 9:
                            wineView.setText(value);
                            break;
                        case 10:
                            havePicView.setText(value);
                            break;
                    }
                } else {
                    Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request call, Exception ex) {
                // A network or parsing failure shows the exception message as a toast, and no view
                // is touched.
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
