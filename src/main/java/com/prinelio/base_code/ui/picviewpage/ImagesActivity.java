/*
 * Full-screen image viewer. start() packs a list of image addresses and a starting index into the
 * launch Intent, and onCreate() reads them back, hands the list to ImagesAdapter inside a
 * ViewPager and jumps to that index. A page-change listener keeps the position field and the index
 * text in step with swiping. Both launching and leaving the viewer use a fade transition.
 */
package com.prinelio.base_code.ui.picviewpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * desc: 图片预览界面
 */
public class ImagesActivity extends Activity {


    private TextView tipView;
    private ViewPager viewPager;
    private RelativeLayout rootView;

    private ArrayList<String> images;
    private ImagesAdapter adapter;
    private int position;

    /**
     * The list goes under "image_attr" and the index under "cur_position"; onCreate reads the same
     * keys, so renaming one side breaks the other.
     */
    public static void start(Activity activity, ArrayList<String> images, int position) {
        Intent intent = new Intent(activity, ImagesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_attr", images);
        bundle.putInt("cur_position", position);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        //过度动画
        activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_preview);
        StatusBarUtil.setDarkMode(this, false);

        viewPager = this.findViewById(R.id.viewPager);
        tipView = findViewById(R.id.tv_tip);
        rootView = findViewById(R.id.rootView);

        Intent intent = this.getIntent();
        // The extra stored with putStringArrayList is read back as a Serializable ArrayList. It
        // must be present, because images.size() is called just below.
        images = (ArrayList<String>) intent.getSerializableExtra("image_attr");
        position = intent.getIntExtra("cur_position", 0);

        // The index is zero-based and is shown plus one: starting at position 2 of 5 images passes
        // 3 and 5 to the format string.
        tipView.setText(String.format(getString(R.string.image_index), position + 1, images.size()));
        adapter = new ImagesAdapter(this, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener parameter shadows the field, hence the qualified name.
                ImagesActivity.this.position = position;
                tipView.setText(String.format(getString(R.string.image_index),
                        ImagesActivity.this.position + 1, images.size()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // The transition applies to this exit only because it is set right after finish().
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }


}
