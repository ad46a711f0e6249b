/*
 * Binds a list of UserBO to points-ranking rows: each row shows the rank as "第N名", the user name,
 * and the total points with a "分" suffix. The adapter keeps the caller's list reference, so rows
 * added to that list appear after notifyDataSetChanged.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

import java.util.List;

/**
 * 积分排行列表：名次、用户名、积分
 */
public class HomeTopListAdapter extends BaseAdapter
{
	private Context context;
	private List<UserBO> mData;

	public HomeTopListAdapter(Context context, List<UserBO> data)
	{
		this.context = context;
		this.mData = data;
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows, so getItem and getView are then never asked for a position.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_list_item, null);
		UserBO user = mData.get(position);
		((TextView) convertView.findViewById(R.id.personal_item_left)).setText("第" + user.getPos() + "名");
		((TextView) convertView.findViewById(R.id.personal_item_center)).setText(user.getUserName());
		((TextView) convertView.findViewById(R.id.personal_item_right)).setText(user.getMark() + "分");
		return convertView;
	}
}
