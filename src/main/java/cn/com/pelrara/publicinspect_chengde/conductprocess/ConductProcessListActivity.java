package cn.com.pelrara.publicinspect_chengde.conductprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事流程列表，点击打开该流程的步骤
 */
public class ConductProcessListActivity extends BaseActivity
{
	private ArrayAdapter<String> adapter;
	private List<ConductProcessBO> processList = new ArrayList<ConductProcessBO>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_list);
		((TextView) findViewById(R.id.discover_title)).setText("办事流程");
		findViewById(R.id.discover_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.discover_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(ConductProcessListActivity.this, ConductProcessDetailActivity.class);
				intent.putExtra("ConductProcessBO", processList.get(position));
				startActivity(intent);
			}
		});
		BaseAsyn task = new BaseAsyn(this);
		task.setPreExecuteMsg("正在加载,请稍候...");
		task.setOnAysnListener(new BaseAsyn.OnAysnListener()
		{
			@Override
			public Object doInBackground()
			{
				return ConductProcessDAO.getProcessList();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result)
			{
				if (result == null)
				{
					Toast.makeText(ConductProcessListActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					return;
				}
				processList = (List<ConductProcessBO>) result;
				for (ConductProcessBO bo : processList)
					adapter.add(bo.getProcessName());
			}
		});
		task.execute();
	}
}
