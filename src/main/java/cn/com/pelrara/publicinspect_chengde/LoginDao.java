/*
 * Reports the stored phone user as online on a background thread. login reads the phone from
 * shared preferences and returns at once when none is saved. Otherwise it calls
 * CaseDAO.updateOlineState with state "1" and the current time, and only logs the reply.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.content.Context;

import cn.com.pelrara.publicinspect_chengde.mycase.CaseDAO;
import cn.com.pelrara.publicinspect_chengde.util.DateUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 登录：把本机保存的当前用户报为在线（与退出时报离线相对）
 */
public class LoginDao {
	private static final String TAG = "[LoginDao]";

	public static void login(Context context) {
		final String phone = SharedPrefTool.getValue("SP_USER_INFO", "USER_INFO_PHONE", "");
		if (phone == null || "".equals(phone)) {
			return;
		}
		new Thread("login") {
			public void run() {
				String res = new CaseDAO().updateOlineState("1", phone, DateUtil.getNow(DateUtil.FORMAT_YMDHMS));
				Logger.info(TAG, "上线:" + phone + " " + res);
			}
		}.start();
	}
}
