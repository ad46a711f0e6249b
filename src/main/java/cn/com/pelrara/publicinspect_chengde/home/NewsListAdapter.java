/*
 * Binds HomeNewsBO items to news rows showing the title, the creation time formatted by
 * HomeNewsDAO.getNeedTime, and read and like counts. Each row's tag is set to the news views ID,
 * and its click goes to the listener given through setOnClickListener, so that listener reads the
 * ID from the clicked view's tag. setListData swaps in a new list and refreshes the view.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

import java.util.ArrayList;

/**
 * 新闻列表：标题、发布时间、浏览和赞次数。行的tag为新闻ID，点击交给setOnClickListener设置的监听
 */
public class NewsListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<HomeNewsBO> listData;
	private View.OnClickListener onClickListener;

	public NewsListAdapter(Context context, ArrayList<HomeNewsBO> listData)
	{
		this.context = context;
		this.listData = listData;
	}

	/**
	 * Replaces the whole list; notifyDataSetChanged makes the ListView redraw with the new rows.
	 */
	public void setListData(ArrayList<HomeNewsBO> listData)
	{
		this.listData = listData;
		notifyDataSetChanged();
	}

	/**
	 * Set this before rows are drawn: a row bound earlier keeps the listener it got until it is
	 * bound again.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount()
	{
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
		HomeNewsBO news = listData.get(position);
		((TextView) convertView.findViewById(R.id.news_item_title)).setText(news.getTitle());
		((TextView) convertView.findViewById(R.id.news_item_time)).setText(HomeNewsDAO.getNeedTime(news.getCreateTime()));
		((TextView) convertView.findViewById(R.id.news_item_count)).setText(
				String.format("浏览%d  赞%d", news.getReadCount(), news.getGoodCount()));
		// The tag carries the news ID for the click listener; it is set on every bind, so a
		// recycled row never keeps another item's ID.
		convertView.setTag(news.getViewsId());
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}
}
