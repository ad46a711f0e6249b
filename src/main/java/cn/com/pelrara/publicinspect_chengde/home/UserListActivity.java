/*
 * Shows the points ranking page by page: onCreate wires the back and more buttons and loads the
 * first page, and each loadPage fetches the next 10 users in an AsyncTask, appends them to the
 * list the adapter holds and refreshes it. curPage counts loaded pages and only moves forward on
 * success, so after a failure pressing more asks for the same page again. The more button stays
 * visible while fewer users are shown than UserDAO.totalnum.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分排行：按页列出按总积分排名的用户（UserDAO）
 */
public class UserListActivity extends Activity {
	private static final int PAGE_COUNT = 10;
	private ArrayList<UserBO> data = new ArrayList<UserBO>();
	private HomeTopListAdapter adapter;
	private Button moreButton;
	private TextView emptyText;
	private int curPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_list);
		((TextView) findViewById(R.id.personal_title)).setText("积分排行");
		findViewById(R.id.personal_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		emptyText = (TextView) findViewById(R.id.personal_list_empty);
		moreButton = (Button) findViewById(R.id.personal_list_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadPage();
			}
		});
		adapter = new HomeTopListAdapter(this, data);
		((ListView) findViewById(R.id.personal_list)).setAdapter(adapter);
		loadPage();
	}

	/** 取下一页 */
	private void loadPage() {
		// Disabled during a fetch so a second tap cannot request the same page twice;
		// onPostExecute enables it again in every case.
		moreButton.setEnabled(false);
		new AsyncTask<Void, Void, List<UserBO>>() {
			@Override
			protected List<UserBO> doInBackground(Void... params) {
				// Pages are 1-based: with curPage 2, page 3 is requested. Name and phone are null,
				// so no filter applies.
				return new UserDAO().getUserListData(null, curPage + 1, PAGE_COUNT, null);
			}

			@Override
			protected void onPostExecute(List<UserBO> result) {
				if (result == null) {
					Toast.makeText(UserListActivity.this, "积分排行获取失败", Toast.LENGTH_SHORT).show();
				} else {
					curPage++;
					data.addAll(result);
					adapter.notifyDataSetChanged();
				}
				emptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				// Example: totalnum 25 with 20 rows shown keeps the button; after the third page
				// 25 rows are shown and it is hidden.
				moreButton.setVisibility(data.size() < UserDAO.totalnum ? View.VISIBLE : View.GONE);
				moreButton.setEnabled(true);
			}
		}.execute();
	}
}
