/*
 * Holds one month of statistics for one report type: the number of reports and the number of
 * replies, with getters, setters and an all-field constructor.
 */
package cn.com.pelrara.publicinspect_chengde.home;

/**
 * 某类反映一个月的统计：反映数与回复数（statPublicMsg的列表PublicChartBO）。
 */
public class PublicChartBO
{
	private int month;     // 月份 1-12
	private int num;       // 反映数
	private int replyNum;  // 回复数
	private int typeID;

	/**
	 * The no-argument constructor leaves every field at 0 until the setters fill them.
	 */
	public PublicChartBO()
	{
	}

	public PublicChartBO(int month, int num, int replyNum, int typeID)
	{
		this.month = month;
		this.num = num;
		this.replyNum = replyNum;
		this.typeID = typeID;
	}

	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public int getTypeID() {
		return typeID;
	}
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}
}
