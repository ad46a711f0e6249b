/*
 * Fills a DiscoverActivity list with law names. load fetches them from LawDAO, and onLoaded adds
 * each name to the adapter. open starts LawViewActivity with the tapped name.
 */
package cn.com.pelrara.publicinspect_chengde.law;

import android.content.Intent;
import android.os.Bundle;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;

import java.util.List;

/**
 * 法律法规列表，点击打开该法规
 */
public class LawActivity extends DiscoverActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		show(R.layout.discover_list, "法律法规");
	}

	@Override
	protected Object load()
	{
		return LawDAO.getLawList();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onLoaded(Object result)
	{
		for (NameValueBO law : (List<NameValueBO>) result)
			adapter.add(law.getName());
	}

	@Override
	protected void open(int position)
	{
		Intent intent = new Intent(this, LawViewActivity.class);
		// Only names were put into the adapter, so the detail screen receives the display name as
		// lawName, not an ID.
		intent.putExtra("lawName", adapter.getItem(position));
		startActivity(intent);
	}
}
