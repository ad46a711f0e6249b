/*
 * Base for the list and text pages of laws and procedures: show sets the layout and title, wires
 * the back button, sets up a clickable list of names when the layout is discover_list, then runs
 * load through a BaseAsyn task with a loading message. A null result shows a failure toast; any
 * other result goes to onLoaded. Subclasses implement load and onLoaded and override open to react
 * to list clicks.
 */
package cn.com.pelrara.publicinspect_chengde.law;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;

/**
 * 法律法规、办事流程的列表页和正文页：标题栏带返回键，后台load()取数据，取到交onLoaded()显示，取不到时提示
 */
public abstract class DiscoverActivity extends BaseActivity
{
	/** 列表页(discover_list)的各项名称 */
	protected ArrayAdapter<String> adapter;

	protected void show(int layout, String title)
	{
		setContentView(layout);
		((TextView) findViewById(R.id.discover_title)).setText(title);
		findViewById(R.id.discover_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Only the list layout gets an adapter, so adapter stays null on the text page and
		// onLoaded there must not use it.
		if (layout == R.layout.discover_list)
		{
			ListView list = (ListView) findViewById(R.id.discover_list);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Passes only the position; subclasses map it to the items they loaded.
					open(position);
				}
			});
		}
		BaseAsyn task = new BaseAsyn(this);
		task.setPreExecuteMsg("正在加载,请稍候...");
		task.setOnAysnListener(new BaseAsyn.OnAysnListener()
		{
			@Override
			public Object doInBackground()
			{
				// The result of load is handed unchanged to onPostExecute, where null means
				// failure.
				return load();
			}

			@Override
			public void onPostExecute(Object result)
			{
				if (result == null)
					Toast.makeText(DiscoverActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
				else
					onLoaded(result);
			}
		});
		task.execute();
	}

	/** 后台取数据，失败时返回null */
	protected abstract Object load();

	/**
	 * Receives the non-null result of load, to fill adapter or the text page.
	 */
	protected abstract void onLoaded(Object result);

	/** 列表页点击第position项（正文页没有列表） */
	protected void open(int position)
	{
	}
}
