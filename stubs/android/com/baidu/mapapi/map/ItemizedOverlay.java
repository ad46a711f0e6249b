// Stand-in for the Baidu map SDK's ItemizedOverlay (not served by any registry): keeps its items, and a tap
// on a map point is handed to onTap(index) of the item at that point.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable defaultMarker;
	private final MapView mapView;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView)
	{
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(List<Item> list)
	{
		items.addAll(list);
		mapView.invalidate();
	}

	public void addItem(Item item)
	{
		items.add(item);
		mapView.invalidate();
	}

	/** Redraws an item after its marker changed. */
	public boolean updateItem(Item item)
	{
		mapView.invalidate();
		return items.contains(item);
	}

	public ArrayList<Item> getAllItem()
	{
		return items;
	}

	public int size()
	{
		return items.size();
	}

	Drawable getMarker(Item item)
	{
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	protected boolean onTap(int index)
	{
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView)
	{
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getPoint() != null && items.get(i).getPoint().equals(pt))
				return onTap(i);
		return false;
	}
}
