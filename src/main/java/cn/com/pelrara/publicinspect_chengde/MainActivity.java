/*
 * Hosts the app's main screen: a bottom navigation bar built from the shared btnList, an overflow
 * "更多" panel for buttons beyond the icon limit, and left, right and full fragment containers whose
 * back navigation is tracked by hand. onCreate registers the activity with PublicInspectApp (a
 * second instance finishes at once), binds the basic-data, locate and update services, registers
 * broadcast receivers and calls resInitFinish, which builds the bar only while topbar is null and
 * then routes the launch intent into switchTab. switchTab empties every back record, then posts a
 * runnable that loads the tab's fragment by reflection or starts an activity; isBusyFragment
 * blocks overlapping switches until one second after that runnable runs. The back key goes through
 * popBackStack, which asks BackButtonBO entries, then OnBackListeners, then the fragment back
 * stack, and otherwise returns to the home tab or offers to exit.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;
import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.generalsearch.MySearchListener;
import cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity;
import cn.com.pelrara.publicinspect_chengde.mycase.CaseDAO;
import cn.com.pelrara.publicinspect_chengde.update.UpdateBusiness;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.DateUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.config.ActivityHelper;
import cn.com.pelrara.publicinspect_chengde.util.config.AppSetting;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.config.ThemeUtils;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.monitor.MonitorStatUtil;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * The static fields below (btnList, ContentConfig and the three service references) outlive this
 * instance and are read from static helpers such as getBtnPos, so they keep their values when a
 * new MainActivity starts.
 */
public class MainActivity extends FragmentActivity {
    // 包围返回键监听器
    public static class BackButtonBO {
        /**
         * Compared with "更多" in addBackButton, so the more-panel entry keeps first place when new
         * entries arrive.
         */
        public String name;
        /**
         * Called by popBackStack after the entry has been removed from backButtonList; returning
         * true ends the back handling there.
         */
        public OnBackListener onBack;

        public BackButtonBO(String name, OnBackListener onBack) {
            this.name = name;
            this.onBack = onBack;
        }
    }

    private static final String TAG = "[MainActivity]";
    /**
     * view布局位置：左边
     */
    public static final int POS_LEFT = 0;
    /**
     * view布局位置：右边
     */
    public static final int POS_RIGHT = 1;
    /**
     * view布局位置：全屏
     */
    public static final int POS_FULL = 2;
    /**
     * 安装退出
     */
    public static final int RESULT_INSTALL = 1;

    // 主界面功能Icon显示个数
    private static final int MENU_ICON_COUNT = Math.max(
            5,
            (int) Math.floor(PublicInspectApp.px2dip(PublicInspectApp
                    .getScreenWidth()) / 72));
    // 首页所在位置的索引
    private static int SHOUYE_POS = 0;
    /**
     * 退出程序
     */
    public static boolean isExit = false;

    /**
     * One entry is pushed for each fragment added to the back stack: position is the container
     * that was current before the push, and clearRight tells popBackStack whether to remove the
     * right fragment when it returns to the left container.
     */
    class BackStackEntry {
        int position;
        boolean clearRight;

        public BackStackEntry(int position, boolean clearRight) {
            this.position = position;
            this.clearRight = clearRight;
        }
    }

    /**
     * 内容配置
     */
    public static HashMap<String, ArrayList<ContentBO>> ContentConfig;
    /**
     * 导航栏内容
     */
    public static ArrayList<MainFunctionBtnBO> btnList;
    /**
     * 定位服务对象
     */
    public static LocateService locateService;
    /**
     * 更新服务对象
     */
    public static UpdateService updateService;

    // *************************************控件声明**********************************************//

    /* 下方tab的Group */
    private ViewGroup topbar, navbar_more;
    /**
     * Holds rows for the visible buttons that did not fit on the bar; emptied and rebuilt when the
     * city changes.
     */
    ViewGroup morelist;
    /**
     * Checked for null before each removal from layoutHandler, so a null value skips that removal.
     */
    private Runnable autoHideTopbar;
    /**
     * Bottom bar views in btnList order, hidden ones included, followed by the more button when
     * one exists; each view's id equals its index here, which is how clicks and switchTab find the
     * tag.
     */
    private List<ViewGroup> buttons;

    /**
     * Starts at -2 so the first switchTab call, even with nav -1 from parseIntent, never looks
     * like a reselect of the current tab.
     */
    private int currentTab = -2;

    /**
     * frame container.
     */
    private ViewGroup frameFull, frameLeft, frameRight, frameTwo;

    private long exitTime;
    // 切换到主界面tab，延迟切换（为了让press效果明显）的runnable
    private Runnable switchTabRunnable;
    // 禁止切换主界面tab时的提示
    private String switchTabDisableHint;

    /**
     * Any non-empty hint makes switchTab refuse a tab change and show the hint as a toast; null or
     * an empty string allows changes again.
     */
    public void setSwitchTabDisableHint(String switchTabDisableHint) {
        this.switchTabDisableHint = switchTabDisableHint;
    }

    // 处理 界面、布局相关消息。
    private Handler layoutHandler = new Handler() {
        // msg.what carries a container position: POS_FULL raises the full-screen frame, while
        // POS_LEFT and POS_RIGHT raise frameTwo. popBackStack sends these messages with a 2000 ms
        // delay and removes them by position.
        @Override
        public void handleMessage(Message msg) {
            // 把对应的布局放到上层
            if (msg.what == MainActivity.POS_FULL) {
                frameFull.bringToFront();
            } else {
                frameTwo.bringToFront();
            }

        }
    };

    /**
     * Returns null until init_views has run.
     */
    public ViewGroup getFrameFull() {
        return frameFull;
    }

    // 是否正在切换fragment
    private volatile boolean isBusyFragment;

    /**
     * 服务数据业务类
     */
    public BasicDataService basicDataService;
    /**
     * Overwritten by each buildButton call, so after init_views it holds the last button built.
     */
    private ViewGroup homeBottomBar;
    LinearLayout conFragmentLayout;
    /**
     * isFragmentInMore is true when the current tab index is at or above MENU_ICON_COUNT - 1;
     * backToHomeFragmentShowMore is set by popBackStack when leaving such a tab for home, so the
     * switch reopens the more panel once.
     */
    private boolean isFragmentInMore = false, backToHomeFragmentShowMore = false;
    /**
     * Exit report task; stopUpdate cancels it before doUpdateMonitor starts a new one.
     */
    private BaseAsyn updateTaskAsyn;

    /**
     * 标识后退
     */
    public interface OnBackListener {
        /**
         * Return true when the press has been handled; popBackStack then stops and nothing further
         * is popped.
         */
        boolean onBack();
    }

    /**
     * Newest listener first, because addOnBackListener inserts at index 0 and popBackStack asks
     * them in list order.
     */
    private List<OnBackListener> onBackListener = new LinkedList<OnBackListener>();
    /**
     * Stack with its head at index 0, seeded with 0 in onCreate: showFragment pushes
     * onBackListener.size() for each back-stack entry and popBackStack removes the head when it
     * pops one. popBackStack consults the top BackButtonBO only while backButtonList is larger
     * than this head.
     */
    private List<Integer> onBackListenerStartPos = new LinkedList<Integer>();

    /**
     * Inserted at the front so the most recently added listener is asked first.
     */
    public void addOnBackListener(OnBackListener onBackListener) {
        this.onBackListener.add(0, onBackListener);
    }

    /**
     * Removes the first equal instance; nothing happens if it was never added.
     */
    public void removeOnBackListener(OnBackListener onBackListener) {
        this.onBackListener.remove(onBackListener);
    }

    /**
     * Index 0 is the entry the next back press consults; switchTab clears the whole list when it
     * changes tabs.
     */
    public List<BackButtonBO> backButtonList = new LinkedList<MainActivity.BackButtonBO>();

    /**
     * 包围返回键监听器，返回之前添加的监听器，为null表示没有
     *
     * @param backButton
     * @return
     */
    public BackButtonBO addBackButton(BackButtonBO backButton) {
        // Returns the previous top entry, or null on an empty list.
        BackButtonBO last = null;
        if (!backButtonList.isEmpty()) {
            last = backButtonList.get(0);
        }
        // While the more panel is open its entry stays first and the new entry goes beneath it.
        // Example: [更多, A] plus B becomes [更多, B, A] and the method returns the 更多 entry.
        if (last != null && "更多".equals(last.name)) {
            backButtonList.add(1, backButton);
        } else {
            backButtonList.add(0, backButton);
        }
        return last;
    }

    public boolean removeBackButton(BackButtonBO backButton) {
        return backButtonList.remove(backButton);
    }

    public BackButtonBO getCurrentBackButton() {
        return !backButtonList.isEmpty() ? backButtonList.get(0) : null;
    }

    /**
     * Second entry, or null when fewer than two are registered.
     */
    public BackButtonBO getLastBackButton() {
        return backButtonList.size() > 1 ? backButtonList.get(1) : null;
    }

    /**
     * 根据导航栏按钮的ID返回可见按钮的索引，未找到返回-1
     *
     * @param id
     * @return
     */
    public static int getBtnPos(int id) {
        // Scans the full btnList, hidden entries included, so the result is an index shared with
        // buttons; the first visible match wins, and a hidden button, an unknown id or a null list
        // all give -1.
        int pos = -1;
        for (int i = 0; btnList != null && i < btnList.size(); i++) {
            MainFunctionBtnBO btn = btnList.get(i);
            if (btn.getID() == id && btn.getVisibility() == View.VISIBLE) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Reports the back flag of the first visible button with this id; init_views sets the flag for
     * buttons moved into the more list, and a missing or hidden button gives false.
     */
    public static boolean getBtnBack(int id) {
        boolean back = false;
        for (int i = 0; btnList != null && i < btnList.size(); i++) {
            MainFunctionBtnBO btn = btnList.get(i);
            if (btn.getID() == id && btn.getVisibility() == View.VISIBLE) {
                back = btn.isBack();
                break;
            }
        }
        return back;
    }

    // *************************************系统状态管理函数**********************************************//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "这里是主程序");
        Log.i(TAG, "主程序");
        super.onCreate(savedInstanceState);

        // Runs before the duplicate check, so a second instance is configured by the helper too
        // before it finishes.
        ActivityHelper.configHelper(this);
        // 已存在主界面时结束当前实例
        if (PublicInspectApp.getInstance().getMainActivity() != null) {
            // The duplicate returns before binding or registering anything; onDestroy compares
            // against the registered instance and skips cleanup for it.
            finish();
            return;
        }
        PublicInspectApp.getInstance().setMainActivity(this);

        setContentView(R.layout.main);
        // Root head of the start-position stack, so popBackStack can read index 0 before any
        // fragment is pushed.
        onBackListenerStartPos.add(0);

        // bind定位Service
        Intent mLocateInt = new Intent();
        mLocateInt.setClass(this, LocateService.class);
        // The connection stores the service in the static locateService once bound; before that
        // the field is null.
        bindService(mLocateInt, mLocateConn, Context.BIND_AUTO_CREATE);

        // bind更新Service
        Intent mUpdateInt = new Intent();
        mUpdateInt.setClass(this, UpdateService.class);
        bindService(mUpdateInt, mUpdateConn, Context.BIND_AUTO_CREATE);

        // 注册广播监听器
        registerReceivers();

        // 绑定基础数据Service
        Intent intent = new Intent();
        intent.setClass(this, BasicDataService.class);// 声明要启动的Service
        // Started as well as bound so the service keeps running apart from this binding; doDestroy
        // both unbinds and stops it.
        startService(intent);
        bindService(intent, mBasicDataConn, Context.BIND_AUTO_CREATE);
        // Called at once; the topbar guard inside means later STAGE_CHANGE broadcasts build the
        // views only if topbar has been reset to null.
        resInitFinish();

    }

    private BroadcastReceiver receiver;

    private BroadcastReceiver sysBroadCastReceiver;

    /**
     * BasicDataService bind connection service
     */
    private ServiceConnection mBasicDataConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            basicDataService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Asks the bound service for stage 3 as soon as it connects; the receiver below reads
            // the service's current stage on each STAGE_CHANGE broadcast.
            basicDataService = ((BasicDataService.ServiceBinder) service).getService();
            basicDataService.requestStage(3);
        }
    };
    /**
     * 定位服务连接
     */
    private ServiceConnection mLocateConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            locateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locateService = ((LocateService.MyBinder) service).getService();

        }
    };

    /**
     * 更新服务注册监听器
     */
    private ServiceConnection mUpdateConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            updateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The update check starts as soon as the update service is bound.
            updateService = ((UpdateService.updateBinder) service).getService();
            updateService.getUpdate();
        }
    };

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        // Six actions are registered, but onReceive acts only on STAGE_CHANGE, INITIAL_END and the
        // city-change action; the others arrive and have no effect.
        IntentFilter filterReportService = new IntentFilter();
        filterReportService
                .addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.STAGE_CHANGE");
        filterReportService
                .addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.INITIAL_END");
        filterReportService
                .addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.LOGIN_END");
        filterReportService
                .addAction("cn.com.pelrara.mobileinspector.update.UPDATE_HAS_APKITEM");
        filterReportService
                .addAction("cn.com.pelrara.mobileinspector.update.UPDATE_UPDATE_LISTITEMS");
        filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity.cityend");
        // 注册广播接收器
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 初始化阶段
                if ("cn.com.pelrara.publicinspect_chengde.BasicDataService.STAGE_CHANGE".equals(action)) {
                    Log.i("MainActivity", "BC_STAGE_CHANGE");
                    Log.i("MainActivity", basicDataService.getCurrentStage() + "");
                    // Any stage of 2 or higher calls resInitFinish, which builds the bar only
                    // while topbar is null.
                    if (basicDataService.getCurrentStage() >= 2) {
                        // 处理初始化流程结束
                        Log.i("MainActivity", "toresInitFinish");
                        resInitFinish();
                    }
                } else if ("cn.com.pelrara.publicinspect_chengde.BasicDataService.INITIAL_END".equals(action)) {
                    Log.i("MainActivity", "BC_INITIAL_END");
                    // A missing extra defaults to false and is handled as a failed initialisation:
                    // a toast, then exit.
                    boolean result = intent.getBooleanExtra("result", false);
                    if (!result) {
                        Toast.makeText(getApplicationContext(), "资源初始化失败",
                                Toast.LENGTH_LONG).show();
                        MainActivity.this.exit();
                    }
                } else if ("cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity.cityend".equals(action)) {// 更换城市
                    ChooseCityActivity.CityBo city = (ChooseCityActivity.CityBo) intent
                            .getSerializableExtra("city");
                    // Acts only when the chosen city code differs from the current one, compared
                    // without case, so choosing the same city again changes nothing.
                    if (city != null
                            && !city.getCityCode().equalsIgnoreCase(
                            SysConfig.getNowcitycode())) {
                        // Removing the views and nulling topbar lets the next resInitFinish call
                        // rebuild the bar; clearing isBusyFragment keeps a pending busy flag from
                        // blocking the new parseIntent switch.
                        topbar.removeAllViews();
                        morelist.removeAllViews();
                        topbar = null;
                        isBusyFragment = false;

                        // Puts the data service back to stage 2 before the new city is stored in
                        // SysConfig and preferences.
                        basicDataService.setCurrentStage(
                                2, true);
                        SysConfig.setNowcitycode(city.getCityCode());
                        SysConfig.setNowcityName(city.getCityName());
                        SysConfig.setNowLocateCitycode(city.getLocateCode());
                        SysConfig.setNowLocateCityName(city.getLocateName());
                        // Persists the chosen city's four values under SP_CHOOSED_CITY so they
                        // survive a restart.
                        SharedPrefTool
                                .setValueArray(
                                        "SP_CHOOSED_CITY",
                                        new String[]{
                                                "CHOOSED_CITY_CODE",
                                                "CHOOSED_CITY_NAME",
                                                "CHOOSED_LOCATECITY_CODE",
                                                "CHOOSED_LOCATECITY_NAME"},
                                        new String[]{city.getCityCode(),
                                                city.getCityName(),
                                                city.getLocateCode(),
                                                city.getLocateName()});

                        // When the new locate code differs from the stored located city (an empty
                        // default when never stored), runs a POI search for "市政府" in the new city
                        // through the locate service's search object.
                        if (!city.getLocateCode().equals(
                                SharedPrefTool.getValue(
                                        "SP_LOCATE_CITY",
                                        "LOCATE_CITY_CODE",
                                        ""))) {
                            locateService.getSearchListener()
                                    .setGetSearchPointCaller(
                                            new MySearchListener.GetSearchPoinImpl());
                            locateService
                                    .getmMKSearch()
                                    .poiSearchInCity(city.getLocateName(),
                                            "市政府");
                        }
                    }
                }
            }
        };
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // these actions to it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filterReportService,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filterReportService);
        }
        // 注册 包安装、移除等broadcast
        IntentFilter filterSysBroadCast = new IntentFilter();
        filterSysBroadCast.addAction(Intent.ACTION_PACKAGE_ADDED);
        filterSysBroadCast.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filterSysBroadCast.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:<name>" data URI and only match when the filter
        // declares that scheme.
        filterSysBroadCast.addDataScheme("package");

        sysBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    Logger.info(TAG, "有应用程序添加");
                    // substring(8) drops the eight-character "package:" prefix:
                    // "package:com.example" becomes "com.example".
                    String result = intent.getDataString().substring(8);
                    Logger.info(TAG, result + "已经安装");
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent
                        .getAction())) {
                    Logger.info(TAG, "有应用程序删除");
                    String result = intent.getDataString().substring(8);
                    Logger.info(TAG, result + "已经卸载");
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent
                        .getAction())) {
                    Logger.info(TAG, "有应用程序替换");
                    String result = intent.getDataString().substring(8);

                    // Only a replacement of this app itself deletes the downloaded APK at
                    // DIR_UPDATE plus NAME_APK.
                    if (result.equals(getPackageName())) {
                        Logger.info(TAG, "本程序已安装更新版本");

                        String filePath = Directory.DIR_UPDATE.toString()
                                + UpdateBusiness.NAME_APK;
                        File apk = new File(filePath);
                        if (apk.exists()) {
                            apk.delete();
                        }
                    }
                }

            }
        };
        // Registered with no export flag on every API level.
        registerReceiver(sysBroadCastReceiver, filterSysBroadCast);
    }

    /**
     * 资源初始化完成并开打一个主Fragment
     */
    private synchronized void resInitFinish() {
        Log.i(TAG, "enterresInitFinish");
        // topbar is null until init_views assigns it and again after a city change, so repeated
        // calls build at most once per reset.
        if (topbar == null) {
            Log.i(TAG, "resInitFinish");
            init_views();
            init_controls();
        }
    }

    private void init_views() {
        // btnList is static and survives restarts; the default set is loaded only when it is null
        // or empty.
        if (btnList == null || btnList.size() == 0) {
            btnList = MainFunctionDAO.getDefaultBtns();
        }
        topbar = (ViewGroup) findViewById(R.id.topbar);
        buttons = new ArrayList<ViewGroup>();
        // 按钮数为显示的按钮数
        int btnListCount = 0, iconCount = 0;
        // buildButton appends every entry to buttons, hidden ones too, so indexes stay aligned
        // with btnList; zero width with weight 1 shares the bar equally and only visible buttons
        // are counted.
        for (int i = 0; i < btnList.size(); i++) {
            android.widget.LinearLayout.LayoutParams lp = null;
            View bt = buildButton(btnList.get(i));
            lp = new LinearLayout.LayoutParams(0, PublicInspectApp.dip2px(50));
            lp.weight = 1;
            bt.setLayoutParams(lp);
            if (bt.getVisibility() == View.VISIBLE) {
                btnListCount++;
            }
        }

        // 设置图标数目
        iconCount = btnListCount <= MENU_ICON_COUNT ? btnListCount
                : MENU_ICON_COUNT - 1;
        morelist = (ViewGroup) findViewById(R.id.navbar_more_list);
        // MENU_ICON_COUNT is at least 5, otherwise screen width in dp divided by 72 and floored; a
        // 600 dp screen gives 8. With a limit of 5 and 7 visible buttons, iconCount is 4: the
        // first four visible go on the bar, the other three into the more list, and the more
        // button takes the fifth slot. With 5 visible all fit and no more button is built.
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getVisibility() == View.VISIBLE) {
                if (iconCount > 0) {// 显示按钮
                    topbar.addView(buttons.get(i));
                } else { // 添加“更多”里面
                    View moreview = LayoutInflater.from(this).inflate(
                            R.layout.page_firstlevel_line_textview, null);
                    // Row id is the button's index, so the shared click listener treats a row tap
                    // like a tap on that tab's button.
                    moreview.setId(i);
                    moreview.setOnClickListener(topbarButtonsOnClickListenter);
                    moreview.setBackgroundResource(R.drawable.setting_middle);
                    ((TextView) moreview).setText(btnList.get(i).getName());
                    // Replaces only the left compound drawable and keeps the other three.
                    if (btnList.get(i).getDrawableIDmore() > 0) {
                        Drawable[] ds = ((TextView) moreview)
                                .getCompoundDrawables();
                        ((TextView) moreview).setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(
                                        btnList.get(i).getDrawableIDmore()),
                                ds[1], ds[2], ds[3]);
                    }
                    morelist.addView(moreview);
                    // Marks the button as an overflow entry; getBtnBack reads this flag.
                    btnList.get(i).setBack(true);
                }
                // Only visible buttons use up icon slots, so hidden ones never push others into
                // the more list.
                iconCount--;
            }
        }

        // 更多图标
        if (btnListCount > MENU_ICON_COUNT) {
            // Built through buildButton, so it lands in buttons at index btnList.size() with that
            // id; the click listener recognises it by an id at or above btnList.size().
            navbar_more = buildButton(new MainFunctionBtnBO(
                    MainFunctionBtnBO.GENGDUO, "更多",
                    R.drawable.topbar_more, TYPE_FUN.FUNCTION, "more", null,
                    false));
            // Copies the first button's weighted params; buttons is non-empty here because more
            // than five visible buttons exist.
            navbar_more.setLayoutParams(buttons.get(0).getLayoutParams());
            topbar.addView(navbar_more);
        }
        // The containerViews initializer ran while the frames were still null, so the entries are
        // filled in here.
        frameFull = (ViewGroup) findViewById(containers[POS_FULL]);
        frameTwo = (ViewGroup) findViewById(R.id.frametwo);
        frameLeft = (ViewGroup) findViewById(containers[POS_LEFT]);
        frameRight = (ViewGroup) findViewById(containers[POS_RIGHT]);
        containerViews[POS_LEFT] = frameLeft;
        containerViews[POS_RIGHT] = frameRight;
        containerViews[POS_FULL] = frameFull;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 标识topbar状态
     */
    private boolean topbarIsShow = true;

    /**
     * Calls the no-argument toggle only when the requested state differs from topbarIsShow.
     */
    public synchronized void switchTopbar(boolean show) {
        if (show && !topbarIsShow) {
            switchTopbar();
        } else if (!show && topbarIsShow) {
            switchTopbar();
        }
    }

    public synchronized void switchTopbar() {
    }

    /**
     * 标识navbar状态：更多/原图标
     */
    private boolean navbarIsMore = false;

    /**
     * 切换显示模式
     *
     * @param showMore 显示模式
     */
    public synchronized void switchNavbar(boolean showMore) {
        // Returning early keeps moreBackButtonBO from being pushed twice while the panel is
        // already open.
        if (showMore == navbarIsMore) {
            return;
        }
        if (autoHideTopbar != null) {
            layoutHandler.removeCallbacks(autoHideTopbar);
        }
        // Opening fades the panel in over 200 ms and registers moreBackButtonBO so back closes it;
        // closing fades out and removes that entry.
        if (showMore) {
            Animation am = new AlphaAnimation(0, 1);
            am.setDuration(200);
            am.setInterpolator(new DecelerateInterpolator());
            findViewById(R.id.navbar_more).startAnimation(am);
            findViewById(R.id.navbar_more).setVisibility(View.VISIBLE);
            addBackButton(moreBackButtonBO);
        } else {
            Animation am = new AlphaAnimation(1, 0);
            am.setDuration(200);
            am.setInterpolator(new AccelerateInterpolator());
            findViewById(R.id.navbar_more).startAnimation(am);
            findViewById(R.id.navbar_more).setVisibility(View.GONE);
            removeBackButton(moreBackButtonBO);
        }
        navbarIsMore = showMore;
    }

    /**
     * Stored as each bar view's tag: id is the index in buttons, type chooses between loading a
     * fragment and starting an activity, and name is the class name appended to the package
     * prefix.
     */
    class ButtonTag {
        public int id;
        public TYPE_FUN type;
        public String name;

        ButtonTag(int id, TYPE_FUN type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Labels come from the button's position in buttons, not from btnBO's name: positions 0 to 3
     * get fixed captions, "更多" keeps its own, and later positions keep the layout's default text.
     */
    private ViewGroup buildButton(MainFunctionBtnBO btnBO) {
        homeBottomBar = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.home_bottom_bar_item, null);
        TextView text = (TextView) homeBottomBar
                .findViewById(R.id.home_bottom_bar_text);
        RadioButton image = (RadioButton) homeBottomBar
                .findViewById(R.id.home_bottom_bar_image);

        // 初始化获取首页的位置
        if (MainFunctionBtnBO.SHOUYE_CLASSNAME.equals(btnBO.getClassName())) {
            // Records the home button's index, used by switchTab whenever it receives a negative
            // nav.
            SHOUYE_POS = buttons.size();
        }

        if (btnBO.getName().equals("更多")) {
            text.setText("更多");
        } else {
            switch (buttons.size()) {
                case 0:
                    text.setText("首页");
                    break;
                case 1:
                    text.setText("发现");
                    break;
                case 2:
                    text.setText("我的反映");
                    break;
                case 3:
                    text.setText("我");
                    break;
            }
        }

        image.setBackgroundResource(btnBO.getDrawableID());
        image.setButtonDrawable(android.R.color.transparent);
        // The id is the index in buttons before this view is appended, so id and index always
        // match.
        homeBottomBar.setId(buttons.size());
        homeBottomBar.setPadding(0, 0, 0, 0);
        homeBottomBar.setTag(new ButtonTag(
                homeBottomBar.getId(), btnBO.getType_fun(),
                btnBO.getClassName()));
        homeBottomBar.setOnClickListener(topbarButtonsOnClickListenter);

        // Hidden buttons are still kept in buttons, preserving index alignment with btnList.
        homeBottomBar.setVisibility(btnBO.getVisibility());
        buttons.add(homeBottomBar);
        return homeBottomBar;
    }

    public void hideInputMethod() {
        InputMethodManager mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token and the keyboard is left as it is.
        if (getCurrentFocus() != null)
            mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置导航按钮的选中状态
     * 从某个界面返回首页并需要显示更多时不处理
     *
     * @param i
     */
    private void checkNavButton(int i) {
        // Suppressed while returning home into the more panel so the more button's highlight is
        // not overwritten; an index of -1 or one past the list leaves every button unchecked.
        if (buttons != null && !backToHomeFragmentShowMore) {

            for (int l = 0; l < buttons.size(); l++) {
                ViewGroup bt = buttons.get(l);
                RadioButton btRB = (RadioButton) bt
                        .findViewById(R.id.home_bottom_bar_image);
                TextView btTV = (TextView) bt
                        .findViewById(R.id.home_bottom_bar_text);
                btRB.setChecked(i == l);
                if (i == l) {
                    btTV.setSelected(true);
                } else {
                    btTV.setSelected(false);
                }
                bt.refreshDrawableState();
            }

        }
    }

    // 下面处理Fragment相关进度。

    // 排在前面的在底层，后面的在上层
    private ViewGroup[] containerViews = new ViewGroup[]{frameLeft,
            frameRight, frameFull};
    /**
     * Fragment tags by position; each container holds at most one fragment, found again through
     * its tag.
     */
    private String[] tags = new String[]{"left", "right", "full"};
    private int[] containers = new int[]{R.id.frameleft, R.id.frameright,
            R.id.framefull};
    /**
     * Mirrors the FragmentManager back stack with one entry per addToBackStack transaction;
     * switchTab clears both together.
     */
    private Stack<BackStackEntry> backStackPos;
    /**
     * Position of the last shown fragment; popBackStack restores it from the popped
     * BackStackEntry.
     */
    private int currentPos;
    private FragmentManager fragmentManager;

    // 初始化Fragment管理并解析启动的intent
    private void init_controls() {
        // Runs after init_views because parseIntent reaches switchTab, whose runnable reads
        // buttons; a city change runs it again and replaces backStackPos.
        fragmentManager = getSupportFragmentManager();
        backStackPos = new Stack<BackStackEntry>();

        // 解析一下intent
        Intent intent = getIntent();
        parseIntent(intent);
    }

    /**
     * 解析intent
     *
     * @param intent
     */
    private void parseIntent(Intent intent) {
        int intentFunction = -1;
        Bundle bundle = null;
        if (intent != null) {
            // The "function" extra is a button id; ids above 0 are mapped to a visible index, and
            // an id that is hidden or unknown maps to -1, which switchTab turns into the home tab.
            intentFunction = intent.getIntExtra("function", -1);
            if (intentFunction > 0) {
                intentFunction = getBtnPos(intentFunction);
                bundle = intent.getExtras();
                // The topbar is hidden only for a target other than the first button.
                if (intentFunction > 0) {
                    switchTopbar(false);
                }
            }
        }
        // No delay here, so the switch runnable is posted to run on the next message loop pass.
        switchTab(intentFunction, bundle, false);
        checkNavButton(0);

    }

    /**
     * Both overloads use the delayed path of the three-argument switchTab.
     */
    public synchronized boolean switchTab(int nav) {
        return switchTab(nav, null, true);
    }

    public synchronized boolean switchTab(int nav, Bundle bd) {
        return switchTab(nav, bd, true);
    }

    // 切换主内容，执行对应Fragment
    public synchronized boolean switchTab(int nav, final Bundle bundle,
                                          boolean delay) {
        boolean result = false;
        // Set until one second after the posted runnable runs; a tap in that window only restores
        // the highlight and returns false.
        if (isBusyFragment) {
            checkNavButton(currentTab);
            return result;
        }
        try {
            isBusyFragment = true;
            // Reselecting the current tab without arguments closes the more panel and pops one
            // level when anything is stacked, and clears the busy flag at once because nothing is
            // posted.
            if (currentTab == nav && bundle == null) {
                checkNavButton(currentTab);
                if (navbarIsMore) {
                    // Indexes at or above MENU_ICON_COUNT - 1 count as overflow tabs; with a limit
                    // of 5, index 4 and above.
                    if (nav >= MENU_ICON_COUNT - 1) {
                        isFragmentInMore = true;
                    } else {
                        isFragmentInMore = false;
                    }
                    switchNavbar(false);
                }

                if ((fragmentManager.getBackStackEntryCount() > 0 || backButtonList
                        .size() > 1) && !navbarIsMore) // 保证在更新显示的fragment时不触发popBack
                    popBackStack();

                isBusyFragment = false;
            } else {
                // A pending disable hint blocks the switch before any back stack is touched.
                if (switchTabDisableHint != null
                        && switchTabDisableHint.length() > 0) {
                    Toast.makeText(this, switchTabDisableHint,
                            Toast.LENGTH_LONG).show();
                    checkNavButton(currentTab);
                    isBusyFragment = false;
                    return result;
                }

                // 清除所有Fragment
                while (backStackPos.size() > 0) {
                    int size = backButtonList.size();
                    int levels = backStackPos.size();
                    popBackStack();
                    if (levels == backStackPos.size() && size == backButtonList.size()) {
                        Toast.makeText(this, "当面界面阻止切换的操作",
                                Toast.LENGTH_SHORT).show();
                        checkNavButton(currentTab);
                        isBusyFragment = false;
                        return result;
                    }
                }
                // A negative nav, such as -1 from parseIntent, selects the home index recorded by
                // buildButton.
                currentTab = nav;
                if (currentTab < 0) {
                    currentTab = SHOUYE_POS;
                }
                // Popping with a null name and the inclusive flag empties the FragmentManager back
                // stack, matching the cleared mirrors below.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                backStackPos.clear();
                backButtonList.clear();

                if (nav >= MENU_ICON_COUNT - 1) {
                    isFragmentInMore = true;
                } else {
                    isFragmentInMore = false;
                }
                checkNavButton(currentTab);
                // Only the latest tap's switch runs; an earlier runnable still waiting is dropped.
                if (switchTabRunnable != null)
                    layoutHandler.removeCallbacks(switchTabRunnable); // 防止切太快冲突
                // “更多”消失后执行fragment的切换
                switchTabRunnable = new Runnable() {
                    @Override
                    public void run() {
                        checkNavButton(currentTab);
                        switchNavbar(false);
                        // Reads currentTab when the runnable runs, not nav at the time it was
                        // posted.
                        final ButtonTag bt = (ButtonTag) buttons.get(
                                currentTab).getTag();
                        if (bt.type == TYPE_FUN.FRAGMENT) {
                            // 为了防止和后退背冲突，暂时以一个变量判断下
                            try {
                                // Reopens the more panel and highlights the more button, the last
                                // entry in buttons, then clears the flag so it applies to this one
                                // return only; the flag is cleared before the highlight call
                                // because checkNavButton skips while it is set.
                                if (backToHomeFragmentShowMore) {
                                    switchNavbar(backToHomeFragmentShowMore);
                                    backToHomeFragmentShowMore = false;// 暂时只用于从
                                    // 某个frgament点击
                                    // 返回首页，传递显示更多图标情况。
                                    checkNavButton(buttons.size() - 1);
                                }
                                // The tag name must be a class under the app package that extends
                                // BaseFragment and has a public no-argument constructor; any
                                // failure is only printed, and the busy flag is still released
                                // below.
                                BaseFragment entry = (BaseFragment) Class
                                        .forName(
                                                "cn.com.pelrara.publicinspect_chengde."
                                                        + bt.name).newInstance();
                                if (bundle != null)
                                    entry.setArguments(bundle);
                                // Shown full-screen without a back-stack entry, so it becomes the
                                // root of this tab.
                                showFullFragment(entry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (bt.type == TYPE_FUN.FUNCTION) {
                            // Function tabs open an activity by class name and pass the stored
                            // phone number, an empty string when none is saved, as "cellphone".
                            startActivity(new Intent().setClassName(MainActivity.this, "cn.com.pelrara.publicinspect_chengde." + bt.name)
                                    .putExtra("cellphone", SharedPrefTool.getValue("SP_USER_INFO", "USER_INFO_PHONE", "")));
                        }
                        switchTabRunnable = null;
                        // Busy flag released one second after the switch ran.
                        layoutHandler.postDelayed(releaseIsBusyFragment, 1000);
                    }

                };
                if (!delay)
                    layoutHandler.post(switchTabRunnable);
                else
                    layoutHandler.postDelayed(switchTabRunnable, 500);
                // true means a switch was scheduled; reselects and refusals return false.
                result = true;

            }
        } catch (Exception e) {
            // Clearing the flag here keeps one exception from blocking every later switch.
            Logger.error(TAG, "switchTab error.", e);
            isBusyFragment = false;
        }
        return result;
    }

    /**
     * 延迟释放切换Fragment的忙碌标记
     */
    protected Runnable releaseIsBusyFragment = new Runnable() {

        @Override
        public void run() {
            // Posted by the switch runnable; also cleared directly on refusals and on a city
            // change.
            isBusyFragment = false;
        }
    };

    /**
     * Closes the panel and restores the current tab's highlight; returning true stops popBackStack
     * after this entry.
     */
    private BackButtonBO moreBackButtonBO = new BackButtonBO("更多",
            new OnBackListener() {

                @Override
                public boolean onBack() {
                    switchNavbar(false);
                    checkNavButton(currentTab);
                    return true;
                }
            });

    private View.OnClickListener topbarButtonsOnClickListenter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the more button has an id at or above btnList.size(). On an overflow tab it
            // acts as back; otherwise it opens the panel and highlights itself.
            if (v.getId() >= btnList.size()) {// 更多图标
                if (isFragmentInMore) {
                    popBackStack();
                } else {
                    switchNavbar(true);

                    if (navbarIsMore) {// 图标状态切换
                        checkNavButton(v.getId());
                    } else {
                        checkNavButton(currentTab);
                    }
                }

            } else {
                // A tag named "share", in any case, opens the share intent and bumps its counter
                // instead of switching tabs.
                String clsName = ((ButtonTag) buttons.get(v.getId()).getTag()).name;
                // 判断非fragment内容
                if (clsName.equalsIgnoreCase("share")) {
                    MonitorStatUtil.updateActiveNum("shareNum");
                    share();
                } else {
                    // The topbar toggle and callback removal run only when a switch was actually
                    // scheduled.
                    if (switchTab(v.getId())) {
                        if (v.getId() > 0) {
                            switchTopbar();
                        } else if (autoHideTopbar != null) {
                            layoutHandler.removeCallbacks(autoHideTopbar);
                        }
                    }
                }
            }

        }

    };

    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares plain text made from the configured server URL and a fixed APK path.
        sendIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "分享一款集爆料、生活、服务于一体的app-市民通，下载地址为："
                                + SysConfig.getServerURL()
                                + "/update/publicinspect/PublicInspect.apk");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    // 返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; leaving the app goes through exit from the
        // confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示Fragment。 主页面放在底部Frame
     *
     * @param fragment
     */
    public synchronized void showLeftFragment(BaseFragment fragment,
                                              boolean addToBackStack, boolean clearRight) {
        showFragment(POS_LEFT, fragment, addToBackStack, clearRight);
    }

    public synchronized void showRightFragment(BaseFragment fragment,
                                               boolean addToBackStack, boolean clearRight) {
        showFragment(POS_RIGHT, fragment, addToBackStack, clearRight);
    }

    public synchronized void showFullFragment(BaseFragment fragment,
                                              boolean addToBackStack) {
        showFragment(POS_FULL, fragment, addToBackStack, false);
    }

    /**
     * Pending commits run first so findFragmentByTag sees fragments from earlier transactions; the
     * same tag is reused for a position, so any fragment already there is removed in the same
     * transaction.
     */
    public synchronized void showFragment(int position,
                                          BaseFragment fragment, boolean addToBackStack, boolean clearRight) {
        // 先执行尚未完成的事务，再开始新的事务
        fragmentManager.executePendingTransactions();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        {
            Fragment old = fragmentManager.findFragmentByTag(tags[position]);
            if (old != null && old.isAdded()) {
                // 这种情况可能是重复操作导致
                try {
                    ft.remove(old);
                } catch (Exception e) {
                    Logger.error(TAG, "Error:", e);
                }
                // Replacing an existing right fragment with clearRight set turns addToBackStack
                // off, so repeated right-hand opens do not stack.
                if (position == POS_RIGHT && addToBackStack && clearRight)
                    addToBackStack = false;
            }
        }
        // 如果打开了左边的frame，右边肯定无用了
        if (position == POS_LEFT && clearRight) {
            Fragment old = fragmentManager.findFragmentByTag(tags[POS_RIGHT]);
            if (old != null && old.isAdded())
                ft.remove(old);
        }
        // 全屏的话，需要remove左边、右边的frame
        if (position == POS_FULL) {
            {
                Fragment old = fragmentManager.findFragmentByTag(tags[POS_LEFT]);
                if (old != null && old.isAdded()) {
                    // 这种情况可能是重复操作导致
                    ft.remove(old);
                }
            }
            {
                Fragment old = fragmentManager.findFragmentByTag(tags[POS_RIGHT]);
                if (old != null && old.isAdded()) {
                    // 这种情况可能是重复操作导致
                    ft.remove(old);
                }
            }
            // Full screen removes the left and right fragments and raises frameFull at once; other
            // positions remove any full fragment and raise frameTwo.
            frameFull.bringToFront();
        } else { // 非全屏模式则全屏的控件为空
            Fragment old = fragmentManager.findFragmentByTag(tags[POS_FULL]);
            if (old != null && old.isAdded()) {
                // 这种情况可能是重复操作导致
                ft.remove(old);
            }
            frameTwo.bringToFront();
        }

        ft.add(containers[position], fragment, tags[position]);
        // Records the position being left and the current listener count. Example: on POS_LEFT, a
        // full fragment with back stack pushes an entry for POS_LEFT and sets currentPos to
        // POS_FULL; the next back restores POS_LEFT.
        if (addToBackStack) {
            ft.addToBackStack(null);
            // 记录返回时要恢复的布局位置
            backStackPos.push(new BackStackEntry(currentPos, clearRight));
            onBackListenerStartPos.add(0, onBackListener.size());
        }
        currentPos = position;
        // Committed asynchronously; the next showFragment or popBackStack runs pending
        // transactions before looking fragments up.
        ft.commit();

    }

    public synchronized void popBackStack() {
        // 第一步查看是否存在BackButtonBO
        if (backButtonList.size() > onBackListenerStartPos.get(0)) {
            BackButtonBO bo = backButtonList.remove(0);
            if (bo.onBack != null && bo.onBack.onBack()) {
                return;
            }
        }

        // 再交给后退监听器处理
        if (onBackListener != null) {
            // Asked newest first; the first listener returning true ends the press.
            for (OnBackListener obl : onBackListener) {
                if (obl.onBack()) {
                    return;
                }
            }
        }
        // With nothing on the fragment back stack, back leaves a non-home tab for home and opens
        // an exit prompt on the home tab.
        if (fragmentManager != null
                && fragmentManager.getBackStackEntryCount() <= 0) {
            // 不在首页时返回首页，在首页时提示退出
            if (currentTab != getBtnPos(MainFunctionBtnBO.SHOUYE)) {
                // Carries the overflow state into the home switch so the more panel reopens on
                // arrival.
                backToHomeFragmentShowMore = isFragmentInMore;
                switchTab(getBtnPos(MainFunctionBtnBO.SHOUYE));
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.alert_dialog_title).setMessage("是否退出？")
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        String phone = SharedPrefTool
                                                .getValue(
                                                        "SP_USER_INFO",
                                                        "USER_INFO_PHONE",
                                                        "");

                                        // Reports offline state "0" with the stored phone and the
                                        // current time in the background, then exits.
                                        new updateUserOnlineState()
                                                .execute(
                                                        "0",
                                                        phone,
                                                        DateUtil.getNow(DateUtil.FORMAT_YMDHMS));
                                        MainActivity.this.exit();
                                    }
                                })
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                    }
                                }).show();
            }
            return;
        }
        // 下面的只是用来处理fragment返回
        // 先在pop之前把当前的fragment remove 掉，再pop

        fragmentManager.executePendingTransactions();
        {
            // The current fragment is removed in its own transaction before the back stack is
            // popped.
            Fragment old = fragmentManager.findFragmentByTag(tags[currentPos]);
            if (old != null && old.isAdded()) {
                // 这种情况可能是重复操作导致
                try {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(old);
                    ft.commit();
                } catch (Exception e) {
                    Logger.error(TAG, "Error:", e);
                }
            }
        }
        fragmentManager.popBackStack();
        // Drops pending bring-to-front messages for the position being left; the restored position
        // is raised 2000 ms later.
        layoutHandler.removeMessages(currentPos);
        try {
            {
                // An empty stack makes pop throw, which the catch below logs without changing
                // currentPos.
                BackStackEntry bse = backStackPos.pop();
                // 当弹出一个页面，对应后面的一个dialg监听器应该也去掉
                onBackListenerStartPos.remove(0);
                layoutHandler.sendEmptyMessageDelayed(bse.position, 2000);
                // 回到左侧布局且需要清除右侧时，移除右侧的fragment
                if (bse.position == POS_LEFT && bse.clearRight
                        && currentPos != POS_RIGHT) {
                    Fragment old = fragmentManager
                            .findFragmentByTag(tags[POS_RIGHT]);
                    if (old != null && old.isAdded()) {
                        // 这种情况可能是重复操作导致
                        FragmentTransaction ft = fragmentManager
                                .beginTransaction();
                        ft.remove(old);
                        ft.commit();
                    }
                }

                currentPos = bse.position;
            }
        } catch (Exception e) {
            Logger.error(TAG, "backStackPos error.", e);
        }

    }

    /**
     * 退出操作，记录退出时间并上报统计数据后结束
     */
    private void exit() {
        try {
            String filePath = Directory.DIR_UPDATE.toString()
                    + UpdateBusiness.NAME_APK;
            File apk = new File(filePath);
            if (apk.exists()) {
            }
            MonitorStatUtil.saveActiveExitTime(MainActivity.this);
            // Set before the report so onStop skips recording an active end time while the app is
            // shutting down.
            isExit = true;
            // The activity finishes only when the background report completes.
            doUpdateMonitor();
        } catch (Exception e) {
            Logger.error(TAG, "删除apk出错:", e);
        }
    }

    @Override
    protected void onDestroy() {
        // 已结束的重复实例不做清理，服务和接收器属于现有的主界面
        if (PublicInspectApp.getInstance().getMainActivity() != this) {
            super.onDestroy();
            return;
        }
        String phone = SharedPrefTool.getValue("SP_USER_INFO",
                "USER_INFO_PHONE", "");
        // Reports the offline state on each destroy of the registered instance, including after
        // the exit dialog already sent one.
        new updateUserOnlineState().execute("0", phone,
                DateUtil.getNow(DateUtil.FORMAT_YMDHMS));

        doDestroy();
        super.onDestroy();
    }

    // 资源清理
    private void doDestroy() {
        // Cleared first so a later MainActivity can register itself in onCreate.
        PublicInspectApp.getInstance().setMainActivity(null);
        {
            // Detach our existing connection.
            unbindService(mBasicDataConn);
            Intent intent = new Intent();
            intent.setClass(this, BasicDataService.class);// 声明要启动的Service
            stopService(intent);
        }

        {
            // Detach our existing connection.
            unbindService(mUpdateConn);
            Intent intent = new Intent();
            intent.setClass(this, UpdateService.class);// 声明要启动的Service
            stopService(intent);
        }

        {
            // Detach our existing connection.
            unbindService(mLocateConn);
            Intent intent = new Intent();
            intent.setClass(this, LocateService.class);// 声明要启动的Service
            stopService(intent);
        }

        // 注销广播接收器
        if (receiver != null) {
            // Each receiver is nulled after unregistering so a second pass does not unregister it
            // again.
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (sysBroadCastReceiver != null) {
            unregisterReceiver(sysBroadCastReceiver);
            sysBroadCastReceiver = null;
        }

        Log.d(TAG, "MainActivity 执行清理完毕");

    }

    /**
     * 设置标题栏颜色主题
     */
    public void setTitleBackgroundColor() {
        // The theme setting selects a row of themeColorArr; its first column is the colour
        // resource for the title bar.
        int colorId = ThemeUtils.themeColorArr[AppSetting.getThemeColor()][0];
        View vTitle = findViewById(R.id.page_title);
        if (vTitle != null) {
            vTitle.setBackgroundColor(getResources().getColor(colorId));
        }

    }

    /**
     * 设置更多标题栏颜色主题
     */
    public void setMoreTitleColor() {
        // Applied to the title inside the more panel; called from onStart so a changed theme shows
        // when the screen returns.
        int colorId = ThemeUtils.themeColorArr[AppSetting.getThemeColor()][0];
        // 更多标题栏颜色设置
        View vMoreTitle = findViewById(R.id.navbar_more).findViewById(
                R.id.page_title);
        if (vMoreTitle != null) {
            vMoreTitle.setBackgroundColor(getResources().getColor(colorId));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which records the end time unless isExit is set.
        MonitorStatUtil.saveActiveBeginTime();

        // 设置标题栏颜色主题
        setMoreTitleColor();
    }

    @Override
    protected void onStop() {
        // 记录活跃结束时间
        if (!isExit) {
            MonitorStatUtil.saveActiveEndTime(MainActivity.this);
        }
        super.onStop();
    }

    /**
     * 上报监控数据，完成后结束界面
     */
    private void doUpdateMonitor() {
        // Any earlier report task is cancelled before a new one starts; the activity finishes
        // whatever the report returns.
        stopUpdate();
        updateTaskAsyn = new BaseAsyn(this);
        updateTaskAsyn.setPreExecuteMsg("正在退出系统，请稍后...");
        updateTaskAsyn.setOnAysnListener(new BaseAsyn.OnAysnListener() {
            @Override
            public Object doInBackground() {
                return MonitorStatUtil.reportMonitorStatData();
            }

            @Override
            public void onPostExecute(Object result) {
                MainActivity.this.finish();
            }
        });
        updateTaskAsyn.execute();

    }

    private void stopUpdate() {
        // cancel(true) lets a running report be interrupted; the reference is dropped so the next
        // call starts fresh.
        if (updateTaskAsyn != null && !updateTaskAsyn.isCancelled()) {
            updateTaskAsyn.cancel(true);
            updateTaskAsyn = null;
        }
    }

    /**
     * 功能类型
     */
    public enum TYPE_FUN {
        /**
         * FRAGMENT tabs load a BaseFragment into the full container; FUNCTION tabs start an
         * activity.
         */
        FRAGMENT, FUNCTION
    }

    /**
     * 更新登录状态:用户退出后，更新成离线状态
     */
    class updateUserOnlineState extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Parameters arrive as online flag, phone and time; both callers pass "0" for going
            // offline.
            String lineFlag = params[0];
            String phone = params[1];
            String updateTime = params[2];
            return new CaseDAO().updateOlineState(lineFlag, phone, updateTime);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Any non-empty result from the DAO is logged at error level; null or empty results
            // are ignored.
            if (result != null && !result.equals("")) {
                Log.e(TAG, result);
            }
        }

    }

}
