/*
 * Shows one page view at a time in a fixed-height frame, with a translucent footer strip laid over
 * its bottom edge that holds a pin icon, a single-line title and one dot per page. The list
 * setters, the per-page setters and setPointSize all end in refresh, which redraws through
 * showPage at the current index, or at page 0 when the index has run past the page list. The
 * rotate task is posted when the view is attached to a window and removed on detach, so
 * auto-rotation only runs while the control is attached.
 */
package cn.com.pelrara.publicinspect_chengde.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 轮播图控件：显示当前页面，页面底部叠一条页脚显示置顶标记、标题和页点，按间隔时间自动翻页。
 * 页面、标题和置顶标记三个列表按页号对应，控件保存调用方传入的列表本身。
 */
public class AdvertControl extends FrameLayout
{
	/**
	 * Callback for taps on the page area; it receives the page view on screen at the time of the
	 * tap.
	 */
	public interface OnUserClickListener
	{
		void OnUserClick(View clickedPage);
	}

	private FrameLayout pageFrame;
	private ImageView topView;
	private TextView footText;
	private LinearLayout pointLayout;
	private ArrayList<View> headViews = new ArrayList<View>();
	private ArrayList<String> viewTexts = new ArrayList<String>();
	private ArrayList<Boolean> viewTops = new ArrayList<Boolean>();
	/**
	 * Index of the page on screen; every read against a list checks that list's size first,
	 * because the lists may be shorter.
	 */
	private int current = 0;
	/**
	 * Dot diameter and the gap after each dot, in dp; with 5 and three pages the dot row is 3 × (5
	 * + 5) = 30dp wide.
	 */
	private int pointSize = 5;
	private int interTime = 4000;
	private OnUserClickListener onUserClickListener;

	/**
	 * Reposts itself every interTime ms and advances only when there are at least two pages; the
	 * modulo wraps, so three pages go 0, 1, 2, 0.
	 */
	private Runnable rotate = new Runnable()
	{
		public void run()
		{
			if (headViews.size() > 1)
				showPage((current + 1) % headViews.size());
			postDelayed(this, interTime);
		}
	};

	public AdvertControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		pageFrame = new FrameLayout(context);
		pageFrame.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The bounds check keeps a tap on an empty page list from throwing.
				if (onUserClickListener != null && current < headViews.size())
					onUserClickListener.OnUserClick(headViews.get(current));
			}
		});
		// The page frame must stay child 0 and the footer child 1, because setFootViewHeight and
		// layoutFoot reach the footer by getChildAt(1).
		addView(pageFrame, new LayoutParams(LayoutParams.MATCH_PARENT, dip(160)));
		LinearLayout foot = new LinearLayout(context);
		foot.setGravity(Gravity.CENTER_VERTICAL);
		foot.setBackgroundColor(Color.argb(0xAA, 0, 0, 0));
		topView = new ImageView(context);
		topView.setVisibility(GONE);
		foot.addView(topView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		footText = new TextView(context);
		footText.setTextColor(Color.WHITE);
		footText.setSingleLine(true);
		footText.setPadding(dip(5), 0, dip(5), 0);
		// Zero width with weight 1 gives the title all the space left between the pin icon and the
		// dot row.
		foot.addView(footText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		pointLayout = new LinearLayout(context);
		foot.addView(pointLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(foot, new LayoutParams(LayoutParams.MATCH_PARENT, dip(35)));
		layoutFoot();
	}

	private int dip(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setFootViewHeight(int dp)
	{
		getChildAt(1).getLayoutParams().height = dip(dp);
		layoutFoot();
	}

	public void setViewHeight(int dp)
	{
		pageFrame.getLayoutParams().height = dip(dp);
		layoutFoot();
	}

	// 页脚贴在页面底部
	private void layoutFoot()
	{
		LayoutParams lp = (LayoutParams) getChildAt(1).getLayoutParams();
		// Both children are stacked from the top of the FrameLayout, so a top margin of page
		// height minus footer height lines the footer's bottom up with the page's bottom: 160dp -
		// 35dp gives 125dp.
		lp.topMargin = pageFrame.getLayoutParams().height - lp.height;
		requestLayout();
	}

	public void setPointSize(int dp)
	{
		pointSize = dp;
		refresh();
	}

	public void setTopSource(Drawable top)
	{
		topView.setImageDrawable(top);
	}

	public void setInterTime(int ms)
	{
		// Read only when rotate is next posted, so a new interval applies after the delay already
		// pending.
		interTime = ms;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		postDelayed(rotate, interTime);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(rotate);
		super.onDetachedFromWindow();
	}

	public void setOnUserClickListener(OnUserClickListener listener)
	{
		this.onUserClickListener = listener;
	}

	public void setViewTexts(ArrayList<String> texts)
	{
		viewTexts = texts;
		refresh();
	}

	public void setHeadViews(ArrayList<View> views)
	{
		headViews = views;
		refresh();
	}

	public void setViewTops(ArrayList<Boolean> tops)
	{
		viewTops = tops;
		refresh();
	}

	public void setViewText(int page, String text)
	{
		set(viewTexts, page, text);
		refresh();
	}

	public void setViewTop(int page, boolean top)
	{
		set(viewTops, page, top);
		refresh();
	}

	public void setHeadView(int page, View view)
	{
		set(headViews, page, view);
		refresh();
	}

	/**
	 * An index inside the list replaces, an index equal to the size appends, and any larger index
	 * is ignored, so new pages must be added in order.
	 */
	private <T> void set(ArrayList<T> list, int page, T value)
	{
		if (page < list.size())
			list.set(page, value);
		else if (page == list.size())
			list.add(value);
	}

	private void refresh()
	{
		showPage(current < headViews.size() ? current : 0);
	}

	/**
	 * 显示第page页：页面、标题、置顶标记与页点
	 */
	private void showPage(int page)
	{
		current = page;
		pageFrame.removeAllViews();
		if (page < headViews.size())
		{
			View v = headViews.get(page);
			// A view can have only one parent; removing it from its previous parent lets the same
			// page view be added again after rotation.
			if (v.getParent() != null)
				((ViewGroup) v.getParent()).removeView(v);
			pageFrame.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// A missing title shows as empty text and a missing pin flag hides the icon, so the title
		// and pin lists may be shorter than the page list.
		footText.setText(page < viewTexts.size() ? viewTexts.get(page) : "");
		topView.setVisibility(page < viewTops.size() && viewTops.get(page) ? VISIBLE : GONE);
		pointLayout.removeAllViews();
		// The dot row is rebuilt on every page change, one dot per page view, white for the shown
		// page and gray for the rest.
		for (int i = 0; i < headViews.size(); i++)
		{
			GradientDrawable point = new GradientDrawable();
			point.setShape(GradientDrawable.OVAL);
			point.setColor(i == page ? Color.WHITE : Color.GRAY);
			View pointView = new View(getContext());
			pointView.setBackgroundDrawable(point);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip(pointSize), dip(pointSize));
			lp.rightMargin = dip(pointSize);
			pointLayout.addView(pointView, lp);
		}
	}
}
