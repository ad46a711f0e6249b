/*
 * Shows the current points and the exchanged points of the user saved on the device, with a back
 * button that closes the screen; no server request is made.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

/**
 * 积分兑换话费：显示本机保存的目前积分和已兑换积分
 */
public class CreditHuaFeiActivity extends Activity {
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_show);
		titleText = (TextView) findViewById(R.id.personal_title);
		titleText.setText("积分兑换");
		findViewById(R.id.personal_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// queryCurinfoPersonal does not return null, so the text can be built even when no user
		// has been saved.
		InfoPersonalBO infoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
		((TextView) findViewById(R.id.credit_cur)).setText("目前积分：" + infoPerson.getCurMark());
		((TextView) findViewById(R.id.credit_exchanged)).setText("已兑换积分：" + infoPerson.getExcMark());
	}
}
