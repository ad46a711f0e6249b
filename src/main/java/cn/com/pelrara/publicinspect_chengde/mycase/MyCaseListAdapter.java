/*
 * Adapter for the my-cases list. It renders each PublicReportBO from the list passed to setmData
 * into a case_list_item row, reusing row views through a ViewHolder. Type and state names come
 * from CaseDAO lookups, and the reply line appears only when the report has a non-empty reply.
 */
package cn.com.pelrara.publicinspect_chengde.mycase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;

import java.util.List;

/**
 * 我的反映列表：类型、状态、内容、时间和回复。
 */
public class MyCaseListAdapter extends BaseAdapter {
	private static final String TAG = "[MyCaseListAdapter]";
	protected Context context;
	private List<PublicReportBO> mData;

	public MyCaseListAdapter(Context context) {
		this.context = context;
		this.mData = null;
	}

	public List<PublicReportBO> getmData() {
		return mData;
	}

	public void setmData(List<PublicReportBO> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// A null list, as right after construction, counts as empty rather than failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public PublicReportBO getItem(int position) {
		// Positions at or past getCount give null instead of an index exception.
		return position < this.getCount() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is offered. The looked-up TextViews are
		// cached in the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.case_list_item, null);
			holder.txt_type = (TextView) convertView.findViewById(R.id.case_list_item_type);
			holder.txt_state = (TextView) convertView.findViewById(R.id.case_list_item_state);
			holder.txt_content = (TextView) convertView.findViewById(R.id.case_list_item_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.case_list_item_time);
			holder.txt_reply = (TextView) convertView.findViewById(R.id.case_list_item_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublicReportBO reportBO = getItem(position);
		holder.txt_type.setText(CaseDAO.getPublicReportTypeName(context, reportBO.getTypeID()));
		holder.txt_state.setText(CaseDAO.getStateName(reportBO.getStateID()));
		holder.txt_content.setText(reportBO.getContent());
		holder.txt_time.setText(reportBO.getCreateTime());
		String reply = reportBO.getReplyContent();
		// Both branches set visibility because a recycled row may still show the previous item's
		// reply.
		if (reply != null && reply.length() > 0) {
			holder.txt_reply.setText(context.getString(R.string.report_reply) + reply);
			holder.txt_reply.setVisibility(View.VISIBLE);
		} else {
			holder.txt_reply.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's five TextViews and is stored as that row view's tag.
	 */
	class ViewHolder {
		TextView txt_type;
		TextView txt_state;
		TextView txt_content;
		TextView txt_time;
		TextView txt_reply;
	}
}
