/*
 * Shows the user's case list. onCreate builds a MyCaseDAO for all cases, takes the view holder it
 * owns, shows its layout, then reads the report type and phone from the intent extras. initRes
 * sets the title and the back and report buttons, and only after that is the list download started
 * with that type and phone, so the extras must be read before both steps.
 */
package cn.com.pelrara.publicinspect_chengde.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.StringConfigDAO;
import cn.com.pelrara.publicinspect_chengde.multimedia.MediaDownloadTask;
import cn.com.pelrara.publicinspect_chengde.report.ReportHomeActivity;

public class MyCaseActivity extends BaseActivity {

	public static final String MAIN_CONTEXT = "main_activity_context";
	public static final String REPORT_TYPE = "report_type";
	public static final String CELLPHONE = "cellphone";
	private MyCaseDAO mMyCaseDAO = null;
	private MyCaseBO mMyCaseBO = null;
	private int mReportType = 0;    //默认为全部


	// 手机号
	public String mCellPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyCaseDAO = new MyCaseDAO(this, MyCaseDAO.CASE_ALL,null);
		mMyCaseBO = mMyCaseDAO.getMyCaseBO();
		setContentView(mMyCaseBO.getView());
		Intent intent = getIntent();
		mReportType = intent.getIntExtra(REPORT_TYPE, 0);
		String phone = intent.getStringExtra(CELLPHONE);
		// An empty phone extra is treated the same as a missing one, leaving mCellPhone null.
		if(phone != null && !"".equals(phone))
		{
			mCellPhone = phone;
		}
		initRes();
		downloadPublicReportList();
	}


	private Runnable r = new Runnable() 
	{
		@Override
		public void run() 
		{
			String httpParam = "http://203.0.113.44:8080/eUrbanMobileServer/home/MIServlet/process.htm?product=11" +
					"&reqType=downloadMedia" +
					"&mediaName=PublicCG/PublicReport/3/3_1_test.jpg";
			String savePath = "sdcard/123.jpg";
			MediaDownloadTask.download(httpParam, savePath);
		}
	};
	private void test()
	{
		new Thread(r).start();
	}


	private void initRes() {
		
		// Types 0 to 3 set a title; any other value leaves the layout's default title text.
		switch(mReportType){
		case 0: 
			mMyCaseBO.getTitleTextView().setText("回复");
			break;
		case 1: 
			mMyCaseBO.getTitleTextView().setText(StringConfigDAO.ShouYeCanstant.reportType1);
			break;
		case 2: 
			mMyCaseBO.getTitleTextView().setText(StringConfigDAO.ShouYeCanstant.reportType2);
			break;
		case 3: 
			mMyCaseBO.getTitleTextView().setText(StringConfigDAO.ShouYeCanstant.reportType3);
			break;
		}
		mMyCaseBO.getBackButton().setVisibility(View.VISIBLE);
		mMyCaseBO.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mMyCaseBO.getReportButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The report button closes this screen before opening ReportHomeActivity, so
				// pressing back there does not return here.
				finish();
				Intent intent = new Intent();
				intent.setClass(MyCaseActivity.this, ReportHomeActivity.class);
				MyCaseActivity.this.startActivity(intent);
			}
		});
	}
	
	public void downloadPublicReportList() {
		mMyCaseDAO.startDownloadTask(mReportType,mCellPhone);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
