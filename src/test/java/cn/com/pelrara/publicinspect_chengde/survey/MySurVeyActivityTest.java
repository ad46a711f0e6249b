/*
 * Drives the survey list screen against the stub server: the test fetches the first page itself,
 * passes it to the list activity and waits while that activity loads the rest. It then checks the
 * merged rows, opens a row's detail screen from the intent the list starts, and follows the
 * detail's button to the vote screen. Robolectric does not launch started activities, so each next
 * screen is built by hand from the captured intent.
 */
package cn.com.pelrara.publicinspect_chengde.survey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StubServerRule;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.vote.VoteActivity;

@RunWith(RobolectricTestRunner.class)
public class MySurVeyActivityTest
{
    /**
     * The rule gives each test its own server, whose recorded requests the polling loop below
     * counts.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    // The list starts with the rows home passed, loads the rest of the city's surveys without repeating
    // the rows it has (the next page overlaps them), shows each start time, and a row opens the detail,
    // whose button opens the survey.
    @Test
    public void listsLoadsMoreAndOpensDetail() throws Exception
    {
        SysConfig.setNowcitycode("207");
        // Fetches the opening page the same way the home screen would and hands it over as the
        // "surveyList" extra, so the activity starts with those rows before its own loading.
        ArrayList<SurveyBO> first = SurveyDAO.getPublicSurveyList("", "", 207, "", "", 0, " createTime desc", 1, 2, "");
        MySurVeyActivity list = Robolectric.buildActivity(MySurVeyActivity.class,
                new Intent().putExtra("surveyList", first)).setup().get();
        ListView lv = list.mStepLoadListView.getListView();
        // Polls until the server has seen three list requests, counting the direct call above, or
        // 300 rounds pass, because the activity's loads finish on other threads.
        for (int i = 0; i < 300 && server.get().requests("getPublicSurveyList").size() < 3; i++)
            idle();
        // A request is recorded before its reply reaches the adapter, so a few more rounds let
        // that last reply land.
        for (int i = 0; i < 20; i++)
            idle();
        // Three rows, not more: the next page repeats the passed rows, and those repeats must not
        // be added again.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(3, ((SurveyBO) lv.getAdapter().getItem(2)).getSurveyID());
        assertEquals("开始时间: 2026-11-05 00:00:00",
                ((TextView) lv.getChildAt(0).findViewById(R.id.case_list_item_time_start_txt)).getText().toString());

        lv.getChildAt(1).findViewById(R.id.case_list_detail_click).performClick();
        // The click only records the intent, so the detail screen is built from it here.
        Intent detail = shadowOf(list).getNextStartedActivity();
        MySurVeyDetailActivity d = Robolectric.buildActivity(MySurVeyDetailActivity.class, detail).setup().get();
        assertEquals("城市公厕使用情况调查", ((TextView) d.findViewById(R.id.survey_title)).getText().toString());
        d.findViewById(R.id.survey_partin_btn).performClick();
        Intent vote = shadowOf(d).getNextStartedActivity();
        assertEquals(VoteActivity.class.getName(), vote.getComponent().getClassName());
        // The second row is survey 2, so the vote screen must receive that ID.
        assertEquals(2, vote.getIntExtra("surveyID", 0));
    }

    private static void idle() throws InterruptedException
    {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
