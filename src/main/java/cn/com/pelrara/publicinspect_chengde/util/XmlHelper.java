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
        NodeList list = ele.getElementsByTagName(name);
        if (list.getLength() == 0)
            return null;
        return list.item(0).getTextContent();
    }

    public static int getNodeInt(Element ele, String name, int dflt)
    {
        return TypeConvert.parseInt(getNodeValue(ele, name), dflt);
    }

    /**
     * 将XML实体还原为字符
     */
    public static String ParseEnityToChar(String s)
    {
        if (s == null)
            return null;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
