/*
 * Holds one server reply. The constructor that takes a response element picks out errorCode,
 * errorDesc, result and every list element, keeping the lists unparsed. getBoList later turns a
 * named list into objects of the class registered for that name in BO_CLASSES, filling each object
 * through its setters by reflection and converting text with convert. The (int, String)
 * constructor builds failure results when there is no reply.
 */
package cn.com.pelrara.publicinspect_chengde.util.netaccess;

import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.home.PublicChartBO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.CreditAddBO;
import cn.com.pelrara.publicinspect_chengde.mycase.CaseStatInfoBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务端应答：errorCode（0为成功）、errorDesc（分页列表时为总记录数）、result文本和若干具名列表。
 * 应答格式：&lt;response&gt;&lt;errorCode/&gt;&lt;errorDesc/&gt;&lt;result/&gt;&lt;list name='BO名'&gt;&lt;item&gt;&lt;字段&gt;值&lt;/字段&gt;...&lt;/item&gt;&lt;/list&gt;&lt;/response&gt;
 */
public class CommonResult
{
	private static final String TAG = "[CommonResult]";
	/** 无应答（网络错误）时的错误码 */
	public static final int ERROR_NO_REPLY = -999;

	/** 列表名 -> BO类，各列表名一行 */
	private static final Map<String, Class<?>> BO_CLASSES = new HashMap<String, Class<?>>();
	static
	{
		BO_CLASSES.put("PublicReportBO", PublicReportBO.class);
		BO_CLASSES.put("CaseNumData", PublicReportBO.class);
		BO_CLASSES.put("PublicChartBO", PublicChartBO.class);
		BO_CLASSES.put("CaseStatInfoBO", CaseStatInfoBO.class);
		BO_CLASSES.put("CreditAddBO", CreditAddBO.class);
		BO_CLASSES.put("CityBo", cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity.CityBo.class);
		BO_CLASSES.put("MainFunctionBtnBO", cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO.class);
		BO_CLASSES.put("FuncBo", cn.com.pelrara.publicinspect_chengde.FuncBo.class);
		BO_CLASSES.put("ContentBO", cn.com.pelrara.publicinspect_chengde.ContentBO.class);
		BO_CLASSES.put("ShouYeCanstant", cn.com.pelrara.publicinspect_chengde.data.NameValueBO.class);
		BO_CLASSES.put("OfficialDataDail", cn.com.pelrara.publicinspect_chengde.data.NameValueBO.class);
		BO_CLASSES.put("HomeNewsBO", cn.com.pelrara.publicinspect_chengde.home.HomeNewsBO.class);
		BO_CLASSES.put("NewsImagePath", cn.com.pelrara.publicinspect_chengde.data.NameValueBO.class);
		BO_CLASSES.put("UserBO", cn.com.pelrara.publicinspect_chengde.home.UserBO.class);
		BO_CLASSES.put("SurveyBO", cn.com.pelrara.publicinspect_chengde.survey.SurveyBO.class);
		BO_CLASSES.put("SurveyQuestionBO", cn.com.pelrara.publicinspect_chengde.survey.SurveyQuestionBO.class);
		BO_CLASSES.put("SurveyItemBO", cn.com.pelrara.publicinspect_chengde.survey.SurveyItemBO.class);
		BO_CLASSES.put("PublicPOIBO", cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO.class);
		BO_CLASSES.put("Law", cn.com.pelrara.publicinspect_chengde.data.NameValueBO.class);
		BO_CLASSES.put("WebsiteBO", cn.com.pelrara.publicinspect_chengde.website.WebsiteBO.class);
		BO_CLASSES.put("ConductProcessBO", cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessBO.class);
		BO_CLASSES.put("ConductProcessStep", cn.com.pelrara.publicinspect_chengde.data.NameValueBO.class);
	}

	private int errorCode;
	private String errorDesc;
	private String resultStr;
	/**
	 * Raw list elements keyed by their name attribute; a later list with the same name replaces an
	 * earlier one.
	 */
	private final Map<String, Element> lists = new HashMap<String, Element>();

	public CommonResult(int errorCode, String errorDesc)
	{
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	/**
	 * 由应答的根元素构造
	 */
	public CommonResult(Element response)
	{
		// Starting at ERROR_NO_REPLY makes a reply with no errorCode element read as a failure.
		errorCode = ERROR_NO_REPLY;
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) n;
			String tag = e.getTagName();
			if ("errorCode".equals(tag))
				errorCode = Integer.parseInt(e.getTextContent().trim());
			else if ("errorDesc".equals(tag))
				errorDesc = e.getTextContent();
			else if ("result".equals(tag))
				resultStr = e.getTextContent();
			else if ("list".equals(tag))
				lists.put(e.getAttribute("name"), e);
		}
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorDesc()
	{
		return errorDesc;
	}

	public String getResultStr()
	{
		return resultStr;
	}

	/**
	 * 列表name的各item转为登记的BO，子元素按名称（不分大小写）调用set方法赋值；无此列表时返回空列表
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList getBoList(String name)
	{
		ArrayList boList = new ArrayList();
		Element list = lists.get(name);
		Class<?> cls = BO_CLASSES.get(name);
		// A missing list returns an empty list quietly; a list that is present but unregistered is
		// logged.
		if (list == null)
			return boList;
		if (cls == null)
		{
			Logger.error(TAG, "未登记的列表:" + name);
			return boList;
		}
		// Setters are keyed by the lowercased name after "set", e.g. setItemName under itemname,
		// so both <ITEMNAME> and <itemName> reach it; only one-argument setters taking a primitive
		// or a String qualify.
		Map<String, Method> setters = new HashMap<String, Method>();
		for (Method m : cls.getMethods())
		{
			if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
					&& (m.getParameterTypes()[0].isPrimitive() || m.getParameterTypes()[0] == String.class))
				setters.put(m.getName().substring(3).toLowerCase(), m);
		}
		try
		{
			// Each element child of the list is one item; whitespace text nodes between items are
			// skipped.
			for (Node item = list.getFirstChild(); item != null; item = item.getNextSibling())
			{
				if (item.getNodeType() != Node.ELEMENT_NODE)
					continue;
				// newInstance needs an accessible no-argument constructor; otherwise the exception
				// ends parsing.
				Object bo = cls.newInstance();
				NodeList fields = item.getChildNodes();
				for (int i = 0; i < fields.getLength(); i++)
				{
					if (fields.item(i).getNodeType() != Node.ELEMENT_NODE)
						continue;
					Element field = (Element) fields.item(i);
					Method setter = setters.get(field.getTagName().toLowerCase());
					// Child tags with no matching setter are ignored.
					if (setter != null)
						setter.invoke(bo, convert(field.getTextContent(), setter.getParameterTypes()[0]));
				}
				boList.add(bo);
			}
		}
		catch (Exception e)
		{
			// Parsing stops at the first failure; items built before it are still returned.
			Logger.error(TAG, "列表" + name + "解析失败", e);
		}
		return boList;
	}

	/**
	 * Strings pass through untrimmed. Other text is trimmed, booleans are true only for "1" or
	 * "true" in any case, and empty numeric text becomes 0, e.g. " 12 " for an int setter gives
	 * 12. Any type other than boolean, int, long and double falls through to Float.parseFloat.
	 */
	private static Object convert(String text, Class<?> type)
	{
		if (type == String.class)
			return text;
		text = text.trim();
		if (type == boolean.class)
			return "1".equals(text) || "true".equalsIgnoreCase(text);
		if (text.length() == 0)
			text = "0";
		if (type == int.class)
			return Integer.parseInt(text);
		if (type == long.class)
			return Long.parseLong(text);
		if (type == double.class)
			return Double.parseDouble(text);
		return Float.parseFloat(text);
	}

	@Override
	public String toString()
	{
		// Shows list names only, not their items.
		return "CommonResult[errorCode=" + errorCode + ", errorDesc=" + errorDesc + ", result=" + resultStr
				+ ", lists=" + lists.keySet() + "]";
	}
}
