/*
 * Serializable description of one function under a navigation button, linked to its button by
 * btnID and ordered by position. MainFunctionDAO attaches each one to the button whose ID equals
 * btnID. getLayoutID resolves layoutName to a layout resource each time it is called. Equality and
 * hashing use only layoutName, so two entries with the same layout count as one function in sets
 * and list lookups.
 */
package cn.com.pelrara.publicinspect_chengde;

import java.io.Serializable;

/**
 * 实体类：导航按钮中的一项功能，layoutName为功能的布局（或功能）名称
 */
public class FuncBo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int id;
    private String funcName;
    private int btnID;// 所属导航按钮的ID
    private int position;// 功能在页面中的位置
    private String layoutName;

    public FuncBo()
    {
    }

    public FuncBo(int id, String funcName, int btnID, int position,
            String layoutName)
    {
        this.id = id;
        this.funcName = funcName;
        this.btnID = btnID;
        this.position = position;
        this.layoutName = layoutName;
    }

    /**
     * 按当前的布局名称查找布局资源，找不到时返回0
     */
    public int getLayoutID()
    {
        // The lookup is by name, so a layoutName with no matching layout resource yields 0, which
        // is not a valid resource id.
        PublicInspectApp app = PublicInspectApp.getInstance();
        return app.getResources().getIdentifier(layoutName, "layout",
                app.getPackageName());
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setFuncName(String funcName)
    {
        this.funcName = funcName;
    }

    public int getBtnID()
    {
        return btnID;
    }

    public void setBtnID(int btnID)
    {
        this.btnID = btnID;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public String getLayoutName()
    {
        return layoutName;
    }

    public void setLayoutName(String layoutName)
    {
        this.layoutName = layoutName;
    }

    /**
     * 功能以布局名称区分
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof FuncBo && layoutName != null
                && layoutName.equals(((FuncBo) o).layoutName);
    }

    @Override
    public int hashCode()
    {
        return layoutName == null ? 0 : layoutName.hashCode();
    }

    @Override
    public String toString()
    {
        // Example: the default entry built with id 10, an empty name, layout home_news and
        // position 0 prints as 10::home_news@0.
        return id + ":" + funcName + ":" + layoutName + "@" + position;
    }
}
