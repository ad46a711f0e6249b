/*
 * Offers a full-window chooser for where a head image comes from and reports the pick to the
 * activity that started it for a result. Camera and photos finish with RESULT_OK and a "choice"
 * extra of "camera" or "photos".
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import cn.com.pelrara.publicinspect_chengde.R;

public class InfoPersonalImageActivity extends Activity {
	private LinearLayout camera_choose, photos_choose, cancel_choose;
	private View.OnClickListener clickThis;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoperson_image);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		camera_choose = (LinearLayout) findViewById(R.id.camera_choose);
		photos_choose = (LinearLayout) findViewById(R.id.photos_choose);
		cancel_choose = (LinearLayout) findViewById(R.id.cancel_choose);

		setListener();
	}

	/**
	 * Any touch the child views do not consume closes the chooser without a result.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setListener() {
		clickThis = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(InfoPersonalImageActivity.this, InfoPersonalDetailActivity.class);

				switch (v.getId()) {
				case R.id.camera_choose:
					intent.putExtra("choice", "camera");
					setResult(RESULT_OK, intent);
					finish();
					break;
				case R.id.photos_choose:
					intent.putExtra("choice", "photos");
					setResult(RESULT_OK, intent);
					finish();
					break;
				// No setResult here, so the caller gets RESULT_CANCELED and this "choice" extra is
				// never delivered.
				case R.id.cancel_choose:
					intent.putExtra("choice", "cancel");
					finish();
					break;
				default:
					break;
				}

			}
		};
		camera_choose.setOnClickListener(clickThis);
		photos_choose.setOnClickListener(clickThis);
		cancel_choose.setOnClickListener(clickThis);
	}
}
