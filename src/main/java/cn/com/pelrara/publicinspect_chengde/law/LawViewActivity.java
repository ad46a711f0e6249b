/*
 * Shows one law's full text. onCreate reads the lawName extra and uses it as the screen title,
 * load asks LawDAO for the text by that name, and onLoaded puts the returned string into the
 * discover_text TextView.
 */
package cn.com.pelrara.publicinspect_chengde.law;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

/**
 * 显示"lawName"所指法规的全文
 */
public class LawViewActivity extends DiscoverActivity
{
	private String lawName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		lawName = getIntent().getStringExtra("lawName");
		show(R.layout.discover_text, lawName);
	}

	@Override
	protected Object load()
	{
		return LawDAO.getLawContent(lawName);
	}

	@Override
	protected void onLoaded(Object result)
	{
		((TextView) findViewById(R.id.discover_text)).setText((String) result);
	}
}
