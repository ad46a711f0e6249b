/*
 * Gathers the report data the case screens need, either from local records through ReportRecord or
 * from the server through DataAccessFacade. Each server method builds a gb2312 XML request naming
 * a function and its params and sends it with requestServer. When the CommonResult is non-null
 * with error code 0, the method pulls typed objects or a string out of it; otherwise it logs the
 * result and returns null. getReportListData chooses between the local path and the server path
 * with SysConfig.isDBdata(). The local methods read all records afresh on every call and filter
 * them by state, type, phone or needDelete, keeping no state between calls.
 */
package cn.com.pelrara.publicinspect_chengde.mycase;

import android.content.Context;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.home.PublicChartBO;
import cn.com.pelrara.publicinspect_chengde.multimedia.MultimediaBO;
import cn.com.pelrara.publicinspect_chengde.report.util.ReportRecord;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.util.ArrayList;
import java.util.List;

public class CaseDAO
{
	private static final String TAG = "[CaseDAO]";
	private int caseNum = 0;
	public static boolean isOnline = true;
	
	public static final int START_NUM = 1; 
	public static final int BUFFER_NUM = 10; 

	/**
	 * Maps report types 1 to 3 to their string resources; any other ID yields an empty string
	 * rather than an error.
	 */
	public static String getPublicReportTypeName(Context context, int typeID){
		String typeName = "";
    	switch(typeID){
		case 1: 
			typeName = context.getString(R.string.report_type1);
			break;
		case 2: 
			typeName = context.getString(R.string.report_type2);
			break;
		case 3: 
			typeName = context.getString(R.string.report_type3);
			break;
    	}
    	return typeName;
	}
	
	/**
	 * Maps state IDs 0, 1, 2, 3 and 9 to their display labels; any other ID, such as 4, returns an
	 * empty string.
	 */
	public static String getStateName(int stateID){
		String stateName = "";
    	switch(stateID){
		case 0: 
			stateName = "提交失败";
			break;
		case 1: 
			stateName = "待处理";
			break;
		case 2: 
			stateName = "处理中";
			break;
		case 3: 
			stateName = "已处理";
			break;
		case 9: 
			stateName = "不需处理";
			break;
    	}
    	return stateName;
	}
	
	/**
	 * Counts local records in state 3. A reportType of 1 to 3 also requires a matching type; any
	 * value outside that range, such as 0, counts state-3 records of every type.
	 */
	public static int getReportListCountFromDB(int reportType){
		List<PublicReportBO> list = new ArrayList<PublicReportBO>();
    	ReportRecord record = new ReportRecord();
    	List<PublicReportBO> templist = record.getRecords();
    	for(PublicReportBO reportBO : templist){
    		if(reportBO.getStateID() == 3){
    			if(reportType < 1 || reportType > 3){
    				list.add(reportBO);
    			}
    			else if(reportBO.getTypeID() == reportType){
    				list.add(reportBO);
    			}
    			continue;
    		}
	    		
    	}
    	return list.size();
	}
	
	public static List<PublicReportBO> getReportListFromDB(int startNum,int maxNum,int typeID, String cellPhone){
		// Returns a new list holding the matching local records in the order ReportRecord gives
		// them.
		List<PublicReportBO> list = new ArrayList<PublicReportBO>();
    	ReportRecord record = new ReportRecord();
    	List<PublicReportBO> templist = record.getRecords();
    	for(PublicReportBO reportBO : templist){
    		// A non-null phone overrides every other filter: only case-insensitive phone matches
    		// are kept, whatever their type or state.
    		if(cellPhone != null){
				if(reportBO.getCellPhone() != null && cellPhone.equalsIgnoreCase(reportBO.getCellPhone())){
	    			list.add(reportBO);
				}
				continue;
    		}
    		
    		// typeID 1 to 3 keeps state-3 records of that type, and typeID 0 keeps state-3 records
    		// of any type. Any other typeID, such as -1 or 4, falls through to the unconditional
    		// add and keeps every record whatever its state.
    		if(typeID > 0 && typeID < 4){
        		if(reportBO.getStateID() == 3 && reportBO.getTypeID() == typeID){
	    			list.add(reportBO);
	    		}
    			continue;
        	} else if(typeID == 0 && cellPhone == null){
        		if(reportBO.getStateID() == 3){
	    			list.add(reportBO);
	    		}
	    		continue;
        	}
    		list.add(reportBO);		
    	}
    	return list;
	}
	
	public static List<CaseStatInfoBO> getReportListStatInfo(String cellPhone) {
		// A null phone is sent as an empty cellPhone element; the result is the CaseStatInfoBO
		// list from getReportNum, or null when the request fails or the error code is non-zero.
		if(cellPhone == null) cellPhone = "";
		
		List<CaseStatInfoBO> retStatArr = null;
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
		append("<product name='11'/>").
			   append("<function name='getReportNum'/>").
			   append("<params>").
					append("<cellPhone>").append(cellPhone).append("</cellPhone>").
			   append("</params>").
		 append("</request>");
		
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		
		if(commonResult != null &&commonResult.getErrorCode() == 0){
			retStatArr = (List)commonResult.getBoList(CaseStatInfoBO.class.getSimpleName());
		}else{
			// commonResult may be null here; string concatenation prints it as "null" instead of
			// throwing.
			Logger.error(TAG, "CaseBasicData 获取失败:"+commonResult);
		}
		return retStatArr;
	}
	
	public static List<PublicReportBO> getReportListData(int startNum,int maxNum,int typeID, String cellPhone){
		// null is sent as ""; the local-database path gets no phone (null) for it.
		if(cellPhone == null) cellPhone = "";
		
		List<PublicReportBO> retArray = null;
		// The local path filters the full record set, while the server path fetches one page of 10
		// records.
		if(SysConfig.isDBdata())
		{
			retArray = getReportListFromDB(startNum,maxNum,typeID, "".equals(cellPhone) ? null : cellPhone);
		}
		else
		{
			StringBuilder requestXML = new StringBuilder();
			int pageRecCount = 10;
			// startNum is 1-based: startNum 1 gives page 1, 11 and 15 both give page 2, and 21
			// gives page 3.
			int pageNo = (startNum -1) / pageRecCount + 1;
			requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
				append("<product name='11'/>").
				   append("<function name='getPublicReportList'/>").
				   append("<params>").
						append("<typeID>").append(typeID).append("</typeID>").
						append("<cellPhone>").append(cellPhone).append("</cellPhone>").
						append("<pageNo>").append(pageNo).append("</pageNo>").
						append("<pageRecCount>").append(pageRecCount).append("</pageRecCount>").
				   append("</params>").
			 append("</request>");
			
			CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
			
			if(commonResult != null &&commonResult.getErrorCode() == 0){
				retArray =(List)commonResult.getBoList(PublicReportBO.class.getSimpleName());
				if(retArray != null && retArray.size() >0 )
				{
					// The error description text is parsed as an int (0 if it can't be parsed) and
					// stored only on the first item, so callers must read that index from element
					// 0.
					retArray.get(0).setIndex(TypeConvert.parseInt(commonResult.getErrorDesc(),0));
				}
			}else{
				Logger.error(TAG, "CaseBasicData 获取失败:"+commonResult);
			}
		}
		return retArray;
	}
	
	/**
	 * Instance counter, separate from the static MyCaseDAO.caseNum that MyCaseBO decrements.
	 */
	public int getCaseNum(){
		return caseNum;
	}
	
	public void setCaseNum(int caseNum){
		this.caseNum = caseNum;
	}
	// 获取举报下回复的各种信息总数据
	
	public static PublicReportBO getReportNumData(String cellPhone) {
		// Unlike getReportListStatInfo, this request names no product. Only the first CaseNumData
		// object is returned, cast to PublicReportBO, or null if the list is empty or the request
		// fails.
		PublicReportBO rportnum = null;
		StringBuilder requestXML = new StringBuilder();
		if(cellPhone == null) cellPhone = "";
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			   append("<function name='getReportNum'/>").
			   append("<params>").
					append("<cellPhone>").append(cellPhone).append("</cellPhone>").
			   append("</params>").
		 append("</request>");
		
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		List<?> res =null;
		if(commonResult != null &&commonResult.getErrorCode() == 0){
			res = commonResult.getBoList("CaseNumData");
			if(res != null && res.size()>0)
			{
				rportnum = (PublicReportBO)res.get(0);
			}
		}else{
			Logger.error(TAG, "CaseBasicData 获取失败:"+commonResult);
		}
		return rportnum;
	}
	
	// 获取提交失败的列表
	public static List<PublicReportBO> getFailedListFromDB(String cellPhone, int needDelete) {
		List<PublicReportBO> list = new ArrayList<PublicReportBO>();
    	ReportRecord record = new ReportRecord();
    	// Records come from getRecords(0, cellPhone); only those whose needDelete equals the
    	// argument are kept.
    	List<PublicReportBO> templist = record.getRecords(0, cellPhone);
    	for(int i = 0 ; i < templist.size() ; i++){
    		PublicReportBO reportBO = templist.get(i);
    		if(reportBO.getNeedDelete() == needDelete) {
	    		// A stage-2 record is listed only when at least one media item is not at stage 2,
	    		// and the break adds it once however many media lag. A stage-2 record with no
	    		// media, or with all media at stage 2, is left out. Records at any other stage are
	    		// always listed, and each listed record is flagged failed on the object itself.
	    		if(reportBO.getStage() == 2){
	    			ArrayList<MultimediaBO> medias = reportBO.getAllMediaList(); 
	    			for(MultimediaBO media : medias){
	    				if(media.getStage() != 2){
	    					reportBO.setFailed(true);
	    					list.add(reportBO);
	    					break;
	    				}
	    			}
	    		} else {
	    			reportBO.setFailed(true);
	    			list.add(reportBO);
	    		}
    		}
    	}
    	return list;
	}
	
	/**
	 * 举报数（不含提交失败和不需处理的），走本地数据。
	 * @return
	 */
	public static int getReportCount(){
		// Counts every local record whose state is neither 0 nor 9; a null or empty record list
		// gives 0.
		int reportCount = 0;
		ArrayList<PublicReportBO> list = new ArrayList<PublicReportBO>();
    	ReportRecord record = new ReportRecord();
    	// The cast assumes getRecords returns an ArrayList; any other List type would throw
    	// ClassCastException.
    	ArrayList<PublicReportBO> tempList = (ArrayList<PublicReportBO>) record.getRecords();
    	if(tempList != null && tempList.size() > 0){
    		for(PublicReportBO temp : tempList){
    			if(temp.getStateID() == 0 || temp.getStateID() == 9){
    				continue;
    			}
    			list.add(temp);
    		}
    	}
		reportCount = list.size();
		return reportCount;
	}
	
	/**
	 * 回复数（已处理的），走本地数据。
	 * @return
	 */
	public static int getReplyCount(){
		// Counts local records in state 3; all other states are skipped.
		int replyCount = 0;
		ArrayList<PublicReportBO> list = new ArrayList<PublicReportBO>();
    	ReportRecord record = new ReportRecord();
    	ArrayList<PublicReportBO> tempList = (ArrayList<PublicReportBO>) record.getRecords();
    	if(tempList != null && tempList.size() > 0){
    		for(PublicReportBO temp : tempList){
    			if(temp.getStateID() == 3){
    				list.add(temp);
    			}
    			else {
    				continue;
    			}
    		}
    	}
		replyCount = list.size();
		return replyCount;
	}
	
	/**
	 * 从服务端获取图表可视化数据。
	 */
	public synchronized List<PublicChartBO> getChartsDataFromNet(int typeid)
	{
		// Requests statPublicMsg with statType fixed at 0. The method is synchronized on this DAO
		// instance, so concurrent calls through one object run one at a time. On failure it
		// returns null, not the empty list created here.
		List<PublicChartBO> arrStatistic = new ArrayList<PublicChartBO>();
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			   append("<function name='statPublicMsg'/>").
			   append("<params>").
			   		append("<typeID>").append(typeid).append("</typeID>").
					append("<statType>").append(0).append("</statType>").
			   append("</params>").
		 append("</request>");
		
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		
		if(commonResult != null &&commonResult.getErrorCode() == 0)
		{
			arrStatistic =(List)commonResult.getBoList(PublicChartBO.class.getSimpleName());
		}
		else
		{
			Logger.error(TAG, "CaseBasicData 获取失败:"+commonResult);
			arrStatistic = null;
		}
		return arrStatistic;
	}
	
	/**
	 * 从服务端获取统计数据。
	 */
	public synchronized String getPublicStateFromNet()
	{
		// queryPublicStastic takes no params; the raw result string is returned, or null on
		// failure.
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			   append("<function name='queryPublicStastic'/>").
			   append("<params>").
			   append("</params>").
		 append("</request>");
		
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		String result = null;
		if(commonResult != null &&commonResult.getErrorCode() == 0){
			result = commonResult.getResultStr();
		}else{
			Logger.error(TAG, "CaseBasicData 获取失败:"+commonResult);
		}
		return result;
	}
	
	/**
	 * 向服务端更新在线状态。
	 */
	public synchronized String updateOlineState(String OnlineFlag,String cellPhone,String updateTime)
	{
		// Sends phone, online flag and time as given, and a null argument is appended as the text
		// "null". On success it returns the CommonResult's toString() rather than a result field,
		// and on failure it returns null.
		List<PublicReportBO> arrPublicReportBO = new ArrayList<PublicReportBO>();
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			   append("<function name='updatePublicOnlineState'/>").
			   append("<params>").
			        append("<cellPhone>").append(cellPhone).append("</cellPhone>").
			   		append("<onlineState>").append(OnlineFlag).append("</onlineState>").
					append("<updateTime>").append(updateTime).append("</updateTime>").
			   append("</params>").
		 append("</request>");
		
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		String result = null;
		if(commonResult != null &&commonResult.getErrorCode() == 0){
			result = commonResult.toString();
		}else{
			Logger.error(TAG, "CaseBasicData 获取失败:"+commonResult);
		}
		return result;
	}
}
