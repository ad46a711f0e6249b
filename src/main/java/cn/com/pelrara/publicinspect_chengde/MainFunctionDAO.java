/*
 * Produces the main-screen navigation buttons, either from the server for a city code or from a
 * built-in default set. getCityConfig sends one request, attaches each function to its button by
 * ID and groups content entries by page. As side effects it updates the content configuration, the
 * home-page strings and the quick-dial list. GetCityConfigAsyTask runs it off the main thread and
 * hands the result to a callback. getDefaultBtns builds seven fixed buttons and fills a home-page
 * content configuration only when none exists.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.os.AsyncTask;

import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SPKeys;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面导航按钮的数据处理：城市配置的获取与默认配置
 */
public class MainFunctionDAO
{
    private static final String TAG = "[MainFunctionDAO]";

    /**
     * 获取导航按钮列表的回调
     */
    public interface IGetPelraraBtnList
    {
        /**
         * Called on the main thread from onPostExecute, with null when the fetch failed.
         */
        void onFinish(List<MainFunctionBtnBO> btnList);
    }

    /**
     * 后台获取城市配置，参数为城市编码，失败时回调null
     */
    public static class GetCityConfigAsyTask extends
            AsyncTask<String, Void, List<MainFunctionBtnBO>>
    {
        /**
         * Optional; without a caller the result is dropped.
         */
        private IGetPelraraBtnList caller;

        public void setCaller(IGetPelraraBtnList caller)
        {
            this.caller = caller;
        }

        @Override
        protected List<MainFunctionBtnBO> doInBackground(String... params)
        {
            // Only the first parameter is used as the city code, so execute must be given at least
            // one argument.
            return getCityConfig(params[0]);
        }

        @Override
        protected void onPostExecute(List<MainFunctionBtnBO> result)
        {
            if (caller != null)
                caller.onFinish(result);
        }
    }

    /**
     * 从服务器获取城市配置：导航按钮及其功能、内容配置、首页字符串和快速拨号电话。
     * 成功时同时设置MainActivity.ContentConfig、StringConfigDAO.ShouYeCanstant和快速拨号电话，失败返回null
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<MainFunctionBtnBO> getCityConfig(String cityCode)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version='1.0' encoding='gb2312'?><request><product name='11'/>")
                .append("<function name='getPublicCityConfig'/><params>")
                .append("<cityCode>").append(cityCode).append("</cityCode>")
                .append("</params></request>");
        CommonResult result = DataAccessFacade.getInstance().requestServer(
                sb.toString());
        // Any non-zero error code returns null before the side effects below, leaving the earlier
        // content configuration, strings and dial list in place.
        if (result.getErrorCode() != 0)
        {
            Logger.error(TAG, "获取城市配置失败：" + cityCode + "," + result);
            return null;
        }
        ArrayList<MainFunctionBtnBO> btnList = result.getBoList("MainFunctionBtnBO");
        // An empty button list also counts as failure, so this method never returns an empty list.
        if (btnList == null || btnList.size() == 0)
            return null;
        List<FuncBo> funcs = result.getBoList("FuncBo");
        // Every function is checked against every button by btnID. A function whose btnID matches
        // no button is not attached anywhere.
        for (MainFunctionBtnBO btn : btnList)
        {
            for (FuncBo func : funcs)
            {
                if (func.getBtnID() == btn.getID())
                    btn.addFunc(func);
            }
        }
        // Entries keep server order within each page. Example: (page 0, type 1), (0, 2), (3, 5)
        // give {"0": [1, 2], "3": [5]}.
        HashMap<String, ArrayList<ContentBO>> contentConfig = new HashMap<String, ArrayList<ContentBO>>();
        for (ContentBO content : (List<ContentBO>) result.getBoList("ContentBO"))
        {
            if (!contentConfig.containsKey(content.getPageID()))
                contentConfig.put(content.getPageID(), new ArrayList<ContentBO>());
            contentConfig.get(content.getPageID()).add(content);
        }
        // These three side effects happen only on success; storing the returned button list is
        // left to the caller.
        MainActivity.ContentConfig = contentConfig;
        StringConfigDAO.setShouYeCanstant(result.getBoList("ShouYeCanstant"));
        SharedPrefTool.setValueList(SPKeys.SP_CITY_ODATA_DAIL,
                "OfficialDataDail",
                (List<NameValueBO>) result.getBoList("OfficialDataDail"));
        return btnList;
    }

    /**
     * 默认的导航按钮（未获取到城市配置时使用），内容配置为空时也设置默认的内容配置
     */
    public static ArrayList<MainFunctionBtnBO> getDefaultBtns()
    {
        // A content configuration fetched earlier is kept. Only when none exists does page "0" get
        // content types 1, 2, 3, 6, 7 and 8.
        if (MainActivity.ContentConfig == null)
        {
            ArrayList<ContentBO> home = new ArrayList<ContentBO>();
            for (String id : new String[] { "1", "2", "3", "6", "7", "8" })
                home.add(new ContentBO("0", id));
            MainActivity.ContentConfig = new HashMap<String, ArrayList<ContentBO>>();
            MainActivity.ContentConfig.put("0", home);
        }
        ArrayList<MainFunctionBtnBO> btns = new ArrayList<MainFunctionBtnBO>();
        // Buttons 1 to 5 use the named ID constants, while the website and share buttons use 6 and
        // 7 directly.
        btns.add(new MainFunctionBtnBO(MainFunctionBtnBO.SHOUYE, "首页",
                R.drawable.topbar_home, MainActivity.TYPE_FUN.FRAGMENT,
                MainFunctionBtnBO.SHOUYE_CLASSNAME, funcs(
                        MainFunctionBtnBO.SHOUYE, "home_news", "home_report",
                        "home_chart", "home_replycase"), false));
        btns.add(new MainFunctionBtnBO(MainFunctionBtnBO.FENLEI, "发现",
                R.drawable.topbar_discover, MainActivity.TYPE_FUN.FRAGMENT,
                "generalsearch.GeneralSearchFragment", funcs(
                        MainFunctionBtnBO.FENLEI, "show_list", "show_nearby",
                        "show_news"), false));
        // My-case is a FUNCTION that opens an activity, and share is a FUNCTION whose className is
        // the special value "share".
        btns.add(new MainFunctionBtnBO(MainFunctionBtnBO.MYCASE, "我的反映",
                R.drawable.topbar_mycase, MainActivity.TYPE_FUN.FUNCTION,
                "mycase.MyCaseActivity", funcs(MainFunctionBtnBO.MYCASE,
                        "mycase"), false));
        btns.add(new MainFunctionBtnBO(MainFunctionBtnBO.GERENXINXI, "我",
                R.drawable.topbar_me, MainActivity.TYPE_FUN.FRAGMENT,
                "infopersonal.InfoPersonalFragment", null, false));
        btns.add(new MainFunctionBtnBO(MainFunctionBtnBO.QUICKDIAL, "快速拨号",
                R.drawable.topbar_dial, MainActivity.TYPE_FUN.FRAGMENT,
                "dial.DialFragment", null, false));
        btns.add(new MainFunctionBtnBO(6, "常用网站", R.drawable.topbar_website,
                MainActivity.TYPE_FUN.FRAGMENT, "website.WebsiteFragment",
                null, false));
        btns.add(new MainFunctionBtnBO(7, "分享", R.drawable.topbar_share,
                MainActivity.TYPE_FUN.FUNCTION, "share", null, false));
        return btns;
    }

    // 按位置顺序生成一个按钮的功能列表
    private static List<FuncBo> funcs(int btnID, String... layoutNames)
    {
        // IDs are btnID * 10 plus the index, positions follow argument order and funcName is left
        // empty. Example: funcs(2, "show_list", "show_nearby", "show_news") yields IDs 20, 21 and
        // 22 at positions 0 to 2.
        List<FuncBo> list = new ArrayList<FuncBo>();
        for (int i = 0; i < layoutNames.length; i++)
            list.add(new FuncBo(btnID * 10 + i, "", btnID, i, layoutNames[i]));
        return list;
    }
}
