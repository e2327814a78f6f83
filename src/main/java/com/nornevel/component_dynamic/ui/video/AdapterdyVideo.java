/*
 * Binds each video entry to a grid row: it loads the poster's avatar and a frame of the video,
 * shows the name and the VIP and verified badges, builds tag chips from the non-blank profile
 * fields, and opens the video player route when the picture is tapped.
 */
package com.nornevel.component_dynamic.ui.video;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.VideoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterdyVideo extends BaseQuickAdapter<VideoBean.ListBean, BaseViewHolder> {
    /**
     * These view fields are set again from the holder on every convert call, so they point at the
     * row that was bound most recently.
     */
    private ImageView image;
    private CircleImageView head;
    private TextView nameView;
    private ImageView vipIcon;
    private ImageView authIcon;
    private TagFlowLayout tagLayout;


    public AdapterdyVideo() {
        super(R.layout.item_dyvideo);

    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoBean.ListBean bean) {
        image = helper.getView(R.id.img_image);
        head = helper.getView(R.id.img_head);
        nameView = helper.getView(R.id.tv_name);
        vipIcon = helper.getView(R.id.img_isvip);
        authIcon = helper.getView(R.id.img_shiming);
        tagLayout = helper.getView(R.id.flowlayout);
        ImageLoader.load(bean.getUserface(), head);
        ImageLoader.loadVideoFrame(bean.getVideo(), image, 1L);
        nameView.setText(bean.getNickname());
        // A badge is shown only when its flag is exactly 1; any other value hides it with GONE, so
        // it takes no space.
        if (bean.getIsvip() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        if (bean.getIsauth() == 1) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }
        // Tags appear in a fixed order (marriage status, age, city, height, income), and blank
        // values are left out, so a row may show from none up to five chips.
        List<String> list = new ArrayList();
        if (!CommonUtil.isBlank(bean.getMarry())) {
            list.add(bean.getMarry());
        }

        if (!CommonUtil.isBlank(bean.getAge())) {
            list.add(bean.getAge());
        }
        if (!CommonUtil.isBlank(bean.getCity())) {
            list.add(bean.getCity());
        }

        if (!CommonUtil.isBlank(bean.getHeight())) {
            list.add(bean.getHeight());
        }

        if (!CommonUtil.isBlank(bean.getIncome())) {
            list.add(bean.getIncome());
        }
        tagLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each chip is inflated from flow_self without being attached to the parent,
                // because the flow layout adds the returned view itself.
                QMUIRoundButton tv = (QMUIRoundButton) LayoutInflater.from(mContext)
                        .inflate(R.layout.flow_self, tagLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        helper.getView(R.id.img_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry id is sent to the player as "mid".
                ARouter.getInstance()
                        .build("/video/PlayActivity")
                        .withInt("mid", bean.getId())
                        .navigation();
            }
        });
    }
}
