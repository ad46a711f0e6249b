/*
 * Base screen for map pages that loads the shared map layout, wires the back and locate buttons,
 * and manages a collapsible bottom panel through a pull handle. The location service is read from
 * MainActivity's static field. Subclasses assign searchListViewPanel and call switchToStatus to
 * show or hide the results panel. The state value and the handle image are changed together
 * through setPullImgState.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图界面的基类：标题栏、地图、定位按钮、底部的查询结果列表面板和兴趣点简易信息面板
 */
public class MapActivity extends BaseActivity
{
	/** 地图状态：AUTO 只显示地图；SEARCH_RES 显示查询结果列表面板 */
	public enum MapStatus
	{
		AUTO, SEARCH_RES
	}

	protected MapView mapView;
	protected LocateService locateService;
	protected BDLocation myLocatoin;
	protected LinearLayout searchListViewPanel;
	protected StepLoadListView searchListView;
	protected LinearLayout mapPoiSimpleInfo;
	protected View poiSimpleInfo;
	private ImageView pullImg;
	/**
	 * 1 means the panel is expanded and 2 means it is collapsed; it starts at 1.
	 */
	private int pullImgState = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		// May be null; requestLocClick treats a missing service as a failed location.
		locateService = MainActivity.locateService;
		mapView = (MapView) findViewById(R.id.map_view);
		findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.map_loc).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				requestLocClick(true);
			}
		});
		pullImg = (ImageView) findViewById(R.id.map_search_list_pull);
		// 点击拉手收起或展开列表
		pullImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggle: from state 1, out is true, so the panel content is hidden and the state
				// becomes 2; the next tap shows the content again and returns the state to 1.
				boolean out = pullImgState != 2;
				getPanelOut(out, (View) pullImg.getParent());
				setPullImgState(out ? 2 : 1);
			}
		});
	}

	/**
	 * 设置标题，rightText为空时不显示右侧按钮
	 */
	protected void buildTitle(String title, boolean showBack, String rightText)
	{
		((TextView) findViewById(R.id.map_title)).setText(title);
		findViewById(R.id.map_back).setVisibility(showBack ? View.VISIBLE : View.GONE);
		Button right = (Button) findViewById(R.id.map_right);
		right.setText(rightText);
		right.setVisibility(rightText == null || rightText.equals("") ? View.GONE : View.VISIBLE);
	}

	/**
	 * 请求定位，定位到时地图移到当前位置；isShowTip为true时定位失败给出提示
	 */
	protected void requestLocClick(boolean isShowTip)
	{
		myLocatoin = locateService == null ? null : locateService.requestLocation();
		if (myLocatoin == null)
		{
			if (isShowTip)
				Toast.makeText(this, "定位失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Baidu GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6 and
		// truncated; for example 40.976543 becomes 40976543.
		mapView.getController().animateTo(new GeoPoint((int) (myLocatoin.getLatitude() * 1E6),
				(int) (myLocatoin.getLongitude() * 1E6)));
		mapView.refresh();
	}

	protected void switchToStatus(MapStatus status)
	{
		// searchListViewPanel is only declared in this class, so a subclass must assign it before
		// calling this method.
		searchListViewPanel.setVisibility(status == MapStatus.SEARCH_RES ? View.VISIBLE : View.GONE);
		if (status == MapStatus.SEARCH_RES)
		{
			// Entering the results status shows the panel expanded, with the matching handle
			// image.
			getPanelOut(false, searchListViewPanel);
			setPullImgState(1);
		}
	}

	/**
	 * 收起（out为true）或展开面板：拉手以外的内容隐藏或显示
	 */
	protected void getPanelOut(boolean out, View panel)
	{
		ViewGroup group = (ViewGroup) panel;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			// The handle itself stays visible so that a collapsed panel can still be tapped open.
			if (group.getChildAt(i) != pullImg)
				group.getChildAt(i).setVisibility(out ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 拉手图标：1 面板展开（点击收起），2 面板收起（点击展开）
	 */
	protected void setPullImgState(int state)
	{
		pullImgState = state;
		pullImg.setImageResource(state == 2 ? R.drawable.map_pull_up : R.drawable.map_pull_down);
	}
}
