/*
 * Shows three buttons titled from the city string configuration. Each opens ReportActivity with
 * its fixed item number (1, 2 or 3), its title, and a page type taken from the home content
 * configuration.
 */
package cn.com.pelrara.publicinspect_chengde.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StringConfigDAO;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;

/**
 * 反映入口：城市配置给出的三种反映类型，点击后打开 ReportActivity。
 */
public class ReportHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_home);
		findViewById(R.id.report_home_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initButton(R.id.report_home_type1, 1, StringConfigDAO.ShouYeCanstant.reportHomeType1);
		initButton(R.id.report_home_type2, 2, StringConfigDAO.ShouYeCanstant.reportHomeType2);
		initButton(R.id.report_home_type3, 3, StringConfigDAO.ShouYeCanstant.reportHomeType3);
	}

	/**
	 * item 为 1..3，pageType 取首页配置（"0"）的第 item 项，与首页宫格相同。
	 */
	private void initButton(int id, final int item, final String title) {
		Button btn = (Button) findViewById(id);
		btn.setText(title);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportHomeActivity.this, ReportActivity.class);
				intent.putExtra("item", item);
				// Looked up at click time. For item 2, the second entry (index 1) of
				// ContentConfig's "0" list is parsed with 0 as the default. That list must already
				// hold at least as many entries as the item number.
				intent.putExtra("pageType", TypeConvert.parseInt(
						MainActivity.ContentConfig.get("0").get(item - 1).getContentvalue(), 0));
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}
}
