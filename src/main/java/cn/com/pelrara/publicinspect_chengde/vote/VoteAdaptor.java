/*
 * Supplies list rows for one survey question in three forms: single choice, multiple choice and
 * fill-in-blank, all sharing BaseVoteAdaptor's item list and edit flag. Choice rows are built by
 * getChoiceView, which routes clicks to onChoose so each subclass decides how isChoosed changes.
 * Blank rows write typed text straight into the item's content. setEdit takes effect on a row only
 * when getView binds it again.
 */
package cn.com.pelrara.publicinspect_chengde.vote;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyItemBO;

import java.util.List;

/**
 * The item lists of one question page. Answers are written back into the SurveyItemBOs
 * (isChoosed for choices, content for blanks); with edit off the rows only show them.
 */
public class VoteAdaptor {

	public static abstract class BaseVoteAdaptor extends BaseAdapter {
		protected Context context;
		protected List<SurveyItemBO> itemList;
		protected boolean isEdit = false;

		public BaseVoteAdaptor(Context context, List<SurveyItemBO> itemList) {
			this.context = context;
			this.itemList = itemList;
		}

		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
		}

		@Override
		public int getCount() {
			return itemList == null ? 0 : itemList.size();
		}

		@Override
		public SurveyItemBO getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A choice row: the option, checked when chosen.
		 */
		protected View getChoiceView(int position, View convertView, int layoutId) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(layoutId, null);
			}
			final SurveyItemBO bo = getItem(position);
			// The layout passed in must contain a CompoundButton with id vote_item_check.
			final CompoundButton check = (CompoundButton) convertView.findViewById(R.id.vote_item_check);
			check.setText(bo.getItemName());
			check.setChecked(bo.getIsChoosed() == 1);
			// Disabled rows take no clicks, so answers change only in edit mode.
			check.setEnabled(isEdit);
			// Setting the listener on every bind replaces the old one, so a recycled row acts on
			// its new item. By the time the listener runs, the button has already toggled, so
			// isChecked is the new state.
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChoose(bo, check.isChecked());
				}
			});
			return convertView;
		}

		/**
		 * Does nothing by default, so a subclass that doesn't override it leaves items unchanged.
		 */
		protected void onChoose(SurveyItemBO bo, boolean checked) {
		}
	}

	/**
	 * 单选：选中一项时其余各项取消
	 */
	public static class SingleChoiceAdapter extends BaseVoteAdaptor {
		public SingleChoiceAdapter(Context context, List<SurveyItemBO> itemList) {
			super(context, itemList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getChoiceView(position, convertView, R.layout.vote_item_single);
		}

		@Override
		protected void onChoose(SurveyItemBO bo, boolean checked) {
			// The clicked item always ends up chosen and every other one cleared; the redraw then
			// updates the other visible rows.
			for (SurveyItemBO item : itemList) {
				item.setIsChoosed(item == bo ? 1 : 0);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 多选
	 */
	public static class MutiVoteAdaptor extends BaseVoteAdaptor {
		public MutiVoteAdaptor(Context context, List<SurveyItemBO> itemList) {
			super(context, itemList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getChoiceView(position, convertView, R.layout.vote_item_multi);
		}

		@Override
		protected void onChoose(SurveyItemBO bo, boolean checked) {
			// Only the clicked item changes, and its button already shows the new state, so no
			// redraw is needed.
			bo.setIsChoosed(checked ? 1 : 0);
		}
	}

	/**
	 * 填空：每项一个输入框，输入即写回content
	 */
	public static class FillInBlankAdapter extends BaseVoteAdaptor {
		public FillInBlankAdapter(Context context, List<SurveyItemBO> itemList) {
			super(context, itemList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The watcher is attached only on inflation, so a recycled row never gets a second
				// one.
				convertView = LayoutInflater.from(context).inflate(R.layout.vote_item_blank, null);
				final EditText content = (EditText) convertView.findViewById(R.id.vote_item_content);
				content.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The tag is the item the row shows now, so a recycled row writes to its new item.
						((SurveyItemBO) content.getTag()).setContent(s.toString());
					}
				});
			}
			SurveyItemBO bo = getItem(position);
			EditText content = (EditText) convertView.findViewById(R.id.vote_item_content);
			((TextView) convertView.findViewById(R.id.vote_item_name)).setText(bo.getItemName());
			// The tag must be set before setText, because setText fires the watcher; if the tag
			// were set afterwards, the previous item would receive this item's text. A null
			// content becomes an empty string once the row is shown.
			content.setTag(bo);
			content.setText(bo.getContent());
			content.setEnabled(isEdit);
			return convertView;
		}
	}
}
