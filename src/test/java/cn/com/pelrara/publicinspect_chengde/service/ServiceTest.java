/*
 * Tests the service screens under Robolectric: a paged website list, weather pages, a web tile,
 * quick dial, feedback, help pages and the share tool. Server-backed screens talk to the
 * StubServerRule server. Outside pages come from an OutsideHosts server started on demand by
 * outside(), whose TLS client context is installed so that the app's HTTPS connections to it
 * succeed. Background work is awaited with waitFor, and tests that start OutsideHosts stop it in
 * finally blocks.
 */
package cn.com.pelrara.publicinspect_chengde.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.publicinspect_chengde.BasicDataService;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionDAO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.dial.DialFragment;
import cn.com.pelrara.publicinspect_chengde.feedback.FeedbackActivity;
import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.help.HelpActivity;
import cn.com.pelrara.publicinspect_chengde.sharetools.SohuShareTool;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SPKeys;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import cn.com.pelrara.publicinspect_chengde.website.SimpleServiceWebsiteActivity;
import cn.com.pelrara.publicinspect_chengde.website.WebWaterActivity;
import stubserver.OutsideHosts;

/**
 * Service pages, service websites, quick dial, feedback, help and Sohu Weibo sharing. Outside hosts are the
 * stand-ins of stubs/ (host names mapped to this machine by -Djdk.net.hosts.file=stubs/hosts).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest
{
    /**
     * Gives each test a stub server. requests() lists the calls made to a method with their
     * parameters, and table() exposes stored rows.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Polls up to 200 times. Each round sleeps 50 ms so background threads progress, then runs
     * every due main-looper message. The final assert fails the test if the condition never became
     * true.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (int i = 0; i < 200 && !cond.call(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.call());
    }

    private static OutsideHosts outside() throws Exception
    {
        // Serves pages from stubs/pages.
        OutsideHosts hosts = new OutsideHosts(new File("stubs/pages")).start();
        // Installs the local server's client context as HttpsURLConnection's default socket
        // factory, so that the app's HTTPS calls reach it.
        HttpsURLConnection.setDefaultSSLSocketFactory(hosts.clientContext.getSocketFactory());
        return hosts;
    }

    @Test
    public void websiteListPagesGroupFiveAndOpensTheAddress() throws Exception
    {
        // A second load while the first waits to run takes its place, so the page comes in once, and only
        // when the UI thread takes the result.
        List<Runnable> waiting = new ArrayList<Runnable>();
        // Queues task executions in waiting instead of running them, so the loads from setup and
        // from onLoadMore are pending together.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        Activity a = Robolectric.buildActivity(SimpleServiceWebsiteActivity.class).setup().get();
        ((SimpleServiceWebsiteActivity) a).onLoadMore();
        // Restores the normal executor before the queued tasks are run by hand.
        ShadowPausedAsyncTask.overrideExecutor(null);
        waiting.forEach(Runnable::run);
        final ListView list = (ListView) a.findViewById(R.id.list);
        // Right after the tasks run, the adapter holds only header and footer rows, because the
        // results have not yet been delivered on the UI thread.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        // ListView's own count changes only when the screen tells it the rows came in.
        waitFor(() -> list.getCount() == 5 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("便民服务", ((TextView) a.findViewById(R.id.news_edit_text)).getText().toString());
        // Clicking a data row starts an activity whose data is that site's address.
        list.performItemClick(null, 1, 0);
        assertEquals("http://www.cdwater.cn/", shadowOf(a).getNextStartedActivity().getDataString());
        // The first request asked for group 5, which matches the five rows listed.
        assertEquals("5", server.get().requests("getPublicOfficialDataList").get(0).param("groupID"));
        ((SimpleServiceWebsiteActivity) a).onLoadMore();
        // A second onLoadMore sends a second request, whose startID parameter is then checked.
        waitFor(() -> server.get().requests("getPublicOfficialDataList").size() == 2);
        assertEquals("8", server.get().requests("getPublicOfficialDataList").get(1).param("startID"));
    }

    @Test
    public void weatherIsFetchedParsedAndShownOrFailureTextShown() throws Exception
    {
        // Before OutsideHosts is started the weather host cannot be reached, so the failure view
        // appears.
        Activity failed = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> failed.findViewById(R.id.weather_data_fail).getVisibility() == View.VISIBLE);
        OutsideHosts hosts = outside();
        try
        {
            // With the host served locally, the same activity shows the parsed weather.
            Activity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
            waitFor(() -> a.findViewById(R.id.weather_main).getVisibility() == View.VISIBLE);
            assertEquals("晴", ((TextView) a.findViewById(R.id.weather_weather)).getText().toString());
            assertEquals("-2 ~ -12℃", ((TextView) a.findViewById(R.id.weather_temperature)).getText().toString());
            Activity web = Robolectric.buildActivity(WeatherWebActivity.class).setup().get();
            // Waits for WeatherWebActivity to load the fetched HTML with loadDataWithBaseURL. The
            // check that follows finds the footer hidden by an inline style.
            waitFor(() -> shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL().data
                    .contains("<div class=\"footer\" style=\"display:none;\">"));
            Activity water = Robolectric.buildActivity(WebWaterActivity.class).setup().get();
            waitFor(() -> shadowOf((WebView) water.findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf((WebView) water.findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL().data
                    .contains("id=\"topTable\" style=\"display:none;\""));
            // Checks the base URL the water page was loaded with, against which WebView resolves
            // the page's relative links.
            assertEquals("https://www.jft.net.cn:4433/NewMember/memberAct/memberAction/Member/newmenu.jsp?urlAction=4&payAreaId=0791",
                    shadowOf((WebView) water.findViewById(R.id.web_webview)).getLastLoadDataWithBaseURL().baseUrl);
        }
        finally
        {
            hosts.stop();
        }
    }

    @Test
    public void weatherTileLoadsItsPageAndDialsTelLinks()
    {
        // The source extra 8 is expected to give the weather tile, and the title and loaded URL
        // are checked against it.
        Activity a = Robolectric.buildActivity(WebUrlShowActivity.class,
                new Intent().putExtra("source", 8)).setup().get();
        WebView web = (WebView) a.findViewById(R.id.web_webview);
        assertEquals("天气预报", ((TextView) a.findViewById(R.id.web_title)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("tianqi"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the client handled the tel: link itself and started a dial intent instead of
        // loading it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:03142025000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void quickDialListsTheCityPhonesAndCallsOnTapAndOnBroadcast()
    {
        // Saves two numbers as the city's quick-dial list, which DialFragment shows as two rows.
        SharedPrefTool.setValueList(SPKeys.SP_CITY_ODATA_DAIL, "OfficialDataDail",
                Arrays.asList(bo("城管热线", "12319"), bo("市长热线", "12345")));
        MainActivity.btnList = MainFunctionDAO.getDefaultBtns();
        // Creates each service and registers its binder, so MainActivity's bindService calls
        // connect to real instances.
        for (Class<? extends Service> cls : Arrays.asList(BasicDataService.class, UpdateService.class, LocateService.class))
        {
            Service s = Robolectric.buildService(cls).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(RuntimeEnvironment.getApplication(), cls), new ComponentName(RuntimeEnvironment.getApplication(), cls), s.onBind(null));
        }
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment dial = new DialFragment();
        // commitNow runs the transaction at once, so the fragment's view can be read on the next
        // line.
        m.getSupportFragmentManager().beginTransaction().add(dial, null).commitNow();
        ViewGroup rows = (ViewGroup) dial.getView().findViewById(R.id.dial_list);
        assertEquals(2, rows.getChildCount());
        // Tapping the second row calls its number straight away with ACTION_CALL.
        rows.getChildAt(1).performClick();
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
        // A receiver for this action starts a call through the application context, so the intent
        // is read from the application's shadow.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.com.pelrara.publicinspect_chengde.dial.DIAL"));
        // Delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:123", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    private static NameValueBO bo(String name, String value)
    {
        NameValueBO bo = new NameValueBO();
        bo.setName(name);
        bo.setValue(value);
        return bo;
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception
    {
        // The stored phone is expected in the feedback row.
        SharedPrefTool.setValueArray("SP_USER_INFO", new String[] { "USER_INFO_NAME", "USER_INFO_PHONE" },
                new String[] { "张明", "13803140001" });
        Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View submit = a.findViewById(R.id.feedback_title_right_btn);
        // With the box empty, the click only shows a toast.
        submit.performClick();
        assertEquals("请输入反馈意见！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feedback_desc)).setText("公园路灯<太暗>");
        // The angle brackets check that the text reaches the server table unchanged.
        submit.performClick();
        waitFor(() -> "反馈成功，谢谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("公园路灯<太暗>", server.get().table("feedbacks").get(0).get("content"));
        assertEquals("13803140001", server.get().table("feedbacks").get(0).get("cellPhone"));
    }

    @Test
    public void helpPagesAreUnzippedShownAndBackStepsThroughThem()
    {
        Activity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.help_wvContent);
        // Help pages are unpacked to a folder and its index page is loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("help/index.html"));
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl().replace("index", "report"));
        // Two history entries give the back key a page to return to. onKeyDown returns true and
        // calls goBack once instead of finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test
    public void sohuPostsTextAndPictureUnderTheSavedAccount() throws Exception
    {
        OutsideHosts hosts = outside();
        // Covers connections that use SSLContext.getDefault() rather than HttpsURLConnection's
        // default factory. The original context is restored in finally.
        SSLContext systemDefault = SSLContext.getDefault();
        SSLContext.setDefault(hosts.clientContext);
        try
        {
            SohuShareTool tool = new SohuShareTool(RuntimeEnvironment.getApplication());
            // With no saved account the tool refuses with a toast, and isAuth stays false.
            tool.sendPic("pic.jpg", "描述", "标题");
            waitFor(() -> "你还没有设置默认搜狐微博账号，请先设置微博账号".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(tool.isAuth());
            RuntimeEnvironment.getApplication().getSharedPreferences("sohu_account_setting", 0).edit()
                    .putString("sohu_user_name", "cd@sohu.com").putString("sohu_password", "pw").commit();
            // Posts under the account stored in the preferences above. The host records the user,
            // the text and whether TLS was used. Text, separator and suffix are joined into the
            // single posted text.
            tool.sendText("路灯已修好", "，", "承德");
            waitFor(() -> hosts.statuses.size() == 1);
            assertEquals("cd@sohu.com", hosts.statuses.get(0).user);
            assertEquals("路灯已修好，承德", hosts.statuses.get(0).text);
            assertTrue(hosts.statuses.get(0).secure);
            // Unmounted storage makes sendPic fail with a toast before it posts anything.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            tool.sendPic("pic.jpg", "描述", "标题");
            waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Writes a four-byte file to external storage; the host records its size as the
            // picture's byte count.
            FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "pic.jpg"));
            out.write(new byte[] { 1, 2, 3, 4 });
            out.close();
            tool.sendPic("pic.jpg", "描述", "标题");
            waitFor(() -> hosts.statuses.size() == 2);
            assertEquals(4, hosts.statuses.get(1).picBytes);
        }
        finally
        {
            SSLContext.setDefault(systemDefault);
            hosts.stop();
        }
    }
}
