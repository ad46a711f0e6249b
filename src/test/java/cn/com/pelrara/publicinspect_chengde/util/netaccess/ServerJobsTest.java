/*
 * Runs the app's data-access classes against the stub server's seeded tables, one server-side job
 * per test. They cover paging with a total, per-month chart counts, online state, counts per
 * phone, stored feedback, credit records, and website rows paged by ID. The last two tests show
 * what each caller returns when there is no reply and how server error codes come back through
 * DataAccessFacade.
 */
package cn.com.pelrara.publicinspect_chengde.util.netaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.feedback.FeedbackDAO;
import cn.com.pelrara.publicinspect_chengde.home.PublicChartBO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.CreditAddBO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.CreditAddDAO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalBO;
import cn.com.pelrara.publicinspect_chengde.mycase.CaseDAO;
import cn.com.pelrara.publicinspect_chengde.mycase.CaseStatInfoBO;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import cn.com.pelrara.publicinspect_chengde.website.WebsiteBO;
import cn.com.pelrara.publicinspect_chengde.website.WebsiteDAO;

/** CaseDAO, FeedbackDAO, CreditAddDAO and WebsiteDAO against the server stand-in (data: stubs/server/data.txt). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest
{
    /**
     * The phone that owns the seeded reports and credit records.
     */
    private static final String PHONE = "13803140001";

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void reportListOfTypeAndPhoneIsPagedWithTotal()
    {
        // Type 1 and this phone yield two seeded rows, and the first row's index reads 2.
        List<PublicReportBO> list = CaseDAO.getReportListData(1, 10, 1, PHONE);
        assertEquals(2, list.size());
        assertEquals("武烈河边护栏损坏", list.get(0).getContent());
        assertEquals(2, list.get(0).getIndex());
        // Adds ten rows dated in 2000, older than the seeded ones, with times :00 to :09; the
        // single-digit suffix works only while i stays below 10.
        for (int i = 0; i < 10; i++)
            server.get().addRow("reports", "reportID", 100 + i, "typeID", 1, "stateID", 1, "cellPhone", PHONE,
                    "createTime", "2000-01-01 00:00:0" + i);
        // There are now 12 rows, newest first: the two seeded ones, then reports 109 down to 100.
        // Starting at 11 gives 101 and 100, and the first index reads 12.
        list = CaseDAO.getReportListData(11, 10, 1, PHONE);
        assertEquals(2, list.size());
        assertEquals(12, list.get(0).getIndex());
        assertEquals(101, list.get(0).getReportID());
    }

    @Test
    public void chartsCountThisYearsReportsAndRepliesPerMonth()
    {
        // Charts count only the current year, so the rows use today's year rather than a fixed
        // one.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The seeded reports are cleared, so only the three rows below are counted.
        server.get().table("reports").clear();
        server.get().addRow("reports", "typeID", 1, "stateID", 3, "createTime", year + "-03-02 08:00:00",
                "replyTime", year + "-04-01 08:00:00");
        server.get().addRow("reports", "typeID", 2, "stateID", 1, "createTime", year + "-03-05 08:00:00");
        // Last year's row must not appear in any month.
        server.get().addRow("reports", "typeID", 1, "stateID", 1, "createTime", (year - 1) + "-03-05 08:00:00");
        List<PublicChartBO> type1 = new CaseDAO().getChartsDataFromNet(1);
        assertEquals(2, type1.size());
        // Each entry reads month:reports:replies. The type-1 report made in March was replied to
        // in April, so March shows 1:0 and April shows 0:1; the type-2 report is left out.
        assertEquals("3:1:0 4:0:1", chart(type1.get(0)) + " " + chart(type1.get(1)));
        // Type 0 counts both March reports together.
        assertEquals("3:2:0", chart(new CaseDAO().getChartsDataFromNet(0).get(0)));
    }

    private static String chart(PublicChartBO bo)
    {
        return bo.getMonth() + ":" + bo.getNum() + ":" + bo.getReplyNum();
    }

    @Test
    public void onlineStateChangesTheOnlineCount()
    {
        CaseDAO dao = new CaseDAO();
        // The second number is the online count: it rises to 2 when another phone goes online and
        // falls back when this one goes offline.
        assertEquals("3,1", dao.getPublicStateFromNet());
        assertNotNull(dao.updateOlineState("1", "13803140002", "2026-12-16 10:00:00"));
        assertEquals("3,2", dao.getPublicStateFromNet());
        assertNotNull(dao.updateOlineState("0", PHONE, "2026-12-16 10:00:00"));
        assertEquals("3,1", dao.getPublicStateFromNet());
        // A phone with no user row gets null.
        assertNull(dao.updateOlineState("1", "10000000000", "2026-12-16 10:00:00"));
    }

    @Test
    public void reportCountsOfAPhoneInBothForms()
    {
        CaseStatInfoBO stat = CaseDAO.getReportListStatInfo(PHONE).get(0);
        // The six counts in order are all, report, suggestion, advice, response and
        // report-response for this phone.
        assertEquals("3 2 1 0 1 1", stat.getAllCount() + " " + stat.getReportCount() + " " + stat.getSuggestCount()
                + " " + stat.getAdviceCount() + " " + stat.getResponseCount() + " " + stat.getmReportResponseCount());
        // The second form gives the same totals: 3 reports and 1 reply.
        PublicReportBO num = CaseDAO.getReportNumData(PHONE);
        assertEquals(3, num.getReportNum());
        assertEquals(1, num.getReplyNum());
    }

    @Test
    public void feedbackIsStored()
    {
        InfoPersonalBO person = new InfoPersonalBO();
        person.setName("张明");
        person.setTelPhone(PHONE);
        // Zero means stored; the content includes < and & so the test shows those characters reach
        // the server unchanged.
        assertEquals(0, FeedbackDAO.sumbit(RuntimeEnvironment.getApplication(), "路灯<坏>&不亮", person));
        Map<String, String> row = server.get().table("feedbacks").get(0);
        assertEquals("路灯<坏>&不亮 张明 " + PHONE, row.get("content") + " " + row.get("personName") + " " + row.get("cellPhone"));
    }

    @Test
    public void creditRecordsArePagedWithTotal()
    {
        List<CreditAddBO> list = CreditAddDAO.getCreditAddFromServivce(1, 3, PHONE);
        assertEquals(3, list.size());
        // totalnum is a static field set as a side effect of the fetch: 4 records in all, while
        // the page asked for holds 3.
        assertEquals(4, CreditAddDAO.totalnum);
        assertEquals("兑换话费 -10 2026-05-06 09:00:00", list.get(0).getActivInfo() + " " + list.get(0).getCreditChanged()
                + " " + list.get(0).getPartInTime());
    }

    @Test
    public void websiteRowsArePagedByStartID()
    {
        List<WebsiteBO> list = WebsiteDAO.getServerPOIList(0, 5);
        assertEquals(5, list.size());
        // Passing the third row's ID as the start returns only the two rows after it.
        list = WebsiteDAO.getServerPOIList(list.get(2).getId(), 5);
        assertEquals(2, list.size());
        assertEquals("http://bus.chengde.gov.cn/", list.get(1).getAddress());
    }

    @Test
    public void withoutReplyEveryCallerGetsItsFailureValue()
    {
        // With the server stopped, every request below gets no reply at all.
        server.stop();
        CommonResult result = DataAccessFacade.getInstance().requestServer("<request/>");
        assertEquals(CommonResult.ERROR_NO_REPLY, result.getErrorCode());
        // A failed result still gives an empty list, not null, for any requested type.
        assertEquals(0, result.getBoList("PublicReportBO").size());
        assertNull(CaseDAO.getReportListData(1, 10, 0, null));
        assertNull(CaseDAO.getReportListStatInfo(PHONE));
        assertNull(CaseDAO.getReportNumData(PHONE));
        assertNull(new CaseDAO().getChartsDataFromNet(0));
        assertNull(new CaseDAO().getPublicStateFromNet());
        assertNull(new CaseDAO().updateOlineState("1", PHONE, ""));
        assertNull(CreditAddDAO.getCreditAddFromServivce(1, 10, PHONE));
        assertNull(WebsiteDAO.getServerPOIList(0, 5));
        // Feedback returns the error code itself, where the other callers above return null.
        assertEquals(CommonResult.ERROR_NO_REPLY, FeedbackDAO.sumbit(RuntimeEnvironment.getApplication(), "x", new InfoPersonalBO()));
    }

    @Test
    public void serverErrorsArePassedOn()
    {
        // An unknown function name comes back with the server's own code and message unchanged.
        CommonResult result = DataAccessFacade.getInstance().requestServer("<request><function name='nosuch'/></request>");
        assertEquals(-404, result.getErrorCode());
        assertEquals("未知功能:nosuch", result.getErrorDesc());
        // A URL the server does not answer is handled the same way as a stopped server.
        SharedPrefTool.setValue("SP_SETTING", "SERVER_URL", server.get().getServerURL() + "/nowhere");
        assertEquals(CommonResult.ERROR_NO_REPLY, DataAccessFacade.getInstance().requestServer("<request/>").getErrorCode());
    }
}
