/*
 * Holds one survey question as a serializable bean: its ID, display text, numeric type code and
 * display order, plus the list of its answer items. The item list is created empty with each
 * instance and has no setter, so callers fill it through getItemList.
 */
package cn.com.pelrara.publicinspect_chengde.survey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One survey question. questionType: 0 and 1 single choice, 2 multiple choice, 3 fill in the blanks.
 */
public class SurveyQuestionBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mQuestionID;
	private String mQuestionName;
	private int mQuestionType;
	private int mQuestionOrder;
	private ArrayList<SurveyItemBO> mItemList = new ArrayList<SurveyItemBO>();

	public int getQuestionID() {
		return mQuestionID;
	}
	public void setQuestionID(int mQuestionID) {
		this.mQuestionID = mQuestionID;
	}
	public String getQuestionName() {
		return mQuestionName;
	}
	public void setQuestionName(String mQuestionName) {
		this.mQuestionName = mQuestionName;
	}
	public int getQuestionType() {
		return mQuestionType;
	}
	public void setQuestionType(int mQuestionType) {
		this.mQuestionType = mQuestionType;
	}
	public int getQuestionOrder() {
		return mQuestionOrder;
	}
	public void setQuestionOrder(int mQuestionOrder) {
		this.mQuestionOrder = mQuestionOrder;
	}
	/**
	 * Returns the field itself rather than a copy, so items the caller adds or removes change this
	 * question and its serialized form.
	 */
	public ArrayList<SurveyItemBO> getItemList() {
		return mItemList;
	}
}
