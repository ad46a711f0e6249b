/*
 * Resets an account password through an SMS verification code. The send button validates the phone
 * number and runs requestIdentifyAsyncTask, which asks the server for a code; on success it stores
 * the phone number and send time in the "SP_USER_INFO" preferences and starts a 60-second
 * countdown that locks the button. The complete button checks the fields in a fixed order,
 * requires the stored phone number to match the one entered and the code to be under 30 minutes
 * old, then sends the new password with sendPersonDataAsyncTask. That task's result picks a
 * message, and the activity then closes whatever the outcome. onDestroy cancels any task still
 * running.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.RegularExpression;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import com.tencent.mm.sdk.platformtools.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoPersonalSetPwdActivity extends Activity{
	
	/**
	 * Prefix used for every log line written by this activity and its inner tasks.
	 */
	private static String TAG = "[InfoPersonalSetPwdActivity]";
	private Button backButton;
	private Button completeButton;
	private TextView titleTextView;
	private EditText infopersonEditText;//手机号码
	private Button sendSMSButton;
	private EditText radomEditText;//验证码
	private EditText pwdEditText1;//密码
	private EditText pwdEditText2;//确认密码
	private LinearLayout pwd;
	private ImageView checkBox;
	private TextView tipsRegister;
	
	private String contentText;//手机号码
	private String pwdText1;
	private String pwdText2;
	/**
	 * Replaced on submit by the locally stored current user before the new values are filled in.
	 */
	private InfoPersonalBO newInfoPerson = new InfoPersonalBO();
	private sendPersonDataAsyncTask sendData;
	/**
	 * Created in onCreate but only started after the server reports a code was sent.
	 */
	private TimeCount time;//验证码按钮的倒计时类
	private requestIdentifyAsyncTask identifyTask;//请求验证码的任务
	/**
	 * True while both password fields are masked, so the first tap on the eye icon reveals them.
	 */
	private boolean isChecked = true;
	
	//编辑内容对应的键
	private String updateItem;
	String tempString = "重设密码";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infopersonal_set_pwd);
		backButton = (Button) findViewById(R.id.info_person_backButton);
		completeButton = (Button) findViewById(R.id.completeButton);
		titleTextView = (TextView) findViewById(R.id.infoperson_edit_text);
		infopersonEditText = (EditText) findViewById(R.id.infoperson_edit);
		sendSMSButton = (Button) findViewById(R.id.infoperson_sendRadom);
		radomEditText = (EditText) findViewById(R.id.infoperson_radom);
		pwdEditText1 = (EditText) findViewById(R.id.infoperson_password1);
		pwdEditText2 = (EditText) findViewById(R.id.infoperson_password2);
		pwd = (LinearLayout) findViewById(R.id.infoperson_pwd);
		checkBox = (ImageView) findViewById(R.id.infoperson_pwdhide);
        tipsRegister = (TextView) findViewById(R.id.tip_register);
		
        tipsRegister.setVisibility(View.GONE);
        
		// 60000 ms total with a 1000 ms interval, so the button label counts down about 60 seconds
		// in one-second steps.
		time=new TimeCount(60000,1000);//倒计60秒,每1秒执行一次
		checkBox.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(isChecked){
					// The visible-password variation shows the typed text; the icon changes to
					// eye_close to mark the unmasked state.
					pwdEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwdEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					checkBox.setBackgroundResource(R.drawable.eye_close);
					// Flips the flag so the next tap takes the other branch.
					isChecked = isChecked?false:true;
				}else {
					pwdEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwdEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					checkBox.setBackgroundResource(R.drawable.eye_open);
					isChecked = isChecked?false:true;
				}
				
			}
			
		});
        infopersonEditText.setText("");
        backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		completeButton.setText("完成");
		completeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Animation shake = AnimationUtils.loadAnimation(InfoPersonalSetPwdActivity.this,R.anim.shake);
				contentText = infopersonEditText.getText().toString();
				// Both values are written by requestIdentifyAsyncTask on a successful send; they
				// read as "" if no code has been requested yet.
				String identifyTime = SharedPrefTool.getValue("SP_USER_INFO","USER_INFO_IDENTIFY_TIME", "");
				String identfyPhone = SharedPrefTool.getValue("SP_USER_INFO","USER_INFO_IDENTIFY_PHONE", "");
				pwdText1 = pwdEditText1.getText().toString();
				pwdText2 = pwdEditText2.getText().toString();
				// Checks run in this order and only the first failure is reported, by shaking that
				// field and showing one toast per click.
				if ("".equals(contentText)||contentText==null) {
					infopersonEditText.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "电话不能为空！",
							Toast.LENGTH_LONG).show();
				}else if (!RegularExpression.isTeleNo(contentText)) {
					infopersonEditText.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "请填写正确的电话号码！",
							Toast.LENGTH_LONG).show();
				} else if (radomEditText.getText().toString()==null||"".equals(radomEditText.getText().toString())) {
					radomEditText.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "请填写验证码！",
							Toast.LENGTH_LONG).show();
				} else if (!(identfyPhone!=null && !"".equals(identfyPhone)&&identfyPhone.equals(contentText)) ) {
					radomEditText.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "验证码不正确！",
							Toast.LENGTH_LONG).show();
				} else if("".equals(pwdText1)||pwdText1==null) {
					pwdEditText1.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "请输入密码！",
							Toast.LENGTH_LONG).show();
				} else  if("".equals(pwdText2)||pwdText2==null) {
					pwdEditText2.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "请确认密码！",
							Toast.LENGTH_LONG).show();
				}  else if(!pwdText1.equals(pwdText2)) {
					pwdEditText2.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "确认密码有误，请检查！",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						// Same pattern used when storing the send time. An empty or malformed
						// stored time throws ParseException, and the click then ends with only a
						// stack trace.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
						Date myDate = formatter.parse(identifyTime);
						// Builds the expiry time, which Date normalises past the hour. For
						// example, a code sent at 14:50:00 expires at 15:20:00, and a submit at
						// 15:21 is rejected.
						myDate.setMinutes(myDate.getMinutes()+30);
						if (myDate.before(new Date())) {
							radomEditText.startAnimation(shake);
							Toast.makeText(InfoPersonalSetPwdActivity.this, "验证码已过期，请重新获取验证码！",
									Toast.LENGTH_LONG).show();
						} else {
							// Starts from the stored user so fields other than phone, password and
							// code keep their saved values. pwdText2 equals pwdText1 at this
							// point.
							newInfoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
							newInfoPerson.setTelPhone(InfoPersonalSetPwdActivity.this.contentText);
							newInfoPerson.setName(newInfoPerson.getName());
							newInfoPerson.setPassword(pwdText2);
							newInfoPerson.setIdentifyCode(radomEditText.getText().toString());
							sendData = new sendPersonDataAsyncTask(newInfoPerson);
							sendData.setType(0);
							sendData.execute();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				

			}

		});
		sendSMSButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Animation shake = AnimationUtils.loadAnimation(InfoPersonalSetPwdActivity.this,R.anim.shake);
				contentText = infopersonEditText.getText().toString();
				if ("".equals(contentText)||contentText==null) {
					infopersonEditText.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "电话不能为空！",
							Toast.LENGTH_LONG).show();
				}else if (!RegularExpression.isTeleNo(contentText)) {
					infopersonEditText.startAnimation(shake);
					Toast.makeText(InfoPersonalSetPwdActivity.this, "请填写正确的电话号码！",
							Toast.LENGTH_LONG).show();
				} else {
					identifyTask = new requestIdentifyAsyncTask(InfoPersonalSetPwdActivity.this);
					identifyTask.execute();
				}
			}

		});
		
		// 初始化页面显示的信息
		initData();
	}
	
	/**
	 * Sets the phone field to a phone keypad capped at 11 characters and the code field to a phone
	 * keypad capped at 6, then shows the tip and the title.
	 */
	private void initData() {
		updateItem = "USER_INFO_PHONE";
		infopersonEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		infopersonEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		infopersonEditText.setHint(R.string.infoperson_input_phonenum_hint);
		sendSMSButton.setText("发送验证码");
		radomEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		radomEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		radomEditText.setHint("请输入验证码");
		pwdEditText1.setHint(R.string.infoperson_input_pwd_hint1);
		pwdEditText2.setHint(R.string.infoperson_input_pwd_hint2);
		tipsRegister.setVisibility(View.VISIBLE);
		titleTextView.setText(tempString);
	}
	
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so no toast or finish() follows. Nulling the
		// field also makes a late onPostExecute ignore the result.
		if (sendData != null && !sendData.isCancelled()) {
			sendData.cancel(true);
        	sendData = null; 			
		}
		if (identifyTask != null) {
			identifyTask.cancel(true);
			identifyTask.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Each tick greys the send button, makes it unclickable and shows the remaining seconds;
	 * onFinish restores it as "重新发送".
	 */
	class TimeCount extends CountDownTimer {       
	    public TimeCount(long millisInFuture, long countDownInterval) {       
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
	    }       
	    @Override      
	    public void onFinish() {//计时完毕时触发       
	    	sendSMSButton.setText("重新发送");
			sendSMSButton.setTextColor(Color.BLACK);
			sendSMSButton.setClickable(true);
	    }       
	    @Override      
	    public void onTick(long millisUntilFinished){//计时过程显示
	    	sendSMSButton.setClickable(false);
	    	sendSMSButton.setTextColor(Color.parseColor("#FF999999"));
	    	// Integer division drops the fraction, so 45300 ms remaining shows "已发送45秒".
	    	sendSMSButton.setText("已发送"+millisUntilFinished /1000+"秒");  
	    }      
	}
	/**
	 * Requests a verification code for the number currently in the phone field, with a progress
	 * dialog the user can cancel.
	 */
	public class requestIdentifyAsyncTask extends AsyncTask<Object, Object, CommonResult> {
		private Context mContext;
		private ProgressDialog mProgressDialog;
		
		public requestIdentifyAsyncTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate dialog shown on the activity. Cancelling it with back cancels the task
			// only if the task is neither cancelled nor finished.
			mProgressDialog = ProgressDialog.show(
					InfoPersonalSetPwdActivity.this,
					mContext.getText(R.string.title_wait).toString(), "正在发送...",
					true);
			mProgressDialog.setCancelable(true);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (!isCancelled()
									&& getStatus() != Status.FINISHED) {
								cancel(true);
								Toast.makeText(mContext, "已取消发送",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			super.onPreExecute();
		}

		protected CommonResult doInBackground(Object... params) {
			 // Reads the phone field at run time rather than contentText, so the number sent is
			 // whatever the field holds when the task starts.
			 return InfoPersonalDAO.requestIdentify(infopersonEditText.getText().toString());
		}

		@Override
		protected void onPostExecute(CommonResult result) {
			try {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
			}

			// Error code 0 means the code was sent. The stored time uses the same yyyyMMddHHmmss
			// pattern that the complete button parses.
			if (result.getErrorCode() == 0) {
				// 验证码由服务端核对，本机只记下发往的手机号
				SharedPrefTool.setValue("SP_USER_INFO",
						"USER_INFO_IDENTIFY_PHONE", infopersonEditText.getText().toString());
				SharedPrefTool.setValue("SP_USER_INFO",
						"USER_INFO_IDENTIFY_TIME",
						new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				time.start();
				Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "验证码发送失败，请重新发送！", Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * Sends the new password for needUser to the server and reports the result by toast, or by log
	 * when isShowToast is false.
	 */
	public class sendPersonDataAsyncTask extends
			AsyncTask<Object, Object, Object> {
		private InfoPersonalBO	needUser;
		private int type = 0;
		// 为TRUE时显示提示，否则写日志
		private boolean isShowToast = true;

		public sendPersonDataAsyncTask(InfoPersonalBO userBO) {
			this.needUser = userBO;
		}
		
		public sendPersonDataAsyncTask() {
			this.needUser = new InfoPersonalBO();
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setShowToast(boolean isShowToast) {
			this.isShowToast = isShowToast;
		}

		protected Object doInBackground(Object... params) {
			// A missing user or an empty phone number yields null without any network call, and
			// onPostExecute treats null as failure.
			if (needUser == null || needUser.getTelPhone().equals(""))
				return null;
			return  InfoPersonalDAO.setPwd(needUser);
		}

		@Override
		protected void onPostExecute(Object result) {
			
			// Results are handled only while this activity's sendData field still holds a task
			// that has not been cancelled; onDestroy clears it.
			if (sendData != null && !sendData.isCancelled()) {
				if (result != null) {
					// The server result is compared as a string: "none" means the number has no
					// account and "sucess" means the password was changed. Any other non-null
					// value shows no message.
					if (result != null && result.equals("none")) {
						String res = "";

						if (isShowToast)
							Toast.makeText(InfoPersonalSetPwdActivity.this, "该号码不存在",
									Toast.LENGTH_SHORT).show();
						else
							Logger.info(TAG, "[sendPersonDataAsyncTask]" + res);
					} else if (result != null && result.equals("sucess")) {
						if (isShowToast)
							Toast.makeText(InfoPersonalSetPwdActivity.this, "密码修改成功，请登录",
									Toast.LENGTH_SHORT).show();
						else				
							Logger.info(TAG, "[sendPersonDataAsyncTask]" + "密码修改成功，请登录");
					}
				} else {
					
					// A null result, from the server or from the empty-phone check, shows "注册失败"
					// and always writes an error log.
					if (isShowToast) {
						Toast.makeText(InfoPersonalSetPwdActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
					Logger.error(TAG, "重设密码失败");
				}
			}
			// Runs for every outcome, including failure, so a retry means opening the screen
			// again.
			InfoPersonalSetPwdActivity.this.finish();
		}
	}

}
