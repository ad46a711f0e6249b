package cn.com.pelrara.publicinspect_chengde.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;

/**
 * One question page: the question title, its item list and the progress strip with its "n/N" text.
 */
public class VoteWidget {
	private View layout;

	public VoteWidget(Context context) {
		layout = LayoutInflater.from(context).inflate(R.layout.vote_widget, null);
	}

	public View getLayout() {
		return layout;
	}

	public TextView getTitle() {
		return (TextView) layout.findViewById(R.id.vote_widget_title);
	}

	public ListView getContentList() {
		return (ListView) layout.findViewById(R.id.vote_widget_list);
	}

	/**
	 * The strip the progress slips are added into.
	 */
	public LinearLayout getVoteProcessBg() {
		return (LinearLayout) layout.findViewById(R.id.vote_widget_progress_bg);
	}

	public void setProgressText(String text) {
		((TextView) layout.findViewById(R.id.vote_widget_progress_text)).setText(text);
	}

	public void setVoteProgressVisibility(int visibility) {
		layout.findViewById(R.id.vote_widget_progress).setVisibility(visibility);
	}
}
