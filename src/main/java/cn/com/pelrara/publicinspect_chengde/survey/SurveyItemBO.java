package cn.com.pelrara.publicinspect_chengde.survey;

import java.io.Serializable;

/**
 * One option (choice) or blank (fill-in) of a survey question, as returned by
 * SurveyDAO.getPublicSurveyInfo. isChoosed and content hold the current user's answer.
 */
public class SurveyItemBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mItemID;
	private int mQuestionID;// 所属问题ID
	private String mItemName;// 选项或填空的文字
	private int mIsChoosed;// 1 选中
	private String mContent;// 填空内容

	public int getItemID() {
		return mItemID;
	}
	public void setItemID(int mItemID) {
		this.mItemID = mItemID;
	}
	public int getQuestionID() {
		return mQuestionID;
	}
	public void setQuestionID(int mQuestionID) {
		this.mQuestionID = mQuestionID;
	}
	public String getItemName() {
		return mItemName;
	}
	public void setItemName(String mItemName) {
		this.mItemName = mItemName;
	}
	public int getIsChoosed() {
		return mIsChoosed;
	}
	public void setIsChoosed(int mIsChoosed) {
		this.mIsChoosed = mIsChoosed;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
}
