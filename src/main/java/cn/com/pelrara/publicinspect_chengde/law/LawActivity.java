package cn.com.pelrara.publicinspect_chengde.law;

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
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;

import java.util.List;

/**
 * 法律法规列表，点击打开该法规
 */
public class LawActivity extends BaseActivity
{
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_list);
		((TextView) findViewById(R.id.discover_title)).setText("法律法规");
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
				Intent intent = new Intent(LawActivity.this, LawViewActivity.class);
				intent.putExtra("lawName", adapter.getItem(position));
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
				return LawDAO.getLawList();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result)
			{
				if (result == null)
				{
					Toast.makeText(LawActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					return;
				}
				for (NameValueBO law : (List<NameValueBO>) result)
					adapter.add(law.getName());
			}
		});
		task.execute();
	}
}
