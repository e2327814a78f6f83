/*
 * Shows the user's account records as a paged list with load-more but no pull-to-refresh, relying
 * on BaseRecyclerViewActivity for paging, loading and error views. initRecyclerView registers a
 * binder that writes each record's date, price and name into the row. loadData posts the user id
 * with the base class's pageIndex and pageSize, then passes the response's pay records to
 * setListData. Both a thrown error and a server-reported failure replace the list with a retry
 * view.
 */
package com.nornevel.component_mine.ui.amount;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.AccountBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseRecyclerViewActivity;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/MineAccountDeatilListActivity", extras = RouteExtras.NEED_LOGIN)
public class MineAccountDeatilListActivity extends BaseRecyclerViewActivity<AccountBean.PayRecordBean> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_account_deatil;
}

    @Override
    protected boolean isLoadMoreEnabled() {
        // Enables the base class's load-more path, which calls loadData again with the base
        // class's page counters.
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void initRecyclerView() {
        // The item arrives as Object, so it is cast to PayRecordBean, the list's element type.
        setItemViewBinder(new IRecyclerView() {
            @Override
            public void setItemLayoutView(BaseViewHolder helper, Object item) {
                AccountBean.PayRecordBean dataBean = (AccountBean.PayRecordBean) item;
                helper.setText(R.id.tv_time, dataBean.getDate());
                helper.setText(R.id.tv_num, dataBean.getPrice());
                helper.setText(R.id.tv_name, dataBean.getName());
            }
        });
    }

    @Override
    protected void loadData(boolean isRefreshing) {
        Map<String, Object> mMap = new HashMap<>();
        UserStorage userStorage = BaseApplication.getApplication().getUserStorage();
        mMap.put("userid", userStorage.getUid() + "");
        // The base class's page counters become the "index" and "limit" parameters, so each call
        // fetches one page.
        mMap.put("index", pageIndex + "");
        mMap.put("limit", pageSize + "");
        HttpClient.post("https://www.mall.example/Api/User/Amount", mMap, context, new HttpClient.HttpCallback<HttpResult<AccountBean>>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onError(Request call, Exception e) {
                // Shows the exception message as a toast before showing the retry view.
                CommonUtil.showToast(e.getMessage());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // Calls the Bundle overload inherited from the base class, not
                        // loadData(boolean).
                        loadData((Bundle) null);
                    }
                });
            }

            @Override
            public void onFailure(int nErrorCode, String errorMsg) {
                // Runs the base class's failure handling first, then shows the same retry view as
                // onError.
                super.onFailure(nErrorCode, errorMsg);
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadData((Bundle) null);
                    }
                });

            }

            @Override
            public void onSuccess(HttpResult<AccountBean> data) {
                // Hands over only the pay-record list; the base class decides whether this page
                // replaces or extends the list.
                setListData(data.data.getPayRecord());
            }
        });

    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "账户明细";
    }

    @Override
    protected int getTitleRightIcon() {
        return 0;
    }
}
