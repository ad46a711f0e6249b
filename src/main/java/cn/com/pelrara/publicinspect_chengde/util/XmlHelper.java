/*
 * DOM and string helpers for XML. They read the text of the first element with a given tag,
 * optionally as an int, and escape or unescape the five predefined XML entities.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML读取工具
 */
public class XmlHelper
{
    /**
     * 取子节点的文本，无此节点时返回null
     */
    public static String getNodeValue(Element ele, String name)
    {
        // getElementsByTagName searches all descendants, not only direct children, and the first
        // match in document order is used.
        NodeList list = ele.getElementsByTagName(name);
        if (list.getLength() == 0)
            return null;
        return list.item(0).getTextContent();
    }

    /**
     * A missing element or non-numeric text gives dflt.
     */
    public static int getNodeInt(Element ele, String name, int dflt)
    {
        return TypeConvert.parseInt(getNodeValue(ele, name), dflt);
    }

    /**
     * 转义XML特殊字符，null为空串
     */
    public static String escapeXml(String value)
    {
        if (value == null)
            return "";
        // & first, or the & of the later entities would be escaped again
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * 将XML实体还原为字符
     */
    public static String ParseEnityToChar(String s)
    {
        if (s == null)
            return null;
        // &amp; is replaced last so that an escaped entity such as &amp;lt; becomes the literal
        // text &lt; rather than <.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
