/*
 * Serializable record of two strings. MainFunctionDAO reads instances from the server's city
 * configuration or builds default home-page entries, then groups them by pageID into
 * MainActivity.ContentConfig.
 */
package cn.com.pelrara.publicinspect_chengde;

import java.io.Serializable;

/**
 * 实体类：页面内容配置的一项，pageID为页面（0=首页），contentvalue为内容的类型ID
 */
public class ContentBO implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String pageID;
    private String contentvalue;

    public ContentBO()
    {
    }

    public ContentBO(String pageID, String contentvalue)
    {
        this.pageID = pageID;
        this.contentvalue = contentvalue;
    }

    public String getPageID()
    {
        return pageID;
    }

    public void setPageID(String pageID)
    {
        this.pageID = pageID;
    }

    public String getContentvalue()
    {
        return contentvalue;
    }

    public void setContentvalue(String contentvalue)
    {
        this.contentvalue = contentvalue;
    }
}
