/*
 * Receives Baidu POI search results and forwards the first result's point to a single settable
 * caller. GetSearchPoinImpl is one such caller; it stores the point together with the current
 * locate city code in shared preferences.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * POI检索监听：检索到结果时把第一个点交给设置的调用者
 */
public class MySearchListener implements MKSearchListener
{
	private static final String TAG = "[MySearchListener]";

	/** 取得检索点的调用者 */
	public interface GetSearchPoint
	{
		void onGetSearchPoint(GeoPoint pt);
	}

	private GetSearchPoint getSearchPointCaller;

	public void setGetSearchPointCaller(GetSearchPoint caller)
	{
		this.getSearchPointCaller = caller;
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error)
	{
		// An error code, a null result or an empty result is logged and not passed on, so the
		// caller is not notified on failure.
		if (error != 0 || result == null || result.getNumPois() == 0)
		{
			Logger.error(TAG, "POI检索失败:" + error);
			return;
		}
		if (getSearchPointCaller != null)
			getSearchPointCaller.onGetSearchPoint(result.getAllPoi().get(0).pt);
	}

	/**
	 * 保存定位城市：SP_LOCATE_CITY中的城市代码及检索点（市政府）的纬度、经度（微度）
	 */
	public static class GetSearchPoinImpl implements GetSearchPoint
	{
		@Override
		public void onGetSearchPoint(GeoPoint pt)
		{
			// The coordinates are written as decimal strings of microdegrees alongside the city
			// code, under three keys of one preference group.
			SharedPrefTool.setValueArray("SP_LOCATE_CITY",
					new String[] { "LOCATE_CITY_CODE", "LOCATE_CITY_LATITUDE", "LOCATE_CITY_LONGITUDE" },
					new String[] { SysConfig.getNowLocateCitycode(), "" + pt.getLatitudeE6(), "" + pt.getLongitudeE6() });
		}
	}
}
