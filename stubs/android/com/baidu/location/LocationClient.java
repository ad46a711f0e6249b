// Stand-in for the Baidu location SDK's LocationClient (not served by any registry; no positioning here): the
// position is a setting, SharedPreferences "SP_SETTING" key "LOCATION" = "latitude,longitude" in degrees; without
// it there is no position.
package com.baidu.location;

import android.content.Context;

public class LocationClient
{
	private final Context context;
	private BDLocation lastLocation;

	public LocationClient(Context context)
	{
		this.context = context;
	}

	public void start()
	{
		requestLocation();
	}

	public void stop()
	{
	}

	/** Reads the position again; 0: located, 6: no position */
	public int requestLocation()
	{
		String value = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE).getString("LOCATION", null);
		try
		{
			String[] latLon = value.split(",");
			BDLocation loc = new BDLocation();
			loc.setLatitude(Double.parseDouble(latLon[0].trim()));
			loc.setLongitude(Double.parseDouble(latLon[1].trim()));
			lastLocation = loc;
			return 0;
		}
		catch (RuntimeException e)
		{
			lastLocation = null;
			return 6;
		}
	}

	public BDLocation getLastKnownLocation()
	{
		return lastLocation;
	}
}
