/*
 * Serializable record of one citizen report, suggestion or inquiry, filled both from server list
 * entries and from locally saved records. Besides the text, type, state and reply, it carries
 * upload bookkeeping in stage, needDelete and failed. When the list comes from the count query it
 * also carries totals in reportNum and replyNum. The first element of a list can hold the overall
 * record count in index. Attached media live in a list created together with the object.
 */
package cn.com.pelrara.publicinspect_chengde.data;

import cn.com.pelrara.publicinspect_chengde.multimedia.MultimediaBO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条市民反映（举报、建议、咨询）：服务端列表PublicReportBO、CaseNumData的元素，也是本地ReportRecord的记录。
 */
public class PublicReportBO implements Serializable
{
	/**
	 * A fixed version ID keeps earlier serialized forms readable after fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;
	private int reportID;              // 反映ID
	private int typeID;                // 类型 1举报 2建议 3咨询
	private int pageType;
	private int stateID;               // 状态 0提交失败 1待处理 2处理中 3已处理 9不需处理
	private String cellPhone;
	private String content;
	private String createTime;
	private String replyContent;
	private String replyTime;
	private int stage;                 // 上传阶段，2为已上传
	private int needDelete;
	private boolean failed;
	private int index;                 // 列表首项存放的总记录数
	private int reportNum;             // CaseNumData：反映数
	private int replyNum;              // CaseNumData：回复数
	/**
	 * Never null: it is created empty here and the getter hands out this same list, so callers add
	 * media to it directly rather than through a setter.
	 */
	private ArrayList<MultimediaBO> allMediaList = new ArrayList<MultimediaBO>();

	public int getReportID() {
		return reportID;
	}
	public void setReportID(int reportID) {
		this.reportID = reportID;
	}
	public int getTypeID() {
		return typeID;
	}
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}
	public int getPageType() {
		return pageType;
	}
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	public int getStateID() {
		return stateID;
	}
	public void setStateID(int stateID) {
		this.stateID = stateID;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public int getStage() {
		return stage;
	}
	public void setStage(int stage) {
		this.stage = stage;
	}
	public int getNeedDelete() {
		return needDelete;
	}
	public void setNeedDelete(int needDelete) {
		this.needDelete = needDelete;
	}
	public boolean isFailed() {
		return failed;
	}
	public void setFailed(boolean failed) {
		this.failed = failed;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getReportNum() {
		return reportNum;
	}
	public void setReportNum(int reportNum) {
		this.reportNum = reportNum;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public ArrayList<MultimediaBO> getAllMediaList() {
		return allMediaList;
	}
}
