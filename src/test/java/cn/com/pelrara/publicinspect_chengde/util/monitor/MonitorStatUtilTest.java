/*
 * Checks the usage counters kept in "SP_MONITOR". A successful report sends them to the server and
 * resets them; a failed report leaves them stored for the next attempt.
 */
package cn.com.pelrara.publicinspect_chengde.util.monitor;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.pelrara.publicinspect_chengde.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MonitorStatUtilTest
{
    @Rule
    public StubServerRule server = new StubServerRule();

    // The counters kept since the last report reach the server once, then start again from zero.
    @Test
    public void reportSendsCountersAndClearsThemOnSuccess()
    {
        // A begin time followed by an exit time counts as one active session, so activeNum goes
        // out as 1.
        MonitorStatUtil.saveActiveBeginTime();
        MonitorStatUtil.updateActiveNum("shareNum");
        MonitorStatUtil.updateActiveNum("shareNum");
        // Each updateActiveNum call adds one, so "shareNum" reaches 2 while "myselfNum" stays 0.
        MonitorStatUtil.saveActiveExitTime(null);
        MonitorStatUtil.reportMonitorStatData();
        // The second report runs right after a successful one, so every counter it sends must be
        // back at zero.
        MonitorStatUtil.reportMonitorStatData();

        Map<String, String> first = server.get().table("monitorStats").get(0);
        assertEquals("1", first.get("activeNum"));
        assertEquals("2", first.get("shareNum"));
        assertEquals("0", first.get("myselfNum"));
        Map<String, String> second = server.get().table("monitorStats").get(1);
        assertEquals("0", second.get("activeNum"));
        assertEquals("0", second.get("shareNum"));
    }

    @Test
    public void countersSurviveAFailedReport()
    {
        MonitorStatUtil.updateActiveNum("myselfNum");
        // With the server down the report fails, and the stored count must still read 1.
        server.stop();
        MonitorStatUtil.reportMonitorStatData();
        assertEquals("1", cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool
                .getValue("SP_MONITOR", "myselfNum", "0"));
    }
}
