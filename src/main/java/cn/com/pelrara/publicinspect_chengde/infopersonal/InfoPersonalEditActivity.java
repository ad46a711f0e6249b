/*
 * Lets the user edit one personal-info item (name, phone/registration, age or sex), chosen by the
 * "个人信息" intent extra, and submit it. onCreate sets the updateItem key, shows or hides the
 * matching widgets, and wires the listeners. onResume pre-fills the current value from the
 * "个人信息内容" extra. For phone changes, sendSMSButton runs requestIdentifyAsyncTask, which records
 * the target phone and send time in SharedPrefTool and starts the TimeCount countdown.
 * completeButton later checks these records before sending. Every submit reloads the stored record
 * through InfoPersonalDAO, overwrites one field, and hands it to SendPersonDataAsyncTask with a
 * type code.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.RegularExpression;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import com.tencent.mm.sdk.platformtools.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人信息编辑界面
 */
public class InfoPersonalEditActivity extends BaseActivity {
     private static String TAG = "[InfoPersonalEditActivity]";
     private Button backButton;
     private Button completeButton;
     private TextView titleTextView;
     private EditText infopersonEditText;
     private TextView tipsRegister;

     private RelativeLayout editLayout;
     private TextView editTextView;

     private LinearLayout pwd;
     private ImageView checkBox;
     /**
      * Password visibility flag. It starts false, so the first eye tap takes the else branch of
      * the toggle and switches the fields to the masked password type.
      */
     private boolean isChecked = false;
     private String pwdText1;
     private String pwdText2;

     private RelativeLayout manLayout;
     private ImageView manYes;
     private RelativeLayout womanLayout;
     private ImageView womanYes;
     private ImageView divide;

     private TextView radomTextView;
     private RelativeLayout radomLayout;
     private Button sendSMSButton;
     private EditText radomEditText;

     private EditText pwdEditText1;
     private EditText pwdEditText2;

     /**
      * Countdown that locks sendSMSButton after a code is sent. It is created once in onCreate and
      * started only after a successful code request.
      */
     private TimeCount time;
     private requestIdentifyAsyncTask identifyTask;// 请求验证码的任务

     /**
      * Key of the item being edited: USER_INFO_NAME, USER_INFO_PHONE, USER_INFO_AGE or
      * USER_INFO_SEX. onCreate sets it from the intent extra, and the complete listener, refresh
      * and onResume all branch on it.
      */
     String updateItem;
     SendPersonDataAsyncTask sendData;
     /**
      * Record that is sent. Each submit path replaces it with a fresh DAO query and then sets only
      * the edited field.
      */
     private InfoPersonalBO newInfoPerson = new InfoPersonalBO();

     private Animation animation;

     /**
      * Last value taken from the input. The complete listener, the send-code listener and refresh
      * all write it.
      */
     String contentText;

     /**
      * 控件的实例化
      */
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          this.setContentView(R.layout.infopersonaleditfragment);
          backButton = (Button) findViewById(R.id.info_person_backButton);
          completeButton = (Button) findViewById(R.id.info_person_completeButton);
          titleTextView = (TextView) findViewById(R.id.infoperson_edit_text);
          infopersonEditText = (EditText) findViewById(R.id.infoperson_edit);
          tipsRegister = (TextView) findViewById(R.id.tip_register);

          editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
          editTextView = (TextView) findViewById(R.id.infoperson_clear);

          radomTextView = (TextView) findViewById(R.id.infoperson_radom_first);
          radomLayout = (RelativeLayout) findViewById(R.id.infoperson_radom_layout);
          sendSMSButton = (Button) findViewById(R.id.infoperson_sendRadom);
          radomEditText = (EditText) findViewById(R.id.infoperson_radom);

          pwdEditText1 = (EditText) findViewById(R.id.infoperson_password1);
          pwdEditText2 = (EditText) findViewById(R.id.infoperson_password2);
          pwd = (LinearLayout) findViewById(R.id.infoperson_pwd);
          checkBox = (ImageView) findViewById(R.id.infoperson_pwdhide);

          manLayout = (RelativeLayout) findViewById(R.id.man_layout);
          manYes = (ImageView) findViewById(R.id.man_yes);
          womanLayout = (RelativeLayout) findViewById(R.id.woman_layout);
          womanYes = (ImageView) findViewById(R.id.woman_yes);
          divide = (ImageView) findViewById(R.id.divide_image);

          infopersonEditText.setText("");
          backButton.setVisibility(View.VISIBLE);
          // 60000 ms total with a 1000 ms tick, so the resend button stays locked for about 60
          // ticks.
          time = new TimeCount(60000, 1000);

          // 切换密码的明文/密文显示
          checkBox.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Each branch sets the input type on both password fields and flips isChecked.
                    // Tapping twice returns the fields to the type they had before.
                    if (isChecked) {
                         pwdEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                         pwdEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                         checkBox.setBackgroundResource(R.drawable.eye_close);
                         isChecked = isChecked ? false : true;
                    } else {
                         pwdEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                         pwdEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                         checkBox.setBackgroundResource(R.drawable.eye_open);
                         isChecked = isChecked ? false : true;
                    }
               }
          });
          infopersonEditText.setText("");
          // One shake animation is loaded here and reused by every validation failure in the
          // complete listener.
          animation = AnimationUtils.loadAnimation(InfoPersonalEditActivity.this, R.anim.shake);
          // 返回按钮
          backButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    InfoPersonalEditActivity.this.finish();
               }
          });

          // 完成按钮
          completeButton.setText("完成");
          completeButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // The branches below are chosen by updateItem. For USER_INFO_SEX no branch
                    // applies, and that mode hides this button anyway.
                    contentText = infopersonEditText.getText().toString();

                    if (updateItem.equals("USER_INFO_NAME")) {
                         if (!"".equals(contentText) && contentText != null) {
                              // Loads the current stored record so that fields other than the name
                              // keep their saved values when the record is resent.
                              newInfoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
                              newInfoPerson.setName(contentText);
                              // The name is written to local preferences under the key
                              // USER_INFO_NAME before any network call. It is kept even when
                              // nothing is sent.
                              SharedPrefTool.setValue("SP_USER_INFO", updateItem, contentText);
                              // Sends type 1 only when the stored record already has a phone
                              // number. Otherwise the screen closes and the name stays only in
                              // local preferences.
                              if (newInfoPerson.getTelPhone() != null && !newInfoPerson.getTelPhone().equals("")) {
                                   sendData = new SendPersonDataAsyncTask(InfoPersonalEditActivity.this, newInfoPerson);
                                   sendData.setType(1);
                                   sendData.execute();
                              } else {
                                   finish();
                              }
                         } else {
                              infopersonEditText.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "姓名不能为空！", Toast.LENGTH_LONG).show();
                         }
                    } else if (updateItem.equals("USER_INFO_PHONE")) {
                         // Send time and target phone, both written by requestIdentifyAsyncTask
                         // after a successful code request. They are empty if no code was ever
                         // requested.
                         String identifyTime = SharedPrefTool.getValue("SP_USER_INFO",
                                 "USER_INFO_IDENTIFY_TIME", "");
                         String identfyPhone = SharedPrefTool.getValue("SP_USER_INFO",
                                 "USER_INFO_IDENTIFY_PHONE", "");
                         pwdText1 = pwdEditText1.getText().toString();
                         pwdText2 = pwdEditText2.getText().toString();
                         // Checks run in a fixed order and each one stops at the first failure:
                         // phone present, phone format, code entered, code requested for this same
                         // phone, both passwords entered, and the passwords matching. The expiry
                         // check comes last.
                         if ("".equals(contentText) || contentText == null) {
                              infopersonEditText.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "电话不能为空！", Toast.LENGTH_LONG).show();
                         } else if (!RegularExpression.isTeleNo(contentText)) {
                              infopersonEditText.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "请填写正确的电话号码！", Toast.LENGTH_LONG).show();
                         } else if (radomEditText.getText().toString() == null
                                 || "".equals(radomEditText.getText().toString())) {
                              radomEditText.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "请填写验证码！", Toast.LENGTH_LONG).show();
                         } else if (identfyPhone == null || "".equals(identfyPhone)
                                 || !identfyPhone.equals(contentText)) {
                              radomEditText.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "验证码不正确！", Toast.LENGTH_LONG).show();
                         } else if ("".equals(pwdText1) || pwdText1 == null) {
                              pwdEditText1.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "请输入密码！", Toast.LENGTH_LONG).show();
                         } else if ("".equals(pwdText2) || pwdText2 == null) {
                              pwdEditText2.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "请确认密码！", Toast.LENGTH_LONG).show();
                         } else if (!pwdText1.equals(pwdText2)) {
                              pwdEditText2.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "确认密码有误，请检查！", Toast.LENGTH_LONG).show();
                         } else {
                              try {
                                   // 验证码 30 分钟内有效
                                   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                   // Parses the stored "yyyyMMddHHmmss" stamp. An empty or
                                   // malformed value throws ParseException, which is only printed,
                                   // so nothing is shown to the user.
                                   Date date = sdf.parse(identifyTime);
                                   // Worked example: a code sent at 12:00 gets a deadline of
                                   // 12:30. A submit at 12:31 makes before() true and shows the
                                   // expired message, while a submit at 12:29 proceeds.
                                   date.setMinutes(date.getMinutes() + 30);
                                   if (date.before(new Date())) {
                                        radomEditText.startAnimation(animation);
                                        Toast.makeText(InfoPersonalEditActivity.this, "验证码已过期，请重新获取验证码！", Toast.LENGTH_LONG)
                                                .show();
                                   } else {
                                        newInfoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
                                        newInfoPerson.setTelPhone(contentText);
                                        // The phone submit sends an empty name along with the new
                                        // phone, the confirmed password and the typed code. The
                                        // code travels with the request as typed.
                                        newInfoPerson.setName("");
                                        newInfoPerson.setPassword(pwdText2);
                                        newInfoPerson.setIdentifyCode(radomEditText.getText().toString());
                                        sendData = new SendPersonDataAsyncTask(InfoPersonalEditActivity.this, newInfoPerson);
                                        // Type 0 marks the phone/registration submit. The other
                                        // branches use 1 for name, 2 for age and 3 for sex.
                                        sendData.setType(0);
                                        sendData.execute();
                                   }
                              } catch (ParseException e) {
                                   e.printStackTrace();
                              }
                         }
                    } else if (updateItem.equals("USER_INFO_AGE")) {
                         if ("".equals(contentText) || contentText == null) {
                              infopersonEditText.startAnimation(animation);
                              Toast.makeText(InfoPersonalEditActivity.this, "年龄不能为空！", Toast.LENGTH_LONG).show();
                         } else if (!RegularExpression.isNumeric(contentText) || TypeConvert.parseInt(contentText, -1) > 120) {
                              int age_input = TypeConvert.parseInt(contentText, -1);
                              if (age_input < 0 || age_input > 120) {
                                   infopersonEditText.startAnimation(animation);
                                   Toast.makeText(InfoPersonalEditActivity.this, "请填写正确的年龄！", Toast.LENGTH_LONG).show();
                              }
                         } else {
                              // Reached only for numeric text up to 120. The age is stored as the
                              // raw string.
                              newInfoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
                              newInfoPerson.setAge(contentText);

                              sendData = new SendPersonDataAsyncTask(InfoPersonalEditActivity.this, newInfoPerson);
                              sendData.setType(2);
                              sendData.execute();
                         }
                    }
               }
          });

          // In sex mode completeButton is hidden, so tapping a row both updates the tick marks and
          // submits through refresh.
          manLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    refresh(1);
               }
          });

          womanLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    refresh(0);
               }
          });

          // 获取个人信息的内容
          String tempString = getIntent().getStringExtra("个人信息");
          // Without this extra, updateItem stays null and no layout branch runs.
          if (tempString != null && !"".equalsIgnoreCase(tempString)) {
               // Name mode hides the code and password widgets and leaves only the text field.
               if ("姓名".equals(tempString)) {
                    sendSMSButton.setVisibility(View.GONE);
                    radomEditText.setVisibility(View.GONE);
                    pwd.setVisibility(View.GONE);
                    infopersonEditText.setHint("请输入姓名");
                    tipsRegister.setVisibility(View.VISIBLE);
                    tipsRegister.setText("修改用户名后请点击完成！");
                    updateItem = "USER_INFO_NAME";
               } else if ("电话".equals(tempString)) {
                    tipsRegister.setVisibility(View.VISIBLE);
                    tipsRegister.setText("切换账号后请点击完成！");
                    updateItem = "USER_INFO_PHONE";
                    infopersonEditText.setHint("请输入电话号码");
                    infopersonEditText.setInputType(InputType.TYPE_CLASS_PHONE);

                    InputFilter[] filter = new InputFilter[1];
                    filter[0] = new InputFilter.LengthFilter(11);
                    infopersonEditText.setFilters(filter);
                    infopersonEditText.setHint(R.string.infoperson_input_phonenum_hint);
               } else if ("注册".equals(tempString)) {
                    updateItem = "USER_INFO_PHONE";
                    infopersonEditText.setInputType(InputType.TYPE_CLASS_PHONE);

                    InputFilter[] filter = new InputFilter[1];
                    filter[0] = new InputFilter.LengthFilter(11);
                    infopersonEditText.setFilters(filter);
                    infopersonEditText.setHint(R.string.infoperson_input_phonenum_hint);

                    sendSMSButton.setText("发送验证码");
                    radomEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    InputFilter[] filter1 = new InputFilter[1];
                    filter1[0] = new InputFilter.LengthFilter(6);
                    radomEditText.setFilters(filter1);
                    radomEditText.setHint("请输入验证码");
                    pwdEditText1.setHint(R.string.infoperson_input_pwd_hint1);
                    pwdEditText2.setHint(R.string.infoperson_input_pwd_hint2);
                    tipsRegister.setVisibility(View.VISIBLE);
               } else if ("年龄".equals(tempString)) {
                    sendSMSButton.setVisibility(View.GONE);
                    radomEditText.setVisibility(View.GONE);
                    pwd.setVisibility(View.GONE);
                    editTextView.setVisibility(View.GONE);
                    radomLayout.setVisibility(View.GONE);
                    infopersonEditText.setHint("请输入年龄");
                    tipsRegister.setVisibility(View.VISIBLE);
                    tipsRegister.setText("填写年龄后请点击完成！");
                    updateItem = "USER_INFO_AGE";
               } else if ("性别".equals(tempString)) {
                    sendSMSButton.setVisibility(View.GONE);
                    radomEditText.setVisibility(View.GONE);
                    pwd.setVisibility(View.GONE);
                    radomLayout.setVisibility(View.GONE);
                    tipsRegister.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    manLayout.setVisibility(View.VISIBLE);
                    womanLayout.setVisibility(View.VISIBLE);
                    divide.setVisibility(View.VISIBLE);
                    // The complete button is hidden because a row tap submits at once through
                    // refresh.
                    completeButton.setVisibility(View.GONE);
                    tipsRegister.setText("选择性别后请点击完成！");
                    updateItem = "USER_INFO_SEX";
               } else {
                    // An unrecognised extra leaves updateItem unset, so the complete listener and
                    // refresh would have no key to compare.
                    tipsRegister.setVisibility(View.GONE);
               }
               titleTextView.setText(tempString);
          }

          sendSMSButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    final Animation animation = AnimationUtils.loadAnimation(InfoPersonalEditActivity.this,
                            R.anim.shake);
                    // Validates the same way as the first two phone checks on submit. The request
                    // is sent only for a non-empty number that passes RegularExpression.isTeleNo.
                    contentText = infopersonEditText.getText().toString();

                    if ("".equals(contentText) || contentText == null) {
                         infopersonEditText.startAnimation(animation);
                         Toast.makeText(InfoPersonalEditActivity.this, "电话不能为空！", Toast.LENGTH_LONG).show();
                    } else if (!RegularExpression.isTeleNo(contentText)) {
                         infopersonEditText.startAnimation(animation);
                         Toast.makeText(InfoPersonalEditActivity.this, "请填写正确的电话号码！", Toast.LENGTH_LONG).show();
                    } else {
                         // A new task is created on every tap. The countdown disables the button
                         // only after a request succeeds, so taps while a request is still running
                         // start more tasks.
                         identifyTask = new requestIdentifyAsyncTask(InfoPersonalEditActivity.this);
                         identifyTask.execute();
                    }

               }
          });
     }

     /**
      * 界面更新
      * 
      * @param in 0 为女，其他为男
      */
     private void refresh(int in) {
          // Shows the tick on the chosen row. For example, refresh(0) shows womanYes and hides
          // manYes, and any other value selects man.
          if (in == 0) {
               womanYes.setVisibility(View.VISIBLE);
               manYes.setVisibility(View.GONE);
          } else {
               manYes.setVisibility(View.VISIBLE);
               womanYes.setVisibility(View.GONE);
          }
          // Only sex mode submits. The sex is sent as "0" or "1" with type 3, and contentText is
          // set to the same string.
          if (updateItem.equals("USER_INFO_SEX")) {
               newInfoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
               newInfoPerson.setSex("" + in);
               contentText = "" + in;
               sendData = new SendPersonDataAsyncTask(InfoPersonalEditActivity.this, newInfoPerson);
               sendData.setType(3);
               sendData.execute();
          }
     }

     @Override
     public void onResume() {
          super.onResume();
          // Pre-fills from the intent on every resume, so returning to the screen resets the field
          // to the value passed in.
          String tempString = getIntent().getStringExtra("个人信息内容");
          if (tempString != null && !"".equalsIgnoreCase(tempString)) {
               // In sex mode only the exact text "女" selects woman; any other non-empty value
               // selects man.
               if (updateItem.equals("USER_INFO_SEX")) {
                    if ("女".equals(tempString)) {
                         womanYes.setVisibility(View.VISIBLE);
                         manYes.setVisibility(View.GONE);
                    } else {
                         manYes.setVisibility(View.VISIBLE);
                         womanYes.setVisibility(View.GONE);
                    }

               } else if ("未填写".equals(tempString)) {
                    // The "未填写" placeholder is shown as an empty field, so it is never submitted
                    // as a value.
                    infopersonEditText.setText("");
               } else {
                    infopersonEditText.setText(tempString);
               }
          }
     }

     @Override
     protected void onDestroy() {
          // Cancels a pending submit so that it does not finish after the screen is gone.
          if (sendData != null && !sendData.isCancelled()) {
               sendData.cancel(true);
               sendData = null;
          }
          // The outer class can reach the inner task's private dialog directly. The dialog is
          // created in onPreExecute, so it exists only once the task has been executed.
          if (identifyTask != null) {
               identifyTask.cancel(true);
               identifyTask.mProgressDialog.dismiss();
          }
          super.onDestroy();
     }

     /**
      * Drives the resend lock. Ticks disable the button and show the remaining seconds, and the
      * finish callback re-enables it.
      */
     class TimeCount extends CountDownTimer {
          public TimeCount(long millisInFuture, long countDownInterval) {
               super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
          }

          @Override
          public void onFinish() {// 计时完毕时触发
               // After the countdown ends, the button reads "重新发送" in red and accepts taps again.
               sendSMSButton.setText("重新发送");
               sendSMSButton.setTextColor(Color.RED);
               sendSMSButton.setClickable(true);
          }

          @Override
          public void onTick(long millisUntilFinished) {// 计时过程显示
               sendSMSButton.setClickable(false);
               sendSMSButton.setTextColor(Color.parseColor("#FF999999"));
               // Integer division truncates. A tick at 59500 ms shows 59 seconds.
               sendSMSButton.setText("已发送" + millisUntilFinished / 1000 + "秒");
          }
     }

     /**
      * 请求验证码
      */
     public class requestIdentifyAsyncTask extends AsyncTask<Object, Object, CommonResult> {

          private Context mContext;
          /**
           * The progress dialog is shown while the request runs. It is also dismissed from
           * onDestroy.
           */
          private ProgressDialog mProgressDialog;

          public requestIdentifyAsyncTask(Context context) {
               super();
               this.mContext = context;
          }

          @Override
          protected void onPreExecute() {
               // The dialog is cancelable. Dismissing it cancels the task, but the countdown and
               // preference writes happen only in onPostExecute.
               mProgressDialog = ProgressDialog.show(InfoPersonalEditActivity.this, mContext.getText(R.string.title_wait)
                         .toString(), "正在发送...", true);
               mProgressDialog.setCancelable(true);
               mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                         // Skips the cancel when the task has already been cancelled or has
                         // finished, so the "已取消发送" toast appears only for a request still in
                         // progress.
                         if (!requestIdentifyAsyncTask.this.isCancelled()) {
                              if (requestIdentifyAsyncTask.this.getStatus() == AsyncTask.Status.FINISHED) {
                                   return;
                              }
                              requestIdentifyAsyncTask.this.cancel(true);
                              Toast.makeText(requestIdentifyAsyncTask.this.mContext, "已取消发送", Toast.LENGTH_SHORT)
                                        .show();
                         }
                    }
               });
               super.onPreExecute();
          }

          @Override
          protected CommonResult doInBackground(Object... params) {
               // Reads the phone field at request time, so this is the number the code is
               // requested for.
               return InfoPersonalDAO.requestIdentify(infopersonEditText.getText().toString());

          }

          @Override
          protected void onPostExecute(CommonResult result) {
               // The dismiss is wrapped so that a failure closing the dialog is only logged and
               // the result is still handled.
               try {
                    if (mProgressDialog != null) {
                         mProgressDialog.dismiss();
                    }
               } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
               }
               // An error code of 0 counts as success. Only then are the phone and the
               // "yyyyMMddHHmmss" time saved that the submit checks use.
               if (result.getErrorCode() == 0) {
                    // 验证码由服务端核对，本机只记下发往的手机号
                    SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_IDENTIFY_PHONE",
                              infopersonEditText.getText().toString());
                    // This stamp is the start of the 30-minute window checked in the complete
                    // listener. Each successful resend replaces it.
                    SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_IDENTIFY_TIME",
                              new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                    // The countdown starts only after success, so a failed request leaves the
                    // button usable right away.
                    time.start();
                    Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
               } else {
                    Toast.makeText(mContext, "验证码发送失败，请重新发送！", Toast.LENGTH_SHORT).show();
               }

               super.onPostExecute(result);
          }
     }

}
