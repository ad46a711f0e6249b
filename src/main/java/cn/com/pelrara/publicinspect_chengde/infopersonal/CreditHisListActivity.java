/*
 * Lists the current user's points changes page by page: onCreate reads the phone number from the
 * locally saved user, then each loadPage fetches 10 records in an AsyncTask and turns each kept
 * record into a map for a SimpleAdapter. Subclasses override keep to filter records, as the
 * exchanged-points screen does. curPage advances only on success, and the more button compares
 * records fetched, not rows shown, against CreditAddDAO.totalnum, because keep may drop rows.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分记录：按页列出当前用户的积分变动（CreditAddDAO）
 */
public class CreditHisListActivity extends Activity {
	private static final int PAGE_COUNT = 10;
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private Button moreButton;
	private TextView emptyText;
	private int curPage = 0;
	private String telPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_list);
		((TextView) findViewById(R.id.personal_title)).setText("积分记录");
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
		// The map keys must match the from array: activInfo, creditChanged and partInTime go to
		// the left, center and right text views.
		adapter = new SimpleAdapter(this, data, R.layout.personal_list_item, new String[] { "activInfo",
				"creditChanged", "partInTime" }, new int[] { R.id.personal_item_left, R.id.personal_item_center,
				R.id.personal_item_right });
		((ListView) findViewById(R.id.personal_list)).setAdapter(adapter);
		// Read before the first loadPage, which sends this phone to the server; with no saved user
		// queryCurinfoPersonal gives "" rather than null.
		telPhone = new InfoPersonalDAO().queryCurinfoPersonal().getTelPhone();
		loadPage();
	}

	/** 取下一页 */
	private void loadPage() {
		moreButton.setEnabled(false);
		new AsyncTask<Void, Void, ArrayList<CreditAddBO>>() {
			@Override
			protected ArrayList<CreditAddBO> doInBackground(Void... params) {
				// Page numbers start at 1, so the first call asks for page 1.
				return CreditAddDAO.getCreditAddFromServivce(curPage + 1, PAGE_COUNT, telPhone);
			}

			@Override
			protected void onPostExecute(ArrayList<CreditAddBO> result) {
				if (result == null) {
					Toast.makeText(CreditHisListActivity.this, "积分记录获取失败", Toast.LENGTH_SHORT).show();
				} else {
					curPage++;
					for (CreditAddBO bo : result) {
						if (!keep(bo))
							continue;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("activInfo", bo.getActivInfo());
						// Positive changes get a plus sign, e.g. 5 becomes "+5"; negatives keep
						// their own minus, e.g. "-3", and 0 shows as "0".
						map.put("creditChanged", (bo.getCreditChanged() > 0 ? "+" : "") + bo.getCreditChanged());
						map.put("partInTime", bo.getPartInTime());
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				}
				emptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				// Counts pages fetched: after 2 pages with totalnum 25, 20 < 25 keeps the button
				// even if keep dropped some of those rows.
				moreButton.setVisibility(curPage * PAGE_COUNT < CreditAddDAO.totalnum ? View.VISIBLE : View.GONE);
				moreButton.setEnabled(true);
			}
		}.execute();
	}

	/** 是否列出该条积分变动 */
	protected boolean keep(CreditAddBO bo) {
		// The base screen keeps every record.
		return true;
	}
}
