/*
 * Shows each WebsiteBO's name in a website_list_item row, reusing recycled rows. setData swaps the
 * backing list without redrawing; visible rows change when the list view next binds them.
 */
package cn.com.pelrara.publicinspect_chengde.website;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

import java.util.List;

/**
 * 网站列表适配器
 */
public class WebsiteListAdapter extends BaseAdapter
{
	private Context context;
	private List<WebsiteBO> dataList;

	public WebsiteListAdapter(Context context, List<WebsiteBO> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	public void setData(List<WebsiteBO> dataList)
	{
		this.dataList = dataList;
	}

	@Override
	public int getCount()
	{
		// The list must not be null; every count and row read goes to it directly.
		return dataList.size();
	}

	@Override
	public WebsiteBO getItem(int position)
	{
		return dataList.get(position);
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
		{
			// A row is inflated only when no recycled row is offered.
			convertView = LayoutInflater.from(context).inflate(R.layout.website_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.website_list_item_name)).setText(dataList.get(position).getName());
		return convertView;
	}
}
