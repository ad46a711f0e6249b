/*
 * Exercises the home tab that MainActivity hosts, and the news list, news detail and service-phone
 * screens it opens, under Robolectric with data served by StubServerRule. setUp stores a user
 * phone, city code 207 and online case mode before each test. host() then builds MainActivity with
 * that city's function buttons after making its three background services unbindable. Asynchronous
 * loads are awaited with waitFor, which alternates real sleeps with advancing the main looper.
 * Most expected values are derived from the server's tables rather than fixed, so the tests follow
 * its seed data.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.publicinspect_chengde.BasicDataService;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionDAO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.mycase.CaseDAO;
import cn.com.pelrara.publicinspect_chengde.mycase.MyCaseActivity;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.FileUtil;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SPKeys;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import cn.com.pelrara.publicinspect_chengde.website.SimpleServiceWebsiteActivity;
import cn.com.pelrara.publicinspect_chengde.widget.AdvertControl;
import cn.com.pelrara.publicinspect_chengde.widget.FusionCharts.FusionCharts;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView;

/**
 * The home tab as MainActivity hosts it, and the news and phone screens it opens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    /**
     * Phone stored as the current user in setUp; homeShowsCarouselUserCountAndRepliedCases later
     * checks that the server's row for it was marked online once home loaded.
     */
    private static final String PHONE = "13803140002";
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method; server.get()
     * exposes the tables that assertions read and that tests add rows to.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp()
    {
        // These values are static or persisted state, so each is set here rather than relying on
        // whatever an earlier test in the same run left behind.
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", PHONE);
        SysConfig.setNowcitycode("207");
        SysConfig.setNowcityName("承德");
        // Static flag, set true before every test so the case loads go through the server path the
        // assertions expect.
        CaseDAO.isOnline = true;
    }

    /**
     * Polls at most 300 times; each round sleeps 30 ms of real time so background threads can
     * progress, then runs 10 ms of main-looper time so their posted results reach the views. The
     * final assertTrue turns a timeout into a failure instead of a silent return.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception
    {
        for (int i = 0; i < 300 && !cond.call(); i++)
        {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(cond.call());
    }

    private void host(String city)
    {
        // Declaring the services unbindable makes MainActivity's bindService calls fail, so the
        // home tab starts without location, update or basic-data work running alongside the test.
        for (Class<?> c : new Class<?>[] { LocateService.class, UpdateService.class, BasicDataService.class })
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), c));
        // ContentConfig and btnList are static and would carry over between tests; a null city
        // selects the default buttons, which the local-data test uses.
        MainActivity.ContentConfig = null;
        MainActivity.btnList = city == null ? MainFunctionDAO.getDefaultBtns() : MainFunctionDAO.getCityConfig(city);
        // setup() runs create, start, postCreate, resume and visible; the 100 ms idle afterwards
        // lets layout work posted during those steps run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The home blocks, in order, each holding the view of that id. */
    private void assertBlocks(int... ids)
    {
        // The child count must equal the number of ids, and child i must contain ids[i], so a
        // missing, extra or reordered block fails.
        ViewGroup content = (ViewGroup) main.findViewById(R.id.home_content);
        assertEquals(ids.length, content.getChildCount());
        for (int i = 0; i < ids.length; i++)
            assertTrue(content.getChildAt(i).findViewById(ids[i]) != null);
    }

    private String nextStarted(Activity a)
    {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls see
        // successive starts; null means nothing was started since the last call.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The carousel's footer text and 置顶 marker of each page, from the page shown, one rotation (4 s) each. */
    private List<String> carousel(AdvertControl advert, int pages) throws Exception
    {
        // Footer children as used here: 0 is the top marker, 1 the title text, 2 the
        // page-indicator container, whose child count equals the page count once the news has
        // loaded.
        ViewGroup foot = (ViewGroup) advert.getChildAt(1);
        waitFor(() -> ((ViewGroup) foot.getChildAt(2)).getChildCount() == pages);
        TextView text = (TextView) foot.getChildAt(1);
        // Rotates until the title is a single space (the survey page), at most pages times so it
        // cannot loop forever, making the list below start from that page.
        for (int i = 0; i < pages && !" ".equals(text.getText().toString()); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < pages; i++)
        {
            // Each entry is the title, prefixed with 置顶 when the marker is visible; for example
            // the top news reads "置顶" plus its title.
            list.add((foot.getChildAt(0).getVisibility() == View.VISIBLE ? "置顶" : "") + text.getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        }
        return list;
    }

    /**
     * Titles in the order of the server's news table; the carousel and list expectations are built
     * from this order.
     */
    private static List<String> newsTitles(StubServerRule server)
    {
        List<String> titles = new ArrayList<String>();
        for (Map<String, String> row : server.get().table("news"))
            titles.add(row.get("title"));
        return titles;
    }

    // Layout order from the home functions, the news carousel with the survey page first, the user count
    // line and the replied cases, with their taps.
    @Test
    public void homeShowsCarouselUserCountAndRepliedCases() throws Exception
    {
        host("207");
        AdvertControl advert = (AdvertControl) main.findViewById(R.id.home_advert);
        List<String> t = newsTitles(server);
        // Six pages: the survey page (a single space), then the first five news titles, with only
        // the first marked as top.
        assertEquals("[ , 置顶" + t.get(0) + ", " + t.get(1) + ", " + t.get(2) + ", " + t.get(3) + ", " + t.get(4) + "]",
                carousel(advert, 6).toString());
        // After the six rotations in carousel() the advert is back on the survey page; one more
        // rotation brings the top news forward, so the click opens the detail of viewsId 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        advert.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((HomeNewsBO) detail.getSerializableExtra("newsid")).getViewsId());

        TextView userNum = (TextView) main.findViewById(R.id.show_user_num);
        waitFor(() -> userNum.getText().length() > 0);
        int online = 0;
        // The expected line is rebuilt from the users table: total rows, and rows whose online
        // field is "1".
        for (Map<String, String> u : server.get().table("users"))
            online += "1".equals(u.get("online")) ? 1 : 0;
        assertEquals("总用户人数：" + server.get().table("users").size() + ",当前在线人数:" + online, userNum.getText().toString());
        assertEquals("1", server.get().find("users", "telPhone", PHONE).get("online"));

        ViewGroup cases = (ViewGroup) main.findViewById(R.id.home_listview);
        waitFor(() -> cases.getChildCount() > 0);
        // Five replied cases are expected, the first with a fixed content text from the server's
        // data.
        assertEquals(5, cases.getChildCount());
        assertEquals("办理居住证需要什么材料", ((TextView) cases.getChildAt(0).findViewById(R.id.case_list_item_content)).getText());
        main.findViewById(R.id.home_content_bottom).performClick();
        Intent myCase = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCaseActivity.class.getName(), myCase.getComponent().getClassName());
        // The bottom block opens the case screen with report_type 0; -1 is only the default when
        // the extra is missing.
        assertEquals(0, myCase.getIntExtra("report_type", -1));
    }

    // Leaving home (another screen opens) while the news and replied cases still load, then coming back, loads them.
    @Test
    public void newsAndCasesLoadWhenHomeReturnsDuringTheirLoading() throws Exception
    {
        // A paused executor holds the AsyncTask work until runAll, so the test decides that the
        // loads finish while the activity is stopped.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        host("207");
        controller.pause().stop();
        // The first runAll completes the loads started by host() while home is stopped; the second
        // completes any load started again on restart and resume.
        tasks.runAll();
        controller.restart().resume();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After return the progress view is gone, the carousel has its six indicator pages and the
        // case list its five rows.
        assertEquals(View.GONE, main.findViewById(R.id.news_data_overtimepross).getVisibility());
        assertEquals(6, ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.home_advert)).getChildAt(1)).getChildAt(2)).getChildCount());
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.home_listview)).getChildCount());
        tasks.shutdown();
    }

    // A tile of an adapter built on an Activity opens its screen; the image name is the last part of its path.
    @Test
    public void activityGridTileOpensItsScreenAndImageNameIsTheFileName()
    {
        // A plain Activity serves as the adapter's context, so the tile's click starts its screen
        // from that Activity and nextStarted can read it.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XGridViewBO bo = new XGridViewBO();
        bo.setItemName("便民服务");
        bo.setItemTypeID(XGridViewBO.TYPE_SERVICE);
        bo.setItemDrawable(XGridViewBO.getItemDrawables().get(XGridViewBO.TYPE_SERVICE));
        List<XGridViewBO> list = new ArrayList<XGridViewBO>();
        list.add(bo);
        new XGridViewAdapter(a, list).getView(0, null, null).performClick();
        assertEquals(SimpleServiceWebsiteActivity.class.getName(), nextStarted(a));
        // getImageName keeps the text after the last slash, so a doubled slash earlier in the path
        // does not matter.
        assertEquals("a.jpg", HomeNewsBO.getImageName("/mnt/sdcard/pelrara/news/a.jpg"));
        assertEquals("b.png", HomeNewsBO.getImageName("news//2026/b.png"));
    }

    // Rules: home_report becomes the grid, 周边 and 公告 follow it when 发现 offers them; the tiles come from
    // SHOUYE_CONTENT, then 便民服务 when 发现 has show_list, then 中心回复; each opens its screen.
    @Test
    public void layoutOrderAndGridTilesFollowTheConfig() throws Exception
    {
        host("207");
        // For city 207 home_report becomes the grid and both the more-services row and the news
        // board follow it, ending with the charts and the replied cases.
        assertBlocks(R.id.home_advert, R.id.home_report_xgView, R.id.rl_morebm, R.id.home_news, R.id.home_chartpager, R.id.home_content_bottom);
        ListAdapter grid = ((android.widget.GridView) main.findViewById(R.id.home_report_xgView)).getAdapter();
        // Eight tiles: index 6 is 便民服务 and index 7, the last, is 中心回复.
        assertEquals(8, grid.getCount());
        grid.getView(6, null, null).performClick();
        assertEquals(SimpleServiceWebsiteActivity.class.getName(), nextStarted(main));
        View last = grid.getView(7, null, null);
        assertEquals("中心回复", ((TextView) last.findViewById(R.id.grid_item_name)).getText());
        last.performClick();
        assertEquals(MyCaseActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.home_news).performClick();
        assertEquals(NewsListActivity.class.getName(), nextStarted(main));
        // The element at home_finance_right_up opens the service-phone screen.
        main.findViewById(R.id.home_finance_right_up).performClick();
        assertEquals(CGTelephoneActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void cityWithoutNewsBoardOrServiceListGetsFewerBlocksAndTiles() throws Exception
    {
        // City 163 and an empty phone: no news board and no chart pager, and the grid drops to
        // four tiles; the user-count line still appears without a stored phone.
        SysConfig.setNowcitycode("163");
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", "");
        host("163");
        assertBlocks(R.id.home_advert, R.id.home_report_xgView, R.id.rl_morebm, R.id.home_content_bottom);
        assertEquals(4, ((android.widget.GridView) main.findViewById(R.id.home_report_xgView)).getAdapter().getCount());
        waitFor(() -> ((TextView) main.findViewById(R.id.show_user_num)).getText().toString().startsWith("总用户人数"));
    }

    // Each yearly chart gets one column pair per month from January to this month, missing months as 0.
    @Test
    public void chartsPadMonthsUpToTheCurrentOne() throws Exception
    {
        host("207");
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.home_chartpager);
        assertEquals(4, pager.getChildCount());
        FusionCharts chart = (FusionCharts) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        waitFor(() -> chart.getData() != null);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; in May, for instance, there are
        // five categories and the last is "5月".
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month, chart.getData().getCategories().size());
        assertEquals(month + "月", chart.getData().getCategories().get(month - 1));
        assertEquals("[上报数, 回复数]", chart.getData().getSeriesNames().toString());
        // Thirteen slots so months 1 to 12 index directly; slot 0 stays unused.
        int[] num = new int[13];
        // Only reports whose createTime starts with this year count; substring(5, 7) takes the
        // month from a "yyyy-MM-…" text, "03" giving 3.
        for (Map<String, String> r : server.get().table("reports"))
            if (r.get("createTime").startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))))
                num[Integer.parseInt(r.get("createTime").substring(5, 7))]++;
        // Only the first series (上报数) is checked, month by month including months with no reports,
        // which must read "0".
        for (int m = 1; m <= month; m++)
            assertEquals(String.valueOf(num[m]), chart.getData().getSeriesValues().get(0).get(m - 1));
    }

    // Local-data mode: news from the local table (survey page first, 置顶 on the top news' own page), charts
    // show their tip; the like is kept locally and counted once.
    @Test
    public void localDataModeReadsLocalNewsAndKeepsTheLike() throws Exception
    {
        // DB_DATA set to "true" selects local-data mode; the bundled database is copied to its
        // file path before host() so the home tab reads it.
        SharedPrefTool.setValue("SP_SETTING", "DB_DATA", "true");
        FileUtil.copyAssetToSDCard(RuntimeEnvironment.getApplication().getAssets(), "database.db", Directory.FILE_DB.toString());
        host(null);
        // In the local data the top news is last of the four pages, and only that page shows the
        // marker.
        assertEquals("[ , 避暑山庄周边停车秩序整治, 城管热线12319全天受理市民反映, 置顶承德市开展市容环境集中整治]",
                carousel((AdvertControl) main.findViewById(R.id.home_advert), 4).toString());
        FusionCharts chart = (FusionCharts) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.home_chartpager)).getChildAt(0)).getChildAt(0);
        // In local mode the chart shows its text tip rather than data.
        waitFor(() -> chart.isShowingTextTip());

        // The news is read again after each screen so the next screen sees the read count as
        // stored; each opening shows the stored count plus one.
        HomeNewsBO news = (HomeNewsBO) ((ArrayList<?>) HomeNewsDAO.getLearNews(3).get("result")).get(0);
        for (int i = 0; i < 2; i++)
        {
            NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                    new Intent().putExtra("newsid", news)).setup().get();
            assertEquals("浏览次数：" + (news.getReadCount() + 1) + "次", ((TextView) a.findViewById(R.id.news_read_count)).getText());
            a.findViewById(R.id.news_good_info_button).performClick();
            assertEquals(i == 0 ? "赞+1" : "您已经赞过这条新闻了", ShadowToast.getTextOfLatestToast());
            news = (HomeNewsBO) ((ArrayList<?>) HomeNewsDAO.getLearNews(3).get("result")).get(0);
        }
        // Two screens each click like once, yet the local count ends at 4, showing the second
        // click was refused.
        assertEquals(4, HomeNewsDAO.getNewsGoodCount(3));
    }

    // The news detail sends the read, then a like once per phone (a second screen is told "already").
    @Test
    public void newsDetailCountsTheReadAndLikesOnce() throws Exception
    {
        // Page 1 of up to 10 news from the server; writeTimesCache is called before the detail
        // screens open, and the second item is used.
        ArrayList<HomeNewsBO> list = (ArrayList<HomeNewsBO>) new HomeNewsDAO().getNewsFromServivce(1, 10).get("result");
        HomeNewsDAO.writeTimesCache(list);
        HomeNewsBO news = list.get(1);
        Map<String, String> row = server.get().find("news", "newsId", String.valueOf(news.getViewsId()));
        int good = news.getGoodCount(), read = news.getReadCount();
        for (int i = 0; i < 2; i++)
        {
            NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                    new Intent().putExtra("newsid", news)).setup().get();
            assertEquals(news.getTitle(), ((TextView) a.findViewById(R.id.info_views_head_title)).getText());
            Button like = (Button) a.findViewById(R.id.news_good_info_button);
            // Only the first opening waits for the read count; the assertions at the end require
            // the server's readCount to rise by one in total.
            if (i == 0)
                waitFor(() -> ((TextView) a.findViewById(R.id.news_read_count)).getText().toString().equals("浏览次数：" + (read + 1) + "次"));
            like.performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(i == 0 ? "赞+1" : "您已经赞过这条新闻了", ShadowToast.getTextOfLatestToast());
            // A second click on the same screen is refused whatever the first returned, and the
            // button keeps showing good + 1.
            like.performClick();
            assertEquals("您已经赞过这条新闻了", ShadowToast.getTextOfLatestToast());
            assertEquals("赞(" + (good + 1) + ")", like.getText());
            // Clearing the toast makes the wait on the next screen see that screen's own toast.
            ShadowToast.reset();
        }
        // The server row moves by exactly one like and one read, and two news actions are recorded
        // in total.
        assertEquals(String.valueOf(good + 1), row.get("goodCount"));
        assertEquals(String.valueOf(read + 1), row.get("readCount"));
        assertEquals(2, server.get().table("newsActions").size());
    }

    // The list leaves the top news out of its first page and loads the next page on scrolling to the end;
    // the short last page ends the loading.
    @Test
    public void newsListSkipsTopNewsAndLoadsTheNextPage() throws Exception
    {
        NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        // The list screen's title field shows 承德快讯.
        assertEquals("承德快讯", ((TextView) a.findViewById(R.id.news_edit_text)).getText());
        ListView list = ((StepLoadListView) a.findViewById(R.id.news_list_listview)).getListView();
        List<String> t = newsTitles(server);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Selecting the last row triggers loading of the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() >= t.size() - 1);
        // Selecting the end again asks for one more page; the loop then gives it time to arrive,
        // and the count must stay unchanged, so a short last page adds nothing.
        list.setSelection(list.getAdapter().getCount() - 1);
        for (int i = 0; i < 30; i++)
        {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(t.size() - 1, list.getAdapter().getCount());
        // Items match the table's titles from the second on, since the top news is left out; the
        // first row therefore opens viewsId 2.
        for (int i = 1; i < t.size(); i++)
            assertEquals(t.get(i), ((HomeNewsBO) list.getAdapter().getItem(i - 1)).getTitle());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(2, ((HomeNewsBO) shadowOf(a).getNextStartedActivity().getSerializableExtra("newsid")).getViewsId());
    }

    // The stored service phones are listed and the icon opens the dialer; with none stored, a toast.
    @Test
    public void servicePhonesListAndDial() throws Exception
    {
        // With no phones stored the screen shows a toast and sets no adapter.
        CGTelephoneActivity empty = Robolectric.buildActivity(CGTelephoneActivity.class).setup().get();
        assertEquals("没有增加相关电话号码!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ListView) empty.findViewById(R.id.tel_list)).getAdapter());
        List<NameValueBO> phones = new ArrayList<NameValueBO>();
        // The second number has surrounding spaces; the dial intent carries "tel:12345", so they
        // are dropped before dialing.
        for (String[] p : new String[][] { { "城管热线", "12319" }, { "市长热线", " 12345 " } })
        {
            NameValueBO bo = new NameValueBO();
            bo.setName(p[0]);
            bo.setValue(p[1]);
            phones.add(bo);
        }
        SharedPrefTool.setValueList(SPKeys.SP_CITY_ODATA_DAIL, "OfficialDataDail", phones);
        CGTelephoneActivity a = Robolectric.buildActivity(CGTelephoneActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.tel_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("市长热线", ((TextView) row.findViewById(R.id.cg_list_name)).getText());
        row.findViewById(R.id.cg_tel_pic).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // ACTION_VIEW with a tel: URI opens the dialer with the number rather than placing the
        // call.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
    }
}
