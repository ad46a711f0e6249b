/*
 * Adds a pull-to-refresh header and a load-more footer, started by a tap or by pulling up, to a
 * ListView. onTouchEvent grows the header while the list is at the top and tracks upward pulls at
 * the bottom. On release it starts a refresh or a load-more, and the caller ends them with
 * stopRefresh and stopLoadMore, which reset the texts and flags. Each touch event is also passed
 * on to the ListView's own handling.
 */
package cn.com.pelrara.publicinspect_chengde.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;

/**
 * 下拉刷新、上拉加载更多的列表。位置0为头部，适配器的下标为position-1
 */
public class XListView extends ListView
{
    public interface IXListViewListener
    {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger movement is divided by this before it grows the header: a 90px pull grows it by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Header height past which a release starts a refresh; half of it is the pull-up distance that
     * starts a load-more.
     */
    private final int triggerHeight = PublicInspectApp.dip2px(60);

    private IXListViewListener listener;
    /**
     * -1 marks that no position is tracked; the first event of a gesture sets it even when no
     * ACTION_DOWN was seen.
     */
    private float lastY = -1;
    // 在底部上拉的距离
    private float pullUp;
    private final LinearLayout header;
    private final TextView headerText;
    private final TextView footer;
    private boolean footerAdded;
    private boolean pullRefreshing;
    private boolean pullLoadEnable;
    private boolean pullLoading;

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        header.addView(headerText);
        // 头部内容放在外层布局中，高度0时才不占位置
        LinearLayout headerWrap = new LinearLayout(context);
        headerWrap.addView(header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so taps on the header give no item click.
        addHeaderView(headerWrap, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = PublicInspectApp.dip2px(10);
        footer.setPadding(0, pad, 0, pad);
        footer.setText("查看更多");
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // 底部须在setAdapter之前加入
        if (!footerAdded)
        {
            footerAdded = true;
            // The flag stops a second setAdapter call from adding the footer twice.
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener)
    {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable)
    {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh()
    {
        pullRefreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore()
    {
        pullLoading = false;
        footer.setText("查看更多");
    }

    /**
     * 开始加载下一页
     */
    public void startLoadMore()
    {
        // The footer tap and the pull-up path both come through here, so only one load runs at a
        // time, and only while loading is enabled.
        if (!pullLoadEnable || pullLoading)
            return;
        pullLoading = true;
        footer.setText("正在加载...");
        if (listener != null)
            listener.onLoadMore();
    }

    private void setHeaderHeight(int height)
    {
        android.view.ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Clamped at 0, so an upward drag while the header is open collapses it without going
        // negative.
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (lastY == -1)
            lastY = ev.getRawY();
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            pullUp = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // The header grows only at the top of the list, when no refresh is running, and only
            // if it is already open or being pulled down, so ordinary upward scrolling at the top
            // still works.
            if (!pullRefreshing && getFirstVisiblePosition() == 0
                    && (header.getLayoutParams().height > 0 || deltaY > 0))
            {
                setHeaderHeight((int) (header.getLayoutParams().height + deltaY / OFFSET_RADIO));
                headerText.setText(header.getLayoutParams().height > triggerHeight ? "松开刷新数据"
                        : "下拉刷新");
                // Keeps the header at the top while it resizes.
                setSelection(0);
            }
            else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0)
                pullUp -= deltaY;
            break;
        default:
            // Covers ACTION_UP, ACTION_CANCEL and any other action: the gesture ends, and the
            // header either locks at trigger height and starts a refresh or collapses to 0.
            lastY = -1;
            if (!pullRefreshing && getFirstVisiblePosition() == 0)
            {
                if (header.getLayoutParams().height > triggerHeight)
                {
                    pullRefreshing = true;
                    headerText.setText("正在刷新...");
                    setHeaderHeight(triggerHeight);
                    if (listener != null)
                        listener.onRefresh();
                }
                else
                    setHeaderHeight(0);
            }
            // 上拉到底部时加载更多
            if (pullUp > triggerHeight / 2)
                startLoadMore();
            pullUp = 0;
            break;
        }
        return super.onTouchEvent(ev);
    }
}
