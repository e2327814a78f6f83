/*
 * Collects a newly registered user's profile: nickname, gender, marriage status, and picker-chosen
 * height, education, work, income, birthday and address. Option lists come from string-array
 * resources loaded in initData. Tapping a row asks EditSelfPresenter for a picker, and setSelect,
 * setBirthday and setAddress are the view callbacks that write a chosen value into its text view.
 * Gender and marriage status live in fields that the radio group and spinner listeners keep
 * current. The register button sends those two fields, the nickname and the face flag from the
 * launching extras to presenter.submitInfo, but only while the agreement box is checked.
 */
package com.nornevel.xingfuhunlian.ui.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.xingfuhunlian.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered under an ARouter path, so other screens open it by that string rather than by class,
 * the same way onBackPressed reaches the login screen.
 */
@Route(path = "/app/EditSelfActivity")
public class EditSelfActivity extends BaseActivity implements EditSelfView {
    private RadioGroup genderGroup;
    private LinearLayout addressLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout heightLayout;
    private LinearLayout educationLayout;
    private LinearLayout marriageLayout;
    private LinearLayout workLayout;
    private LinearLayout incomeLayout;
    private TextView addressText;
    private TextView birthdayText;
    private TextView heightText;
    private TextView educationText;
    private TextView workText;
    private TextView incomeText;
    private QMUIRoundButton registerButton;
    private TextView agreementText;
    private CheckBox agreementCheckBox;
    private Spinner marriageSpinner;
    private EditText nicknameEdit;
    private UserStorage userStorage;
    private EditSelfPresenter presenter;
    /**
     * Read from the "isface" extra and forwarded unchanged to submitInfo.
     */
    private int faceStatus;

    /**
     * Each list is copied from a string-array resource in initData and handed to showOptionPicker
     * together with its own type code.
     */
    List<String> educationOptions;
    List<String> incomeOptions;
    List<String> workOptions;
    List<String> heightOptions;

    /**
     * Set to the man value in initData before any radio change, so submitting without touching the
     * radio group still sends that value.
     */
    String gender;
    /**
     * Preset to the first hunyin_list entry, then replaced by each spinner selection, so it holds
     * an entry of that array once initData has run.
     */
    String marriageStatus;
    private RadioButton manRadio;
    private RadioButton womanRadio;


    @Override
    protected Object getLayoutId() {
        return R.layout.activity_edself;
    }

    @Override
    protected void initBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Bundle.getInt gives 0 when the "isface" key is absent, and that 0 is then what
        // submitInfo receives.
        faceStatus = extras.getInt("isface");
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected View getBackView() {
        return null;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void initListener() {
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the group is cleared, matches no case and leaves
                // gender as it was.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioButton_man:
                        manRadio.setChecked(true);
                        gender = "男";
                        break;
                    case R.id.radioButton_woman:
                        womanRadio.setChecked(true);
                        gender = "女";
                        break;
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting requires the agreement to be accepted
                if (agreementCheckBox.isChecked()) {
                    // The nickname text is sent as typed, untrimmed and possibly empty as far as
                    // this method checks.
                    presenter.submitInfo(nicknameEdit.getText().toString(), gender, marriageStatus, faceStatus);
                } else {
                    CommonUtil.showToast("请认真阅读内容并勾选协议");
                }
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the service agreement in a dialog with a web view
                CustomDialog dialog = DialogHelper.showDialog(
                        getSupportFragmentManager(),
                        "1",
                        R.layout.dialog_xieyi_layout,
                        0, 0, 0, 0, 0.5f, false);
                // The close button's listener captures the local dialog, which is effectively
                // final, so it can dismiss that same dialog.
                dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void getBindView(View view) {
                        WebView webView = view.findViewById(R.id.webview);
                        QMUIRoundButton btClose = view.findViewById(R.id.bt_close);
                        webView.loadUrl("http://www.marriage-site.example/Mobile/Index/service.html");
                        btClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The birthday and address pickers take no arguments here; setBirthday and
                // setAddress are the view methods that display their results.
                presenter.showTimePicker();
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showAddressPicker();
            }
        });

        heightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type codes 0 to 3 passed to showOptionPicker must match the cases in
                // setSelect, or the result lands in the wrong text view.
                presenter.showOptionPicker(0, "", heightOptions);
            }
        });

        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showOptionPicker(1, "", educationOptions);
            }
        });


        workLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showOptionPicker(2, "", workOptions);
            }
        });


        incomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showOptionPicker(3, "", incomeOptions);
            }
        });
    }

    /**
     * Example: a height choice arrives as type 0 and is written to heightText; a type outside 0 to
     * 3 is ignored. The chosen strings are kept only in these text views, not in fields.
     */
    @Override
    public void setSelect(int type, String select) {
        switch (type) {
            case 0:
                heightText.setText(select);
                break;
            case 1:
                educationText.setText(select);
                break;
            case 2:
                workText.setText(select);
                break;
            case 3:
                incomeText.setText(select);
                break;
        }
    }

    @Override
    public void initView() {
        // Binds every view field used elsewhere; these must be bound before initListener or
        // initData dereferences them.
        genderGroup = findViewById(R.id.radio);
        manRadio = findViewById(R.id.radioButton_man);
        womanRadio = findViewById(R.id.radioButton_woman);
        addressLayout = findViewById(R.id.ll_address);
        birthdayLayout = findViewById(R.id.ll_birthday);
        heightLayout = findViewById(R.id.ll_height);
        educationLayout = findViewById(R.id.ll_xueli);
        marriageLayout = findViewById(R.id.ll_hunyin);
        workLayout = findViewById(R.id.ll_work);
        incomeLayout = findViewById(R.id.ll_money);
        registerButton = findViewById(R.id.btn_register);
        agreementText = findViewById(R.id.tv_xieyi);
        agreementCheckBox = findViewById(R.id.che_xieyi);
        marriageSpinner = findViewById(R.id.spinner_hunyin);
        addressText = findViewById(R.id.tv_address);
        birthdayText = findViewById(R.id.tv_birthday);
        heightText = findViewById(R.id.tv_height);
        educationText = findViewById(R.id.tv_xueli);
        workText = findViewById(R.id.tv_work);
        incomeText = findViewById(R.id.tv_money);
        nicknameEdit = findViewById(R.id.ed_nickname);
    }

    @Override
    protected void initData() {
        // The listeners from initListener dereference presenter only when clicked, so it just has
        // to exist before the first click.
        presenter = new EditSelfPresenter(context, this);
        String[] incomeList = getResources().getStringArray(R.array.money_list);
        // Copying into an ArrayList gives a resizable list, unlike the fixed-size view that
        // Arrays.asList returns.
        incomeOptions = new ArrayList<>(Arrays.asList(incomeList));

        String[] workList = getResources().getStringArray(R.array.work_list);
        workOptions = new ArrayList<>(Arrays.asList(workList));

        String[] educationList = getResources().getStringArray(R.array.education_list);
        educationOptions = new ArrayList<>(Arrays.asList(educationList));

        String[] heightList = getResources().getStringArray(R.array.height_list);
        heightOptions = new ArrayList<>(Arrays.asList(heightList));

        String[] hunyinList = getResources().getStringArray(R.array.hunyin_list);
        // Example: with three entries in hunyin_list, marriageStatus starts as entry 0, so a
        // submit before any spinner change still sends a valid entry. hunyin_list needs at least
        // one entry, or get(0) throws.
        marriageStatus = new ArrayList<>(Arrays.asList(hunyinList)).get(0);

        gender = "男";

        userStorage = BaseApplication.getApplication().getUserStorage();

        // Built over the same hunyinList array and using the platform's simple spinner item layout
        // for each entry.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, hunyinList);

        marriageSpinner.setAdapter(arrayAdapter);

        marriageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position is always a valid index into hunyinList
                // because the same array backs the adapter.
                marriageStatus = hunyinList[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the navigation and finish after it run no matter
        // what that handling did.
        super.onBackPressed();
        // Go back to the login screen
        ARouter.getInstance().build("/app/LoginActivity").navigation();
        finish();
    }

    @Override
    public void setBirthday(String birthday) {
        birthdayText.setText(birthday);
    }

    @Override
    public void setAddress(String address) {
        addressText.setText(address);
    }

    /**
     * Required by EditSelfView; on this screen a reload does nothing.
     */
    @Override
    public void reLoad() {

    }
}
