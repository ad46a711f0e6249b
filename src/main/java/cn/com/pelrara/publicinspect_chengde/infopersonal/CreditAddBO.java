/*
 * Carries one credit-points record for a citizen: record ID, phone, name, activity info, points
 * change, participation time, rank ID and award month. CreditAddDAO receives lists of these from
 * the server under the name "CreditAddBO".
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import java.io.Serializable;

public class CreditAddBO implements Serializable {

	private static final long serialVersionUID = -7994428959122492713L;
	private int recordId;// 记录ID
	private String telPhone;// 市民电话号码
	private String name;// 市民姓名
	private String activInfo;// 活动信息
	/**
	 * No range or sign is enforced on the change amount.
	 */
	private int creditChanged;// 改变数量积分
	private String partInTime;// 参加时间
	private int rankID;
	/**
	 * Kept as the string given; no format is checked.
	 */
	private String awardMonth;// 奖励发放的时间

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setActivInfo(String activInfo) {
		this.activInfo = activInfo;
	}

	public String getActivInfo() {
		return activInfo;
	}

	public void setCreditChanged(int creditChanged) {
		this.creditChanged = creditChanged;
	}

	public int getCreditChanged() {
		return creditChanged;
	}

	/**
	 * Stores into partInTime, which getPartInTime reads back.
	 */
	public void setPartInTIme(String time) {
		partInTime = time;
	}

	public String getPartInTime() {
		return partInTime;
	}

	public int getRankID() {
		return rankID;
	}

	public void setRankID(int rankID) {
		this.rankID = rankID;
	}

	public String getAwardMonth() {
		return awardMonth;
	}

	public void setAwardMonth(String awardMonth) {
		this.awardMonth = awardMonth;
	}
}
