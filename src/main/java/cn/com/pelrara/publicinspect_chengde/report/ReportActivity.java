/*
 * Lets the user write and send one report. send validates the text and fills a PublicReportBO from
 * the intent extras, the stored phone and the current time. It then posts the report with
 * sendReport on an AsyncTask and saves it into ReportRecord whether or not sending worked. The
 * send button stays disabled until onPostExecute. On success the screen closes; on failure it
 * stays open with the text kept.
 */
package cn.com.pelrara.publicinspect_chengde.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.report.util.ReportRecord;
import cn.com.pelrara.publicinspect_chengde.util.DateUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 发送一条反映：extras item（类型 1..3）、pageType、title。
 * 发送结果记入本地 ReportRecord（成功状态 1，失败状态 0）。
 */
public class ReportActivity extends BaseActivity {
	private static final String TAG = "[ReportActivity]";
	private int mItem = 0;
	private int mPageType = 0;
	private EditText mDescEdit = null;
	private View mSendBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		// Missing extras default to 0; these values are copied into every report sent from this
		// screen.
		mItem = getIntent().getIntExtra("item", 0);
		mPageType = getIntent().getIntExtra("pageType", 0);
		((TextView) findViewById(R.id.report_title)).setText(getIntent().getStringExtra("title"));
		mDescEdit = (EditText) findViewById(R.id.report_desc);
		findViewById(R.id.report_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSendBtn = findViewById(R.id.report_send);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Trimming makes whitespace-only input count as empty, so it is rejected before any work
		// starts.
		String content = mDescEdit.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, R.string.report_desc_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		final PublicReportBO reportBO = new PublicReportBO();
		reportBO.setTypeID(mItem);
		reportBO.setPageType(mPageType);
		reportBO.setContent(content);
		// The phone comes from saved user info; if none is saved it is an empty string, and the
		// report is still sent with it.
		reportBO.setCellPhone(SharedPrefTool.getValue("SP_USER_INFO", "USER_INFO_PHONE", ""));
		reportBO.setCreateTime(DateUtil.getNow(DateUtil.FORMAT_YMDHMS));
		// Disabling here keeps a second tap from launching a duplicate request while one is
		// running.
		mSendBtn.setEnabled(false);
		Toast.makeText(this, R.string.report_sending, Toast.LENGTH_SHORT).show();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean sent = sendReport(reportBO);
				// 成功：待处理且已全部上传；失败：提交失败，留待重发
				reportBO.setStateID(sent ? 1 : 0);
				reportBO.setStage(sent ? 2 : 0);
				// A local save failure is only logged, so it does not change the send result shown
				// to the user.
				try {
					new ReportRecord().addRecord(reportBO);
				} catch (Exception ex) {
					Logger.error(TAG, "保存反映记录失败", ex);
				}
				return sent;
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				// Runs on the UI thread, so the button and toasts can be touched here; the button
				// is re-enabled on both outcomes.
				mSendBtn.setEnabled(true);
				if (sent) {
					Toast.makeText(ReportActivity.this, R.string.report_send_ok, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ReportActivity.this, R.string.report_send_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * 向服务端发送反映（sendPublicReport），不带多媒体。
	 */
	private static boolean sendReport(PublicReportBO reportBO) {
		StringBuilder requestXML = new StringBuilder();
		// Phone and content are XML-escaped; type and page type are ints and go in directly. The
		// medias element is sent empty.
		requestXML.append("<?xml version='1.0' encoding='gb2312'?><request>").
			append("<product name='11'/>").
			append("<function name='sendPublicReport'/>").
			append("<params>").
				append("<typeID>").append(reportBO.getTypeID()).append("</typeID>").
				append("<pageType>").append(reportBO.getPageType()).append("</pageType>").
				append("<cellPhone>").append(XmlHelper.escapeXml(reportBO.getCellPhone())).append("</cellPhone>").
				append("<content>").append(XmlHelper.escapeXml(reportBO.getContent())).append("</content>").
				append("<medias></medias>").
			append("</params>").
			append("</request>");
		CommonResult commonResult = DataAccessFacade.getInstance().requestServer(requestXML.toString());
		// Success means a non-null result with error code 0; anything else is logged and reported
		// as false.
		if (commonResult != null && commonResult.getErrorCode() == 0) {
			return true;
		}
		Logger.error(TAG, "反映发送失败:" + commonResult);
		return false;
	}
}
