/*
 * Drives report sending and the report lists end to end under Robolectric. The data comes from a
 * stub server held by the StubServerRule field and from a local database that is copied from
 * assets before each test. Each test works real activities through their views by typing, clicking
 * and selecting. It then checks where the data lands: the stub server's tables and requests, the
 * local ReportRecord store read back through CaseDAO, and the list views on screen. setUp must run
 * first, so that the database file and the stored phone exist before any activity or DAO reads
 * them. Background work is awaited with waitFor.
 */
package cn.com.pelrara.publicinspect_chengde.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.publicinspect_chengde.BasicDataService;
import cn.com.pelrara.publicinspect_chengde.ContentBO;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionDAO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.home.PublicChartBO;
import cn.com.pelrara.publicinspect_chengde.mycase.CaseDAO;
import cn.com.pelrara.publicinspect_chengde.mycase.MyCaseActivity;
import cn.com.pelrara.publicinspect_chengde.report.util.ReportRecord;
import cn.com.pelrara.publicinspect_chengde.update.UpdateService;
import cn.com.pelrara.publicinspect_chengde.util.FileUtil;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/** Sending a report and the report lists (server and local data). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest
{
    /**
     * Counts below are relative to this phone's existing server rows, so sending one report brings
     * its report count to 2.
     */
    private static final String PHONE = "13803140003"; // one replied report in data.txt

    /**
     * Gives each test a running stub server. server.get() exposes its tables and the requests it
     * received, and server.stop() makes later sends fail.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp()
    {
        // Runs before each test so that the DAO and activity code find a database file at
        // Directory.FILE_DB.
        FileUtil.copyAssetToSDCard(RuntimeEnvironment.getApplication().getAssets(), "database.db", Directory.FILE_DB.toString());
        // Stores the logged-in phone. openMyCaseTab relies on this stored value, while the DAO
        // calls below are passed PHONE directly.
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", PHONE);
    }

    @Test
    public void sentReportIsListedAndCounted() throws Exception
    {
        // send only clicks the button. The activity finishing is the sign that the upload
        // completed, so the test waits for it before querying the server.
        ReportActivity report = send("路边有坑");
        waitFor(() -> report.isFinishing());
        // Finds the new server row by its content, because the row has no ID known to the test.
        Map<String, String> row = server.get().find("reports", "content", "路边有坑");
        // Joins four fields into one string so a mismatch shows all of them at once. The 2 and the
        // 5 come from the item and pageType extras set in send, and the phone comes from setUp.
        assertEquals("2|5|1|" + PHONE, row.get("typeID") + "|" + row.get("pageType") + "|" + row.get("stateID") + "|" + row.get("cellPhone"));
        // A successful send is also kept in the local ReportRecord store. The failed-send test
        // reads the same store with 0 instead of 1.
        assertEquals("路边有坑", new ReportRecord().getRecords(1, PHONE).get(0).getContent());
        assertEquals(1, CaseDAO.getReportListStatInfo(PHONE).get(0).getSuggestCount());
        // The count is 2: the seeded report plus the one just sent.
        assertEquals(2, CaseDAO.getReportNumData(PHONE).getReportNum());
        List<PublicChartBO> chart = new CaseDAO().getChartsDataFromNet(2);
        PublicChartBO last = chart.get(chart.size() - 1);
        // The last chart entry is expected to be the current month. Calendar.MONTH is zero-based,
        // hence the +1.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, last.getMonth());
        // The month holds one report, the one just sent.
        assertEquals(1, last.getNum());

        // Goes through MainActivity's top bar rather than starting the list directly, so the tab's
        // navigation is covered too.
        Activity list = openMyCaseTab();
        assertEquals("(2)", text(list, R.id.case_num));
        ListView lv = listView(list);
        assertEquals(2, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        // The first row is the report just sent. Its type, state and content labels are joined so
        // one assert checks all three.
        assertEquals("投诉 待处理 路边有坑", text(first, R.id.case_list_item_type) + " " + text(first, R.id.case_list_item_state) + " " + text(first, R.id.case_list_item_content));
        // The empty-list hint is hidden when rows exist; listLoadsFurtherPagesAndHintsWhenEmpty
        // checks the opposite case.
        assertEquals(View.GONE, list.findViewById(R.id.nocase_hint).getVisibility());
    }

    @Test
    public void emptyDescriptionIsRefused() throws Exception
    {
        // Whitespace-only text counts as empty. The activity shows a toast, stays open and sends
        // no request.
        ReportActivity report = send("   ");
        assertEquals("请输入问题描述！", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertTrue(server.get().requests("sendPublicReport").isEmpty());
    }

    @Test
    public void failedSendIsKeptWithStateZeroForResending() throws Exception
    {
        // Stopping the server before the click makes the upload fail, and the activity then shows
        // a toast instead of finishing.
        server.stop();
        ReportActivity report = send("井盖缺失");
        waitFor(() -> "发送失败，请您稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
        // The failed report is kept locally with stage 0.
        PublicReportBO failed = new ReportRecord().getRecords(0, PHONE).get(0);
        assertEquals("井盖缺失|0", failed.getContent() + "|" + failed.getStage());
        // stage 2 with every (no) media uploaded is not failed; needDelete must match
        add(PHONE, 1, 0, 2, "已上传");
        // This record has needDelete 1. A query with needDelete 0 therefore returns only the
        // stage-0 report from the failed send (size 1), and a query with 1 returns this record
        // first.
        PublicReportBO toDelete = record(PHONE, 1, 0, 0, "待删除");
        toDelete.setNeedDelete(1);
        new ReportRecord().addRecord(toDelete);
        List<PublicReportBO> list = CaseDAO.getFailedListFromDB(PHONE, 0);
        assertEquals(1, list.size());
        assertTrue(list.get(0).isFailed());
        assertEquals("待删除", CaseDAO.getFailedListFromDB(PHONE, 1).get(0).getContent());
    }

    @Test
    public void localDataListsReportRecords() throws Exception
    {
        // With this setting on, the list is expected to show the local records added next, so
        // PHONE sees exactly one row.
        SharedPrefTool.setValue("SP_SETTING", "DB_DATA", "true");
        add(PHONE, 2, 1, 2, "我的投诉");
        // This record belongs to another phone and must not appear in PHONE's list.
        add("13900000000", 2, 3, 2, "他人已处理");
        Activity list = openMyCase(PHONE);
        assertEquals("(1)", text(list, R.id.case_num));
        assertEquals("我的投诉", ((PublicReportBO) listView(list).getAdapter().getItem(0)).getContent());
        // data: two state-3 records of types 1 and 3
        assertEquals(1, CaseDAO.getReportListFromDB(1, 10, 2, null).size());
        assertEquals(3, CaseDAO.getReportListFromDB(1, 10, 0, null).size());
        assertEquals(3, CaseDAO.getReportListData(1, 10, 0, null).size());
        assertEquals(3, CaseDAO.getReportListCountFromDB(0));
        // Only one of the three state-3 records has type 3.
        assertEquals(1, CaseDAO.getReportListCountFromDB(3));
        // Four records in all (two seeded, two added). Three of them have state 3, which gives the
        // reply count of 3.
        assertEquals(4, CaseDAO.getReportCount());
        assertEquals(3, CaseDAO.getReplyCount());
    }

    @Test
    public void listLoadsFurtherPagesAndHintsWhenEmpty() throws Exception
    {
        // A phone with no reports shows a zero count and a visible empty hint.
        Activity empty = openMyCase("13900000000");
        assertEquals("(0)", text(empty, R.id.case_num));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nocase_hint).getVisibility());
        // Adds eleven rows for PHONE, twelve with the seeded one. Distinct createTime seconds give
        // them a fixed order.
        for (int i = 0; i < 11; i++)
            server.get().addRow("reports", "reportID", 100 + i, "typeID", 1, "stateID", 1, "cellPhone", PHONE,
                    "content", "r" + i, "createTime", "2000-01-01 00:00:" + (10 + i));
        Activity list = openMyCase(PHONE);
        final ListView lv = listView(list);
        assertEquals("(12)", text(list, R.id.case_num));
        // Only the first page of ten rows is loaded at first.
        assertEquals(10, lv.getAdapter().getCount());
        // Selecting the last loaded row is expected to make the step-loading list fetch the next
        // page, bringing the adapter to all twelve rows.
        lv.setSelection(9);
        waitFor(() -> lv.getAdapter().getCount() == 12);
    }

    @Test
    public void homeOffersTheConfiguredKinds() throws Exception
    {
        // The third button's click is expected to send item 3 and the third entry's value, 13, as
        // pageType.
        ArrayList<ContentBO> contents = new ArrayList<ContentBO>();
        for (String v : new String[] { "11", "12", "13" })
            contents.add(new ContentBO("0", v));
        // ContentConfig is static, so it is set before the activity is built and cleared at the
        // end.
        MainActivity.ContentConfig = new HashMap<String, ArrayList<ContentBO>>();
        MainActivity.ContentConfig.put("0", contents);
        Activity home = Robolectric.buildActivity(ReportHomeActivity.class).setup().get();
        assertEquals("我要咨询", text(home, R.id.report_home_type3));
        home.findViewById(R.id.report_home_type3).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3 13 我要咨询", next.getIntExtra("item", 0) + " " + next.getIntExtra("pageType", 0) + " " + next.getStringExtra("title"));
        MainActivity.ContentConfig = null;
    }

    /**
     * Builds ReportActivity with the same extras the report home screen passes, types the
     * description and clicks send. It does not wait, so each caller decides what completion looks
     * like.
     */
    private ReportActivity send(String text)
    {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("item", 2).putExtra("pageType", 5).putExtra("title", "我要投诉");
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, i).setup().get();
        // The title extra is shown as the page title.
        assertEquals("我要投诉", text(a, R.id.report_title));
        ((EditText) a.findViewById(R.id.report_desc)).setText(text);
        a.findViewById(R.id.report_send).performClick();
        return a;
    }

    /**
     * Waits until the count label has text, which marks the end of the list's first load.
     */
    private Activity openMyCase(String phone) throws Exception
    {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCaseActivity.class)
                .putExtra(MyCaseActivity.CELLPHONE, phone);
        final Activity a = Robolectric.buildActivity(MyCaseActivity.class, i).setup().get();
        waitFor(() -> text(a, R.id.case_num).length() > 0);
        return a;
    }

    /** The 我的反映 tab of MainActivity, for the logged-in phone. */
    private Activity openMyCaseTab() throws Exception
    {
        // Makes bindService return false for these three services, so MainActivity starts without
        // running them.
        for (Class<?> c : new Class<?>[] { LocateService.class, UpdateService.class, BasicDataService.class })
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), c));
        // Fills the static button list before MainActivity is built.
        MainActivity.btnList = MainFunctionDAO.getDefaultBtns();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper's clock so that delayed startup messages run before the
        // top bar is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((ViewGroup) m.findViewById(R.id.topbar)).getChildAt(2).performClick();
        // Lets the delayed navigation after the click run. Robolectric records the started intent
        // but does not launch it, so the intent is used to build MyCaseActivity by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final Activity a = Robolectric.buildActivity(MyCaseActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        waitFor(() -> text(a, R.id.case_num).length() > 0);
        return a;
    }

    /**
     * Builds a record without saving it; add saves one to the local store.
     */
    private static PublicReportBO record(String phone, int type, int state, int stage, String content)
    {
        PublicReportBO bo = new PublicReportBO();
        bo.setCellPhone(phone);
        bo.setTypeID(type);
        bo.setStateID(state);
        bo.setStage(stage);
        bo.setContent(content);
        return bo;
    }

    private static void add(String phone, int type, int state, int stage, String content)
    {
        new ReportRecord().addRecord(record(phone, type, state, stage, content));
    }

    private static ListView listView(Activity a)
    {
        // The IDs point at a StepLoadListView; the tests read the adapter of the ListView inside
        // it.
        return ((cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView) a.findViewById(R.id.case_list_listview)).getListView();
    }

    private static String text(Object parent, int id)
    {
        // Accepts either an activity or a view as the search root, so it reads both page labels
        // and list rows.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Polls up to 500 times. Each round sleeps 10 ms of real time for background threads and
     * advances the main looper 20 ms for posted messages. The final assert fails the test if the
     * condition never became true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception
    {
        for (int i = 0; i < 500 && !done.call(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }
}
