/*
 * Bound service that owns the Baidu location client and the POI search object. onCreate starts
 * location and registers a MySearchListener with the search. Clients reach the service through
 * MyBinder, and onDestroy stops location.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.MKSearch;

/**
 * 定位服务：百度定位取得当前位置，并提供POI检索（检索结果交给MySearchListener）
 */
public class LocateService extends Service
{
	private final IBinder binder = new MyBinder();
	private LocationClient mLocClient;
	private MKSearch mMKSearch;
	private MySearchListener searchListener;

	public class MyBinder extends Binder
	{
		public LocateService getService()
		{
			return LocateService.this;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		searchListener = new MySearchListener();
		mMKSearch = new MKSearch();
		// The search is initialised with the shared listener, so a caller set on getSearchListener
		// before a search runs receives that search's first point.
		mMKSearch.init(searchListener);
		mLocClient = new LocationClient(this);
		mLocClient.start();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onDestroy()
	{
		mLocClient.stop();
		super.onDestroy();
	}

	/** 最近一次定位的位置，未定位时为null */
	public BDLocation getLastLocation()
	{
		return mLocClient.getLastKnownLocation();
	}

	/** 重新定位，返回定位到的位置，失败时为null */
	public BDLocation requestLocation()
	{
		// Returns the last known location right after issuing the request, not a value delivered
		// by the request itself.
		mLocClient.requestLocation();
		return getLastLocation();
	}

	public MySearchListener getSearchListener()
	{
		return searchListener;
	}

	public MKSearch getmMKSearch()
	{
		return mMKSearch;
	}
}
