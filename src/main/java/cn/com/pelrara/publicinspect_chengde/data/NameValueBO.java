/*
 * Serializable holder for one name string and one value string, used for pairs such as a news ID
 * with its image paths or a phone label with its number.
 */
package cn.com.pelrara.publicinspect_chengde.data;

import java.io.Serializable;

/**
 * 名称-值对
 */
public class NameValueBO implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String name;
    private String value;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
