/*
 * Checks BaseAsyn with a listener whose background step blocks on a latch, so the test decides
 * when the work ends. A first task is cancelled while blocked: its progress dialog must close and
 * onPostExecute must get nothing. A second task sharing the listener then returns "done" once the
 * latch opens, and that value reaches onPostExecute after the main looper runs.
 */
package cn.com.pelrara.publicinspect_chengde.asyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseAsynTest
{
    // The progress message shows while the work runs; the result comes back on the UI thread, and a
    // cancelled task hands back nothing and closes its dialog.
    @Test
    public void resultComesBackUnlessCancelled() throws Exception
    {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch release = new CountDownLatch(1);
        // Slot 0 takes the first result and slot 1 any later one. A result delivered by the
        // cancelled task would fill slot 0 and fail the null check.
        final Object[] got = new Object[2];
        BaseAsyn.OnAysnListener listener = new BaseAsyn.OnAysnListener()
        {
            @Override
            public Object doInBackground()
            {
                try
                {
                    // Waits at most 5 s; an interrupt ends the wait early and the task returns
                    // "interrupted".
                    release.await(5, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                    return "interrupted";
                }
                return "done";
            }

            @Override
            public void onPostExecute(Object result)
            {
                got[got[0] == null ? 0 : 1] = result;
            }
        };
        BaseAsyn task = new BaseAsyn(a);
        task.setOnAysnListener(listener);
        task.setPreExecuteMsg("正在退出系统，请稍后...");
        task.execute();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        task.cancel(true);
        // Twenty rounds of a 25 ms sleep plus looper idle give the cancellation time to reach the
        // main thread.
        for (int i = 0; i < 20; i++)
        {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        assertEquals(null, got[0]);
        BaseAsyn second = new BaseAsyn(a);
        second.setOnAysnListener(listener);
        second.execute();
        // Released only after the second task starts, so its background step returns "done".
        release.countDown();
        // Polls for up to 100 rounds, about 2.5 s, until onPostExecute has filled slot 0.
        for (int i = 0; i < 100 && got[0] == null; i++)
        {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("done", got[0]);
    }
}
