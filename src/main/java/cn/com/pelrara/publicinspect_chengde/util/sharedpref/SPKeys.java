package cn.com.pelrara.publicinspect_chengde.util.sharedpref;

/**
 * SharedPreferences文件名
 */
public class SPKeys
{
    /**
     * 城市配置的快速拨号电话列表
     */
    public static final String SP_CITY_ODATA_DAIL = "SP_CITY_ODATA_DAIL";
}
