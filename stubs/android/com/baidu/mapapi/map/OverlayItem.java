// Stand-in for the Baidu map SDK's OverlayItem (not served by any registry): a marked point.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem
{
	private GeoPoint point;
	private String title;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint()
	{
		return point;
	}

	public void setGeoPoint(GeoPoint point)
	{
		this.point = point;
	}

	public String getTitle()
	{
		return title;
	}

	/** null: the overlay's default marker */
	public Drawable getMarker()
	{
		return marker;
	}

	public void setMarker(Drawable marker)
	{
		this.marker = marker;
	}
}
