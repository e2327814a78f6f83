/*
 * Shows the signed-in user's profile fields in a grid of text rows and lets each row be edited
 * through a dialog or picker. Profile data comes in as a UserInfoBean over EventBus and fills
 * every row. A click is routed by view id to a picker, and the chosen value goes to modifyUser
 * with an integer field code from 0 to 20. modifyUser posts that code's field name and the value
 * to the server, and on success writes the value back into the matching row. Events reach this
 * fragment only between onResume and onPause, because that is when it is registered on the default
 * bus.
 */
package com.nornevel.component_mine.ui.headset;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.UserInfoBean;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.bean.event.UpdateEvent;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.OptionPickerViewWrapper;
import com.prinelio.base_code.widget.PickerView.SingleOptionsPicker;
import com.prinelio.base_code.widget.PickerView.TimePicker;
import com.prinelio.base_code.widget.dialog.BaseDialog;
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
 * Registers the fragment under this ARouter path so other modules can create it by path without a
 * compile-time reference to this class.
 */
@Route(path = "/mine/FragmentSelf")
@SuppressLint("ValidFragment")
public class FragmentSelf extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout that initViews searches for every row view; it is set in onCreateView, so it
     * must exist before any other method here runs.
     */
    View rootView;
    private LinearLayout focusLayout;
    private TextView nameText, sexText, birthdayText, heightText, incomeText, workAddressText, eduText, marryText, hasChildText, wantChildText, workText, houseText, carText, addressText, weightText, shapeText, smokeText, wineText, zodiacText, nationText, marryTimeText;
    /**
     * Session storage from the application object; modifyUser reads the user id from it for every
     * request.
     */
    private UserStorage userStorage;
    /**
     * Marriage-status options loaded from a string array; the marriage picker's returned index is
     * looked up in this same list, so its order must match what the picker displays.
     */
    private List<String> hunyinList;
    List<String> incomeList, educationList, heightList;
    private ArrayList<String> zodiacList, nationList, workList;
    /**
     * Request body, rebuilt as a fresh map on each modifyUser call so no field from an earlier
     * edit is carried into the next one.
     */
    private HashMap requestParams;

    /**
     * Sex code, where "1" and "2" are the two values the code maps to labels. Both onEventMain and
     * the sex dialog overwrite it, and the dialog's commit button reads it.
     */
    private String sex = "1";
    /**
     * One address picker is shared by the work-address row and the registered-address row; onClick
     * re-sets its listener before each show so the result goes to the field of the row that opened
     * it.
     */
    OptionPickerViewWrapper addressPicker;
    /**
     * The last height, education and income values confirmed in showOptionPicker, stored just
     * before they are sent.
     */
    String height;
    String education;
    String income;

    /**
     * Only written by showOptionPicker's type 2 branch, which stores the value without sending any
     * request.
     */
    String pendingValue = "IT";
    ViewPager viewPager;

    public FragmentSelf() {
    }

    /**
     * Keeps the given pager in viewPager; no method in this class reads it.
     */
    public FragmentSelf(ViewPager viewPager)  {
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets default layout params rather than ones
        // taken from the container.
        rootView = inflater.inflate(R.layout.fragment_myself, null);
        // Fetched before initViews and setListeners so userStorage is already set by the time any
        // click can reach modifyUser.
        userStorage = BaseApplication.getApplication().getUserStorage();
        initViews();
        setListeners();
        return rootView;
    }

    /**
     * Looks up all 21 row views, creates the address picker and copies each option string array
     * into a list. Each list is a new ArrayList wrapping Arrays.asList, so the lists can be
     * resized.
     */
    private void initViews() {
        focusLayout = rootView.findViewById(R.id.ll_dubai);
        // A focusable container that requests focus takes the initial focus, so no row view
        // receives it when the screen opens.
        focusLayout.setFocusable(true);
        focusLayout.setFocusableInTouchMode(true);
        focusLayout.requestFocus();

        nameText = rootView.findViewById(R.id.tv_name);
        sexText = rootView.findViewById(R.id.tv_sex);
        birthdayText = rootView.findViewById(R.id.tv_birthday);
        heightText = rootView.findViewById(R.id.tv_height);
        incomeText = rootView.findViewById(R.id.tv_money);
        workAddressText = rootView.findViewById(R.id.tv_workaddress);
        eduText = rootView.findViewById(R.id.tv_xueli);
        marryText = rootView.findViewById(R.id.tv_hunyin);
        hasChildText = rootView.findViewById(R.id.tv_havechild);
        wantChildText = rootView.findViewById(R.id.tv_wantchild);
        workText = rootView.findViewById(R.id.tv_work);
        houseText = rootView.findViewById(R.id.tv_house);
        carText = rootView.findViewById(R.id.tv_car);
        addressText = rootView.findViewById(R.id.tv_address);
        weightText = rootView.findViewById(R.id.tv_weight);
        shapeText = rootView.findViewById(R.id.tv_shape);
        smokeText = rootView.findViewById(R.id.tv_xiyan);
        wineText = rootView.findViewById(R.id.tv_hejiu);
        zodiacText = rootView.findViewById(R.id.tv_xingzuo);
        nationText = rootView.findViewById(R.id.tv_nation);
        marryTimeText = rootView.findViewById(R.id.tv_marrytime);

        addressPicker = new OptionPickerViewWrapper(getContext());

        String[] incomes = getResources().getStringArray(R.array.money_list);
        incomeList = new ArrayList<>(Arrays.asList(incomes));
        String[] educations = getResources().getStringArray(R.array.education_list);
        educationList = new ArrayList<>(Arrays.asList(educations));
        String[] heights = getResources().getStringArray(R.array.height_list);
        heightList = new ArrayList<>(Arrays.asList(heights));
        String[] hunyins = getResources().getStringArray(R.array.hunyin_list);
        hunyinList = new ArrayList<>(Arrays.asList(hunyins));
        String[] zodiac = getResources().getStringArray(R.array.zodiac_list);
        zodiacList = new ArrayList<>(Arrays.asList(zodiac));
        String[] nation = getResources().getStringArray(R.array.nation_list);
        nationList = new ArrayList<>(Arrays.asList(nation));
        String[] work = getResources().getStringArray(R.array.work_list);
        workList = new ArrayList<>(Arrays.asList(work));
    }

    /**
     * Makes this fragment the single click handler for all 21 rows; onClick separates them by view
     * id. It has to run after initViews, because before that the fields are null.
     */
    public void setListeners() {
        nameText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        workAddressText.setOnClickListener(this);
        heightText.setOnClickListener(this);
        incomeText.setOnClickListener(this);
        eduText.setOnClickListener(this);
        marryText.setOnClickListener(this);
        hasChildText.setOnClickListener(this);
        wantChildText.setOnClickListener(this);
        workText.setOnClickListener(this);
        houseText.setOnClickListener(this);
        carText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        weightText.setOnClickListener(this);
        shapeText.setOnClickListener(this);
        smokeText.setOnClickListener(this);
        wineText.setOnClickListener(this);
        zodiacText.setOnClickListener(this);
        nationText.setOnClickListener(this);
        marryTimeText.setOnClickListener(this);
    }

    /**
     * Runs on the main thread because it sets view text. It receives only while registered, which
     * is between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(UserInfoBean user) {
        nameText.setText(user.getName());
        // getSex() must not be null, since equals is called on it. A code other than "1" or "2"
        // leaves the sex row's text as it was.
        sex = user.getSex();
        if (sex.equals("1")) {
            sexText.setText("男");
        } else if (sex.equals("2")) {
            sexText.setText("女");
        }
        // Overwrites the text set from getName() a few lines up, so the row ends up showing the
        // nickname.
        nameText.setText(user.getNickname());
        birthdayText.setText(user.getBirthday());
        // The unit is appended only when displaying; modifyUser's type 3 success path appends it
        // the same way.
        heightText.setText(user.getHeight() + "CM");
        incomeText.setText(user.getIncome());
        eduText.setText(user.getEdu());
        marryText.setText(user.getMarry());
        hasChildText.setText(user.getHaschild());
        wantChildText.setText(user.getWantchild());
        workText.setText(user.getWork());
        houseText.setText(user.getHouse());
        carText.setText(user.getCar());
        workAddressText.setText(user.getArea());
        addressText.setText(user.getRegarea());
        weightText.setText(user.getWeight());
        zodiacText.setText(user.getZodiac());
        nationText.setText(user.getNation());
        marryTimeText.setText(user.getWhenmarry());
        shapeText.setText(user.getType());
        smokeText.setText(user.getSmoke());
        wineText.setText(user.getWine());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register here and unregister in onPause so that each registration has exactly one
        // matching unregistration; EventBus rejects registering a subscriber that is already
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    // Sends one changed profile field to the server and shows the new value on success.
    private void modifyUser(final int type, final String value) {
        // The field code chooses the modField name and the value is always sent as modVal. For
        // example, type 14 with "60KG" posts modField "weight" and modVal "60KG". A code outside 0
        // to 20 matches no case, so only the user id is sent.
        requestParams = new HashMap<>();
        requestParams.put("userid", "" + userStorage.getUid());
        switch (type) {
            case 0:
                requestParams.put("modField", "nickname");
                requestParams.put("modVal", value);
                break;
            case 1:
                requestParams.put("modField", "sex");
                requestParams.put("modVal", value);
                break;
            case 2:
                requestParams.put("modField", "birthday");
                requestParams.put("modVal", value);
                break;
            case 3:
                requestParams.put("modField", "height");
                requestParams.put("modVal", value);
                break;
            case 4:
                requestParams.put("modField", "income");
                requestParams.put("modVal", value);
                break;
            case 5:
                requestParams.put("modField", "area");
                requestParams.put("modVal", value);
                break;
            case 6:
                requestParams.put("modField", "edu");
                requestParams.put("modVal", value);
                break;
            case 7:
                requestParams.put("modField", "marry");
                requestParams.put("modVal", value);
                break;
            case 8:
                requestParams.put("modField", "haschild");
                requestParams.put("modVal", value);
                break;
            case 9:
                requestParams.put("modField", "wantchild");
                requestParams.put("modVal", value);
                break;
            case 10:
                requestParams.put("modField", "work");
                requestParams.put("modVal", value);
                break;
            case 11:
                requestParams.put("modField", "house");
                requestParams.put("modVal", value);
                break;
            case 12:
                requestParams.put("modField", "car");
                requestParams.put("modVal", value);
                break;
            case 13:
                requestParams.put("modField", "regarea");
                requestParams.put("modVal", value);
                break;
            case 14:
                requestParams.put("modField", "weight");
                requestParams.put("modVal", value);
                break;
            case 15:
                requestParams.put("modField", "type");
                requestParams.put("modVal", value);
                break;
            case 16:
                requestParams.put("modField", "smoke");
                requestParams.put("modVal", value);
                break;
            case 17:
                requestParams.put("modField", "wine");
                requestParams.put("modVal", value);
                break;
            case 18:
                requestParams.put("modField", "zodiac");
                requestParams.put("modVal", value);
                break;
            case 19:
                requestParams.put("modField", "nation");
                requestParams.put("modVal", value);
                break;
            case 20:
                requestParams.put("modField", "whenmarry");
                requestParams.put("modVal", value);
                break;
        }
        // The callback closes over type and value, so the success handler knows which row to
        // update without reading any shared field. Nothing on screen changes until the server
        // answers.
        HttpClient.post("https://www.api-host.example/Api/User/modUser", requestParams, getActivity(), new HttpClient.HttpCallback<BaseBean>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseBean bean) {
                // A success flag of 1 is the only result that changes the UI. Any other value
                // shows the server's message and leaves the row's old text in place.
                if (bean.getSuccess() == 1) {
                    Toast.makeText(FragmentSelf.this.getContext(), "修改成功！", Toast.LENGTH_LONG).show();
                    switch (type) {
                        case 0:
                            nameText.setText(value);
                            // Also writes the new nickname into the cached user in application
                            // storage, so other screens reading that cache see it. None of the
                            // other fields is written back to the cache here.
                            BaseApplication.getApplication().getUserStorage().getUser().setNickname(value);
                            // Only nickname (0) and regarea (13) changes post UpdateEvent. Every
                            // other field updates only this fragment's text.
                            EventBus.getDefault().post(new UpdateEvent());
                            break;
                        case 1:
                            sexText.setText(value);
                            break;
                        case 2:
                            birthdayText.setText(value);
                            break;
                        case 3:
                            // The value from the height list is shown with the unit added, the
                            // same way onEventMain shows the height from the bean.
                            heightText.setText(value + "CM");
                            break;
                        case 4:
                            incomeText.setText(value);
                            break;
                        case 5:
                            workAddressText.setText(value);
                            break;
                        case 6:
                            eduText.setText(value);
                            break;
                        case 7:
                            marryText.setText(value);
                            break;
                        case 8:
                            hasChildText.setText(value);
                            break;
                        case 9:
                            wantChildText.setText(value);
                            break;
                        case 10:
                            workText.setText(value);
                            break;
                        case 11:
                            houseText.setText(value);
                            break;
                        case 12:
                            carText.setText(value);
                            break;
                        case 13:
                            addressText.setText(value);
                            EventBus.getDefault().post(new UpdateEvent());
                            break;
                        case 14:
                            weightText.setText(value);
                            break;
                        case 15:
                            shapeText.setText(value);
                            break;
                        case 16:
                            smokeText.setText(value);
                            break;
                        case 17:
                            wineText.setText(value);
                            break;
                        case 18:
                            zodiacText.setText(value);
                            break;
                        case 19:
                            nationText.setText(value);
                            break;
                        case 20:
                            marryTimeText.setText(value);
                            break;
                    }
                } else {
                    Toast.makeText(FragmentSelf.this.getContext(), bean.getMsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Request call, Exception e) {
                // Network or parsing failures show the exception message, and the rows keep their
                // old text.
                Toast.makeText(FragmentSelf.this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each row id leads to one editor. Height, income and education go through
        // showOptionPicker with its own type codes (0, 3 and 1), which it maps to field codes 3, 4
        // and 6. The remaining list rows use SingleOptionsPicker and send the list item at the
        // returned index.
        int id = view.getId();
        if (id == R.id.tv_name) {
            showNameDialog();
        } else if (id == R.id.tv_sex) {
            showSexDialog();
        } else if (id == R.id.tv_birthday) {
            showBirthdayPicker();
        } else if (id == R.id.tv_height) {
            showOptionPicker(0, "", heightList);
        } else if (id == R.id.tv_money) {
            showOptionPicker(3, "", incomeList);
        } else if (id == R.id.tv_workaddress) {
            // The listener is replaced on every click so the shared picker sends field code 5 for
            // this row and 13 for the address row. A blank address is not sent.
            if (addressPicker != null) {
                addressPicker.setOnCheckListener(new OptionPickerViewWrapper.OnCheckListener() {
                    @Override
                    public void onCheck(String address) {
                        if (!CommonUtil.isBlank(address)) {
                            modifyUser(5, address);
                        }
                    }
                });
            }
            addressPicker.show();
        } else if (id == R.id.tv_xueli) {
            showOptionPicker(1, "", educationList);
        } else if (id == R.id.tv_hunyin) {
            // The picker hands back the chosen position as a string; it is parsed to an int and
            // used to take the label from the same list, and that label is sent, not the index.
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), hunyinList, 1, marryText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(7, hunyinList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_havechild) {
            // These lists are built fresh on every click. Each callback uses the same list
            // instance that was given to the picker, so an index always refers to the items that
            // were displayed.
            final List<String> childList = new ArrayList<>();
            childList.add("没有小孩");
            childList.add("有小孩且住在一起");
            childList.add("有小孩且偶尔会住一起");
            childList.add("有小孩但不在身边");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), childList, 1, hasChildText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(8, childList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_wantchild) {
            final List<String> wantChildList = new ArrayList<>();
            wantChildList.add("视情况而定");
            wantChildList.add("想要小孩");
            wantChildList.add("不想要小孩");
            wantChildList.add("以后再告诉你");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), wantChildList, 1, wantChildText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(9, wantChildList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_work) {
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), workList, 1, workText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(10, workList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_house) {
            final List<String> houseList = new ArrayList<>();
            houseList.add("和家人同住");
            houseList.add("已购房");
            houseList.add("租房");
            houseList.add("打算婚后购房");
            houseList.add("住在单位宿舍");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), houseList, 1, houseText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(11, houseList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_car) {
            final List<String> carList = new ArrayList<>();
            carList.add("已买车");
            carList.add("未买车");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), carList, 1, carText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(12, carList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_address) {
            if (addressPicker != null) {
                addressPicker.setOnCheckListener(new OptionPickerViewWrapper.OnCheckListener() {
                    @Override
                    public void onCheck(String address) {
                        if (!CommonUtil.isBlank(address)) {
                            modifyUser(13, address);
                        }
                    }
                });
            }
            addressPicker.show();
        } else if (id == R.id.tv_weight) {
            // Builds 103 entries: a below-range label first, then 30KG to 130KG (101 entries),
            // then an above-range label. So index 1 sends "30KG", index 101 sends "130KG" and
            // index 102 sends the last label.
            final List<String> weights = new ArrayList<>();
            weights.add("30KG以下");
            for (int i = 30; i <= 130; i++) {
                weights.add(i + "KG");
            }
            weights.add("130KG以上");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), weights, 1, weightText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(14, weights.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_shape) {
            final List<String> shapes = new ArrayList<>();
            shapes.add("保密");
            shapes.add("一般");
            shapes.add("瘦长");
            shapes.add("运动员型");
            shapes.add("比较胖");
            shapes.add("体格魁梧型");
            shapes.add("壮实");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), shapes, 1, shapeText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(15, shapes.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_xiyan) {
            final List<String> smokes = new ArrayList<>();
            smokes.add("不吸烟");
            smokes.add("稍微抽点烟");
            smokes.add("烟抽的很多");
            smokes.add("社交场合会抽烟");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), smokes, 1, smokeText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(16, smokes.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_hejiu) {
            final List<String> wines = new ArrayList<>();
            wines.add("不喝酒");
            wines.add("稍微喝一点酒");
            wines.add("喝酒的很多");
            wines.add("社交场合会喝酒");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), wines, 1, wineText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(17, wines.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_xingzuo) {
            // Zodiac, nation and work use lists loaded once in initViews, not lists built per
            // click; their order must match the string arrays.
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), zodiacList, 1, zodiacText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(18, zodiacList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_nation) {
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), nationList, 1, nationText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(19, nationList.get(Integer.parseInt(index)));
                }
            });
        } else if (id == R.id.tv_marrytime) {
            final List<String> marrytimes = new ArrayList<>();
            marrytimes.add("认同闪婚");
            marrytimes.add("一年以内");
            marrytimes.add("两年内");
            marrytimes.add("三年内");
            marrytimes.add("时机成熟就结婚");
            SingleOptionsPicker.showPicker(FragmentSelf.this.getActivity(), marrytimes, 1, marryTimeText, new SingleOptionsPicker.GetResult() {
                @Override
                public void getRequest(String index) {
                    modifyUser(20, marrytimes.get(Integer.parseInt(index)));
                }
            });
        }

    }

    /**
     * Converts a picker type into a field code and keeps the confirmed value in the matching
     * field. For example, type 0 with "170" stores height "170" and calls modifyUser(3, "170"). A
     * null or empty option list returns before any dialog is created.
     */
    public void showOptionPicker(final int type, String arrayName, List<String> options) {
        if (options == null || options.size() < 1) return;
        // When arrayName is not blank it becomes the value preselected in the dialog. The calls in
        // onClick pass an empty string, so no value is preselected there.
        String key = arrayName;
        PickerSelectDialog mPickerSelectDialog = new PickerSelectDialog(getContext(), options) {
            @Override
            public void onConfirm(String value) {
                switch (type) {
                    case 0:
                        height = value;
                        modifyUser(3, height);
                        break;
                    case 1:
                        education = value;
                        modifyUser(6, education);
                        break;
                    case 2:
                        // Type 2 keeps the value in pendingValue and sends no request.
                        pendingValue = value;
                        break;
                    case 3:
                        income = value;
                        modifyUser(4, income);
                        break;
                }
            }
        };
        if (!CommonUtil.isBlank(key)) {
            mPickerSelectDialog.setSelectedValue(key);
        }
        mPickerSelectDialog.show();
    }

    /**
     * The picker's result string goes to the server unchanged as the birthday; its format is
     * whatever TimePicker produces.
     */
    private void showBirthdayPicker() {
        TimePicker timePicker = new TimePicker(getContext());
        timePicker.showPicker(new TimePicker.Result() {
            @Override
            public void getResult(String birthday) {
                modifyUser(2, birthday);
            }
        });
    }

    private void showNameDialog() {
        // A bottom-anchored dialog that can be cancelled by touching outside it; cancelling sends
        // nothing.
        final BaseDialog dialog = new BaseDialog(getContext(), R.layout.dialog_name_layout, 1.0F);
        dialog.setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setPositionBottom()
                .setWindowAnimation(R.style.DialogBottomAnim);
        final EditText nameEdit = (EditText) dialog.findViewById(R.id.ed_name);
        TextView commitText = (TextView) dialog.findViewById(R.id.dialog_commit);
        dialog.show();
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An input that is empty after trimming returns early, so the dialog stays open
                // and no request is made. Otherwise the trimmed name is sent and the dialog is
                // closed.
                String input = nameEdit.getText().toString().trim();
                if (input == null || input.isEmpty()) {
                    return;
                }
                modifyUser(0, input);
                dialog.dismiss();
            }
        });
    }

    private void showSexDialog() {

        // Builds a full-width dialog from its own layout. Setting x to 0 and width to MATCH_PARENT
        // on the window attributes and then passing them to onWindowAttributesChanged makes the
        // window span the screen.
        View sexDialogView = getLayoutInflater().inflate(R.layout.personal_sex_dialog, null);
        final Dialog sexDialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
        sexDialog.setContentView(sexDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = sexDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        sexDialog.onWindowAttributesChanged(layoutParams);
        sexDialog.setCanceledOnTouchOutside(true);
        sexDialog.show();

        RadioGroup sexGroup = sexDialogView.findViewById(R.id.personal_sex_rg);
        RadioButton nan = sexDialogView.findViewById(R.id.personal_sex_nan);
        RadioButton nv = sexDialogView.findViewById(R.id.personal_sex_nv);
        // The first button is checked by default, and the current label of the sex row then
        // decides which button is checked. If the label is neither value, the default stays.
        nan.setChecked(true);
        if (sexText.getText().toString().equals("男")) {
            nan.setChecked(true);
        } else if (sexText.getText().toString().equals("女")) {
            nv.setChecked(true);
        }
        // The listener is attached after the initial check, so the setChecked calls above do not
        // fire it. The lines below therefore set sex from the buttons directly, making it match
        // the checked button even if the user changes nothing.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.personal_sex_nan) {
                    sex = "1";
                } else if (i == R.id.personal_sex_nv) {
                    sex = "2";
                }
            }
        });
        if (nan.isChecked()) {
            sex = "1";
        } else if (nv.isChecked()) {
            sex = "2";
        }
        TextView commitTxt = sexDialogView.findViewById(R.id.personal_sex_commit);
        // Turns the code back into the label and sends that label text, not the code, as field 1.
        // For example, if the second button is checked, sex is "2", the row is set to its label
        // and that same label is sent.
        commitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sex.equals("1")) {
                    sexText.setText("男");
                } else if (sex.equals("2")) {
                    sexText.setText("女");
                }
                modifyUser(1, sexText.getText().toString().trim());
                sexDialog.dismiss();
            }
        });
    }
}
