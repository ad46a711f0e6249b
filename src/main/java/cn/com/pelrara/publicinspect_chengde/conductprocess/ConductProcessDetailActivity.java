package cn.com.pelrara.publicinspect_chengde.conductprocess;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;

import java.util.List;

/**
 * 办事流程详情：办理部门及"ConductProcessBO"所指流程的各步骤
 */
public class ConductProcessDetailActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_text);
		final ConductProcessBO process = (ConductProcessBO) getIntent().getSerializableExtra("ConductProcessBO");
		((TextView) findViewById(R.id.discover_title)).setText(process.getProcessName());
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
				return ConductProcessDAO.getProcessSteps(process.getProcessID());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result)
			{
				if (result == null)
				{
					Toast.makeText(ConductProcessDetailActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					return;
				}
				StringBuilder text = new StringBuilder("办理部门：").append(process.getDepartment());
				List<NameValueBO> steps = (List<NameValueBO>) result;
				for (int i = 0; i < steps.size(); i++)
					text.append("\n\n").append(i + 1).append(". ").append(steps.get(i).getName())
							.append("\n").append(steps.get(i).getValue());
				((TextView) findViewById(R.id.discover_text)).setText(text);
			}
		});
		task.execute();
	}
}
