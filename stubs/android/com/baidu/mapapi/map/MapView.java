// Stand-in for the Baidu map SDK's MapView (not served by any registry; no map tiles): holds its overlays and
// centre, and draws each item's marker around the centre (1 pixel per 20 micro-degrees) on a plain ground.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View
{
	GeoPoint center;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	public MapController getController()
	{
		return controller;
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public GeoPoint getMapCenter()
	{
		return center;
	}

	public void refresh()
	{
		invalidate();
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (center == null)
			return;
		for (Overlay o : overlays)
		{
			if (!(o instanceof ItemizedOverlay))
				continue;
			ItemizedOverlay overlay = (ItemizedOverlay) o;
			for (Object i : overlay.getAllItem())
			{
				OverlayItem item = (OverlayItem) i;
				Drawable d = overlay.getMarker(item);
				if (d == null || item.getPoint() == null)
					continue;
				int x = getWidth() / 2 + (item.getPoint().getLongitudeE6() - center.getLongitudeE6()) / 20;
				int y = getHeight() / 2 - (item.getPoint().getLatitudeE6() - center.getLatitudeE6()) / 20;
				d.setBounds(x - d.getIntrinsicWidth() / 2, y - d.getIntrinsicHeight(), x + d.getIntrinsicWidth() / 2, y);
				d.draw(canvas);
			}
		}
	}
}
