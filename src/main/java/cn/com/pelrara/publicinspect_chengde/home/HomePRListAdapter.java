/*
 * Shows the home page's latest-replied cases with the same rows as MyCaseListAdapter, adding
 * nothing but a constructor.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.Context;

import cn.com.pelrara.publicinspect_chengde.mycase.MyCaseListAdapter;

/**
 * 首页最新回复案件：与“我的反映”列表相同的行
 */
public class HomePRListAdapter extends MyCaseListAdapter
{
	public HomePRListAdapter(Context context)
	{
		super(context);
	}
}
