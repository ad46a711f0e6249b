/*
 * Base for Baidu map item overlays that consumes taps on items while letting taps elsewhere on the
 * map pass on.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图覆盖物
 */
public abstract class BaseItemedOverlay extends ItemizedOverlay<OverlayItem> 
{
	public BaseItemedOverlay(Drawable mark, MapView mapView)
	{
		super(mark, mapView);
	}
	
	@Override
	protected boolean onTap(int i)
	{
		// Every item tap is reported as handled, and nothing else happens unless a subclass
		// overrides this.
		return true;
	}
	
	// 重写地图覆盖点击事件，返回false
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView)
	{
		super.onTap(pt, mapView);
		return false;
	}
}
