/*
 * Shows the current user's public surveys in a paged list. onCreate takes the first page from the
 * launching intent's "surveyList" extra. When that extra is missing or empty, a hint is shown
 * instead; for a user with no phone number, the hint links to MainActivity's personal-info
 * function. Otherwise MySurVeyListAdapter shows surveyList, and StepLoadListView calls LoadAction
 * to fetch more pages and DealLoadResult to merge them into that same list.
 */
package cn.com.pelrara.publicinspect_chengde.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalDAO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalMessageBO;
import cn.com.pelrara.publicinspect_chengde.multimedia.MediaDownloadTask;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView;

import java.util.ArrayList;
import java.util.List;

public class MySurVeyActivity extends Activity{

	private List<SurveyBO> surveyList ;
	private SurveyDAO mMyMessageDAO = null;
	
	private ViewGroup mView = null;
	private Button mReportBtn = null;
	private Button mBackBtn = null;
	private Context mContext = null;
	protected ArrayList<InfoPersonalMessageBO> mMessageBOList = new ArrayList<InfoPersonalMessageBO>();
	protected StepLoadListView mStepLoadListView = null;

	MySurVeyListAdapter mySurVeyListAdapter = null;

	private TextView mTitleTextView = null;

	private TextView mTxtMessageNum = null;

	private TextView txtNoMessageHint = null;

	public final static String MAIN_CONTEXT = "main_activity_context";

	public final static String CELLPHONE = "cellphone";
	public final static String REPORT_TYPE = "report_type";
	public String mCellPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_list);
		mContext = this;

		mStepLoadListView = (StepLoadListView) findViewById(R.id.case_list_listview);
		mReportBtn = (Button)findViewById(R.id.case_list_title_right_btn);
		mBackBtn = (Button)findViewById(R.id.case_list_back);
		mTitleTextView = (TextView)findViewById(R.id.case_list_title);
		mTxtMessageNum = (TextView)findViewById(R.id.case_num);
		txtNoMessageHint = (TextView)findViewById(R.id.nocase_hint);
		
		mReportBtn.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			  finish();	
			}
		
		});

		// The extra must be a serialized List of SurveyBO; the cast is unchecked.
		surveyList =(List<SurveyBO>) this.getIntent().getSerializableExtra("surveyList");
		// The phone number of the current personal record decides which empty-state hint is shown
		// below.
		mCellPhone = new InfoPersonalDAO().queryCurinfoPersonal().getTelPhone();
	
		if (surveyList == null||surveyList.isEmpty()) {
			Toast.makeText(this, "公众调查表无数据", Toast.LENGTH_SHORT).show();
			// A non-empty phone means the user is linked but has no records, so the hint is plain
			// text; otherwise the hint is clickable and opens MainActivity with the GERENXINXI
			// function.
			if (mCellPhone != null && !"".equalsIgnoreCase(mCellPhone)) {
				if (txtNoMessageHint.getVisibility() == View.GONE) {
					txtNoMessageHint.setVisibility(View.VISIBLE);
				}
				txtNoMessageHint.setText("您还没有消息记录！");
				txtNoMessageHint.setClickable(false);
				
			} else {
				if (txtNoMessageHint.getVisibility() == View.GONE) {
					txtNoMessageHint.setVisibility(View.VISIBLE);
				}
				txtNoMessageHint.setText("您还没有关联手机号，请点击此处关联！");
				txtNoMessageHint.setClickable(true);
				txtNoMessageHint.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, MainActivity.class);
						intent.putExtra("function", MainFunctionBtnBO.GERENXINXI);
						mContext.startActivity(intent);	

					}
				});
			}
		} else {
			mySurVeyListAdapter = new MySurVeyListAdapter(this);
			// The adapter keeps a reference to surveyList itself, so rows added in DealLoadResult
			// land in the adapter's data.
			mySurVeyListAdapter.setmData(surveyList);
			mStepLoadListView.getListView().setAdapter(mySurVeyListAdapter);

			mStepLoadListView.setStepLoadEvents(new StepLoadListView.StepLoadEvents() {
				@Override
				public Object LoadAction(int start, int max) {
					List<SurveyBO> publicSurveyList = null;
					String mCellPhone = new InfoPersonalDAO().queryCurinfoPersonal().getTelPhone();
					try {
						publicSurveyList = SurveyDAO.getPublicSurveyList(mCellPhone, "",
								TypeConvert.parseInt(SysConfig.getNowcitycode(), -1), "", "", 0, " createTime desc",
								start, max, "");
					} catch (Exception ex) {
						Logger.error("mysurvey", "[LoadAction]" + ex.getMessage(),
								ex);
					}
					return publicSurveyList;
				}

				@Override
				public boolean DealLoadResult(Object obj) {
					boolean dealLoadResult = false;
					if (obj != null) {
						try {
							ArrayList<SurveyBO> myMessageBOList = (ArrayList<SurveyBO>) obj;
							if (myMessageBOList.size() <= 0)
								return dealLoadResult;
							if (myMessageBOList != null) {
								for (int i = 0; i < myMessageBOList.size(); i++) {
									// SurveyBO equality is by survey ID, so a survey already in
									// the list is not added again when pages overlap.
									if (!surveyList.contains(myMessageBOList.get(i)))
										surveyList.add(myMessageBOList
												.get(i));
								}
							}
						} catch (Exception ex) {
							Logger.error("mysurvey", "[DealLoadResult]"
									+ ex.getMessage(), ex);
						}
						dealLoadResult = true;
					}
					return dealLoadResult;
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private void test(){
		new Thread(r).start();	
	}
	
	 private Runnable r = new Runnable() 
	 { 
		 public void run() {
			 String httpParam="http://203.0.113.44:8080/eUrbanMobileServer/home/MIServlet/process.htm?product=500&reqType=downloadMedia&mediaName=PublicCG/PublicReport/3/3_1_test.jpg";
			 String savePath="sdcard/123.jpg";
			 MediaDownloadTask.download(httpParam,savePath );
		 }
	 };

	private void initRes() {
		mBackBtn.setVisibility(View.VISIBLE);

		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


	}

}
