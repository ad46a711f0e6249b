/*
 * List screen of procedures, built on DiscoverActivity. load fetches the list, and onLoaded keeps
 * it and adds each name to the adapter. open passes the tapped item to
 * ConductProcessDetailActivity.
 */
package cn.com.pelrara.publicinspect_chengde.conductprocess;

import android.content.Intent;
import android.os.Bundle;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.law.DiscoverActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事流程列表，点击打开该流程的步骤
 */
public class ConductProcessListActivity extends DiscoverActivity
{
	private List<ConductProcessBO> processList = new ArrayList<ConductProcessBO>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		show(R.layout.discover_list, "办事流程");
	}

	@Override
	protected Object load()
	{
		return ConductProcessDAO.getProcessList();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onLoaded(Object result)
	{
		// processList and the adapter rows are filled in the same order, so a row position in open
		// picks the matching object.
		processList = (List<ConductProcessBO>) result;
		for (ConductProcessBO bo : processList)
			adapter.add(bo.getProcessName());
	}

	@Override
	protected void open(int position)
	{
		Intent intent = new Intent(this, ConductProcessDetailActivity.class);
		intent.putExtra("ConductProcessBO", processList.get(position));
		startActivity(intent);
	}
}
