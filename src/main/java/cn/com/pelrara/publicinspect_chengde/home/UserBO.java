package cn.com.pelrara.publicinspect_chengde.home;

import java.io.Serializable;

/**
 * 服务端的用户信息（登录、积分排行）
 */
public class UserBO implements Serializable {

	private static final long serialVersionUID = -3829176614052281954L;
	private String userName;
	private String cellPhone;
	private String password;
	private int districtID;
	private int streetID;
	private int communityID;
	private String headImgPath;
	private String age;
	private String gender;// 0 女 1 男
	private int pos;// 积分排名
	private int mark;// 总积分
	private int curMark;// 目前积分

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getDistrictID() {
		return districtID;
	}

	public void setDistrictID(int districtID) {
		this.districtID = districtID;
	}

	public int getStreetID() {
		return streetID;
	}

	public void setStreetID(int streetID) {
		this.streetID = streetID;
	}

	public int getCommunityID() {
		return communityID;
	}

	public void setCommunityID(int communityID) {
		this.communityID = communityID;
	}

	public String getHeadImgPath() {
		return headImgPath;
	}

	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getCurMark() {
		return curMark;
	}

	public void setCurMark(int curMark) {
		this.curMark = curMark;
	}
}
