/*
 * Serializable value object for one survey, passed between activities as an intent extra. It holds
 * the survey's ID, texts, city code, display flag, creator, time strings, participant count and
 * question list, with plain getters and setters. Equality and hash code depend only on the survey
 * ID, so two objects with the same ID count as the same survey in contains and in hashed
 * collections.
 */
package cn.com.pelrara.publicinspect_chengde.survey;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyBO implements Serializable{
	/**
	 * Part of the serialized form; objects serialized with a different value fail to deserialize.
	 */
	private static final long serialVersionUID = 2L;
	private int mSurveyID;
	private String mSurveyTitle;
	private String mSurveyName;
	private String mSurveyDesc;
	private int mCityCode;
	private int mIsDisplay;
	private String mCreateHuman;
	private String mCreateTime;
	private String mStartTime;
	private String mEndTime;
	private int mHumanNum;


	/**
	 * Serialized along with the survey, so when this list is non-null SurveyQuestionBO must also
	 * be serializable for the intent extra to work.
	 */
	private ArrayList<SurveyQuestionBO> mQuestionList;
	private int mCount;
	private int mActionFlag;
	
	public int getSurveyID() {
		return mSurveyID;
	}
	public void setSurveyID(int mSurveyID) {
		this.mSurveyID = mSurveyID;
	}
	public String getSurveyTitle() {
		return mSurveyTitle;
	}
	public void setSurveyTitle(String mSurveyTitle) {
		this.mSurveyTitle = mSurveyTitle;
	}
	public String getSurveyName() {
		return mSurveyName;
	}
	public void setSurveyName(String mSurveyName) {
		this.mSurveyName = mSurveyName;
	}
	public String getSurveyDesc() {
		return mSurveyDesc;
	}
	public void setSurveyDesc(String mSurveyDesc) {
		this.mSurveyDesc = mSurveyDesc;
	}
	public int getCityCode() {
		return mCityCode;
	}
	public void setCityCode(int mCityCode) {
		this.mCityCode = mCityCode;
	}
	public int getIsDisplay() {
		return mIsDisplay;
	}
	public void setIsDisplay(int mIsDisplay) {
		this.mIsDisplay = mIsDisplay;
	}
	public String getCreateHuman() {
		return mCreateHuman;
	}
	public void setCreateHuman(String mCreateHuman) {
		this.mCreateHuman = mCreateHuman;
	}
	public String getCreateTime() {
		return mCreateTime;
	}
	public void setCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	public String getStartTime() {
		return mStartTime;
	}
	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}
	public int getHumanNum() {
		return mHumanNum;
	}
	public void setHumanNum(int mHumanNum) {
		this.mHumanNum = mHumanNum;
	}

	
	
	public ArrayList<SurveyQuestionBO> getQuestionList() {
		return mQuestionList;
	}
	public void setQuestionList(ArrayList<SurveyQuestionBO> mQuestionList) {
		this.mQuestionList = mQuestionList;
	}
	public int getCount() {
		return mCount;
	}
	public void setCount(int mCount) {
		this.mCount = mCount;
	}
	public int getActionFlag() {
		return mActionFlag;
	}
	public void setActionFlag(int mActionFlag) {
		this.mActionFlag = mActionFlag;
	}
	@Override
	public boolean equals(Object o) {
		// Only IDs are compared, so two objects with ID 7 but different titles are equal; this
		// lets MySurVeyActivity skip rows already loaded.
		return o instanceof SurveyBO && ((SurveyBO) o).mSurveyID == mSurveyID;
	}
	@Override
	public int hashCode() {
		// Returning the ID keeps hashCode consistent with equals.
		return mSurveyID;
	}

	
	
}
