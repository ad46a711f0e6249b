/*
 * Wraps two server calls for laws: one fetches the name/value list of laws, and the other fetches
 * one law's full text by its name. Both build a gb2312 XML request and send it through
 * DataAccessFacade. Each returns data only when the result is non-null with error code 0, and
 * otherwise logs and returns null.
 */
package cn.com.pelrara.publicinspect_chengde.law;

import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.util.List;

/**
 * 法律法规：列表（名称、ID）和法规全文，失败时返回null
 */
public class LawDAO
{
	private static final String TAG = "[LawDAO]";

	@SuppressWarnings("unchecked")
	public static List<NameValueBO> getLawList()
	{
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(
				"<?xml version='1.0' encoding='gb2312'?><request><function name='getLawList'/><params></params></request>");
		if (commonResult != null && commonResult.getErrorCode() == 0)
			return (List<NameValueBO>) commonResult.getBoList("Law");
		// Reached for both a null result and a nonzero error code; string concatenation prints a
		// null result as "null".
		Logger.error(TAG, "法规列表获取失败:" + commonResult);
		return null;
	}

	public static String getLawContent(String lawName)
	{
		// The name is XML-escaped so that characters such as & or < in it cannot break the request
		// document.
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(
				"<?xml version='1.0' encoding='gb2312'?><request><function name='getLawContent'/><params><lawName>"
						+ XmlHelper.escapeXml(lawName)
						+ "</lawName></params></request>");
		if (commonResult != null && commonResult.getErrorCode() == 0)
			return commonResult.getResultStr();
		Logger.error(TAG, "法规内容获取失败:" + commonResult);
		return null;
	}
}
