/*
 * Holds the background task that asks the server for nearby points of interest. doInBackground
 * builds the request XML from five string parameters and returns the parsed PublicPOIBO list.
 * onPostExecute passes that list, or null on failure, to the callback given at construction.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.os.AsyncTask;

import cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;

import com.baidu.mapapi.map.OverlayItem;

import java.util.List;

/**
 * 周边查询的异步任务
 */
public class NearBySearchAsyTask
{
	private static final String TAG = "[NearBySearchAsyTask]";

	/**
	 * 查询周边兴趣点，参数依次为：类别（空为全部）、半径（米）、最多条数、纬度、经度（微度）。
	 * 结果为由近及远的PublicPOIBO，失败时为null，在界面线程交给回调
	 */
	public static class LoadNearByPOIS extends AsyncTask<String, Void, List<OverlayItem>>
	{
		private NearBySearchActivity.IOnGetDataFinish onFinish;

		public LoadNearByPOIS(NearBySearchActivity.IOnGetDataFinish onFinish)
		{
			this.onFinish = onFinish;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<OverlayItem> doInBackground(String... params)
		{
			// The parameters are inserted as given in fixed order, so callers pass exactly five
			// values: type, radius, limit, latitude and longitude.
			StringBuilder requestXML = new StringBuilder();
			requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>")
					.append("<function name='getNearbyPOIList'/>")
					.append("<params>")
					.append("<poiType>").append(params[0]).append("</poiType>")
					.append("<radius>").append(params[1]).append("</radius>")
					.append("<limit>").append(params[2]).append("</limit>")
					.append("<latitude>").append(params[3]).append("</latitude>")
					.append("<longitude>").append(params[4]).append("</longitude>")
					.append("</params>")
					.append("</request>");
			CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
			// PublicPOIBO extends OverlayItem, so the server's PublicPOIBO list is returned as
			// overlay items without copying.
			if (commonResult != null && commonResult.getErrorCode() == 0)
				return (List<OverlayItem>) commonResult.getBoList(PublicPOIBO.class.getSimpleName());
			Logger.error(TAG, "周边兴趣点获取失败:" + commonResult);
			return null;
		}

		@Override
		protected void onPostExecute(List<OverlayItem> result)
		{
			// Runs on the UI thread and calls onFinish even when the result is null.
			onFinish.onFinish(result);
		}
	}
}
