// Stand-in for the Baidu map SDK's MapController (not served by any registry): moves the map's centre.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController
{
	private final MapView mapView;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint pt)
	{
		mapView.center = pt;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint pt)
	{
		setCenter(pt);
	}
}
