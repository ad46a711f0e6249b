/*
 * Shows a phone-and-password login screen and runs the login request off the UI thread. initViews
 * wires one shared click listener to the back, register, find-password and login controls. login
 * checks both fields, fills the activity's single InfoPersonalBO and starts
 * sendPersonDataAsyncTask. That task calls InfoPersonalDAO.userLogin in the background, then on
 * the UI thread saves the returned user's fields under SP_USER_INFO in shared preferences, sets
 * RESULT_OK, calls LoginDao.login and finishes. Register and find-password just open other
 * activities.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.LoginDao;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.home.UserBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

public class InfoPersonalLoginActivity extends Activity {
	private static String TAG = "[InfoPersonalLoginActivity]";

	private Button btnBack;
	private TextView tvTitle;
	private EditText phoneText;
	private EditText passwordText;
	private Button loginButton;
	private Button registerButton;
	private TextView findPwdButton;

	private AsyncTask<Void, Void, Object> asyncTask;
	private sendPersonDataAsyncTask sendData;
	private InfoPersonalBO newInfoPerson = new InfoPersonalBO();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoperson_login);
		initViews();
	}
	private void initViews() {
		btnBack = (Button) findViewById(R.id.infoperson_login_back);
		tvTitle = (TextView) findViewById(R.id.infoperson_login_title);
		phoneText = (EditText)findViewById(R.id.login_phone);
		passwordText = (EditText)findViewById(R.id.login_password);
		loginButton = (Button)findViewById(R.id.login_login_btn);
		registerButton = (Button)findViewById(R.id.login_register_btn);
		findPwdButton = (TextView)findViewById(R.id.login_findpwd_btn);
		phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
		// Limits the phone field to 11 characters; any extra typed or pasted characters are
		// dropped by the filter.
		InputFilter[] filters = { new InputFilter.LengthFilter(11) };
		phoneText.setFilters(filters);
		phoneText.setHint(R.string.infoperson_input_phonenum_hint);
		
		// Assigns the listener declared further down and picks the action by the clicked view's
		// id; ids not listed are ignored.
		clickThis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.infoperson_login_back:
						finish();
						break;
					case R.id.login_register_btn:
						register();
						break;
					case R.id.login_findpwd_btn:
						setPwd();
						break;
					case R.id.login_login_btn:
						login();
						break;
				default:
					break;
				}
			}
		};
		btnBack.setOnClickListener(clickThis);
		loginButton.setOnClickListener(clickThis);
		registerButton.setOnClickListener(clickThis);
		findPwdButton.setOnClickListener(clickThis);
		
		// An optional "title" extra replaces the layout's title; a missing, null or empty value
		// keeps the default text.
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			if (title != null && !title.equals("")) {
				tvTitle.setText(title);
			}
		}
	}
	
	private View.OnClickListener clickThis;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * An empty phone or password shows a toast and returns before any task starts. Otherwise each
	 * call reuses and overwrites the same newInfoPerson, then builds a new task and stores it in
	 * sendData.
	 */
	private void login() {
		String cellphone = phoneText.getText().toString();
		String password = passwordText.getText().toString();
		if(cellphone == null || "".equals(cellphone)){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(password == null || "".equals(password)){
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		newInfoPerson.setTelPhone(cellphone);
		newInfoPerson.setPassword(password); 
		sendData = new sendPersonDataAsyncTask(newInfoPerson);
		// Type 0 makes a successful result report the login message rather than the modify
		// message.
		sendData.setType(0);
		sendData.execute();
	}
	
	private void register() {
		Intent intent = new Intent();
		intent = new Intent(this, InfoPersonalEditActivity.class);
		intent.putExtra("个人信息", "注册");
		// Passes the phone text as typed, possibly empty, to the edit screen.
		intent.putExtra("个人信息内容", phoneText.getText().toString());
		this.startActivity(intent);
	}
	
	private void setPwd() {
		Intent intent = new Intent();
		intent = new Intent(this, InfoPersonalSetPwdActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * Inner, non-static task, so onPostExecute can touch the activity's views, preferences, result
	 * and sendData field.
	 */
	public class sendPersonDataAsyncTask extends
			AsyncTask<Object, Object, Object> {

		private InfoPersonalBO needUser;
		private ProgressDialog dialog;
		private String oldTelePhone;
		/**
		 * Only the message chosen on success depends on this value.
		 */
		private int type = 0;// 0 表示登录，其他值表示修改
		private boolean isShowToast = true;
		private String oldName;

		public sendPersonDataAsyncTask() {
			needUser = new InfoPersonalBO();
		}

		public sendPersonDataAsyncTask(InfoPersonalBO userBO) {
			needUser = userBO;
		}

		public sendPersonDataAsyncTask(InfoPersonalBO userBO, String oldTelePhone) {
			needUser = userBO;
			this.oldTelePhone = oldTelePhone;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setShowToast(boolean isShowToast) {
			this.isShowToast = isShowToast;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(InfoPersonalLoginActivity.this);
			dialog.setMessage("正在登录...");
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// A null user yields a null result, which onPostExecute reports as an unregistered
			// user.
			if (needUser == null) {
				return null;
			} else {
				return InfoPersonalDAO.userLogin(needUser);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			dialog.dismiss();
			// Checks the activity's current sendData field, not this instance. If it is null or
			// cancelled, every branch is skipped and the activity finishes.
			if (sendData != null && !sendData.isCancelled()) {
				if (result != null) {
					UserBO userBO = (UserBO)result;
					// 密码由服务端比较，密码错误时答复的用户没有手机号
					if(userBO.getCellPhone() == null || "".equals(userBO.getCellPhone())){
						Toast.makeText(InfoPersonalLoginActivity.this, "用户名或密码错误",
								Toast.LENGTH_SHORT).show();
						return ;
					} else {
						// For example, type 0 gives the login message and type 1 gives the modify
						// message.
						String res = "";
						if (type == 0) {
							res = "登录成功";
						} else {
							res = "修改成功";
						}
						// setResult only reaches a caller that started this screen for a result;
						// the intent carries no extras.
						Intent intent = new Intent(InfoPersonalLoginActivity.this,MainActivity.class);
						setResult(Activity.RESULT_OK,intent);
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_NAME",userBO.getUserName());
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_PHONE",userBO.getCellPhone());
						// The ids are concatenated with "" so they are stored as strings, the same
						// as the other values.
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_DISTRICTID",userBO.getDistrictID()+"");
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_STREETID",userBO.getStreetID()+"");
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_COMMUNITYID",userBO.getCommunityID()+"");
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_HEADIMGPATH",userBO.getHeadImgPath());
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_AGE",userBO.getAge());
						SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_SEX",userBO.getGender());
						if (isShowToast) {
							Toast.makeText(InfoPersonalLoginActivity.this, res,Toast.LENGTH_SHORT).show();
						} else {
							Logger.info(TAG,"[sendPersonDataAsyncTask]" + res);
						}
						// Runs only after all user fields have been written to preferences.
						LoginDao.login(InfoPersonalLoginActivity.this);
					}
				} else {
					// A null result returns without finishing, so the user stays on the login
					// screen. The wrong-password branch above does the same.
					if (isShowToast) {
						Toast.makeText(InfoPersonalLoginActivity.this, "该用户未注册",Toast.LENGTH_SHORT).show();
					}
					Logger.error(TAG, "登录失败");
					return ;
				}
			}
			// Reached after a successful login, or when sendData is null or cancelled.
			finish();
		}
	}
	
}
