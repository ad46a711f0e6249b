/*
 * Serializable model of one main-screen navigation button, built from the server's city
 * configuration or by MainFunctionDAO.getDefaultBtns through the full constructor. Icon names are
 * resolved to drawable resource ids when they are set, and the type string becomes a
 * MainActivity.TYPE_FUN value. Functions are appended through addFunc, which creates the list on
 * first use. A new button starts with FRAGMENT type and VISIBLE visibility.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类：主界面导航栏的一个按钮。className为按钮打开的Fragment或Activity（相对本程序包名），或"share"
 */
public class MainFunctionBtnBO implements Serializable
{
    private static final long serialVersionUID = 1L;
    // 导航按钮ID
    public static final int SHOUYE = 1;// 首页
    public static final int FENLEI = 2;// 发现（分类）
    public static final int MYCASE = 3;// 我的反映
    public static final int GERENXINXI = 4;// 个人中心
    public static final int QUICKDIAL = 5;// 快速拨号
    public static final int GENGDUO = 99;// 更多
    /**
     * The default home button uses this as its className. Like every className here, it is
     * relative to the app package.
     */
    public static String SHOUYE_CLASSNAME = "home.HomeFragment";

    private int id;
    private String name;
    private int drawableID;
    private int drawableIDmore;
    /**
     * A button whose type is never set keeps FRAGMENT.
     */
    private MainActivity.TYPE_FUN type_fun = MainActivity.TYPE_FUN.FRAGMENT;
    private String className;
    /**
     * Null until addFunc creates it or the constructor passes a list; the default buttons pass
     * null when they have no functions.
     */
    private List<FuncBo> funcs;
    private boolean back;
    /**
     * Holds one of the View visibility constants.
     */
    private int visibility = View.VISIBLE;
    private boolean updated;

    public MainFunctionBtnBO()
    {
    }

    public MainFunctionBtnBO(int id, String name, int drawableID,
            MainActivity.TYPE_FUN type_fun, String className,
            List<FuncBo> funcs, boolean back)
    {
        this.id = id;
        this.name = name;
        this.drawableID = drawableID;
        this.type_fun = type_fun;
        this.className = className;
        this.funcs = funcs;
        this.back = back;
    }

    public int getID()
    {
        return id;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getDrawableID()
    {
        return drawableID;
    }

    /**
     * 按图片名称设置图标
     */
    public void setDrawable(String drawableName)
    {
        // An unknown name stores 0, because getIdentifier returns 0 when no drawable matches.
        drawableID = getDrawableID(drawableName);
    }

    public int getDrawableIDmore()
    {
        return drawableIDmore;
    }

    /**
     * 按图片名称设置“更多”列表中的图标
     */
    public void setDrawableMore(String drawableName)
    {
        drawableIDmore = getDrawableID(drawableName);
    }

    /**
     * Resolves through the application's resources, so PublicInspectApp must already be created.
     */
    private static int getDrawableID(String drawableName)
    {
        PublicInspectApp app = PublicInspectApp.getInstance();
        return app.getResources().getIdentifier(drawableName, "drawable",
                app.getPackageName());
    }

    public MainActivity.TYPE_FUN getType_fun()
    {
        return type_fun;
    }

    /**
     * 功能类型：FRAGMENT 或 FUNCTION
     */
    public void setType(String type)
    {
        // Enum.valueOf is case-sensitive: a name that is no TYPE_FUN constant throws
        // IllegalArgumentException, and null throws NullPointerException.
        type_fun = MainActivity.TYPE_FUN.valueOf(type);
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public List<FuncBo> getFuncs()
    {
        return funcs;
    }

    /**
     * 加入一项功能
     */
    public void addFunc(FuncBo func)
    {
        // Creating the list here lets buttons without functions keep funcs null. Appending keeps
        // the order of the calls.
        if (funcs == null)
            funcs = new ArrayList<FuncBo>();
        funcs.add(func);
    }

    public boolean isBack()
    {
        return back;
    }

    public void setBack(boolean back)
    {
        this.back = back;
    }

    public int getVisibility()
    {
        return visibility;
    }

    public void setVisibility(int visibility)
    {
        this.visibility = visibility;
    }

    public boolean isUpdated()
    {
        return updated;
    }

    public void setUpdated(boolean updated)
    {
        this.updated = updated;
    }
}
