/*
 * Hosts the main screen: a five-tab bottom bar tied to a pager of fragments fetched through
 * ARouter, plus a publish panel that is added and removed as an overlay fragment. initData sets
 * things up in a fixed order: a CenterInfoManager request, EventBus registration, permission and
 * update checks, the tab bar, then the fragments and the pager. Tabs change through taps, through
 * the page extra of a new Intent and through IndexItemEvent, while OpenPublicEvent opens and
 * closes the panel. Each resume starts a one-shot AMap location fix whose address and coordinates
 * are saved to preferences.
 */
package com.nornevel.xingfuhunlian.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nornevel.component_mine.ui.update.UpdateNewApk;
import com.nornevel.xingfuhunlian.R;
import com.prinelio.base_code.base.adapter.ViewPagerFragmentAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.event.OpenPublicEvent;
import com.prinelio.base_code.bean.publicevent.IndexItemEvent;
import com.prinelio.base_code.helper.AppManager;
import com.prinelio.base_code.utils.CenterInfoManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.LogUtil;
import com.prinelio.base_code.utils.PrefsUtils;
import com.prinelio.base_code.widget.NoTouchViewPager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import jiguang.chat.activity.messag.MessageListFragment;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/MainActivity")
public class MainActivity extends BaseActivity {

    private NoTouchViewPager viewPager;
    private PageNavigationView tabBar;
    /**
     * Built in initData. onNewIntent and setIndexItem both call setSelect on it, so they rely on
     * initData having run.
     */
    private me.majiajie.pagerbottomtabstrip.NavigationController tabController;


    // 消息 tab
    public NormalItemView messageTabItem;


    /**
     * Each show or hide begins a fresh transaction; these fields keep only the latest one.
     */
    FragmentTransaction showTransaction;
    FragmentTransaction hideTransaction;
    /**
     * Non-null exactly while the publish panel is shown. showPublishPanel sets it,
     * hidePublishPanel clears it, and onKeyDown uses it to decide whether a key press closes the
     * panel.
     */
    private PublishFragment publishFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime;

    private ViewPagerFragmentAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Pages in tab order. Only the fragments that ARouter returns as non-null are added.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set whenever a tab switch is accepted.
     */
    private int currentTab = 0;

    /**
     * At most one live client is kept, because startLocation destroys the previous client before
     * creating a new one.
     */
    private AMapLocationClient locationClient = null;



    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_main);
        tabBar = findViewById(R.id.tab);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing page extra falls back to 0, the first tab. Both the pager and the tab bar are
        // moved so they stay in step.
        int page = intent.getIntExtra("page", 0);
        viewPager.setCurrentItem(page);
        tabController.setSelect(page);

    }

    @Override
    protected void initData() {
        CenterInfoManager.requestCenterInfo();

        // Registers this activity for the IndexItemEvent and OpenPublicEvent handlers below.
        EventBus.getDefault().register(this);


        //检查权限
        requestPermissionsIfNeeded();

        //检查更新
        new UpdateNewApk(context).checkUpdate();

        // rootView comes from BaseActivity; turning off fitsSystemWindows lets the content lay out
        // under the system bars.
        rootView.setFitsSystemWindows(false);

        fragmentManager = getSupportFragmentManager();
        // The order of the tabs here fixes indexes 0 to 4, which the switch below and the pager
        // use. Building the bar here also sets messageTabItem through createTabItem before that
        // item is handed to the message fragment.
        tabController = tabBar.custom()
                .addItem(createTabItem(R.mipmap.icon_home_nonner,R.mipmap.icon_home_select,"推荐"))
                .addItem(createTabItem(R.mipmap.icon_dongtai_nonner,R.mipmap.icon_dongtai_select,"动态"))

                .addItem(createTabItem(R.mipmap.icon_messaage_nonner,R.mipmap.icon_message_select,"消息"))
                .addItem(createTabItem(R.mipmap.icon_find_nonner,R.mipmap.icon_find_select,"发现"))
                .addItem(createTabItem(R.mipmap.icon_mine_nonner,R.mipmap.icon_mine_select,"我的"))
                .build();
        tabController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {

                // Indexes 0, 1 and 2 fall through to one branch and switch freely. Indexes 3 and 4
                // switch only when isgoLogin returns true; otherwise the bar is set back to old.
                // For example, tapping 4 while isgoLogin is false selects old, say 1, and the
                // pager stays on page 1.
                switch (index){
                    case 0:
                        //切换到 推荐页面
                        case 1:
                        case 2:
                            viewPager.setCurrentItem(index);
                            currentTab = index;
                            break;
                        case 3:
                            case 4:
                            if (BaseApplication.getApplication().getUserStorage().isgoLogin()) {
                                currentTab = index;
                                viewPager.setCurrentItem(index);
                            } else {
                                // 未登录时恢复原来选中的 tab
                                tabController.setSelect(old);
                            }
                            break;
                    default:
                        break;
                }

            }

            @Override
            public void onRepeat(int index) {
                // A repeated tap on the selected tab is only logged.
                Log.e("main", "点击位置" + index);
            }
        });

        //获取fragment
        Fragment home = (Fragment) ARouter.getInstance().build("/dynamic/HomeFragment").navigation();
        Fragment dongtai = (Fragment) ARouter.getInstance().build("/dynamic/DynamicFragment").navigation();
        MessageListFragment message = (MessageListFragment) ARouter.getInstance()
                .build("/chat/MessageListFragment").navigation();
        Fragment find = (Fragment) ARouter.getInstance().build("/dynamic/FindFragment").navigation();
        Fragment mine = (Fragment) ARouter.getInstance().build("/mine/MineFragment").navigation();

        // Passes the message tab view remembered by createTabItem to the chat list fragment.
        message.setNormalItemView(messageTabItem);

        if (home != null) {
            fragments.add(home);
        }
        if (dongtai!= null) {
            fragments.add(dongtai);
        }
        if (message != null) {
            fragments.add(message);
        }

        if (find != null) {
            fragments.add(find);
        }

        if (mine != null) {
            fragments.add(mine);
        }
        // The adapter gets the list built above, so pager page n is the nth non-null fragment.
        pagerAdapter = new ViewPagerFragmentAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);

        // With five pages, a limit of 5 keeps every page alive, so switching tabs does not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(5);
    }

    /**
     * Creates one bottom-bar item with a default and a checked text colour. The item labelled 消息
     * is also stored in messageTabItem, so that label text is what links the tab to the message
     * fragment.
     */
    private BaseTabItem createTabItem(int defaultImg,int checkedImg,String text){
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(defaultImg,checkedImg,text);
        normalItemView.setTextDefaultColor(Color.parseColor("#232323"));
        normalItemView.setTextCheckedColor(Color.parseColor("#ef1311"));
        if (text.equals("消息")){
            this.messageTabItem = normalItemView;
        }
        return normalItemView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the publish panel is up, any key press, not only back, closes the panel and is
        // consumed.
        if (publishFragment != null) {
            hidePublishPanel();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the recorded one shows the hint and records the
            // time; a press within 2000 ms exits. For example, presses 1500 ms apart exit, while
            // presses 2500 ms apart only show the hint each time.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                CommonUtil.showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(false);
                AppManager.getInstance().finishAllActivity();
                // System.exit(0) ends the whole process, so nothing after it runs.
                System.exit(0);
            }

            return true;
        }

        // Keys other than back, with no panel open, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void requestPermissionsIfNeeded() {
        // The request runs only on API 21 and up; on earlier versions no permission is requested
        // from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestStoragePermissions();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestStoragePermissions() {
        // Only the grant of permissions[0], the storage permission, starts location; the two
        // location grants do not.
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // requestEach emits one result per permission, so accept runs once for each of the three.
        new RxPermissions(this)
                .requestEach(permissions)
                .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        // A granted storage permission starts location. A denial that can still be
                        // asked again shows a toast and finishes this activity. A permanent denial
                        // only writes an empty debug log.
                        if (permission.granted) {
                            // permission is granted
                            if (permission.name.equals(permissions[0])) {
                                startLocation();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            CommonUtil.showToast("已拒绝权限请求");
                            MainActivity.this.finish();
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            LogUtil.debug("");
                        }
                    }

                });
    }


    public void showPublishPanel() {
        // Each show begins a new transaction and adds a new PublishFragment into the frament
        // container. The same enter and exit animators are set for both normal and pop
        // transitions.
        showTransaction = getSupportFragmentManager().beginTransaction();
        showTransaction.setCustomAnimations(
                R.animator.common_animator_enter, R.animator.common_animator_exit,
                R.animator.common_animator_enter, R.animator.common_animator_exit);
        publishFragment = PublishFragment.newInstance();
        showTransaction.add(R.id.frament, publishFragment);
        showTransaction.commit();
        //修改状态栏颜色
        setStatusBarColor(R.color.white);
    }
    //隐藏发布面板
    public void hidePublishPanel() {
        // Returns early when no panel is shown, so repeated hide requests, such as a click and an
        // event together, do nothing after the first.
        if (publishFragment == null) {
            return;
        }
        hideTransaction = getSupportFragmentManager().beginTransaction();
        hideTransaction.setCustomAnimations(
                R.animator.common_animator_enter, R.animator.common_animator_exit,
                R.animator.common_animator_enter, R.animator.common_animator_exit);
        hideTransaction.remove(publishFragment).commit();
        // Restores the primary status bar colour that showPublishPanel replaced with white. It
        // then forgets the fragment, so onKeyDown stops intercepting keys.
        setStatusBarColor(R.color.colorPrimary);
        publishFragment = null;
    }

    /**
     * 开始定位。
     */
    private void startLocation() {
        // the client of an earlier resume is released before it is replaced
        if (locationClient != null) {
            // Destroying the old client first keeps only one client and one listener alive across
            // repeated calls.
            locationClient.onDestroy();
        }
        //初始化client
        locationClient = new AMapLocationClient(BaseApplication.getContext());
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Reads the client's last known location rather than the callback argument; a zero
                // error code is taken as success.
                AMapLocation aMapLocation = locationClient.getLastKnownLocation();
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    // The address, latitude and longitude are saved as strings; the coordinates
                    // are turned into text by string concatenation.
                    PrefsUtils.saveAddress(BaseApplication.getContext(),aMapLocation.getAddress());
                    PrefsUtils.saveLatitude(context, aMapLocation.getLatitude()+"");
                    PrefsUtils.saveLongitude(context, aMapLocation.getLongitude()+"");

                } else {
                    CommonUtil.showToast("定位失败");
                }
                // Stopping after the first callback, together with the once option, makes each
                // call a single fix.
                locationClient.stopLocation();
            }
        };
        locationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置是否只定位一次,默认为false
        option.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(option);
        //启动定位
        locationClient.startLocation();
    }


    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getStatusBarColor() {
        // Transparent by default; the publish panel switches the status bar to white and back.
        return android.R.color.transparent;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen starts a new one-shot request and
        // replaces locationClient, releasing the one before.
        startLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setIndexItem(IndexItemEvent event) {
        // Moves both the pager and the tab bar to event.index, on the main thread as the
        // annotation requests.
        viewPager.setCurrentItem(event.index);
        tabController.setSelect(event.index);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishPanelEvent(OpenPublicEvent event) {
        // true adds a new panel and false hides the current one. PublishFragment posts false after
        // starting an editor.
        if (event.getOpen()) {
            showPublishPanel();
        } else {
            hidePublishPanel();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
