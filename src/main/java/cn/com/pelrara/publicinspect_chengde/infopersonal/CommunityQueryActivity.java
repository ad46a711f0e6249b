/*
 * Lets the user pick district, street and community from three chained spinners and submits the
 * chosen IDs to the server as the current user's community. Picking a district loads its streets,
 * picking a street loads its communities using the stored district ID, and each listener records
 * the chosen ID into a UserBO. An optional community extra of the form district-street-community
 * preselects entries by matching their text in each list. Submission runs on an AsyncTask only
 * when all three IDs are positive; on a "0" reply the IDs are also saved locally, and the screen
 * closes after any reply.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.home.UserBO;
import cn.com.pelrara.publicinspect_chengde.util.eventtype.EventTypeDAO;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityQueryActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "[QueryGeGeQunActivity]";
	/**
	 * Any non-null from extra hides the name field; its value is not otherwise used.
	 */
	private String from;
	private EditText tv_humanName;

	private Spinner spn_district;// 行政区
	private Spinner spn_street;// 街道
	private Spinner spn_community;// 社区

	private Button btn_back;
	private Button btn_submit;

	private UserBO bo = new UserBO();
	private AsyncTask<Void, Void, String> asyncTask;

	private String communityString;
	/**
	 * Index 0 is matched against districts, 1 against streets and 2 against communities.
	 */
	private String[] community;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_community);
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
			communityString = intent.getStringExtra("community");
			// Only a non-empty value containing a dash is split, and the listeners read indexes 0
			// to 2, so the value needs three dash-separated parts such as "A-B-C".
			if (communityString != null && !"".equalsIgnoreCase(communityString) && communityString.contains("-")) {
				community = communityString.trim().split("-");
			}
		}
		initView();
		initSpinner();

	}

	private void initView() {
		tv_humanName = (EditText) findViewById(R.id.query_humanName);
		spn_district = (Spinner) findViewById(R.id.query_districtID);
		spn_street = (Spinner) findViewById(R.id.query_streetID);
		spn_community = (Spinner) findViewById(R.id.query_communityID);
		if (from != null) {
			tv_humanName.setVisibility(View.GONE);
		}

		btn_back = (Button) findViewById(R.id.gegequn_title_back);
		btn_submit = (Button) findViewById(R.id.gegequn_btn);
		btn_submit.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	private void initSpinner() {
		final EventTypeDAO dao = new EventTypeDAO();

		HashMap<String, String> spaceMap = new HashMap<String, String>();
		spaceMap.put("ID", "-1");
		spaceMap.put("Name", "");

		AdapterView.OnItemSelectedListener spn_districtListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each row is a map whose "ID" keys the next lookup and whose "Name" is the text
				// the spinner shows.
				HashMap<String, String> map = (HashMap<String, String>) spn_district.getSelectedItem();
				if (map == null) {
					// With no district, the district ID drops to -1 and both child spinners are
					// cleared so no street or community from an earlier district remains.
					bo.setDistrictID(-1);
					spn_street.setAdapter(null);
					spn_community.setAdapter(null);
				} else {
					ArrayList<HashMap<String, String>> lstEventTypes = dao.getStreetList(map.get("ID"));
					SimpleAdapter adapter = new SimpleAdapter(CommunityQueryActivity.this, lstEventTypes, R.layout.simple_spinner_item, new String[] { "Name" }, new int[] { android.R.id.text1 });
					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					spn_street.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (community != null) {
						for (int i = 0; i < lstEventTypes.size(); i++) {
							HashMap<String, String> map1 = lstEventTypes.get(i);
							// containsValue matches either the ID or the Name of a row; the loop
							// does not stop, so if several rows match, the last one stays
							// selected.
							if (map1.containsValue(community[1])) {
								spn_street.setSelection(i, true);
							}
						}
					}
					// A non-numeric ID is ignored here and leaves the previous district ID in bo.
					try {
						bo.setDistrictID(Integer.parseInt(map.get("ID")));
					} catch (Exception e) {
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				spn_street.setAdapter(null);
				spn_community.setAdapter(null);
			}
		};

		AdapterView.OnItemSelectedListener spn_streetListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) spn_street.getSelectedItem();
				if (map == null) {
					bo.setStreetID(-1);
					spn_community.setAdapter(null);
				} else {
					// The community lookup uses the district ID already stored in bo, so it
					// depends on the district listener having recorded it.
					ArrayList<HashMap<String, String>> lstEventTypes = dao.getCommunityList(bo.getDistrictID() + "", map.get("ID"));
					SimpleAdapter adapter = new SimpleAdapter(CommunityQueryActivity.this, lstEventTypes, R.layout.simple_spinner_item, new String[] { "Name" }, new int[] { android.R.id.text1 });
					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					spn_community.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (community != null) {
						for (int i = 0; i < lstEventTypes.size(); i++) {
							HashMap<String, String> map1 = lstEventTypes.get(i);
							if (map1.containsValue(community[2])) {
								spn_community.setSelection(i, true);
							}
						}
					}
					try {
						bo.setStreetID(Integer.parseInt(map.get("ID")));
					} catch (Exception e) {
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				spn_community.setAdapter(null);
			}
		};

		AdapterView.OnItemSelectedListener spn_CommunityListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) spn_community.getSelectedItem();
				if (map == null) {
					bo.setCommunityID(-1);
				} else {
					bo.setCommunityID(Integer.parseInt(map.get("ID")));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				bo.setCommunityID(-1);
			}
		};

		spn_district.setOnItemSelectedListener(spn_districtListener);
		spn_street.setOnItemSelectedListener(spn_streetListener);
		spn_community.setOnItemSelectedListener(spn_CommunityListener);
		// Only the district list is loaded directly; street and community lists are filled by the
		// listeners as selections arrive.
		if (spn_district.getAdapter() == null) {
			ArrayList<HashMap<String, String>> lstEventTypes = dao.getDistrictList();
			SimpleAdapter adapter = new SimpleAdapter(this, lstEventTypes, R.layout.simple_spinner_item, new String[] { "Name" }, new int[] { android.R.id.text1 });
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			spn_district.setAdapter(adapter);
			if (community != null) {
				for (int i = 0; i < lstEventTypes.size(); i++) {
					HashMap<String, String> map = lstEventTypes.get(i);
					if (map.containsValue(community[0])) {
						// Setting the district selection fires the district listener, which loads
						// streets and in turn preselects from community[1], cascading down to
						// communities.
						spn_district.setSelection(i, true);
					}
				}

			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			// The back key returns RESULT_OK to the caller, while the title back button finishes
			// without setting a result.
			setResult(RESULT_OK);
			finish();
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gegequn_title_back:
			finish();
			break;
		case R.id.gegequn_btn:
			submitCommunityInfo();
			break;
		default:
			break;
		}
	}

	/** 与服务器进行交互，提交个人社区信息 **/
	private void submitCommunityInfo() {
		// A new task is built on each submit; the field lets the dialog's cancel listener cancel
		// the current one.
		asyncTask = new AsyncTask<Void, Void, String>() {
			ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(CommunityQueryActivity.this);
				dialog.setMessage("请稍候...");
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// After cancel(true) the task's onPostExecute does not run, so no toast
						// appears and the screen stays open.
						asyncTask.cancel(true);
					}
				});
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Starts from the locally stored personal record and replaces only the three
				// location IDs before sending.
				InfoPersonalBO infoPersonalBO = new InfoPersonalDAO().queryCurinfoPersonal();
				infoPersonalBO.setDistrictID(bo.getDistrictID());
				infoPersonalBO.setStreetID(bo.getStreetID());
				infoPersonalBO.setCommunityID(bo.getCommunityID());
				return InfoPersonalDAO.setCommunityInfoToServer(infoPersonalBO);

			}

			protected void onPostExecute(String result) {
				dialog.dismiss();
				// A null reply is a failure, "0" is success, "1" means the user does not exist,
				// and any other value is a failure.
				if (result == null) {
					Toast.makeText(CommunityQueryActivity.this, "更新社区信息失败", Toast.LENGTH_SHORT).show();
				} else if ("0".equals(result)) {
					Toast.makeText(CommunityQueryActivity.this, "更新社区信息成功", Toast.LENGTH_SHORT).show();
					// 更新住址以后，同步到数据库
					InfoPersonalBO tempPerson = new InfoPersonalDAO().queryCurinfoPersonal();
					tempPerson.setDistrictID(bo.getDistrictID());
					tempPerson.setStreetID(bo.getStreetID());
					tempPerson.setCommunityID(bo.getCommunityID());
					new InfoPersonalDAO().saveInfoPerson(tempPerson);
					
				} else if ("1".equals(result)) {
					Toast.makeText(CommunityQueryActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CommunityQueryActivity.this, "更新社区信息失败", Toast.LENGTH_SHORT).show();
				}
				(CommunityQueryActivity.this).finish();
			}

		};
		// An ID of 0, or the -1 set when a spinner has no selection, blocks submission.
		if (bo.getDistrictID() > 0 && bo.getStreetID() > 0 && bo.getCommunityID() > 0) {
			asyncTask.execute();
		} else {
			Toast.makeText(this, "社区未选择完全", Toast.LENGTH_SHORT).show();
		}
	}
}
