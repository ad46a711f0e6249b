/*
 * Fetches one page of a user's credit records by building a request XML, sending it through
 * DataAccessFacade and reading the returned list. The total record count reported by the server is
 * kept in the static totalnum for paging.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.util.ArrayList;

public class CreditAddDAO {
	private final static String TAG = "[CreditAddDAO]";

	/**
	 * Static and shared; updated only on a successful call, so after a failure it still holds the
	 * previous total.
	 */
	public static int totalnum = 0;
	/**
	 * 获取积分记录
	 * 
	 * @param curPage
	 *            页
	 * @param PageCount
	 *            条目数
	 * @param telPhone
	 *            手机号码
	 * @return 积分记录列表，失败时为null
	 */
	public static ArrayList<CreditAddBO> getCreditAddFromServivce(int curPage, int PageCount, String telPhone) {

		StringBuilder requestXML = new StringBuilder();
		// Page and size go into pageNo and pageRecCount; for example page 2 of 10 records gives
		// <pageNo>2</pageNo><pageRecCount>10</pageRecCount>.
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>")
				.append("<product name='11'/><function name='getPublicUserMark'/><params>")
				.append("<cellPhone>").append(telPhone).append("</cellPhone>")
				.append("<pageNo>").append(curPage).append("</pageNo>")
				.append("<pageRecCount>").append(PageCount).append("</pageRecCount>")
				.append("</params></request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());

		ArrayList<CreditAddBO> boList = null;
		// Error code 0 means success, and then the error description field carries the total
		// record count, parsed with 0 as the fallback.
		if (commonResult != null && commonResult.getErrorCode() == 0) {
			boList = (ArrayList<CreditAddBO>) commonResult.getBoList("CreditAddBO");
			totalnum = TypeConvert.parseInt(commonResult.getErrorDesc(), 0);
		} else {
			// On a null result or a nonzero error code the result is logged and null is returned.
			Logger.error(TAG, "CreditAdd 获取失败:" + commonResult);
		}
		return boList;
	}
}
