/*
 * Shows a feedback form whose submit button sends the typed text, together with the current user's
 * personal record, to the server on a background thread and reports the outcome by toast. onCreate
 * binds the views and their listeners, while onResume reloads the personal record each time the
 * screen comes back, so submission uses the record current at the last resume.
 */
package cn.com.pelrara.publicinspect_chengde.feedback;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalBO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalDAO;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity {

	private final static String TAG ="[FeedbackActivity]"; 
	
	private Button back_btn;
	private Button complete_btn;
	private TextView title_txt;
	private EditText content; // 反馈内容
	private InfoPersonalBO infoPerson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		findView();
		initView();
	}

	/**
	 * 初始化界面控件
	 */
	private void findView() {
		back_btn = (Button) findViewById(R.id.feedback_back);
		complete_btn = (Button) findViewById(R.id.feedback_title_right_btn);
		title_txt = (TextView) findViewById(R.id.feedback_title);
		content = (EditText) findViewById(R.id.feedback_desc);
	}

	/**
	 * 初始化界面内容
	 */
	private void initView() {
		title_txt.setText("意见反馈");
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		complete_btn.setText("提交");
		complete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sumbit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		infoPerson=new InfoPersonalDAO().queryCurinfoPersonal();
	}

	/**
	 * 发送消息
	 */
	private void sumbit() {
		// Only an exactly empty text is refused; whitespace-only input is still sent.
		if("".equals(content.getText().toString())){
				Toast.makeText(getApplicationContext(), "请输入反馈意见！", Toast.LENGTH_SHORT).show();
				return;
		}else{
				new AsyncTask<Void,Void,Integer>() {

					@Override
					protected Integer doInBackground(Void... params) {
						// The field's text is read when the task runs, not when the button was
						// pressed.
						return FeedbackDAO.sumbit(getApplicationContext(), content.getText().toString(), infoPerson);
					}

					@Override
					protected void onPostExecute(Integer result) {
						// Zero is the success code from FeedbackDAO; -1 (no response) or any
						// server error code shows the failure message. Unboxing is fine because
						// doInBackground always returns a boxed int.
						if (result == 0) {
							Toast.makeText(getApplicationContext(),
									"反馈成功，谢谢您的反馈！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"反馈失败，请您稍后再试！", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
		}
	}
}
