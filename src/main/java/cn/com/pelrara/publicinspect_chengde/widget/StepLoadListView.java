/*
 * Wraps a ListView and a footer label, and loads data in steps of STEP_COUNT. When the scroll
 * listener sees the last item, loadNext runs LoadAction on a new thread and posts the result to
 * the main thread. There dealResult hands it to DealLoadResult and either advances the start
 * position or stops paging. The loading and noMore flags keep a single load in flight and stop
 * paging after a false result; setStepLoadEvents and setTotalNum clear noMore so paging can start
 * again.
 */
package cn.com.pelrara.publicinspect_chengde.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;
import cn.com.pelrara.publicinspect_chengde.util.Logger;

/**
 * 分步加载的列表：滚动到底部时在后台加载下一页，再在界面线程处理结果
 */
public class StepLoadListView extends LinearLayout
{
    private static final String TAG = "[StepLoadListView]";
    // 每次加载的条数
    private static final int STEP_COUNT = 10;

    public interface StepLoadEvents
    {
        /**
         * 后台加载，从第nBegin条起的nCount条
         */
        Object LoadAction(int nBegin, int nCount);

        /**
         * 界面线程处理加载结果，返回false表示没有更多数据
         */
        boolean DealLoadResult(Object results);
    }

    private final ListView listView;
    private final TextView footer;
    /**
     * Bound to the main looper, so results are handled on the UI thread whichever thread finished
     * the load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StepLoadEvents stepLoadEvents;
    // 已加载的条数，下一步从此处开始；-1为未设置
    private int totalNum = -1;
    private boolean loading;
    private boolean noMore;

    public StepLoadListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        // Zero height with weight 1 lets the list fill the space the footer leaves.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = PublicInspectApp.dip2px(8);
        footer.setPadding(0, pad, 0, pad);
        footer.setText("正在加载...");
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // Fires whenever the last item is visible; an empty list never triggers a load, so
                // the first rows have to be put in some other way.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
                    loadNext();
            }
        });
    }

    public ListView getListView()
    {
        return listView;
    }

    public void setStepLoadEvents(StepLoadEvents events)
    {
        stepLoadEvents = events;
        noMore = false;
    }

    /**
     * 设置已加载的条数，下一步从此处开始，每步前进STEP_COUNT条
     */
    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
        noMore = false;
    }

    private int loadedCount()
    {
        ListAdapter adapter = listView.getAdapter();
        // Counts only adapter rows and leaves out header and footer views: 25 rows with one header
        // give 24.
        return adapter == null ? 0 : adapter.getCount() - listView.getHeaderViewsCount()
                - listView.getFooterViewsCount();
    }

    private void loadNext()
    {
        if (loading || noMore || stepLoadEvents == null)
            return;
        loading = true;
        footer.setVisibility(VISIBLE);
        // Captured so the result goes back to the listener that started the load, even if it is
        // replaced in the meantime.
        final StepLoadEvents events = stepLoadEvents;
        // 未设置已加载条数时，以列表中的条数为准
        if (totalNum < 0)
            totalNum = loadedCount();
        // With totalNum unset and 24 data rows, this step loads from 24, and a successful result
        // moves the next start to 34.
        final int begin = totalNum;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // If LoadAction throws, the error is logged and DealLoadResult still runs with
                // null, so the loading flag is still cleared.
                Object result = null;
                try
                {
                    result = events.LoadAction(begin, STEP_COUNT);
                }
                catch (Exception e)
                {
                    Logger.error(TAG, "LoadAction", e);
                }
                final Object results = result;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dealResult(events, results, begin);
                    }
                });
            }
        }).start();
    }

    private void dealResult(StepLoadEvents events, Object results, int begin)
    {
        boolean more = false;
        try
        {
            more = events.DealLoadResult(results);
        }
        catch (Exception e)
        {
            Logger.error(TAG, "DealLoadResult", e);
        }
        // Cleared before the listener check so that a stale load cannot leave the list stuck in
        // the loading state.
        footer.setVisibility(GONE);
        loading = false;
        // A result from a listener that has since been replaced neither advances the position nor
        // stops paging.
        if (events != stepLoadEvents)
            return;
        if (more)
        {
            ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof BaseAdapter)
                ((BaseAdapter) adapter).notifyDataSetChanged();
            // Advances by a full step, however many rows the load actually returned.
            totalNum = begin + STEP_COUNT;
        }
        else
            noMore = true;
    }
}
