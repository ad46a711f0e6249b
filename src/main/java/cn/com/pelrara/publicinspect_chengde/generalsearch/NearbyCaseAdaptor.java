/*
 * Adapter for nearby cases that reuses the nearby-office row layout and binding, taking its list
 * at construction instead of through setMdata.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.content.Context;

import cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO;

import java.util.List;

/**
 * 周边城管案件列表，行的内容与城管机关列表相同
 */
public class NearbyCaseAdaptor extends NearByCGJiguanAdapter
{
	public NearbyCaseAdaptor(Context context, List<PublicPOIBO> data)
	{
		super(context);
		setMdata(data);
	}
}
