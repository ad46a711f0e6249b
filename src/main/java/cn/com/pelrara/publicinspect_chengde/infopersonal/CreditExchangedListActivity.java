package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.os.Bundle;

/**
 * 已兑换积分：与积分兑换界面显示同样的本机积分
 */
public class CreditExchangedListActivity extends CreditHuaFeiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("已兑换积分");
	}
}
