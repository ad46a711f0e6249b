/*
 * Carries the current user's profile: identity, area IDs, avatar path, age, sex, ranking and
 * points, plus social account numbers. Every String field starts as "" and every int as 0, so a
 * fresh object holds no nulls before setters run. InfoPersonalDAO saves and reads part of it under
 * SharedPreferences keys; password, identifyCode and the social numbers are not among those keys.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import java.io.Serializable;

/**
 * 本机保存的当前用户信息（SharedPreferences "SP_USER_INFO"，见 InfoPersonalDAO）
 */
public class InfoPersonalBO implements Serializable {

	/**
	 * Kept fixed so serialized forms still match this class, including those of the UserBO
	 * subclass.
	 */
	private static final long serialVersionUID = 2410571306845920338L;
	private String name = "";
	private String telPhone = "";
	/**
	 * Sent to the server by setNewUserToServer, userLogin and setPwd, but never written to local
	 * storage.
	 */
	private String password = "";
	private String identifyCode = "";// 短信验证码，随设密码的请求发往服务端核对
	/**
	 * The three area IDs are sent together through InfoPersonalDAO.areaParams and saved as text,
	 * read back with a default of 0.
	 */
	private int districtID = 0;
	private int streetID = 0;
	private int communityID = 0;
	private String headImgPath = "";
	/**
	 * Age is kept as text, as it is sent and saved.
	 */
	private String age = "";
	private String sex = "";// 0 女 1 男
	private int ranking = 0;// 积分排名
	/**
	 * The points fields are saved as text and parsed back with a default of 0.
	 */
	private int mark = 0;// 总积分
	private int curMark = 0;// 目前积分
	private int excMark = 0;// 已兑换积分
	/**
	 * There are no setters for the social account numbers, so within this code they keep their
	 * initial "".
	 */
	private String weiXinNum = "";
	private String weiBoSinaNum = "";
	private String weiBoTencentNum = "";
	private String weiBoSohuNum = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIdentifyCode() {
		return identifyCode;
	}

	public void setIdentifyCode(String identifyCode) {
		this.identifyCode = identifyCode;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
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

	public int getExcMark() {
		return excMark;
	}

	public void setExcMark(int excMark) {
		this.excMark = excMark;
	}

	public String getWeiXinNum() {
		return weiXinNum;
	}

	public String getWeiBoSinaNum() {
		return weiBoSinaNum;
	}

	public String getWeiBoTencentNum() {
		return weiBoTencentNum;
	}

	public String getWeiBoSohuNum() {
		return weiBoSohuNum;
	}
}
