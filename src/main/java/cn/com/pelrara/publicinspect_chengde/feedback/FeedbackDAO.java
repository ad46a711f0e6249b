/*
 * Builds a small XML request for the feedback function from the text and the person's name and
 * phone, escaping each value, then sends it through DataAccessFacade and returns the server's
 * error code, or -1 when no result comes back.
 */
package cn.com.pelrara.publicinspect_chengde.feedback;

import android.content.Context;

import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

/**
 * 数据处理层
 */
public class FeedbackDAO {
	private final static String TAG="[FeedbackDAO]";
	/**
	 * 发送反馈
	 * 
	 * @param infoPerson
	 * @return -1 获取失败 否则为服务端返回的错误码
	 */
	public static int sumbit(Context context,String content,InfoPersonalBO infoPerson) {
		// infoPerson must not be null, since its getters are called here; a null name or phone
		// passes through escapeXml and becomes the text "null" in the concatenation.
		String requestXML = "<?xml version='1.0' encoding='gb2312'?><request><function name='feedback'/><params>"
				+ "<content>"
				+ escapeXml(content)
				+ "</content>"
				+ "<personName>"
				+ escapeXml(infoPerson.getName())
				+ "</personName>"
				+ "<cellPhone>"
				+ escapeXml(infoPerson.getTelPhone()) + "</cellPhone>" + "</params></request>";
		Logger.debug(TAG, requestXML);
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(
				requestXML);
		if (commonResult != null) {
			return commonResult.getErrorCode();
		} else {
			return -1;
		}
	}

	/**
	 * 转义XML特殊字符，null原样返回
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & must be replaced first, or the & in the later entities would be escaped again, e.g.
		// "<" would end as "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}
}
