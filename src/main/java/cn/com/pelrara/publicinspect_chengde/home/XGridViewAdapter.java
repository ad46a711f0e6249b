/*
 * Supplies the home screen's icon grid: each XGridViewBO in the list becomes one cell showing its
 * name and drawable, and tapping a cell starts the screen that matches the item's type ID. Either
 * constructor fixes the Activity that both inflates the cells and launches the screens; the
 * Fragment constructor takes it from the fragment's main activity. The three report-style types
 * read their page type from HomeFragment.SHOUYE_CONTENT at indexes 0, 1 and 2, so that list must
 * hold at least that many entries before such a cell is tapped. The survey list is only stored and
 * returned here.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.BaseFragment;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StringConfigDAO;
import cn.com.pelrara.publicinspect_chengde.mycase.MyCaseActivity;
import cn.com.pelrara.publicinspect_chengde.radar.MapRadarActivity;
import cn.com.pelrara.publicinspect_chengde.report.ReportActivity;
import cn.com.pelrara.publicinspect_chengde.service.WebUrlShowActivity;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyBO;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.website.SimpleServiceWebsiteActivity;

import java.util.List;

/**
 * 主页面上 各个图标 模块点击后 的 显示 外观
 */
public class XGridViewAdapter extends BaseAdapter {

	private final String TAG = "[NearByGridAdapter]";
	/**
	 * Held by reference as passed in; getCount and getView read it directly, so changes show once
	 * the adapter is notified.
	 */
	private List<XGridViewBO> list;
	private LayoutInflater mInflater;
	private Activity activity;
	private BaseFragment baseFragment;

	private List<SurveyBO> surveyList;

	/**
	 * 设置surveyList
	 * @param surveyList
	 */
	public void setSurveyList(List<SurveyBO> surveyList) {
		this.surveyList = surveyList;
	}

	/**
	 * 获取surveyList
	 * @return
	 */
	public List<SurveyBO> getSurveyList() {
		return surveyList;
	}

	/**
	 * 以Activity构造
	 * @param activity
	 * @param list
	 */
	public XGridViewAdapter(Activity activity, List<XGridViewBO> list) {
		this.activity = activity;
		this.list = list;
		this.mInflater = LayoutInflater.from(this.activity);
	}

	/**
	 * 以Fragment构造
	 * @param fragment
	 * @param list
	 */
	public XGridViewAdapter(BaseFragment fragment, List<XGridViewBO> list) {
		this.baseFragment = fragment;
		// Needed because the click handler launches every screen through this field, whichever
		// constructor was used.
		this.activity = fragment.getMainActivity();
		this.list = list;
		this.mInflater = LayoutInflater.from(this.baseFragment.getMainActivity());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the XGridViewBO; code that needs the item must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final XGridViewBO gridBO = list.get(position);
		// Each call inflates a new cell; the holder only groups the views looked up for this call.
		convertview = mInflater.inflate(R.layout.xgridview_item, null);
		ViewHolder holder = new ViewHolder();
				
		holder.tvName = (TextView) convertview.findViewById(R.id.grid_item_name);
		holder.ivDrawable = (ImageView) convertview.findViewById(R.id.grid_item_drawable);
		holder.tvNum = (TextView) convertview.findViewById(R.id.grid_item_num);
		// The count badge is hidden for every item, so the BO's num is not shown by this adapter.
		holder.tvNum.setVisibility(View.GONE);
		holder.tvName.setText(gridBO.getItemName());
		holder.ivDrawable.setImageResource(gridBO.getItemDrawable());
		convertview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Any type ID outside the eight cases below reaches default and the tap does
				// nothing.
				switch (gridBO.getItemTypeID()) {
				case XGridViewBO.TYPE_REPORT:
					intent.setClass(activity, ReportActivity.class);

					// Report entry: index 0 of SHOUYE_CONTENT supplies the page type, parsed with
					// 0 passed as the fallback value.
					String id = HomeFragment.SHOUYE_CONTENT.get(0).getContentvalue();
					// The item extra tells the three ReportActivity entries apart: 1 here, 2 for
					// suggest, 3 for advice.
					intent.putExtra("item", 1);
					intent.putExtra("pageType", TypeConvert.parseInt(id, 0));
					intent.putExtra("title", StringConfigDAO.ShouYeCanstant.reportHomeType1);
					activity.startActivity(intent);
					break;

				case XGridViewBO.TYPE_SUGGEST:
					intent.setClass(activity, ReportActivity.class);

					intent.putExtra("pageType", TypeConvert.parseInt(HomeFragment.SHOUYE_CONTENT.get(1).getContentvalue(), 0));
					intent.putExtra("item", 2);
					intent.putExtra("title", StringConfigDAO.ShouYeCanstant.reportHomeType2);
					activity.startActivity(intent);
					break;

				case XGridViewBO.TYPE_ADVICE:
					intent.setClass(activity, ReportActivity.class);

					intent.putExtra("pageType", TypeConvert.parseInt(HomeFragment.SHOUYE_CONTENT.get(2).getContentvalue(), 0));
					intent.putExtra("item", 3);
					intent.putExtra("title", StringConfigDAO.ShouYeCanstant.reportHomeType3);
					activity.startActivity(intent);
					break;

				case XGridViewBO.TYPE_SERVICE:
					intent.setClass(activity, SimpleServiceWebsiteActivity.class);
					activity.startActivity(intent);
					break;

				case XGridViewBO.TYPE_PARTICIPATE:
					intent.setClass(activity, MyCaseActivity.class);
					intent.putExtra("report_type", 0);
					activity.startActivity(intent);

					break;

				// 周边搜索
				case XGridViewBO.TYPE_RADAR:
					intent.setClass(activity, MapRadarActivity.class);
					activity.startActivity(intent);
					break;

				case XGridViewBO.TYPE_RANK:
					// This case replaces the prepared Intent with a new one aimed at
					// UserListActivity; the effect is the same explicit launch.
					intent = new Intent(activity, UserListActivity.class);
					activity.startActivity(intent);
					break;
					
				case XGridViewBO.TYPE_WEATHER: {
					// 打开天气预报的网页
					intent.setClass(activity, WebUrlShowActivity.class);
					// The source extra is 8, the same number as TYPE_WEATHER.
					intent.putExtra("source", 8);
					activity.startActivity(intent);
					break;
				}

				default:
					break;
				}

			}
		});
		return convertview;
	}

	/**
	 * Groups the three views found in each cell.
	 */
	static class ViewHolder {
		TextView tvName;
		ImageView ivDrawable;
		TextView tvNum;
	}
}
