/*
 * Drives the app's start-up path under Robolectric against a StubServer that the rule starts:
 * LoginActivity with its guide pager, BasicDataService's staged loading, UpdateService's version
 * check and download, and MainActivity's tabs, more list and exit. setUp creates BasicDataService,
 * UpdateService and LocateService itself and registers each one's binder with the shadow
 * application, so a bind from the app reaches these instances. MainActivity and SysConfig hold
 * static state that outlives a test, as do the public static strings of ShouYeCanstant. setUp
 * snapshots and clears that state, and tearDown destroys the services and restores it. Background
 * work is awaited with waitFor, which sleeps in real time and runs due main-looper tasks until a
 * condition holds.
 */
package cn.com.pelrara.publicinspect_chengde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.publicinspect_chengde.dial.DialFragment;
import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity;
import cn.com.pelrara.publicinspect_chengde.home.HomeFragment;
import cn.com.pelrara.publicinspect_chengde.mycase.MyCaseActivity;
import cn.com.pelrara.publicinspect_chengde.update.ApkUpdateActivity;
import cn.com.pelrara.publicinspect_chengde.update.UpdateBusiness;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SPKeys;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * Start-up, city configuration, update check and MainActivity navigation against the server stand-in.
 * The test plays the system: each binding gets the binder of a service built here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /**
     * JUnit runs the rule's before() ahead of setUp, so the server is up and SP_SETTING/SERVER_URL
     * points at it before any service is created.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    private Application app;
    /**
     * The BasicDataService instance the app binds to; tests read getCurrentStage from it or drive
     * it with requestStage.
     */
    private BasicDataService basic;
    /**
     * Kept as a controller so a test can run onStartCommand through startCommand(0, 0) at the
     * point it chooses.
     */
    private ServiceController<UpdateService> update;
    /**
     * Every controller made by bind, in creation order; tearDown destroys each one.
     */
    private List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
    /**
     * Values of ShouYeCanstant's public fields taken in setUp; a test that loads a city config can
     * overwrite them, and tearDown writes these back.
     */
    private Map<String, Object> strings = new HashMap<String, Object>();

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        // get(null) only works for static fields, so every public field of ShouYeCanstant must be
        // static or setUp throws.
        for (Field f : StringConfigDAO.ShouYeCanstant.class.getFields())
            strings.put(f.getName(), f.get(null));
        // Cleared so a test starts without a button list, content config or city list left by an
        // earlier test in the same JVM.
        MainActivity.btnList = null;
        MainActivity.ContentConfig = null;
        SysConfig.supportedCityList = null;
        // bind returns the controller; get() yields the very instance whose binder was registered.
        basic = (BasicDataService) bind(BasicDataService.class).get();
        update = bind(UpdateService.class);
        // Registered only so a bind to LocateService finds a service; the tests do not use it
        // directly.
        bind(LocateService.class);
    }

    @After
    public void tearDown() throws Exception
    {
        // Destroys the services in the order they were bound.
        for (ServiceController<?> s : services)
            s.destroy();
        // the static start-up state goes back to the defaults other tests start from
        MainActivity.btnList = null;
        MainActivity.ContentConfig = null;
        SysConfig.supportedCityList = null;
        SysConfig.setNowcitycode(null);
        SysConfig.setNowcityName(null);
        SysConfig.setNowLocateCitycode(null);
        SysConfig.setNowLocateCityName(null);
        // isExit and the two service references are static on MainActivity and would otherwise
        // carry into the next test.
        MainActivity.isExit = false;
        MainActivity.locateService = null;
        MainActivity.updateService = null;
        // Writing a field back needs it to be non-final, as f.set throws IllegalAccessException on
        // a final static field.
        for (Field f : StringConfigDAO.ShouYeCanstant.class.getFields())
            f.set(null, strings.get(f.getName()));
    }

    /**
     * Builds and creates the service, then tells the shadow application to answer a bindService
     * for an Intent naming cls with this instance's onBind(null) binder. Without the registration
     * a bind would not reach the instance the test inspects.
     */
    private <T extends Service> ServiceController<T> bind(Class<T> cls)
    {
        ServiceController<T> c = Robolectric.buildService(cls).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), c.get().onBind(null));
        services.add(c);
        return c;
    }

    /**
     * Advances the main looper's clock by ms and runs every task due within that span; idle(0)
     * runs only tasks already due.
     */
    private static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 300 times with a 50 ms real sleep, so about 15 s in all. Each round runs due
     * main-looper tasks so results posted from background threads arrive. The last assertTrue
     * fails the test if cond still does not hold.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (int i = 0; i < 300 && !cond.call(); i++)
        {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(cond.call());
    }

    /** Waits until the activity starts cls and returns that intent. */
    private static Intent started(android.app.Activity a, Class<?> cls) throws Exception
    {
        // A one-element array lets the lambda keep the match, since a lambda cannot assign a
        // captured local.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes what it returns, so intents for other classes seen
            // while polling are dropped.
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
                found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Sets the first-start flag and writes the same code and name into both the chosen-city and
     * located-city pairs, so LoginActivity skips the guide.
     */
    private static void storeCity(String code, String name)
    {
        SharedPrefTool.setValue("SP_APK", "APK_FIRST_TIME", "1");
        SharedPrefTool.setValueArray("SP_CHOOSED_CITY", new String[] { "CHOOSED_CITY_CODE", "CHOOSED_CITY_NAME",
                "CHOOSED_LOCATECITY_CODE", "CHOOSED_LOCATECITY_NAME" }, new String[] { code, name, code, name });
    }

    /**
     * The fragment MainActivity holds under tag "full"; tests check its type to see which screen
     * is shown.
     */
    private static Object fragment(MainActivity m)
    {
        return m.getSupportFragmentManager().findFragmentByTag("full");
    }

    @Test
    public void firstStartGuidesThenPicksCity207AndOpensHome() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View open = login.findViewById(R.id.open);
        ViewPager pager = (ViewPager) login.findViewById(R.id.contentPager);
        // With no stored city the guide shows: two pages, and the open button stays hidden until
        // the last page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, open.getVisibility());
        pager.setCurrentItem(1);
        // 600 ms of looper time lets the page change settle before the button's visibility is
        // checked.
        idle(600);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        // Runs UpdateService's onStartCommand, after which LoginActivity is expected to start
        // MainActivity.
        update.startCommand(0, 0);
        Intent main = started(login, MainActivity.class);
        // After the open click the default city 207 is stored, the first-start flag is "1", stage
        // 2 is reached, and the button at index 2 is MYCASE.
        assertEquals("207", SharedPrefTool.getValue("SP_CHOOSED_CITY", "CHOOSED_CITY_CODE", ""));
        assertEquals("1", SharedPrefTool.getValue("SP_APK", "APK_FIRST_TIME", ""));
        assertEquals(2, basic.getCurrentStage());
        assertEquals(MainFunctionBtnBO.MYCASE, MainActivity.btnList.get(2).getID());
        // Built from the intent LoginActivity started, so its extras reach MainActivity.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(100);
        assertTrue(fragment(m) instanceof HomeFragment);
    }

    @Test
    public void laterStartLoadsStoredCityConfigAndOpensMain() throws Exception
    {
        storeCity("207", "承德");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A stored city leads LoginActivity to its login layout rather than the guide.
        assertTrue(login.findViewById(R.id.ll_login) != null);
        update.startCommand(0, 0);
        started(login, MainActivity.class);
        // The counts come from the server data for city 207: 12 buttons and 6 content entries
        // under key "0".
        assertEquals(12, MainActivity.btnList.size());
        assertEquals(6, MainActivity.ContentConfig.get("0").size());
        assertEquals("问题上报", StringConfigDAO.ShouYeCanstant.reportHomeType1);
        assertEquals("12319", SharedPrefTool.getValueList(SPKeys.SP_CITY_ODATA_DAIL, "OfficialDataDail").get(0).getValue());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginScreenStartedAgainUsesTheRunningBasicDataService() throws Exception
    {
        // Reaches stage 3 first, then makes ActivityManager list BasicDataService as running.
        // LoginActivity then moves on to MainActivity without this test calling startCommand.
        runStagesOf207();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BasicDataService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void signOnPhoneNumberIsMaskedInTheLog() throws Exception
    {
        // DESedeKeySpec reads the first 24 bytes of the key, so the stored key must be at least 24
        // bytes long.
        String key = "0123456789abcdefghijklmn";
        SharedPrefTool.setValue("SP_SETTING", "DES3_KEY", key);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
        // Encrypts a parameter string with 3DES in ECB mode with PKCS5 padding, using the key
        // stored under SP_SETTING/DES3_KEY. It is Base64-encoded with flags 0 (DEFAULT), which
        // inserts line breaks.
        String sso = android.util.Base64.encodeToString(c.doFinal("ua=x&date=20260101&phone=13800000009&sign=y".getBytes("UTF-8")), 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The log line must show six asterisks where the phone number was.
        login.initPersonInfo(sso);
        List<String> logged = new ArrayList<String>();
        // ShadowLog keeps android.util.Log calls grouped by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoginActivity"))
            logged.add(item.msg);
        assertTrue(logged.contains("获取的电话号码为：******"));
    }

    @Test
    public void noNetworkAsksToOpenSettings() throws Exception
    {
        storeCity("207", "承德");
        // A null active network means no connection, so the network dialog appears during setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("网络连接不可用"));
        // The positive button is expected to open the system wireless settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void serverDownOnFirstStartReportsConnectError() throws Exception
    {
        // The URL in prefs still names the closed port, so every request fails to connect.
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // performClick calls the listener even while the button is GONE, so the guide pages are
        // skipped.
        login.findViewById(R.id.open).performClick();
        update.startCommand(0, 0);
        waitFor(() -> "连接服务器失败，请检查您的网络是否开启！".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed connection the progress dialog is closed, the stage stays 0 and no screen
        // is started.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, basic.getCurrentStage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newerVersionOffersDownloadAndInstallsPackage() throws Exception
    {
        storeCity("207", "承德");
        // Edits the server's apkVersion row so it reports version 1.1, which the app is expected
        // to treat as newer.
        server.get().table("apkVersion").get(0).put("versionName", "1.1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        update.startCommand(0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "检测到客户端有更新，是否下载?"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The offered version name is stored before the user answers the dialog.
        assertEquals("1.1", SharedPrefTool.getValue("SP_APK", "APK_VERSION_NAME", ""));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent i = started(login, ApkUpdateActivity.class);
        // The size extra holds 1024 × 1024 = 1048576 bytes, the size the server data gives.
        assertEquals(1024 * 1024, i.getIntExtra("IntentUpdateSize", 0));
        ApkUpdateActivity a = Robolectric.buildActivity(ApkUpdateActivity.class, i).setup().get();
        // ApkUpdateActivity finishes once the download completes, then starts an install intent
        // with the package MIME type.
        waitFor(() -> a.isFinishing());
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(Directory.getApkLocalPath()).length() > 0);
        // While an update is offered the stages stop short of 2.
        assertFalse(basic.getCurrentStage() >= 2);
    }

    @Test
    public void versionComparisonIsNumericPerPart()
    {
        // Parts are compared as numbers: 10 > 9 makes "1.10" newer, though as strings "1.10" sorts
        // before "1.9".
        assertTrue(UpdateBusiness.isNewer("1.10", "1.9"));
        // An extra non-zero part makes "1.0.1" newer than "1.0".
        assertTrue(UpdateBusiness.isNewer("1.0.1", "1.0"));
        // "1.0" and "1.0.0" count as equal, so neither is newer.
        assertFalse(UpdateBusiness.isNewer("1.0", "1.0.0"));
        assertFalse(UpdateBusiness.isNewer("0.9", "1.0"));
    }

    @Test
    public void city207MoreListOpensItsConfiguredScreens() throws Exception
    {
        // The button list is set before MainActivity is created, so the more list is built for
        // city 207.
        MainActivity.btnList = MainFunctionDAO.getCityConfig("207");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup more = (ViewGroup) m.findViewById(R.id.navbar_more_list);
        List<String> opened = new ArrayList<String>();
        // Starts at index 3, skipping the first three more-list entries.
        for (int i = 3; i < more.getChildCount(); i++)
        {
            // Moves looper time on by 1100 ms before each click and 600 ms after, as every
            // navigation click in this class does.
            idle(1100);
            more.getChildAt(i).performClick();
            idle(600);
            // getShortClassName gives the class relative to the app package, for example
            // ".help.HelpActivity".
            opened.add(((TextView) more.getChildAt(i)).getText() + " "
                    + shadowOf(m).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals("[意见反馈 .feedback.FeedbackActivity, 帮助 .help.HelpActivity, 天气预报 .service.WeatherActivity, "
                + "天气网页 .service.WeatherWebActivity, 生活缴费 .website.WebWaterActivity]", opened.toString());
        // An unknown city code such as 999 gives no config, and the result is null.
        assertNull(MainFunctionDAO.getCityConfig("999"));
    }

    /**
     * Stores city 207, sets it as current and sets the static isCheckApkInfo flag, then asks
     * BasicDataService for stage 3. The final idle(0) delivers the broadcasts the stages posted.
     */
    private void runStagesOf207() throws Exception
    {
        storeCity("207", "承德");
        SysConfig.setNowcitycode("207");
        BasicDataService.isCheckApkInfo = true;
        basic.requestStage(3);
        waitFor(() -> basic.getCurrentStage() == 3);
        idle(0);
    }

    @Test
    public void stagesRunInOrderWithTheirBroadcasts() throws Exception
    {
        runStagesOf207();
        List<String> actions = new ArrayList<String>();
        // Keeps broadcasts whose action starts with BasicDataService's class name, cutting each
        // action after its last dot, so ".BasicDataService.STAGE_CHANGE" becomes "STAGE_CHANGE".
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.getAction().startsWith(BasicDataService.class.getName()))
                actions.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1));
        // Five broadcasts in this order; each stage step sends STAGE_CHANGE, and LOGIN_END comes
        // before the last one.
        assertEquals("[INITIAL_END, STAGE_CHANGE, STAGE_CHANGE, LOGIN_END, STAGE_CHANGE]", actions.toString());
        assertEquals(2, SysConfig.supportedCityList.size());
    }

    @Test
    public void mainTabsMoreListBackShareAndExit() throws Exception
    {
        // Default buttons give five top-bar entries and a more list of three.
        MainActivity.btnList = MainFunctionDAO.getDefaultBtns();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        ViewGroup topbar = (ViewGroup) m.findViewById(R.id.topbar);
        ViewGroup more = (ViewGroup) m.findViewById(R.id.navbar_more_list);
        assertEquals(5, topbar.getChildCount());
        assertEquals("快速拨号", ((TextView) more.getChildAt(0)).getText().toString());
        assertEquals(3, more.getChildCount());
        assertTrue(fragment(m) instanceof HomeFragment);
        // Top-bar child 4 opens the more panel; a back press then closes it without leaving the
        // screen.
        topbar.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.navbar_more).getVisibility());
        m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, m.findViewById(R.id.navbar_more).getVisibility());
        idle(1100);
        // The first more entry shows DialFragment in the "full" slot; the next back press returns
        // to HomeFragment.
        more.getChildAt(0).performClick();
        idle(600);
        assertTrue(fragment(m) instanceof DialFragment);
        idle(1100);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(600);
        assertTrue(fragment(m) instanceof HomeFragment);
        idle(1100);
        // Top-bar child 2 is MYCASE, so it starts MyCaseActivity instead of switching a fragment.
        topbar.getChildAt(2).performClick();
        idle(600);
        assertEquals(MyCaseActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The third more entry shares a text that ends with the server URL plus the package
        // download path.
        more.getChildAt(2).performClick();
        assertTrue(shadowOf(m).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(server.get().getServerURL() + "/update/publicinspect/PublicInspect.apk"));
        idle(1100);
        // Two back presses, each after 1100 ms, end with the exit confirmation dialog.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(600);
        idle(1100);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出？", shadowOf(exit).getMessage().toString());
        // Confirming exit finishes the activity, and exactly one reportMonitorStat request reaches
        // the server.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> m.isFinishing());
        assertEquals(1, server.get().requests("reportMonitorStat").size());
    }

    @Test
    public void secondMainScreenFinishesAndLeavesTheFirstOneItsServices()
    {
        // A second MainActivity finishes in onCreate while the first still runs.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(second.get().isFinishing());
        // Destroying the second leaves the first registered as the app's main activity and stops
        // no service.
        second.destroy();
        assertSame(m, PublicInspectApp.getInstance().getMainActivity());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void hidingTheKeyboardWithNoFocusedViewDoesNothing()
    {
        // With no focused view, hideInputMethod must return without throwing.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(m.getCurrentFocus());
        m.hideInputMethod();
    }

    // A screen whose back listener keeps back blocks the switch once; a pop that fails leaves later switches working.
    @Test
    public void tabSwitchStopsAtAScreenKeepingBackAndRecoversFromAFailedPop()
    {
        MainActivity.btnList = MainFunctionDAO.getDefaultBtns();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        idle(1100);
        // Shows a bare BaseFragment in the full slot so that the tab switch below has a fragment
        // to pop.
        m.showFullFragment(new BaseFragment(), true);
        idle(0);
        // Cleared so that only the listener added next is asked about back.
        m.backButtonList.clear();
        int[] backs = new int[1];
        // The listener counts its calls and keeps back for its first 99 calls, so the switch is
        // refused.
        MainActivity.OnBackListener keep = () -> ++backs[0] < 100;
        m.addOnBackListener(keep);
        assertFalse(m.switchTab(1));
        assertEquals(1, backs[0]);
        assertEquals("当面界面阻止切换的操作", ShadowToast.getTextOfLatestToast());
        m.removeOnBackListener(keep);
        // While stopped, a switch fails; after restart and resume the same switch succeeds.
        c.pause().stop();
        assertFalse(m.switchTab(1));
        c.restart().resume();
        assertTrue(m.switchTab(1));
    }

    @Test
    public void choosingAnotherCityRebuildsTheNavigation() throws Exception
    {
        // With city 207 stored and current, creating MainActivity runs the stages up to 3, which
        // the wait checks.
        storeCity("207", "承德");
        SysConfig.setNowcitycode("207");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> basic.getCurrentStage() == 3);
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.choose_city_list);
        // The supported city list has two entries; picking position 1 chooses city 163 and
        // finishes the chooser.
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        assertTrue(choose.isFinishing());
        ViewGroup more = (ViewGroup) m.findViewById(R.id.navbar_more_list);
        // Choosing the city rebuilds the navigation for 163: five buttons, five top-bar entries
        // and an empty more list.
        waitFor(() -> MainActivity.btnList.size() == 5 && ((ViewGroup) m.findViewById(R.id.topbar)).getChildCount() == 5);
        assertEquals(0, more.getChildCount());
        assertEquals("163", SharedPrefTool.getValue("SP_CHOOSED_CITY", "CHOOSED_CITY_CODE", ""));
    }
}
