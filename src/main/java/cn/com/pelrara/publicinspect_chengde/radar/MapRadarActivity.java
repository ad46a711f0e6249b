/*
 * Opens the nearby-search screen. When the launching intent carries no key extra, it first adds a
 * default search item labelled 我的周边 with code "ALL".
 */
package cn.com.pelrara.publicinspect_chengde.radar;

import android.os.Bundle;

import cn.com.pelrara.publicinspect_chengde.generalsearch.GeneralSearchFragment;
import cn.com.pelrara.publicinspect_chengde.generalsearch.NearBySearchActivity;

/**
 * 兴趣点（周边搜索）：即周边查询界面，未指定查询项时查我的周边的全部兴趣点
 */
public class MapRadarActivity extends NearBySearchActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (getIntent().getSerializableExtra("key") == null)
			getIntent().putExtra("key", new GeneralSearchFragment.SearchItem("我的周边", "ALL", null));
		super.onCreate(savedInstanceState);
	}
}
