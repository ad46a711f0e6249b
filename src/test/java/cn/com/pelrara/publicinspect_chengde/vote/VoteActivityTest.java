/*
 * Runs the vote screen against stub-server surveys, clicking through its pages much as a user
 * would. Submission and loading run off the main thread, so the helpers wait by sleeping briefly
 * and draining the main looper until a view appears or an expected toast shows. The phone in
 * "SP_USER_INFO" decides whether the registration dialog opens first. The server records each
 * request and the stored answers, so tests check both what was sent and what was kept.
 */
package cn.com.pelrara.publicinspect_chengde.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyDAO;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest
{
    /**
     * The phone of an existing user who has not yet answered survey 1.
     */
    private static final String PHONE = "13803140001";
    @Rule
    public StubServerRule server = new StubServerRule();

    // Answers survey 1 (single, multiple, fill-in): submit needs every question, then the answer is stored
    // and the pages turn read-only (a comma typed in a blank stays in that answer); a second visit is told it has
    // answered and sees its answer.
    @Test
    public void answersEveryQuestionOnceThenReadOnly() throws Exception
    {
        // A stored phone skips the registration dialog.
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", PHONE);
        VoteActivity a = open(1);
        // The progress text reads current page/total: page 1 of 3 questions.
        assertEquals("1/3", text(a, R.id.vote_widget_progress_text));
        click(a, R.id.vote_title_right_btn);
        assertEquals("对不起，您没有填写任何选项", ShadowToast.getTextOfLatestToast());
        row(a, 1).performClick();
        click(a, R.id.vote_title_right_btn);
        // The message lists each question still unanswered, here 2 and 3, so submission is
        // refused.
        assertEquals("您还有第2、3题没有作答，不能提交...", ShadowToast.getTextOfLatestToast());
        click(a, R.id.vote_next_page);
        assertEquals("您认为哪些方面需要改进？（可多选）", text(a, R.id.vote_widget_title));
        row(a, 0).performClick();
        // The second question allows several choices, so rows 0 and 2 both stay checked.
        row(a, 2).performClick();
        click(a, R.id.vote_next_page);
        ((EditText) row(a, 0).findViewById(R.id.vote_item_content)).setText("多设垃圾桶,路灯");
        click(a, R.id.vote_title_right_btn);
        // Submission runs on another thread, so the test waits for the success toast.
        waitFor(a, "投票成功,感谢您的参与和支持");
        List<StubServer.Request> sent = server.get().requests("reportSurveyData");
        // One item ID per chosen option or filled blank, in page order: 2 from page 1, 4 and 6
        // from page 2, and 8 for the blank.
        assertEquals("2,4,6,8", sent.get(0).param("itemIds"));
        // Chosen options send 1, and the blank sends its text with the comma encoded as %2C so it
        // cannot be read as a separator.
        assertEquals("1,1,1,多设垃圾桶%2C路灯", sent.get(0).param("itemReses"));
        assertEquals(4, server.get().table("surveyAnswers").size());
        // The server decodes the blank back to the typed text.
        assertEquals("多设垃圾桶,路灯", server.get().find("surveyAnswers", "itemID", "8").get("content"));
        // This answer brings the survey's participant count to 3.
        assertEquals("3", server.get().find("surveys", "surveyID", "1").get("humanNum"));
        // After success the submit button is hidden and the options are locked, yet the chosen one
        // stays checked.
        assertEquals(View.GONE, a.findViewById(R.id.vote_title_right_btn).getVisibility());
        assertFalse(row(a, 1).isEnabled());
        assertTrue(((CompoundButton) row(a, 1)).isChecked());

        // Opening the survey again with the same phone loads the stored answer instead of a blank
        // form.
        VoteActivity again = open(1);
        assertEquals("您已经参与过此项调查，可以查看结果", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.vote_title_right_btn).getVisibility());
        assertTrue(((CompoundButton) row(again, 1)).isChecked());
        // Only the answered option is checked: row 1, not row 0.
        assertFalse(((CompoundButton) row(again, 0)).isChecked());
    }

    // Without a stored phone the dialog registers the user, who then answers a one-question survey.
    @Test
    public void registersUserFromDialog() throws Exception
    {
        // No phone is stored here, so opening the screen shows the registration dialog.
        VoteActivity a = Robolectric.buildActivity(VoteActivity.class,
                new Intent().putExtra("surveyID", 2)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.vote_person_name)).setText("赵六");
        ((TextView) dialog.findViewById(R.id.vote_person_tel)).setText("13912345678");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The submit button appears only once registration and loading finish.
        waitForSubmit(a);
        // Survey 2 has a single question, so the page switcher is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.vote_page_switch_parent).getVisibility());
        row(a, 0).performClick();
        click(a, R.id.vote_title_right_btn);
        waitFor(a, "投票成功,感谢您的参与和支持");
        assertEquals("赵六", server.get().find("users", "telPhone", "13912345678").get("name"));
        // Registration also stores the new phone for later visits.
        assertEquals("13912345678", SharedPrefTool.getValue("SP_USER_INFO", "USER_INFO_PHONE", ""));
    }

    // A refused answer shows the server's reason and stays editable; with no reply loading shows only the
    // read-only pages.
    @Test
    public void reportsServerCodes() throws Exception
    {
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", PHONE);
        VoteActivity twice = open(2);
        row(twice, 0).performClick();
        // The same phone answers directly first (0 means accepted), so the screen's later submit
        // is refused as a repeat.
        assertEquals(0, SurveyDAO.reportSurveyData(PHONE, 2, "9", "1", null, "u1", null));
        click(twice, R.id.vote_title_right_btn);
        waitFor(twice, "对不起，您已经参与过此项调查");
        // A refused answer leaves the submit button visible, so the user can still act.
        assertEquals(View.VISIBLE, twice.findViewById(R.id.vote_title_right_btn).getVisibility());

        // Survey 3 is refused with the ended-or-missing message.
        VoteActivity ended = open(3);
        row(ended, 0).performClick();
        click(ended, R.id.vote_title_right_btn);
        waitFor(ended, "对不起，没有对应调查或者调查已结束");

        // A phone that has not answered survey 2, so this submit fails only for lack of a reply.
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", "13803140002");
        VoteActivity offline = open(2);
        row(offline, 1).performClick();
        // The server stops after the questions load, so only the submit finds no reply.
        server.stop();
        click(offline, R.id.vote_title_right_btn);
        waitFor(offline, "网络连接错误，请检查您的网络连接是否正常");
        // Built while the server is still stopped, so loading fails and the screen offers
        // read-only viewing.
        VoteActivity none = Robolectric.buildActivity(VoteActivity.class,
                new Intent().putExtra("surveyID", 1)).setup().get();
        waitFor(none, "对不起，未知异常，只可以查看结果");
        assertEquals(View.GONE, none.findViewById(R.id.vote_title_right_btn).getVisibility());
    }

    // A question of a type the app does not know leaves the page shown as it was.
    @Test
    public void unknownQuestionTypeIsNotShown() throws Exception
    {
        SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE", PHONE);
        // Adds a second question of type 4 to survey 2.
        server.get().addRow("surveyQuestions", "questionID", "99", "surveyID", "2", "questionName", "排序题",
                "questionType", "4", "questionOrder", "2");
        VoteActivity a = open(2);
        click(a, R.id.vote_next_page);
        // The total now counts 2, but the page stays on 1, since the unknown type is not shown.
        assertEquals("1/2", text(a, R.id.vote_widget_progress_text));
    }

    private VoteActivity open(int surveyID) throws Exception
    {
        // Questions load off the main thread, so this waits up to 500 rounds for the list to
        // exist.
        VoteActivity a = Robolectric.buildActivity(VoteActivity.class,
                new Intent().putExtra("surveyID", surveyID)).setup().get();
        for (int i = 0; i < 500 && a.findViewById(R.id.vote_widget_list) == null; i++)
            idle();
        return a;
    }

    private void waitForSubmit(VoteActivity a) throws Exception
    {
        // Waits for the submit button to become visible.
        for (int i = 0; i < 500 && a.findViewById(R.id.vote_title_right_btn).getVisibility() != View.VISIBLE; i++)
            idle();
    }

    private void waitFor(VoteActivity a, String toast) throws Exception
    {
        for (int i = 0; i < 500 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++)
            idle();
        // Asserting after the loop turns a timeout into a failure that shows the last toast; the
        // extra round lets the screen finish reacting.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        idle();
    }

    /** The check box (or, for a blank, the whole row) of item row i on the page shown. */
    private static View row(VoteActivity a, int i) throws Exception
    {
        // Draining first lets the list lay out its children before getChildAt reads them.
        idle();
        View row = ((ListView) a.findViewById(R.id.vote_widget_list)).getChildAt(i);
        View check = row.findViewById(R.id.vote_item_check);
        // Choice rows return their check box; blank rows have none, so the whole row is returned.
        return check == null ? row : check;
    }

    private static void click(VoteActivity a, int id) throws Exception
    {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Object parent, int id)
    {
        // Reads the text from either a view or the activity.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((VoteActivity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void idle() throws InterruptedException
    {
        // The sleep lets worker threads progress, then tasks due within the next 20 ms run on the
        // main looper.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
