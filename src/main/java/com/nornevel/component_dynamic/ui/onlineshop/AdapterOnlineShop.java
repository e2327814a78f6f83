/*
 * Binds member cards and sends a request about a chosen member to the server. bindPerson sets
 * three badges from 0/1 flags and fills the name and avatar. It builds a tag row from the profile
 * fields that are not blank, then wires two taps: the card opens the member's profile and the
 * button calls requestMatch. requestMatch posts the logged-in uid with the target id. It shows a
 * confirmation dialog on success or a toast with the exception message on error.
 */
package com.nornevel.component_dynamic.ui.onlineshop;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.OnlineShopBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DialogUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class AdapterOnlineShop extends BaseQuickAdapter<OnlineShopBean.PersonBean, BaseViewHolder> {
    /**
     * Reassigned on every bind, so these hold only the last bound row's views. The listeners below
     * capture person, not these fields.
     */
    private CircleImageView avatar;
    private TextView nameText;
    private TagFlowLayout tagLayout;
    private ImageView authIcon,vipIcon,starIcon;
    public AdapterOnlineShop() {
        super(R.layout.item_onlineshop);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineShopBean.PersonBean item) {
        bindPerson(helper, item);
    }

    protected void bindPerson(BaseViewHolder viewHolder, OnlineShopBean.PersonBean person) {
        viewHolder.getAdapterPosition();
        avatar = viewHolder.getView(R.id.img_pic);
        nameText = viewHolder.getView(R.id.tv_name);
        tagLayout = viewHolder.getView(R.id.flowlayout);
        authIcon=viewHolder.getView(R.id.img_shiming);
        vipIcon=viewHolder.getView(R.id.img_vip);
        starIcon=viewHolder.getView(R.id.img_start);
        // Each badge is set in both branches because a recycled holder keeps the previous row's
        // visibility. Only the exact value 1 shows a badge; 0, 2 or any other value hides it.
        if (person.getIsauth()==1) {
            authIcon.setVisibility(View.VISIBLE);
        }else {
            authIcon.setVisibility(View.GONE);
        }
        if (person.getIsvip()==1) {
            vipIcon.setVisibility(View.VISIBLE);
        }else {
            vipIcon.setVisibility(View.GONE);

        }
        if (person.getIsstar()==1) {
            starIcon.setVisibility(View.VISIBLE);
        }else {
            starIcon.setVisibility(View.GONE);
        }
        nameText.setText(person.getRealname());
        ImageLoader.load(person.getUserface(), avatar);
        // Tags keep a fixed order: age, birthday, city, education, height. For example, a person
        // with only age and city filled gets two tags, age then city. If every field is blank the
        // list is empty and the row shows no tags.
        ArrayList<String> mTags = new ArrayList<String>();
        if(!CommonUtil.isBlank(person.getAge())){
            mTags.add(person.getAge());
        }
        if(!CommonUtil.isBlank(person.getBirthday())){
            mTags.add(person.getBirthday());
        }
        if(!CommonUtil.isBlank(person.getCity())){
            mTags.add(person.getCity());
        }
        if(!CommonUtil.isBlank(person.getEdu())){
            mTags.add(person.getEdu());
        }
        if(!CommonUtil.isBlank(person.getHeight())){
            mTags.add(person.getHeight());
        }
        // A new TagAdapter is set on every bind, so a recycled holder's old tags are replaced
        // rather than appended to.
        tagLayout.setAdapter(new TagAdapter<String>(mTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The view is inflated with attachToRoot false because the flow layout adds each
                // returned view itself. The cast requires flow_self's root to be a
                // QMUIRoundButton.
                QMUIRoundButton flow = (QMUIRoundButton) LayoutInflater.from(mContext).inflate(R.layout.flow_self, tagLayout, false);
                flow.setText(s);
                return flow;
            }
        });
        viewHolder.getView(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous listeners capture person, so it must stay effectively final:
                // reassigning it anywhere in bindPerson stops this from compiling.
                ARouter.getInstance().build("/dynamic/SelfInfoActicity")
                        .withInt("tuid",person.getId())
                        .navigation();
            }
        });
        viewHolder.getView(R.id.qmui_rember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The int id is sent as its decimal text, which becomes the tuid parameter in
                // requestMatch.
                requestMatch(""+person.getId());
            }
        });
    }

    public void requestMatch(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        params.put("tuid", uid);
        // The response body is never read, so any success shows the same dialog. onStart and
        // onFinish are empty, so no loading indicator appears while the request runs.
        HttpClient.post("http://www.matchmaker.example/Api/User/hongNiang", params, mContext, new HttpClient.HttpCallback<HttpResult<BaseBean>>() {
            @Override
            public void onSuccess(HttpResult<BaseBean> bean) {
                DialogUtil.showConfirmDialog(mContext, "提示", "联系成功，我们将尽快与您取得联系", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request call, Exception e) {
                // The user sees the raw exception message; nothing is retried.
                CommonUtil.showToast(e.getMessage());
            }
        });
    }

}
