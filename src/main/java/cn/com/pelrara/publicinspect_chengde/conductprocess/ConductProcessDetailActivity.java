/*
 * Detail screen for one procedure, built on DiscoverActivity. onCreate reads the ConductProcessBO
 * extra and shows the text layout titled with its name, and load fetches the steps by processID.
 * onLoaded writes the department into the text view, followed by the numbered steps.
 */
package cn.com.pelrara.publicinspect_chengde.conductprocess;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.law.DiscoverActivity;

import java.util.List;

/**
 * 办事流程详情：办理部门及"ConductProcessBO"所指流程的各步骤
 */
public class ConductProcessDetailActivity extends DiscoverActivity
{
	private ConductProcessBO process;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		process = (ConductProcessBO) getIntent().getSerializableExtra("ConductProcessBO");
		show(R.layout.discover_text, process.getProcessName());
	}

	@Override
	protected Object load()
	{
		return ConductProcessDAO.getProcessSteps(process.getProcessID());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onLoaded(Object result)
	{
		StringBuilder text = new StringBuilder("办理部门：").append(process.getDepartment());
		List<NameValueBO> steps = (List<NameValueBO>) result;
		// Each step is preceded by a blank line. Example: steps (A, a) and (B, b) add "1. A", "a",
		// then "2. B", "b".
		for (int i = 0; i < steps.size(); i++)
			text.append("\n\n").append(i + 1).append(". ").append(steps.get(i).getName())
					.append("\n").append(steps.get(i).getValue());
		((TextView) findViewById(R.id.discover_text)).setText(text);
	}
}
