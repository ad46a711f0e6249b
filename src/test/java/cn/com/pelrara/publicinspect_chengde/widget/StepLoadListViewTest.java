package cn.com.pelrara.publicinspect_chengde.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

@RunWith(RobolectricTestRunner.class)
public class StepLoadListViewTest
{
    // Each step starts one page (10) further, from the rows first shown, until DealLoadResult reports no more.
    @Test
    public void loadsPagesFromTheEndUntilNoMore() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StepLoadListView view = new StepLoadListView(activity, null);
        final List<String> rows = new ArrayList<String>();
        rows.add("row0");
        final List<Integer> begins = new ArrayList<Integer>();
        view.getListView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, rows));
        view.setStepLoadEvents(new StepLoadListView.StepLoadEvents()
        {
            public Object LoadAction(int nBegin, int nCount)
            {
                synchronized (begins)
                {
                    begins.add(nBegin);
                }
                List<String> page = new ArrayList<String>();
                for (int i = 0; nBegin < 20 && i < 2; i++)
                    page.add("row" + (nBegin + i));
                return page;
            }

            public boolean DealLoadResult(Object results)
            {
                List<?> page = (List<?>) results;
                for (Object o : page)
                    rows.add((String) o);
                return !page.isEmpty();
            }
        });
        activity.setContentView(view);
        for (int i = 0; i < 300 && (begins.size() < 3 || rows.size() < 5); i++)
            idle();
        idle();
        assertEquals(5, rows.size());
        assertEquals("[1, 11, 21]", begins.toString());
    }

    private static void idle() throws InterruptedException
    {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
