package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.LoginDao;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 上传个人信息（注册手机号），InfoPersonalEditActivity.sendPersonDataAsyncTask 注册一支的独立形式，
 * 供不在编辑界面的调用者使用
 */
public class SendPersonDataAsyncTask extends AsyncTask<Object, Object, Object> {
	private static final String TAG = "[SendPersonDataAsyncTask]";
	private Context context;
	private InfoPersonalBO needUser;
	private int type = 0;// 0 表示注册，其他值表示修改
	private boolean isShowToast = true;

	public SendPersonDataAsyncTask(Context context, InfoPersonalBO userBO) {
		this.context = context;
		this.needUser = userBO;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setShowToast(boolean isShowToast) {
		this.isShowToast = isShowToast;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (needUser == null || needUser.getTelPhone() == null || needUser.getTelPhone().equals("")) {
			return null;
		}
		return InfoPersonalDAO.setNewUserToServer(needUser);
	}

	@Override
	protected void onPostExecute(Object result) {
		String res_info;
		if (result != null) {
			SharedPrefTool.setValueArray("SP_USER_INFO", new String[] { "USER_INFO_NAME", "USER_INFO_PHONE" },
					new String[] { needUser.getName(), needUser.getTelPhone() });
			if (result.equals("already")) {
				res_info = type == 0 ? "该手机号已经注册了！" : "修改成功！";
			} else {
				res_info = type == 0 ? "该手机号注册成功！" : "修改成功！";
				LoginDao.login(context);
			}
		} else {
			res_info = type == 0 ? "该手机号注册失败！" : "修改失败！";
		}
		if (isShowToast) {
			Toast.makeText(context, res_info, Toast.LENGTH_SHORT).show();
		} else {
			Logger.info(TAG, res_info);
		}
	}
}
