/*
 * A serializable value object for a personal message: id, title, content, creation and update
 * times, city code, sender phone and name, plus an index. Each field has a plain getter and
 * setter. Every field starts non-null, strings as "" and ints as 0, so an unset field reads as an
 * empty value rather than null.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import java.io.Serializable;

public class InfoPersonalMessageBO implements Serializable{

	/**
	 * A fixed serialVersionUID keeps streams readable between builds as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -7448101910229855730L;
	private static String TAG = "[MessageBO]";
	private int messageId = 0;
	private String title = "";
	private String content = "";
	private String createTime = "";
	private String lastUpdateTime ="";
	private int cityCode = 0;
	private String cellPhone = "";
	private String personName ="";
	/**
	 * Independent of messageId; nothing in this class keeps the two in step.
	 */
	private int index = 0;
	
	public void setIndex(int index) {
		this.index = index;
	}
	public int getIndex() {
		return index;
	}
	
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	
	public void setCreateTime(String time) {
		createTime = time;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setLastUpdateTime(String time) {
		lastUpdateTime = time;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	
	public int getCityCode() {
		return cityCode;
	}
	
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	
	public String getCellPhone() {
		return cellPhone;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
	
	public String getPersonName() {
		return personName;
	}
}
