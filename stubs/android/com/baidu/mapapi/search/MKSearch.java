// Stand-in for the Baidu map SDK's MKSearch (not served by any registry): a POI search in a city that answers
// from the small table below (city, name, address, latitude, longitude), on the main thread like the SDK.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch
{
	public static final int TYPE_POI_LIST = 11;
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private static final String[][] POIS = {
			{ "承德", "承德市政府", "承德市双桥区迎宾路", "40.951740", "117.963340" },
			{ "承德", "避暑山庄", "承德市双桥区丽正门大街", "40.988460", "117.938810" },
			{ "承德", "承德火车站", "承德市双桥区车站路", "40.962560", "117.935300" },
			{ "兴隆", "兴隆县政府", "兴隆县兴隆镇", "40.417620", "117.500600" } };

	private MKSearchListener listener;

	public boolean init(MKSearchListener listener)
	{
		this.listener = listener;
		return true;
	}

	/** Finds the POIs of city (a name such as 承德 or 承德市) whose name holds key; 0: the search was sent. */
	public int poiSearchInCity(String city, String key)
	{
		final MKPoiResult result = new MKPoiResult();
		for (String[] row : POIS)
		{
			if (city != null && key != null && city.startsWith(row[0]) && row[1].contains(key))
			{
				MKPoiInfo poi = new MKPoiInfo();
				poi.city = row[0];
				poi.name = row[1];
				poi.address = row[2];
				poi.pt = new GeoPoint((int) (Double.parseDouble(row[3]) * 1E6), (int) (Double.parseDouble(row[4]) * 1E6));
				result.getAllPoi().add(poi);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onGetPoiResult(result, TYPE_POI_LIST, result.getNumPois() > 0 ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
