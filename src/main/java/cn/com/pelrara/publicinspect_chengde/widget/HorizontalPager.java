/*
 * Lays its children side by side, each one pager-width wide, and shows one of them by scrolling to
 * currentPage × width. Touch handling takes horizontal drags from the children and lets the
 * content follow the finger. On release it either moves one page through setCurrentPage, which
 * notifies the listener, or snaps back.
 */
package cn.com.pelrara.publicinspect_chengde.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向分页容器：页面并排，左右滑动翻一页
 */
public class HorizontalPager extends ViewGroup
{
	public interface OnPageChangeListener
	{
		void onPageChange(int oldPage, int newPage);
	}

	private int currentPage = 0;
	private float downX;
	private OnPageChangeListener onPageChangeListener;

	public HorizontalPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addPageView(View page, ViewGroup.LayoutParams params)
	{
		addView(page, params);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		this.onPageChangeListener = listener;
	}

	private void setCurrentPage(int page)
	{
		// Out-of-range targets and the current page are ignored, so a swipe past the first or last
		// page just snaps back and the listener only hears real changes.
		if (page < 0 || page >= getChildCount() || page == currentPage)
			return;
		int oldPage = currentPage;
		currentPage = page;
		scrollTo(page * getWidth(), 0);
		if (onPageChangeListener != null)
			onPageChangeListener.onPageChange(oldPage, page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// Each child is forced to the pager's width, and the pager takes the height of its
			// tallest child.
			measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		// The scroll is applied again after each layout so the current page stays in view when the
		// width changes.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		// A move of more than a twentieth of the width, 24px on a 480px pager, is taken from the
		// children; taps still reach them.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 20f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolling by downX minus the current x makes the page follow the finger.
			scrollTo((int) (currentPage * getWidth() + downX - ev.getX()), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑过四分之一屏翻页，否则弹回当前页
			float dx = ev.getX() - downX;
			// On a 480px pager, a release 150px left of the down point passes the 120px threshold
			// and moves to the next page.
			if (dx < -getWidth() / 4f)
				setCurrentPage(currentPage + 1);
			else if (dx > getWidth() / 4f)
				setCurrentPage(currentPage - 1);
			// Needed even when the page did not change, to undo the finger-follow scroll.
			scrollTo(currentPage * getWidth(), 0);
			break;
		}
		return true;
	}
}
