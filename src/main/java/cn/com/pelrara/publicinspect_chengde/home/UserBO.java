/*
 * Maps the server's names for user fields onto the InfoPersonalBO fields: userName, cellPhone,
 * gender and pos read and write name, telPhone, sex and ranking, so one object serves both the
 * server reply and the local profile.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalBO;

/**
 * 服务端的用户信息（登录、积分排行）：与个人信息同一内容，服务端用userName、cellPhone、gender、pos命名
 */
public class UserBO extends InfoPersonalBO {

	private static final long serialVersionUID = -3829176614052281954L;

	public String getUserName() {
		return getName();
	}

	public void setUserName(String userName) {
		setName(userName);
	}

	public String getCellPhone() {
		return getTelPhone();
	}

	public void setCellPhone(String cellPhone) {
		setTelPhone(cellPhone);
	}

	public String getGender() {
		return getSex();
	}

	public void setGender(String gender) {
		setSex(gender);
	}

	/**
	 * pos is the stored ranking; HomeTopListAdapter shows it as "第N名".
	 */
	public int getPos() {
		return getRanking();
	}

	public void setPos(int pos) {
		setRanking(pos);
	}
}
