/*
 * List adapter that shows each PublicPOIBO row with its name, address and distance, reusing
 * recycled row views.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边城管机关列表：名称、地址和距离
 */
public class NearByCGJiguanAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Starts empty, so the adapter can be attached to a list before data arrives.
	 */
	private List<PublicPOIBO> mdata = new ArrayList<PublicPOIBO>();

	public NearByCGJiguanAdapter(Context context)
	{
		this.mContext = context;
	}

	public void setMdata(List<PublicPOIBO> mdata)
	{
		// Keeps the given list itself, not a copy; the list must be non-null, and changes to it
		// appear after notifyDataSetChanged.
		this.mdata = mdata;
	}

	@Override
	public int getCount()
	{
		return mdata.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mdata.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nearby_list_item, null);
		// Distance is shown as the integer plus the meter suffix; for example 350 shows as "350米".
		PublicPOIBO bo = mdata.get(position);
		((TextView) convertView.findViewById(R.id.nearby_item_name)).setText(bo.getPOIName());
		((TextView) convertView.findViewById(R.id.nearby_item_addr)).setText(bo.getAddress());
		((TextView) convertView.findViewById(R.id.nearby_item_distance)).setText(bo.getDistance() + "米");
		return convertView;
	}
}
