/*
 * Sends a user to the server through setNewUserToServer in the background, then on the main thread
 * stores the outcome in SP_USER_INFO and reports it by toast or log. Started from
 * InfoPersonalEditActivity, it reads that screen's updateItem, contentText and sendData, saves the
 * edited item and always finishes the screen; from any other context it saves the phone and the
 * name. type chooses registration wording (0) or edit wording (any other value), and a success
 * other than "already" also calls LoginDao.login.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.LoginDao;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 上传个人信息。由个人信息编辑界面启动时保存该界面正在修改的项并关闭该界面；
 * 由其他界面（如 LoginActivity）启动时只注册手机号，保存姓名和电话，不关闭启动的界面
 */
public class SendPersonDataAsyncTask extends AsyncTask<Object, Object, Object> {
     private static String TAG = "[SendPersonDataAsyncTask]";

     private Context context;
     private InfoPersonalEditActivity editActivity;// 启动本任务的编辑界面，其他界面启动时为空
     /**
      * 0 gives registration messages; any other value gives edit messages.
      */
     private int type = 0;
     /**
      * When false, success messages go to the log instead of a toast, and a failure shows no toast
      * at all.
      */
     private boolean isShowToast = true;
     private InfoPersonalBO needUser;

     public SendPersonDataAsyncTask(Context context) {
          // The empty user has phone "", so doInBackground sends nothing and onPostExecute takes
          // the failure path.
          this(context, new InfoPersonalBO());
     }

     public SendPersonDataAsyncTask(Context context, InfoPersonalBO userBO) {
          this.context = context;
          this.needUser = userBO;
          // The edit screen is recognised by the context's type alone.
          if (context instanceof InfoPersonalEditActivity) {
               this.editActivity = (InfoPersonalEditActivity) context;
          }
     }

     public void setType(int type) {
          this.type = type;
     }

     public void setShowToast(boolean isShowToast) {
          this.isShowToast = isShowToast;
     }

     @Override
     protected Object doInBackground(Object... params) {
          String res = null;
          // Nothing is sent without a phone number; the null result then counts as failure.
          if (needUser != null && !needUser.getTelPhone().equals("")) {
               String strPhone = SharedPrefTool.getValue("SP_USER_INFO", "USER_INFO_PHONE", "");
               // When the edit screen changes the phone to a value other than the saved one, the
               // name is cleared before sending.
               if (editActivity != null && editActivity.updateItem.equalsIgnoreCase("USER_INFO_PHONE")
                         && !strPhone.equalsIgnoreCase(editActivity.contentText)) {
                    needUser.setName("");
               }
               res = InfoPersonalDAO.setNewUserToServer(needUser);
          }
          return res;
     }

     @Override
     protected void onPostExecute(Object result) {
          // 编辑界面正在修改的项和输入的内容；其他界面启动时为要注册的手机号
          String updateItem = editActivity != null ? editActivity.updateItem : "USER_INFO_PHONE";
          String contentText = editActivity != null ? editActivity.contentText : needUser.getTelPhone();
          // From the edit screen, the result is applied only while its sendData task is set and
          // not cancelled; from other screens it is always applied.
          if (editActivity == null || editActivity.sendData != null && !editActivity.sendData.isCancelled()) {
               // "already" means the phone was registered before, and the server has updated the
               // info.
               if (result != null && result.equals("already")) {
                    /* 重复注册 */
                    SharedPrefTool.setValue("SP_USER_INFO", updateItem, contentText);
                    if (editActivity != null) {
                         // Age and sex are saved only when started from the edit screen.
                         SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_AGE", needUser.getAge());
                         SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_SEX", needUser.getSex());
                    }
                    // Saving the phone also overwrites the saved name with the one sent, which is
                    // "" if it was cleared in doInBackground.
                    if (updateItem.equalsIgnoreCase("USER_INFO_PHONE")) {
                         SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_NAME",
                                   needUser.getName());
                    }
                    String res_info = null;
                    if (type == 0) {
                         res_info = "该手机号已经注册了！";
                    } else {
                         res_info = "修改成功！";
                    }
                    if (isShowToast) {
                         Toast.makeText(context, res_info, Toast.LENGTH_SHORT).show();
                    } else {
                         Logger.info(TAG, res_info);
                    }

               } else if (result != null) {
                    /* 注册或修改成功 */
                    SharedPrefTool.setValue("SP_USER_INFO", updateItem, contentText);
                    // The edit screen changes one item, so only other screens store the name here.
                    if (editActivity == null) {
                         SharedPrefTool.setValue("SP_USER_INFO", "USER_INFO_NAME", needUser.getName());
                    }
                    String res_info = null;
                    if (type == 0) {
                         res_info = "该手机号注册成功！";
                    } else {
                         res_info = "修改成功！";
                    }
                    if (isShowToast) {
                         Toast.makeText(context, res_info, Toast.LENGTH_SHORT).show();
                    } else {
                         Logger.info(TAG, res_info);
                    }

                    // Runs only on this branch, not after "already", so a repeated registration
                    // does not log in again.
                    LoginDao.login(context);
               } else {
                    // The failure toast depends on isShowToast, but the failure is always logged.
                    String res_info = null;
                    if (isShowToast) {
                         if (type == 0) {
                              res_info = "该手机号注册失败！";
                         } else {
                              res_info = "修改失败！";
                         }
                         Toast.makeText(context, res_info, Toast.LENGTH_SHORT).show();
                    }
                    Logger.error(TAG, "创建新用户失败");
               }
          }
          // The edit screen closes whatever the result, even when its task was cancelled.
          if (editActivity != null) {
               editActivity.finish();
          }
     }
}
