/*
 * Runs the app's launch screen: on a first launch it shows swipeable guide pages, then it starts
 * and binds the locate, update and basic-data services and waits for their broadcasts before
 * handing off to MainActivity. onCreate binds the locate service and loads the last chosen city
 * from shared preferences into SysConfig. startApp is reached directly or from the guide's start
 * button, and it registers one BroadcastReceiver that drives the rest of start-up. Stage-change
 * broadcasts open MainActivity, city-list broadcasts pick a city and fetch its configuration
 * through onCityClick, and update broadcasts raise install or download dialogs that lead on to
 * requestCityInfo. The bound service references and the receiver are shared state that exit and
 * onDestroy release.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.generalsearch.MySearchListener;
import cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalBO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.SendPersonDataAsyncTask;
import cn.com.pelrara.publicinspect_chengde.multimedia.MultimediaTools;
import cn.com.pelrara.publicinspect_chengde.update.ApkUpdateActivity;
import cn.com.pelrara.publicinspect_chengde.update.UpdateBusiness;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.ConnectionDetector;
import cn.com.pelrara.publicinspect_chengde.util.CrashExceptionHandler;
import cn.com.pelrara.publicinspect_chengde.util.DES3;
import cn.com.pelrara.publicinspect_chengde.util.FileUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.logging.PelraraFormatter;
import cn.com.pelrara.publicinspect_chengde.util.logging.PelraraHandler;
import cn.com.pelrara.publicinspect_chengde.util.logging.PelraraLogger;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogManager;

/**
 * 功能描述： 用于登录画面的UI处理和前期初始化工作 该类的主要功能：
 * （1）首次使用App时显示引导页。
 * （2）升级服务和基础数据服务的启动、绑定和注销。
 * （3）定位服务的启动、绑定和注销。
 * （4）应用程序初始化，主要完成了目录初始化和数据库初始化工作。
 * （5）日志模块初始化。
 * */
public class LoginActivity extends Activity
{
    /**
     * Set when mBasicDataConn connects and cleared on disconnect; it stays null until then,
     * because binding completes asynchronously after bindService returns.
     */
    private BasicDataService basicDataService;// 基础数据服务
    /**
     * Static, so the reference outlives this activity instance; it is set and cleared only through
     * mUpdateConn.
     */
    private static UpdateService updateService;// 升级处理服务
    /**
     * Static like updateService; the receiver and onCityClick call it directly to start a
     * point-of-interest search, and exit checks it to decide whether to unbind.
     */
    private static LocateService locateService;// 定位服务
    /**
     * Message codes for handler, sent from the guide pager's page-change listener to show or hide
     * the start button.
     */
    private static final int TO_THE_END = 0;// 滑动到最后
    private static final int LEAVE_FROM_END = 1;// 离开结束位置

    private final static String TAG = "LoginActivity";// 标签
    /**
     * Fully qualified class names that isServiceRunning compares against the running-service list,
     * so each must match its service class exactly.
     */
    public static final String UPDAATE_SERVICE = "cn.com.pelrara.publicinspect_chengde.update.UpdateService";// 更新服务的包名和类名
    private static final String BAISIC_DATA_SERVICE = "cn.com.pelrara.publicinspect_chengde.BasicDataService";// 基础数据服务的包名和类名
    private static final String LOCATE_SERVICE = "cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService";// 定位服务的包名和类名
    /**
     * Broadcast actions registered in startApp; which of the two the receiver listens for depends
     * on SysConfig.isForOther(). requestCityInfo also sends GET_CITY.
     */
    public static final String GET_CITY = "cn.com.pelrara.publicinspect_chengde.loginactivity.choosecity";// 获取城市列表的广播值
    public static final String GET_NEED_CITY_INFO = "cn.com.pelrara.publicinspect_chengde.loginactivity.getNeedCityInfo";// 获取需要的城市信息的广播，用于直接调转到特定的城市信息
    /**
     * Encrypted user string from the launching intent's PassportSSORequestValue extra; it may be
     * null, and initPersonInfo decodes it.
     */
    private String personInfo3DES;
    private SendPersonDataAsyncTask mSendPersonDataAsyncTask;

    // 基础数据服务的连接回调
    private ServiceConnection mBasicDataConn = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            basicDataService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            basicDataService = ((BasicDataService.ServiceBinder) service)
                    .getService();
            // The receiver registered in startApp rereads getCurrentStage() on each STAGE_CHANGE
            // and moves on only at stage 2 or above.
            basicDataService.requestStage(2);
            // 服务已在运行（已过阶段2）时不会再有阶段变化广播，连接后补发一次
            if (basicDataService.getCurrentStage() >= 2)
                sendBroadcast(new Intent("cn.com.pelrara.publicinspect_chengde.BasicDataService.STAGE_CHANGE"));
        }
    };

    /**
     * Connection for the locate service bound in onCreate; it only stores or clears the static
     * locateService reference.
     */
    private ServiceConnection mLocateConn = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            locateService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            locateService = ((LocateService.MyBinder) service).getService();
        }
    };

    // 升级服务的连接回调
    private ServiceConnection mUpdateConn = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            LoginActivity.updateService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            LoginActivity.updateService = ((UpdateService.updateBinder) service)
                    .getService();
        }
    };

    // 引导页和开始按钮
    private ViewPager pager;
    /**
     * Indicator dot moved by moveCursorTo; its measured width becomes offset.
     */
    private ImageView curDot;
    /**
     * Start button on the last guide page; handler shows or hides it, and a tap checks the network
     * before calling startApp.
     */
    private ImageView open;
    /**
     * Drawables for the guide pages; the array length sets the page count, so the last page index
     * is ids.length - 1, which is 1 for these two images.
     */
    private int[] ids ={R.drawable.guide_1, R.drawable.guide_2 };
    private List<View> guides = new ArrayList<View>();
    /**
     * Width of curDot in pixels, refreshed on every pre-draw pass; moveCursorTo multiplies it by
     * page indexes.
     */
    private int offset;
    /**
     * Index of the previously selected page; onPageSelected reads it before overwriting it, so it
     * can tell when the user leaves the last page.
     */
    private int curPos = 0;
    /**
     * Cleared in onCreate when APK_FIRST_TIME parses above 0. While it is true, the stage-change
     * handler finishes without opening MainActivity, and handleNetworkErrors stops listening
     * instead of retrying.
     */
    boolean isFirst = true;
    /**
     * Set once startApp runs; exit unbinds the update and basic-data connections only when it is
     * true.
     */
    boolean isStart = false;
    /**
     * True when the last connectivity check failed; onResume uses it together with setNetNum to
     * retry start-up.
     */
    boolean isNetFailed = false;
    /**
     * Counts taps on the settings button in setNetworkMethod; onResume retries only after the user
     * has opened the settings screen at least once.
     */
    private int setNetNum = 0;

    // 滑动到最后一页时显示开始按钮，离开时隐藏
    Handler handler = new Handler()
    {
        // Runs on the main thread because the Handler is created there. open is assigned only in
        // the guide branch of onCreate, and that branch's page listener is the only sender of
        // these messages.
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == TO_THE_END)
                open.setVisibility(View.VISIBLE);
            else if (msg.what == LEAVE_FROM_END)
                open.setVisibility(View.GONE);
        }
    };

    /**
     * 重写从Activity.onCreate() implementation
     * 
     * @param savedInstanceState
     *            系统保存的状态，首次启动时为null
     * 
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 启动LocateService，执行初次定位
        Intent service = new Intent();
        // The locate service is both started and bound, so it keeps running after this activity
        // unbinds; exit is where it is stopped.
        service.setClass(this, LocateService.class);
        startService(service);
        bindService(service, mLocateConn, Context.BIND_AUTO_CREATE);

        // Installed early in onCreate, with the application context rather than the activity.
        CrashExceptionHandler mCrashHander = CrashExceptionHandler
                .getInstance();
        mCrashHander.init(getApplicationContext());
        // 获取到的字符串
        personInfo3DES = (String) (getIntent()
                .getSerializableExtra("PassportSSORequestValue"));

        SysConfig.curAPKVersion = UpdateBusiness.getVersionName(this);
        Logger.info(TAG, "CURAPKVERSION" + SysConfig.curAPKVersion);
        // 获取最近一次选择的城市数据
        SysConfig.setNowcitycode(SharedPrefTool.getValue(
                "SP_CHOOSED_CITY", "CHOOSED_CITY_CODE", ""));
        SysConfig.setNowcityName(SharedPrefTool.getValue(
                "SP_CHOOSED_CITY", "CHOOSED_CITY_NAME", ""));
        // All four values default to an empty string, so a city that was never chosen reaches
        // SysConfig as "" rather than null. requestCityInfo treats an empty city code like a first
        // launch.
        SysConfig.setNowLocateCitycode(SharedPrefTool.getValue(
                "SP_CHOOSED_CITY", "CHOOSED_LOCATECITY_CODE",
                ""));
        SysConfig.setNowLocateCityName(SharedPrefTool.getValue(
                "SP_CHOOSED_CITY", "CHOOSED_LOCATECITY_NAME",
                ""));
        // 初始化Logging
        try
        {
            // Failures are caught and written with android.util.Log, because the app's own logging
            // setup is what just failed.
            initLogging();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "初始化Logger失败: " + ex.getMessage(), ex);
        }

        // Only whether the encrypted value arrived is logged; the value itself is masked.
        Logger.info(TAG, "获取到的字符串为："
                + (personInfo3DES == null ? "null" : "******"));
        // 读取应用程序首次启动次数
        int firstTime = TypeConvert.parseInt(SharedPrefTool.getValue(
                "SP_APK", "APK_FIRST_TIME", "-1"), -1);
        // The default "-1" and the parse fallback -1 both keep isFirst true. onResume and
        // startMain store "1", so a stored "1" parses to 1 and marks a returning user.
        if (firstTime > 0)
            isFirst = false;

        // 加载引导页
        if (isFirst && !SysConfig.isForOther())
        {
            // Guide pages are shown only on a first launch outside the for-other mode; in this
            // branch startApp waits until the start button is tapped.
            setContentView(R.layout.login_guide);
            // Builds one full-screen ImageView per drawable in ids, stretched with FIT_XY, and
            // hands them to GuidePageAdapter.
            for (int i = 0; i < ids.length; i++)
            {
                ImageView iv = new ImageView(this);
                iv.setImageResource(ids[i]);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                guides.add(iv);
            }

            curDot = (ImageView) findViewById(R.id.cur_dot);
            open = (ImageView) findViewById(R.id.open);
            // curDot has no width until it is laid out, so its width is read in a pre-draw
            // listener; returning true lets each draw proceed.
            ViewTreeObserver vto = curDot.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                public boolean onPreDraw()
                {
                    offset = curDot.getWidth();
                    return true;
                }
            });

            GuidePageAdapter guideAdapter = new GuidePageAdapter(guides);
            pager = (ViewPager) findViewById(R.id.contentPager);
            pager.setAdapter(guideAdapter);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {

                @Override
                public void onPageSelected(int postition)
                {
                    // Called before curPos is updated, so the animation starts from the previous
                    // page. For example, with offset 20, moving from page 0 to page 1 animates
                    // from 0 to 20 pixels.
                    moveCursorTo(postition);
                    // Arriving on the last page shows the button after 500 ms, and leaving it
                    // (curPos still the last index) hides it after 100 ms. Moving between other
                    // pages posts nothing.
                    if (postition == ids.length - 1)
                    {
                        handler.sendEmptyMessageDelayed(TO_THE_END, 500);
                    }
                    else if (curPos == ids.length - 1)
                    {
                        handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
                    }

                    curPos = postition;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2)
                {

                }

                @Override
                public void onPageScrollStateChanged(int arg0)
                {

                }
            });

            open.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Same check as prepareStartApp; on success the progress dialog stays up until
                    // a later handler dismisses it.
                    if (!ConnectionDetector
                            .isConnectingToInternet(LoginActivity.this))
                    {
                        isNetFailed = true;
                        setNetworkMethod(LoginActivity.this);
                    }
                    else
                    {
                        isNetFailed = false;
                        startApp();
                        getInfDialog = ProgressDialog.show(LoginActivity.this,
                                null, "正在获取信息，请稍候...");
                        getInfDialog.show();
                    }
                }
            });

        }
        else
        {

            // A stored city code of "188" gets a separate layout; every other value, including the
            // empty default, uses the normal login layout.
            if (SysConfig.getNowcitycode() != null
                    && SysConfig.getNowcitycode().equals("188"))
            {
                setContentView(R.layout.login_188);
            }
            else
            {
                setContentView(R.layout.login);
                // In for-other mode the login background is replaced with a different drawable.
                if (SysConfig.isForOther())
                {
                    LinearLayout ll = (LinearLayout) findViewById(R.id.ll_login);
                    ll.setBackgroundDrawable(this.getResources().getDrawable(
                            R.drawable.welcome_163));
                }
            }

            // Returning users and for-other mode go straight to the network check and start-up,
            // with no guide.
            prepareStartApp();
        }
        // Set after the layout, with the application context rather than the activity.
        MultimediaTools.mediaContext = getApplicationContext();

    }

    /**
     * Gates startApp on connectivity. When offline it records the failure and shows the settings
     * dialog, whose settings button lets onResume call this again when the user returns.
     */
    private void prepareStartApp()
    {
        if (!ConnectionDetector.isConnectingToInternet(LoginActivity.this))
        {
            isNetFailed = true;
            setNetworkMethod(LoginActivity.this);
        }
        else
        {
            isNetFailed = false;
            startApp();
        }
    }

    /**
     * Starts the update service when needed, clears a stale downloaded APK, registers the receiver
     * that drives the rest of start-up and binds the basic-data service. It can run more than once
     * through onResume's retry.
     */
    private void startApp()
    {
        isStart = true;
        // The update service is skipped entirely when SysConfig.isDBdata() is true, and it is not
        // restarted if already running; in that case this call does not bind it.
        if (!SysConfig.isDBdata())
        {
            if (!isServiceRunning(this, UPDAATE_SERVICE))
            {
                Intent service = new Intent();
                service.setClass(this, UpdateService.class);
                startService(service);
                bindService(service, mUpdateConn, Context.BIND_AUTO_CREATE);
            }
        }

        // Runs before the receiver exists, so an APK matching the running version is deleted
        // before any UPDATE_HAS_APKITEM broadcast is handled.
        checkVersion();

        IntentFilter filterReportService;
        filterReportService = new IntentFilter();
        filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.STAGE_CHANGE");
        filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.BC_LOCATE_END");
        filterReportService
                .addAction("cn.com.pelrara.mobileinspector.update.UPDATE_HAS_APKITEM");
        // The for-other mode listens for GET_NEED_CITY_INFO, while the normal mode listens for
        // GET_CITY and the city-end action, so each mode handles only its own city broadcast.
        if (SysConfig.isForOther())
            filterReportService.addAction(GET_NEED_CITY_INFO);
        else
        {
            filterReportService.addAction(GET_CITY);
            filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity.cityend");

        }
        filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.BC_CONNECT_ERROR");
        filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.BC_LOGIN_ERROR");
        filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.BasicDataService.BC_CITYINFO_ERROR");

        // A receiver from an earlier startApp call is dropped first, so repeated calls do not
        // leave two receivers handling each broadcast.
        if (receiver != null)
            unregisterReceiver(receiver);
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                String action = intent.getAction();
                if ("cn.com.pelrara.publicinspect_chengde.BasicDataService.STAGE_CHANGE".equals(action))
                {
                    Log.i("MainActivity", "BC_STAGE_CHANGE");
                    // STAGE_CHANGE broadcasts are ignored until the service is bound and at stage
                    // 2 or above.
                    if (basicDataService != null
                            && basicDataService.getCurrentStage() >= 2)
                    {
                        if (getInfDialog != null)
                            getInfDialog.dismiss();
                        // 定位城市变化时重新检索
                        if (!SysConfig.getNowLocateCitycode().equals(
                                SharedPrefTool
                                        .getValue("SP_LOCATE_CITY",
                                                "LOCATE_CITY_CODE", "")))
                        {
                            // A locate city code that differs from the one stored under
                            // SP_LOCATE_CITY triggers a new point-of-interest search in that city
                            // with a fixed keyword.
                            locateService
                                    .getSearchListener()
                                    .setGetSearchPointCaller(
                                            new MySearchListener.GetSearchPoinImpl());
                            locateService.getmMKSearch()
                                    .poiSearchInCity(
                                            SysConfig.getNowLocateCityName(),
                                            "市政府");
                        }

                        // 传递 获取到的DES
                        if (SysConfig.isForOther() && personInfo3DES != null
                                && !("".equals(personInfo3DES)))
                        {
                            // 解析传入
                            initPersonInfo(personInfo3DES);
                        }

                        // On a first launch (isFirst true) this branch opens nothing and only
                        // finishes; on that path startMain in onCityClick starts MainActivity.
                        Intent intent_main = new Intent(LoginActivity.this,
                                MainActivity.class);
                        // REORDER_TO_FRONT brings an existing MainActivity forward instead of
                        // creating a second one.
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        if (!isFirst)
                        {
                            try
                            {
                                // Waits 1500 ms before opening MainActivity. An interrupt skips
                                // startActivity, but finish() below still runs.
                                Thread.sleep(1500);
                                startActivity(intent_main);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        Logger.info(TAG, "finish LoginActivity");
                        finish();

                    }
                }
                else if (GET_CITY.equals(action))
                {
                    // 首次登录时直接选定编码为207的城市
                    Logger.info(TAG, "首次登录");

                    // Scans for city code "207". If none matches, bo ends as the last list entry,
                    // and an empty list leaves it null, so onCityClick only logs.
                    ChooseCityActivity.CityBo bo = null;
                    for (int i = 0; i < SysConfig.supportedCityList.size(); i++)
                    {
                        bo = SysConfig.supportedCityList.get(i);

                        if (bo.getCityCode().equals("207"))
                            break;
                    }
                    onCityClick(bo);
                }
                else if (GET_NEED_CITY_INFO.equals(action))
                {
                    // 获取当前城市，当首次登陆时直接调转到 for Other
                    if (SysConfig.supportedCityList != null
                            && SysConfig.supportedCityList.size() > 0)
                    {
                        Logger.info(TAG, "获取到城市支持列表");
                        // 直接选定
                        ChooseCityActivity.CityBo bo = null;
                        // Same scan with code "163"; a missing code leaves bo as the last entry.
                        for (int i = 0; i < SysConfig.supportedCityList.size(); i++)
                        {
                            bo = SysConfig.supportedCityList.get(i);

                            if (bo.getCityCode().equals("163"))
                                break;
                        }
                        onCityClick(bo);
                    }
                    else
                        Logger.info(TAG, "未获取到城市支持列表");
                }
                else if ("cn.com.pelrara.mobileinspector.update.UPDATE_HAS_APKITEM"
                        .equals(intent.getAction()))
                {
                    // Handles an update notice. If the downloaded APK exists and its version
                    // equals the broadcast apkVersion (ignoring case), handleApkExist takes over;
                    // otherwise any stale file is deleted and a download dialog is shown.
                    String apkFilePath = Directory.getApkLocalPath();
                    String curVersionName = UpdateBusiness
                            .getVersionName(LoginActivity.this);
                    File apkFile = new File(apkFilePath);
                    String newVersion = intent.getStringExtra("apkVersion");
                    if (apkFile.exists()
                            && newVersion != null
                            && newVersion
                                    .equalsIgnoreCase(UpdateBusiness
                                            .getApkVersionName(
                                                    LoginActivity.this,
                                                    apkFilePath)))
                    {
                        handleApkExist(curVersionName, apkFilePath, apkFile);
                    }
                    else
                    {
                        if (apkFile.exists())
                            apkFile.delete();
                        // forceUpdate：0=不强制，其他=强制
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                LoginActivity.this);
                        builder.setTitle("");
                        builder.setPositiveButton("下载",
                                new DialogInterface.OnClickListener()
                                {

                                    public void onClick(DialogInterface dialog,
                                            int which)
                                    {
                                        // Broadcasts UPDATE_APKITEM, then reuses the received
                                        // broadcast intent, retargeted to ApkUpdateActivity, so
                                        // its extras travel with it.
                                        Intent intentUpdateOK = new Intent(
                                                "cn.com.pelrara.mobileinspector.update.UPDATE_APKITEM");
                                        sendBroadcast(intentUpdateOK);
                                        intent.setClass(context,
                                                ApkUpdateActivity.class);
                                        intent.putExtra(
                                                "apkName",
                                                SharedPrefTool
                                                        .getValue(
                                                                "SP_APK",
                                                                "APK_VERSION_NAME",
                                                                ""));
                                        // The stored size is multiplied by 1024. For example, a
                                        // stored "300" becomes 307200, and a missing or unparsable
                                        // value gives 0.
                                        int size = TypeConvert
                                                .parseInt(
                                                        SharedPrefTool
                                                                .getValue(
                                                                        "SP_APK",
                                                                        "APK_VERSION_SIZE",
                                                                        "0"), 0);
                                        intent.putExtra("IntentUpdateSize",
                                                size * 1024);
                                        LoginActivity.this
                                                .startActivity(intent);
                                        dialog.dismiss();

                                    }

                                });
                        // A forceUpdate of 0 offers cancel, which continues start-up through
                        // requestCityInfo. Any other value offers only exit, which stops
                        // UpdateService and leaves through exit(). With no forceUpdate extra, the
                        // dialog behaves like 0.
                        if (intent.getExtras().containsKey("forceUpdate"))
                        {
                            if (intent.getExtras().getInt("forceUpdate") == 0)
                            {
                                // 设置内容
                                builder.setMessage("检测到客户端有更新，是否下载?");
                                builder.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which)
                                            {
                                                dialog.dismiss();
                                                requestCityInfo();
                                            }
                                        });
                            }
                            else
                            {
                                // 设置内容
                                builder.setMessage("您的客户端需升级才能继续使用，是否下载?");
                                builder.setNegativeButton("退出",
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which)
                                            {
                                                stopService(new Intent(
                                                        LoginActivity.this,
                                                        UpdateService.class));
                                                exit();
                                            }
                                        });
                            }
                        }
                        else
                        {
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            dialog.dismiss();
                                            requestCityInfo();
                                        }
                                    });
                        }
                        // 不可通过返回键关闭
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                }
                else if ("cn.com.pelrara.publicinspect_chengde.BasicDataService.BC_CONNECT_ERROR".equals(action))
                {
                    // Uses the application instance as the Toast context. handleNetworkErrors then
                    // either stops listening (first launch) or retries with the stored city.
                    Toast.makeText(PublicInspectApp.getInstance(),
                            "连接服务器失败，请检查您的网络是否开启！", Toast.LENGTH_LONG).show();
                    handleNetworkErrors();
                }
                else if ("cn.com.pelrara.publicinspect_chengde.BasicDataService.BC_LOGIN_ERROR".equals(action))
                {
                    Toast.makeText(PublicInspectApp.getInstance(), "登录失败，请稍候重试！",
                            Toast.LENGTH_LONG).show();
                    handleNetworkErrors();
                }
                else if ("cn.com.pelrara.publicinspect_chengde.BasicDataService.BC_CITYINFO_ERROR".equals(action))
                {
                    // A city-info error only dismisses the progress dialog and shows a toast; the
                    // receiver stays registered and this branch does not advance start-up.
                    if (getInfDialog != null && getInfDialog.isShowing())
                        getInfDialog.dismiss();

                    // 使用默认配置
                    Toast.makeText(PublicInspectApp.getInstance(),
                            "获取城市配置信息失败，使用默认配置", Toast.LENGTH_SHORT).show();
                }

            }

        };

        // Registered before the service is bound, so broadcasts sent during or right after
        // connection are received.
        registerReceiver(receiver, filterReportService);

        // When the service is not yet running it is bound and then started. When it already runs
        // it is only bound, and mBasicDataConn re-sends STAGE_CHANGE if the service is at stage 2
        // or later.
        if (isServiceRunning(this, BAISIC_DATA_SERVICE) == false)
        {
            Intent service = new Intent();
            service.setClass(this, BasicDataService.class);
            bindService(service, mBasicDataConn, Context.BIND_AUTO_CREATE);
            startService(service);
        }
        else
            bindService(new Intent(this, BasicDataService.class), mBasicDataConn, Context.BIND_AUTO_CREATE);
        BasicDataService.isCheckApkInfo = false;

    }

    /**
     * Animates curDot horizontally by whole page widths; fillAfter keeps it at the target after
     * the 300 ms animation ends.
     */
    private void moveCursorTo(int position)
    {
        int cur = offset * curPos;
        int to = offset * position;
        TranslateAnimation anim = new TranslateAnimation(cur, to, 0, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        curDot.startAnimation(anim);
    }

    /**
     * Creates the log directory, copies logging.properties from assets on first use, loads it into
     * the global LogManager and attaches PelraraLogger with its handler and formatter.
     */
    private void initLogging()
    {
        File logFile = new File(Directory.DIR_LOG.toString());
        if (!logFile.exists() || !logFile.isDirectory())
            logFile.mkdirs();
        LogManager lm = LogManager.getLogManager();
        File file = new File(Directory.FILE_LOG_PROPERTY.toString());
        // The copy happens only when the file is missing, so an edited copy on storage is kept
        // across launches.
        if (!file.exists())
            FileUtil.copyAssetToSDCard(this.getAssets(), "logging.properties",
                    Directory.FILE_LOG_PROPERTY.toString());
        try
        {
            FileInputStream fis = new FileInputStream(file);
            // A failed read is logged and setup continues, so the custom logger is still
            // registered with whatever configuration LogManager already had.
            lm.readConfiguration(fis);
            fis.close();
        }
        catch (IOException e)
        {
            Logger.error("LoginActivity", "LogManager.readConfiguration()", e);
        }
        PelraraLogger logger = PelraraLogger.getInstance();
        lm.addLogger(logger);

        PelraraHandler eHandler = new PelraraHandler();
        eHandler.setFormatter(new PelraraFormatter());
        logger.addHandler(eHandler);

    }

    /**
     * Prepares storage: it copies the bundled database only when absent, creates the config,
     * .nomedia and cache directories, then initialises SysConfig. It returns true in every case,
     * even when SysConfig.initinalize fails.
     */
    public static boolean initAssets()
    {
        AssetManager asset = PublicInspectApp.getInstance().getAssets();
        if (!new File(Directory.FILE_DB.toString()).exists())
            FileUtil.copyAssetToSDCard(asset, "database.db",
                    Directory.FILE_DB.toString());
        if (!new File(Directory.FILE_CONFIG.toString()).exists())
            new File(Directory.FILE_CONFIG.toString()).mkdir();
        // .nomedia is created with mkdir, so it becomes a directory.
        if (!new File(Directory.ROOT_PATH.toString() + ".nomedia").exists())
            new File(Directory.ROOT_PATH.toString() + ".nomedia").mkdir();
        // Failures to create the cache directories are only logged, and execution continues.
        if (!new File(Directory.CACHE_PATH.toString()).exists()
                && !new File(Directory.CACHE_PATH.toString()).mkdir())
            Logger.info("LoginActivity", "创建缓存目录失败！");
        if (!new File(Directory.CACHE_VIEWSIMAGE.toString()).exists()
                && !new File(Directory.CACHE_VIEWSIMAGE.toString()).mkdir())
            Logger.info("LoginActivity", "创建新闻缓存文件目录失败");
        if (!new File(Directory.CACHE_HEADIMAGE.toString()).exists()
                && !new File(Directory.CACHE_HEADIMAGE.toString()).mkdir())
            Logger.info("LoginActivity", "创建头像缓存目录失败！");
        if (!SysConfig.initinalize())
        {
            Logger.error("LoginActivity", "系统配置初始化失败，退出程序");
        }
        return true;
    }

    /**
     * 从Acitivty中重写
     * 
     * */
    @Override
    protected void onDestroy()
    {
        if (getInfDialog != null)
            getInfDialog.dismiss();
        try
        {
            // A service below stage 2 is stopped as well as unbound; a service at stage 2 or later
            // is only unbound and keeps running.
            if (isServiceRunning(this, BAISIC_DATA_SERVICE))
            {
                if (basicDataService.getCurrentStage() < 2)
                {
                    Intent service = new Intent();
                    service.setClass(this, BasicDataService.class);
                    stopService(service);
                }

                unbindService(mBasicDataConn);
            }
            // Any exception from these unbinds is caught and logged at debug level, so onDestroy
            // still reaches super.onDestroy().
            if (isServiceRunning(this, UPDAATE_SERVICE))
                unbindService(mUpdateConn);
        }
        catch (Exception e)
        {
            // 注销不存在的服务会报错
            Log.d("LoginActivity", "unbind:" + e.getMessage());
        }
        try
        {
            // The locate unbind has its own try, so a failure above does not skip it.
            if (isServiceRunning(this, LOCATE_SERVICE))
            {
                unbindService(mLocateConn);
            }
        }
        catch (Exception e)
        {
            // 注销不存在的服务会报错
            Log.d("LoginActivity", "unbind:" + e.getMessage());
        }

        // receiver is null here when exit or handleNetworkErrors already unregistered it, which
        // avoids a second unregister.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Shared progress dialog, created by the guide button or onCityClick and dismissed by many
     * handlers, so it is null-checked before dismissal.
     */
    private ProgressDialog getInfDialog;

    /*
     * 退出处理
     */
    private void exit()
    {
        // Unlike onDestroy, exit stops the services as well as unbinding them, then finishes.
        // Every step shares one try, so the first failure skips the rest, but finish() still runs.
        try
        {
            if (locateService != null)
            {
                unbindService(mLocateConn);
                Intent service = new Intent();
                service.setClass(this, LocateService.class);
                stopService(service);
            }
            // Connections are unbound only when startApp ran and the service reference is set.
            if (isStart)
            {
                if (updateService != null)
                    unbindService(mUpdateConn);
                if (basicDataService != null)
                    unbindService(mBasicDataConn);
            }

            if (isServiceRunning(this, UPDAATE_SERVICE))
            {
                Intent service = new Intent();
                service.setClass(this, UpdateService.class);
                stopService(service);
            }
            if (isServiceRunning(this, BAISIC_DATA_SERVICE))
            {
                Intent service = new Intent();
                service.setClass(this, BasicDataService.class);
                stopService(service);
            }

            if (receiver != null)
            {
                unregisterReceiver(receiver);
                // Cleared so onDestroy does not unregister it a second time.
                receiver = null;
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, "exit注销服务出错:", e);
        }
        finish();
    }

    /*
     * 得到返回键处理
     * 
     * @param keyCode 按下的键代码,event 与此事件相关信息
     * 
     * @return 是否处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and routed to exit, so leaving this screen with back also stops the
        // services.
        if (keyCode == KeyEvent.KEYCODE_BACK)// 监控/拦截返回键
        {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The single receiver created in startApp; it is null before startApp runs and after exit or
     * handleNetworkErrors.
     */
    private BroadcastReceiver receiver;

    /**
     * Deletes a downloaded APK whose version name equals the running one, ignoring case. When the
     * file is absent or either name is empty nothing happens, and any exception is only logged.
     */
    private void checkVersion()
    {
        try
        {
            // 获取当前版本名称
            String apkFilePath = Directory.getApkLocalPath();
            String curVersionName = UpdateBusiness
                    .getVersionName(LoginActivity.this);
            File apkFile = new File(apkFilePath);
            if (apkFile.exists())
            {
                // 获取APK安装包的信息
                String apkVersionName = UpdateBusiness.getApkVersionName(
                        LoginActivity.this, apkFilePath);
                Logger.debug(TAG, "当前版本号为：" + curVersionName);
                Logger.debug(TAG, "APK版本号为：" + apkVersionName);
                if (!("".equals(curVersionName))
                        && !("".equals(apkVersionName))
                        && curVersionName.equalsIgnoreCase(apkVersionName))
                {
                    // 删除本地文件
                    apkFile.delete();
                    Logger.info(TAG, "apk文件和当前运行的版本相同，直接删除掉");
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "检查APK版本时出错：", ex);
        }
    }

    /**
     * Chooses the next step after the update checks. A returning user with a stored city asks the
     * basic-data service for city info; otherwise it broadcasts GET_CITY with IS_FIRST_TIME and
     * finishes this activity.
     */
    public void requestCityInfo()
    {
        // 读取应用程序首次启动次数
        int firstTime = TypeConvert.parseInt(SharedPrefTool.getValue(
                "SP_APK", "APK_FIRST_TIME", "-1"), -1);
        if (firstTime > 0
                && SysConfig.getNowcitycode() != null
                && !(SysConfig.getNowcitycode().equals("")))// 不是第一次启动
        {
            // basicDataService must already be bound here; this method is reached from the update
            // dialogs, handleApkExist, handleNetworkErrors and onResume.
            basicDataService.getCityInfo();
        }
        else
        // ==== 是第一次启动需要先选择城市
        {
            Intent intentGetCity = new Intent(
                    LoginActivity.GET_CITY);
            intentGetCity.putExtra(ChooseCityActivity.IS_FIRST_TIME, true);
            sendBroadcast(intentGetCity);
            finish();
        }

    }

    /**
     * Called when the downloaded APK matches the advertised version. If it also differs from the
     * running version, or either name is empty, the user is offered install; otherwise the file is
     * deleted and start-up continues with requestCityInfo.
     */
    private void handleApkExist(String curVersionName, String apkFilePath,
            File apkFile)
    {
        // 获取APK安装包的信息
        String apkVersionName = UpdateBusiness.getApkVersionName(
                LoginActivity.this, apkFilePath);
        Logger.debug(TAG, "当前版本号为：" + curVersionName);
        Logger.debug(TAG, "APK版本号为：" + apkVersionName);
        if ("".equals(curVersionName) || "".equals(apkVersionName)
                || !(curVersionName.equalsIgnoreCase(apkVersionName)))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("");
            // 设置内容
            builder.setMessage("您已下载新版本软件，是否安装?");
            builder.setPositiveButton("安装",
                    new DialogInterface.OnClickListener()
                    {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            Logger.info(TAG, "install new version apk.");
                            UpdateBusiness.installApk(LoginActivity.this,
                                    apkFile);
                            dialog.dismiss();
                        }
                    });
            // The negative button dismisses the dialog and continues start-up through
            // requestCityInfo.
            builder.setNegativeButton("退出",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            requestCityInfo();
                        }
                    });
            // 不可通过返回键关闭
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
        {
            // 删除本地文件
            apkFile.delete();
            requestCityInfo();
            Logger.info(TAG, "apk文件和当前运行的版本相同，直接删除掉");
        }
    }

    /**
     * Runs on every return to this screen, including the return from the network settings opened
     * by setNetworkMethod.
     */
    @Override
    protected void onResume()
    {
        // Connectivity is tested again after the user visited settings following a failed check.
        if (isNetFailed && setNetNum > 0)
        {
            prepareStartApp();
        }
        else if (basicDataService != null)
        {
            // Once the service is bound, the launch counts as past the first: APK_FIRST_TIME is
            // stored as "1" before the stage decides between requesting city info (stage 1) and
            // opening MainActivity (stage 2 or above).
            SharedPrefTool.setValue("SP_APK", "APK_FIRST_TIME",
                    "1");
            if (basicDataService.getCurrentStage() == 1)
            {
                requestCityInfo();
            }
            else if (basicDataService.getCurrentStage() >= 2)
            {
                if (getInfDialog != null)
                    getInfDialog.dismiss();
                Intent intent_main = new Intent(LoginActivity.this,
                        MainActivity.class);
                intent_main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent_main);
                Logger.info(TAG, "finish LoginActivity");
                finish();
            }
        }
        super.onResume();
    }

    /**
     * Scans every running service, with no count limit, for an exact class-name match; an empty
     * list returns false at once.
     */
    public static boolean isServiceRunning(Context mContext, String className)
    {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0))
        {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++)
        {
            if (serviceList.get(i).service.getClassName().equals(className) == true)
            {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * On a first launch the progress dialog is closed and the receiver is unregistered, so later
     * broadcasts are ignored; otherwise requestCityInfo retries with the stored city.
     */
    private void handleNetworkErrors()
    {
        if (isFirst)
        {
            if (getInfDialog != null && getInfDialog.isShowing())
                getInfDialog.dismiss();
            if (receiver != null)
            {
                unregisterReceiver(receiver);
                receiver = null;
            }

        }
        else
            requestCityInfo();
    }

    /**
     * Shows the offline dialog. The settings button opens the system wireless settings and bumps
     * setNetNum so onResume retries; the exit button leaves through exit().
     */
    public void setNetworkMethod(final Context context)
    {
        new AlertDialog.Builder(context).setTitle("网络设置提示")
                .setMessage("您的网络连接不可用,无法使用" + SysConfig.getTitle() + "。是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = null;
                        // 先判断当前系统版本
                        if (Build.VERSION.SDK_INT > 10)
                        { // 3.0以上
                            intent = new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        }
                        else
                        {
                            intent = new Intent();
                            ComponentName component = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        setNetNum++;
                        context.startActivity(intent);

                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        exit();
                    }
                }).show();
    }

    /**
     * Fetches the chosen city's configuration asynchronously and, when the result is not empty,
     * stores the city, opens MainActivity and finishes. isPelraraData is set true for the duration
     * of the request and cleared in the callback.
     */
    private void onCityClick(final ChooseCityActivity.CityBo city)
    {
        SysConfig.isPelraraData = true;
        if (SysConfig.supportedCityList != null
                && SysConfig.supportedCityList.size() > 0 && city != null)
        {// ==== 城市支持列表已经获取到
            Logger.info(TAG, "获取到支持的城市信息列表");
            // Membership uses the list's contains, which depends on CityBo's equals.
            if (SysConfig.supportedCityList.contains(city) == false)
                Toast.makeText(LoginActivity.this, "对不起，你选择的城市暂时不支持",
                        Toast.LENGTH_SHORT).show();
            else
            {
                String cityCode = city.getCityCode();
                MainFunctionDAO.GetCityConfigAsyTask task = new MainFunctionDAO.GetCityConfigAsyTask();
                task.setCaller(new MainFunctionDAO.IGetPelraraBtnList()
                {
                    @Override
                    public void onFinish(List<MainFunctionBtnBO> btnList)
                    {
                        // Cleared first, so the flag resets even when the result is empty.
                        SysConfig.isPelraraData = false;
                        // Any exception while dismissing is swallowed, so the result is still
                        // processed.
                        try
                        {
                            if (getInfDialog != null && getInfDialog.isShowing())
                                getInfDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                        }
                        // A null or empty list leaves this activity open with a toast; a non-empty
                        // one is stored for MainActivity before the switch.
                        if (btnList != null && btnList.size() != 0)
                        {
                            MainActivity.btnList = (ArrayList) btnList;
                            // Called after every successful city configuration; initPersonInfo
                            // returns at once when the string is null or empty.
                            initPersonInfo(personInfo3DES);
                            startMain(city);
                            finish();
                        }
                        else
                            Toast.makeText(LoginActivity.this,
                                    "获取城市配置信息失败，请稍候重试！", Toast.LENGTH_SHORT)
                                    .show();
                    }

                    // 跳转到页面，
                    private void startMain(ChooseCityActivity.CityBo city)
                    {
                        // SysConfig and SP_CHOOSED_CITY are updated together, so the next onCreate
                        // restores this city.
                        SysConfig.setNowcitycode(city.getCityCode());
                        SysConfig.setNowcityName(city.getCityName());
                        SysConfig.setNowLocateCitycode(city.getLocateCode());
                        SysConfig.setNowLocateCityName(city.getLocateName());
                        // 保存所选择的城市数据
                        SharedPrefTool
                                .setValueArray(
                                        "SP_CHOOSED_CITY",
                                        new String[] { "CHOOSED_CITY_CODE",
                                                "CHOOSED_CITY_NAME",
                                                "CHOOSED_LOCATECITY_CODE",
                                                "CHOOSED_LOCATECITY_NAME" },
                                        new String[] { city.getCityCode(),
                                                city.getCityName(),
                                                city.getLocateCode(),
                                                city.getLocateName() });
                        // Marks the launch as done, so the next start skips the guide and
                        // requestCityInfo uses the stored city.
                        SharedPrefTool.setValue("SP_APK",
                                "APK_FIRST_TIME", "1");
                        // Sets the service stage to 2 directly from here.
                        basicDataService
                                .setCurrentStage(2);
                        // 传递定位城市
                        if (!city.getLocateCode().equals(
                                SharedPrefTool
                                        .getValue("SP_LOCATE_CITY",
                                                "LOCATE_CITY_CODE", "")))
                        {
                            // Same point-of-interest search as in the stage-change handler, run
                            // only when the city's locate code differs from the stored one.
                            locateService
                                    .getSearchListener()
                                    .setGetSearchPointCaller(
                                            new MySearchListener.GetSearchPoinImpl());
                            locateService.getmMKSearch().poiSearchInCity(
                                    city.getLocateName(), "市政府");
                        }

                        Intent intent_main = new Intent(LoginActivity.this,
                                MainActivity.class);
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent_main);

                    }
                });
                // The task runs with the city code. A new progress dialog is created only when the
                // current one is missing or not showing; a visible one is reused.
                task.execute(new String[] { cityCode });
                if (getInfDialog == null || getInfDialog.isShowing() == false)
                {
                    getInfDialog = new ProgressDialog(this);
                    getInfDialog.setMessage("正在获取城市配置信息，请稍候...");
                    getInfDialog.show();
                }
            }
        }
        else
        {
            Logger.info(TAG, "未获取到支持的城市信息列表");
        }
    }

    /**
     * 解析传递过来的加密字符串，并提交其中的用户信息
     * 
     * @param DES3Str
     *            加密的用户信息串
     * */
    public void initPersonInfo(String DES3Str)
    {
        // Null or empty input is ignored; any exception from decoding or parsing is caught and
        // logged.
        if (DES3Str != null && !"".equals(DES3Str))
        {
            try
            {
                String[] personInfoArr = DES3.decode(DES3Str);
                if (personInfoArr != null && personInfoArr.length != 0)
                {
                    String personInfoStr = personInfoArr[0];
                    Logger.info(TAG, "解析后获取的串为：" + "******");
                    String[] personInfo = personInfoStr.split("&");
                    Logger.info(TAG, "解析后获取的串为：" + personInfo.length);
                    // Only a first decoded element with exactly four '&'-separated fields is used,
                    // and each value is the text after that field's first '='. For example,
                    // "k=a&d=b&p=c&x=d" gives the third value "c". A field without '=' yields the
                    // whole field, because indexOf returns -1.
                    if (personInfo.length == 4)
                    {
                        int index = personInfo[0].indexOf("=");
                        String ua = personInfo[0].substring(index + 1);
                        index = personInfo[1].indexOf("=");
                        String date = personInfo[1].substring(index + 1);
                        index = personInfo[2].indexOf("=");
                        String phoneNum = personInfo[2].substring(index + 1);
                        InfoPersonalBO newInfoPerson = new InfoPersonalBO();
                        Logger.info(TAG, "获取的电话号码为：" + "******");
                        // The third field fills both the name and the telephone of the record that
                        // SendPersonDataAsyncTask sends, and the task runs without a toast.
                        newInfoPerson.setName(phoneNum);
                        newInfoPerson.setTelPhone(phoneNum);
                        mSendPersonDataAsyncTask = new SendPersonDataAsyncTask(
                                this, newInfoPerson);
                        mSendPersonDataAsyncTask.setShowToast(false);
                        mSendPersonDataAsyncTask.execute();
                    }

                }
                else
                    Logger.info(TAG, "未获取到解析的用户信息");
            }
            catch (Exception e)
            {
                Logger.error(TAG, "解析传入参数时发生异常，" + e.getMessage(), e);
            }
        }
    }

}
