/*
 * Holds eight int counters, all starting at 0, for overall and per-type totals and their response
 * counts; CaseDAO.getReportListStatInfo returns a list of these taken from the server result. It
 * does no computation, so each value is exactly what was set.
 */
package cn.com.pelrara.publicinspect_chengde.mycase;

public class CaseStatInfoBO {
	private int mAllCount = 0;
	private int mReportCount = 0;
	private int mSuggestCount = 0;
	private int mAdviceCount = 0;
	/**
	 * Set on its own: nothing here keeps it equal to the sum of the three per-type response
	 * counts, nor keeps mAllCount equal to the sum of the type counts.
	 */
	private int mResponseCount = 0; 
	private	int mReportResponseCount = 0;
	private	int mSuggestResponseCount = 0;
	private	int mAdviceResponseCount = 0;
	
	public int getAllCount() {
		return mAllCount;
	}
	public void setAllCount(int mAllCount) {
		this.mAllCount = mAllCount;
	}
	public int getResponseCount() {
		return mResponseCount;
	}
	public void setResponseCount(int mResponseCount) {
		this.mResponseCount = mResponseCount;
	}
	public int getReportCount() {
		return mReportCount;
	}
	public void setReportCount(int mReportCount) {
		this.mReportCount = mReportCount;
	}
	public int getSuggestCount() {
		return mSuggestCount;
	}
	public void setSuggestCount(int mSuggestCount) {
		this.mSuggestCount = mSuggestCount;
	}
	public int getAdviceCount() {
		return mAdviceCount;
	}
	public void setAdviceCount(int mAdviceCount) {
		this.mAdviceCount = mAdviceCount;
	}
	public int getmReportResponseCount() {
		return mReportResponseCount;
	}
	public void setmReportResponseCount(int mReportResponseCount) {
		this.mReportResponseCount = mReportResponseCount;
	}
	public int getmSuggestResponseCount() {
		return mSuggestResponseCount;
	}
	public void setmSuggestResponseCount(int mSuggestResponseCount) {
		this.mSuggestResponseCount = mSuggestResponseCount;
	}
	public int getmAdviceResponseCount() {
		return mAdviceResponseCount;
	}
	public void setmAdviceResponseCount(int mAdviceResponseCount) {
		this.mAdviceResponseCount = mAdviceResponseCount;
	}
	
	
}
