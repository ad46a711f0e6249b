/*
 * Reuses the points-history screen with its own title and keeps only records whose points change
 * is negative, that is, exchanges.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

/**
 * 已兑换积分：积分记录中积分减少（兑换）的各条
 */
public class CreditExchangedListActivity extends CreditHisListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.personal_title)).setText("已兑换积分");
	}

	@Override
	protected boolean keep(CreditAddBO bo) {
		// A change of 0 is dropped as well as every gain.
		return bo.getCreditChanged() < 0;
	}
}
