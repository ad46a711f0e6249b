package cn.com.pelrara.publicinspect_chengde.law;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;

/**
 * 显示"lawName"所指法规的全文
 */
public class LawViewActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_text);
		final String lawName = getIntent().getStringExtra("lawName");
		((TextView) findViewById(R.id.discover_title)).setText(lawName);
		findViewById(R.id.discover_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		BaseAsyn task = new BaseAsyn(this);
		task.setPreExecuteMsg("正在加载,请稍候...");
		task.setOnAysnListener(new BaseAsyn.OnAysnListener()
		{
			@Override
			public Object doInBackground()
			{
				return LawDAO.getLawContent(lawName);
			}

			@Override
			public void onPostExecute(Object result)
			{
				if (result == null)
					Toast.makeText(LawViewActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
				else
					((TextView) findViewById(R.id.discover_text)).setText((String) result);
			}
		});
		task.execute();
	}
}
