/*
 * Builds a getUserList XML request, sends it through DataAccessFacade, and returns the UserBO list
 * from the reply while storing the reply's total count in the static totalnum. Callers read
 * totalnum after the call to decide whether more pages exist, as UserListActivity does.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（积分排行，按手机号查询单个用户）
 */
public class UserDAO {
	private static final String TAG = "[UserDAO]";

	/** 最近一次成功查询的总记录数 */
	public static int totalnum = 0;

	/**
	 * 获取按总积分排名的用户列表
	 * 
	 * @param userName 姓名，null或空为不限
	 * @param pageNo 页，0 为不分页
	 * @param pageRecCount 条目数，0 为不分页
	 * @param cellPhone 手机号码，null或空为不限
	 * @return 用户列表，失败时为null
	 */
	public List<UserBO> getUserListData(String userName, int pageNo, int pageRecCount, String cellPhone) {
		StringBuilder requestXML = new StringBuilder();
		// Text values are XML-escaped before being placed in elements; page number and page size
		// are ints and need no escaping.
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>")
				.append("<product name='11'/><function name='getUserList'/><params>")
				.append("<userName>").append(XmlHelper.escapeXml(userName)).append("</userName>")
				.append("<cellPhone>").append(XmlHelper.escapeXml(cellPhone)).append("</cellPhone>")
				.append("<pageNo>").append(pageNo).append("</pageNo>")
				.append("<pageRecCount>").append(pageRecCount).append("</pageRecCount>")
				.append("</params></request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		List<UserBO> boList = null;
		// Error code 0 means success; the list is taken from the reply's UserBO entries.
		if (commonResult != null && commonResult.getErrorCode() == 0) {
			boList = (ArrayList<UserBO>) commonResult.getBoList("UserBO");
			// The total record count arrives in the error description field; text that does not
			// parse gives 0, which hides the more button in UserListActivity.
			totalnum = TypeConvert.parseInt(commonResult.getErrorDesc(), 0);
		} else {
			// On failure totalnum keeps its previous value and null is returned.
			Logger.error(TAG, "用户列表获取失败:" + commonResult);
		}
		return boList;
	}
}
