/*
 * Requests one page of site entries from the server as an XML query and turns the XML reply into
 * WebsiteBO objects. getServerPOIList builds the request and passes the result text to
 * parseServerListXml only when the error code is 0.
 */
package cn.com.pelrara.publicinspect_chengde.website;

import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 网站列表数据访问对象
 */
public class WebsiteDAO
{
	/** 获取服务器信息列表 */
	public static List<WebsiteBO> getServerPOIList(int startID, int groupID)
	{
		// For startID 12 and groupID 5, the params element reads
		// <startID>12</startID><groupID>5</groupID>.
		StringBuilder requestXML = new StringBuilder();
		requestXML.append(
				"<?xml version='1.0' encoding='gb2312'?><request><function name='getPublicOfficialDataList'/><params>")
				.append("<startID>").append(startID).append("</startID>")
				.append("<groupID>").append(groupID).append("</groupID>")
				.append("</params></request>");
		CommonResult commonResult = DataAccessFacade.getInstance()
				.requestServer(requestXML.toString());
		// A non-zero error code gives null, while a successful reply with no rows gives an empty
		// list; callers append only on non-null.
		return (commonResult.getErrorCode() == 0 ? parseServerListXml(commonResult
				.getResultStr()) : null);
	}

	/** 解析,出错时返回已解析的部分 */
	protected static List<WebsiteBO> parseServerListXml(String xml)
	{
		List<WebsiteBO> list = new ArrayList<WebsiteBO>();
		try
		{
			// A reply that lacks the text "<row id=" is not parsed and yields an empty list.
			if (xml != null && !"".equals(xml) && xml.contains("<row id="))
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				try
				{
					// 禁止DOCTYPE,防止外部实体注入
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				}
				catch (Exception e)
				{
					// 解析器不支持该特性时忽略
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc;
				doc = builder.parse(new InputSource(new StringReader(xml)));
				NodeList nodelist = doc.getElementsByTagName("row");
				if (nodelist != null && nodelist.getLength() > 0)
				{
					WebsiteBO model = null;
					int nRowLength = nodelist.getLength();
					// Each row element becomes one WebsiteBO: ID and RW become ints that default
					// to 0, DN gives the name and DV the address.
					for (int i = 0; i < nRowLength; i++)
					{
						model = new WebsiteBO();
						Element ele = (Element) nodelist.item(i);
						model.setId(XmlHelper.getNodeInt(ele, "ID", 0));
						model.setRowIndex(XmlHelper.getNodeInt(ele, "RW", 0));
						model.setName(XmlHelper.getNodeValue(ele, "DN"));
						model.setAddress(XmlHelper.getNodeValue(ele, "DV"));
						// Rows are added as they are built, so if a later row throws, the catch
						// below still returns the rows already added.
						list.add(model);
						model = null;
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		return list;
	}
}
