/*
 * Takes a keyword from a text field when the search button is clicked. If the keyword is not blank
 * after trimming, it is stored as the nickname of a SearchBean, and the people list route opens
 * with that bean under the key "bean". A blank keyword only shows a toast.
 */
package com.nornevel.component_dynamic.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.SearchBean;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.utils.CommonUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/dyna/AccurateSearchFragment")
public class AccurateSearchFragment extends LazyFragment {
    private QMUIRoundButton searchButton;
    private EditText keywordEditText;
    /**
     * One instance is kept for the fragment's lifetime, so every search reuses it. Only its
     * nickname is set here; the other filter fields keep whatever values SearchBean starts with.
     */
    private SearchBean searchBean = new SearchBean();

    @Override
    protected Object getChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_accurate_search;
    }

    @Override
    protected void setViewByid(View view) {
        keywordEditText = view.findViewById(R.id.et_id);
        searchButton = view.findViewById(R.id.bt_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = keywordEditText.getText().toString().trim();
                if (!CommonUtil.isBlank(keyword)) {
                    searchBean.setNickname(keyword);
                    ARouter.getInstance().build("/dyma/PoopleListActivity").withSerializable("bean", searchBean).navigation();
                } else {
                    Toast.makeText(getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected View isAddNetView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus only when this fragment is registered, then drops
        // the reused filter bean.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        searchBean = null;
    }
}
