// Stand-in for the Baidu map SDK's MKSearchListener (not served by any registry): the POI search callback.
package com.baidu.mapapi.search;

public interface MKSearchListener
{
	/** error: 0 found, MKSearch.ERROR_RESULT_NOT_FOUND nothing found */
	void onGetPoiResult(MKPoiResult result, int type, int error);
}
