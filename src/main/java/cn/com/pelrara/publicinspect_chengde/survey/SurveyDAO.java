/*
 * Survey calls against the server: list surveys, fetch one survey's questions with their options,
 * and submit answers. Each call builds an XML request with string fields escaped and numbers
 * appended directly, sends it through DataAccessFacade, and reads the CommonResult. The list and
 * info calls return null on failure. The submit call returns the server's error code, or -999 when
 * no result came back.
 */
package cn.com.pelrara.publicinspect_chengde.survey;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公众调查数据访问。Every method sends a gb2312 XML request through DataAccessFacade and must run
 * off the UI thread.
 */
public class SurveyDAO {
	private final static String TAG = "[SurveyDAO]";

	/**
	 * 获取公众调查列表
	 * 
	 * @param start
	 *            从1开始的记录序号
	 * @param max
	 *            条目数
	 * @return 调查列表，失败时为null
	 */
	public static ArrayList<SurveyBO> getPublicSurveyList(String cellPhone, String surveyTitle, int cityCode,
			String startTime, String endTime, int isDisplay, String orderBy, int start, int max, String createHuman) {
		// Every parameter is always written as its own element, so the request carries the full
		// filter set even when some are unused.
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>")
				.append("<product name='11'/><function name='getPublicSurveyList'/><params>")
				.append("<cellPhone>").append(XmlHelper.escapeXml(cellPhone)).append("</cellPhone>")
				.append("<surveyTitle>").append(XmlHelper.escapeXml(surveyTitle)).append("</surveyTitle>")
				.append("<cityCode>").append(cityCode).append("</cityCode>")
				.append("<startTime>").append(XmlHelper.escapeXml(startTime)).append("</startTime>")
				.append("<endTime>").append(XmlHelper.escapeXml(endTime)).append("</endTime>")
				.append("<isDisplay>").append(isDisplay).append("</isDisplay>")
				.append("<orderBy>").append(XmlHelper.escapeXml(orderBy)).append("</orderBy>")
				.append("<startNum>").append(start).append("</startNum>")
				.append("<maxNum>").append(max).append("</maxNum>")
				.append("<createHuman>").append(XmlHelper.escapeXml(createHuman)).append("</createHuman>")
				.append("</params></request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		if (commonResult != null && commonResult.getErrorCode() == 0) {
			// The cast expects getBoList to return an ArrayList; any other list type would throw
			// ClassCastException here.
			return (ArrayList<SurveyBO>) commonResult.getBoList("SurveyBO");
		}
		Logger.error(TAG, "调查列表获取失败:" + commonResult);
		return null;
	}

	/**
	 * 获取调查的问题、选项及作答状态
	 * 
	 * @param extra
	 *            callers pass null; it is not sent
	 * @return "quesList" 问题列表(各自带选项), "isTakePartIn" 1 可以作答, 0 已经作答；失败时为null
	 */
	public static Map<String, Object> getPublicSurveyInfo(String cellPhone, int surveyID, String extra) {
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>")
				.append("<product name='11'/><function name='getPublicSurveyInfo'/><params>")
				.append("<cellPhone>").append(XmlHelper.escapeXml(cellPhone)).append("</cellPhone>")
				.append("<surveyID>").append(surveyID).append("</surveyID>")
				.append("</params></request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		// Failure is checked before touching the lists, so a null result never reaches getBoList.
		if (commonResult == null || commonResult.getErrorCode() != 0) {
			Logger.error(TAG, "调查" + surveyID + "获取失败:" + commonResult);
			return null;
		}
		List<SurveyQuestionBO> quesList = commonResult.getBoList("SurveyQuestionBO");
		List<SurveyItemBO> itemList = commonResult.getBoList("SurveyItemBO");
		// Items come as one list; each is put under the question it names, in reply order.
		for (SurveyItemBO item : itemList) {
			for (SurveyQuestionBO question : quesList) {
				if (question.getQuestionID() == item.getQuestionID()) {
					question.getItemList().add(item);
				}
			}
		}
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("quesList", quesList);
		// resultStr carries the participation flag, parsed with -1 as default, a value distinct
		// from both documented flags 1 and 0.
		res.put("isTakePartIn", TypeConvert.parseInt(commonResult.getResultStr(), -1));
		return res;
	}

	/**
	 * 上报调查结果
	 * 
	 * @param itemIds
	 *            选中或填写的选项ID，逗号分隔
	 * @param itemReses
	 *            与itemIds一一对应：选中为1，填空为所填内容（其中%写作%25，逗号写作%2C）
	 * @param remark
	 *            callers pass null; it is not sent
	 * @param uniqueID
	 *            本次上报的唯一编号
	 * @param reportTime
	 *            callers pass null; it is not sent
	 * @return 0 成功; -10 手机号为空; -3 已经参与过; -1/-2 没有对应调查或调查已结束; -4/-5 数据非法;
	 *         -999 网络连接错误
	 */
	public static int reportSurveyData(String cellPhone, int surveyID, String itemIds, String itemReses,
			String remark, String uniqueID, String reportTime) {
		// remark and reportTime are not written. itemIds and itemReses are escaped only as whole
		// strings, so the caller must already have encoded % and commas inside fill-in answers.
		StringBuilder requestXML = new StringBuilder();
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>")
				.append("<product name='11'/><function name='reportSurveyData'/><params>")
				.append("<cellPhone>").append(XmlHelper.escapeXml(cellPhone)).append("</cellPhone>")
				.append("<surveyID>").append(surveyID).append("</surveyID>")
				.append("<itemIds>").append(XmlHelper.escapeXml(itemIds)).append("</itemIds>")
				.append("<itemReses>").append(XmlHelper.escapeXml(itemReses)).append("</itemReses>")
				.append("<uniqueID>").append(XmlHelper.escapeXml(uniqueID)).append("</uniqueID>")
				.append("</params></request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		// A null result means no reply at all; it is reported as -999, the code documented for a
		// network error.
		if (commonResult == null) {
			return -999;
		}
		// Nonzero codes are logged but still returned, so the caller can tell -3 (already taken
		// part) apart from -10 (empty phone).
		if (commonResult.getErrorCode() != 0) {
			Logger.error(TAG, "调查" + surveyID + "上报失败:" + commonResult);
		}
		return commonResult.getErrorCode();
	}
}
