/*
 * Adapts a list of SurveyBO to rows showing title, start time, end time and creator, each row with
 * a detail button. The list is set by reference through setmData and may be null, in which case
 * the count is zero. getView reuses recycled rows through a ViewHolder stored as the view's tag.
 * updateCaseListItemData then fills the row and wires its button to open MySurVeyDetailActivity
 * with that survey.
 */
package cn.com.pelrara.publicinspect_chengde.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MySurVeyListAdapter extends BaseAdapter {
	private static final String TAG = "[MyMessageListAdapter]";
	protected Context context;
	private List<SurveyBO> mData;


	public List<SurveyBO> getmData() {
		return mData;
	}

	public void setmData(List<SurveyBO> mData) {
		this.mData = mData;
	}

	public MySurVeyListAdapter(Context context) {
		this.context = context;
		this.mData = null;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public SurveyBO getItem(int position) {
		// Returns null, not an exception, for positions at or past the count.
		return position < this.getCount() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateCaseListItemData(final Context context, final ViewHolder holder,
			SurveyBO messageBO, final int position) {
		
		holder.txt_title.setText(messageBO.getSurveyTitle());		
		holder.txt_time_start.setText("开始时间: " + messageBO.getStartTime());
		holder.txt_time_end.setText("截止时间: " + messageBO.getEndTime());
		holder.txt_people.setText("创建人:"+messageBO.getCreateHuman());

		// A new listener replaces the old one on every bind, so a recycled row opens the survey it
		// now shows.
		holder.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MySurVeyDetailActivity.class);
				// The survey is looked up by position in the current list at click time, not taken
				// from messageBO.
				intent.putExtra("surveyBO", getmData().get(position));
				context.startActivity(intent);
			}
			
		});
		
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the root layout params of the item layout.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.survey_list_item, null);
			holder.txt_people = (TextView) convertView
					.findViewById(R.id.people);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.title);
			holder.txt_time_start = (TextView) convertView
					.findViewById(R.id.case_list_item_time_start_txt);
			holder.txt_time_end = (TextView) convertView
					.findViewById(R.id.case_list_item_time_end_txt);
			holder.btn_detail = (Button) convertView
					.findViewById(R.id.case_list_detail_click);

			// The holder is kept as the tag so a recycled view skips the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SurveyBO messageBO = this.getItem(position);
		this.updateCaseListItemData(context, holder, messageBO, position);
		return convertView;

	}


	class ViewHolder {
		TextView txt_people;
		TextView txt_title;
		TextView txt_time_start;
		TextView txt_time_end;
		Button btn_detail;
	}

	
}
