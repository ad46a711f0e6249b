/*
 * Loads the user's report list for the my-cases screen. startDownloadTask fetches the first page
 * on an AsyncTask. showFirstPage then fills the MyCaseBO's list, count text and empty hint, and
 * wires a StepLoadListView that fetches later pages on demand. caseNum is static, so every
 * instance shares one total, and it bounds paging: the step loader stops once the loaded count
 * reaches it.
 */
package cn.com.pelrara.publicinspect_chengde.mycase;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView;

import java.util.List;

/**
 * 我的反映列表的加载：首页数据、总数、无记录提示和分步加载。
 */
public class MyCaseDAO {
	private static final String TAG = "[MyCaseDAO]";
	public static final int CASE_ALL = 0;
	/** 当前列表的总数，MyCaseBO.refreshCaseNumContent 会减少它 */
	public static int caseNum = 0;

	private MyCaseBO mMyCaseBO = null;

	/**
	 * @param myCaseBO 要复用其视图的 MyCaseBO，null 时新建
	 */
	public MyCaseDAO(Context context, int caseType, MyCaseBO myCaseBO) {
		mMyCaseBO = myCaseBO == null ? new MyCaseBO(context) : new MyCaseBO(context, myCaseBO);
	}

	public MyCaseBO getMyCaseBO() {
		return mMyCaseBO;
	}

	/**
	 * 在后台取第一页，之后的页由 StepLoadListView 分步加载。
	 */
	public void startDownloadTask(final int reportType, final String cellPhone) {
		new AsyncTask<Void, Void, List<PublicReportBO>>() {
			@Override
			protected List<PublicReportBO> doInBackground(Void... params) {
				return CaseDAO.getReportListData(CaseDAO.START_NUM, CaseDAO.BUFFER_NUM, reportType, cellPhone);
			}

			@Override
			protected void onPostExecute(List<PublicReportBO> result) {
				showFirstPage(result, reportType, cellPhone);
			}
		}.execute();
	}

	private void showFirstPage(List<PublicReportBO> result, final int reportType, final String cellPhone) {
		mMyCaseBO.getReportBOList().clear();
		caseNum = 0;
		// The list and total were reset just above, so a null or empty result shows a count of 0
		// and the no-records hint. Example: 3 rows with index 25 give caseNum 25; 3 rows with
		// index 0 give 3.
		if (result != null && result.size() > 0) {
			mMyCaseBO.getReportBOList().addAll(result);
			// 服务端把总数放在第一条的 index 中；本地数据一次给出全部
			caseNum = Math.max(result.get(0).getIndex(), result.size());
		}
		mMyCaseBO.setmTxtCaseNumContent(String.valueOf(caseNum));
		mMyCaseBO.getTxtNoCaseHint().setVisibility(caseNum == 0 ? View.VISIBLE : View.GONE);

		final MyCaseListAdapter adapter = mMyCaseBO.getMyCaseListAdapter();
		adapter.setmData(mMyCaseBO.getReportBOList());
		StepLoadListView listView = mMyCaseBO.getStepLoadListView();
		listView.getListView().setAdapter(adapter);
		listView.setStepLoadEvents(new StepLoadListView.StepLoadEvents() {
			@Override
			public Object LoadAction(int nBegin, int nCount) {
				// nBegin 为已加载条数，CaseDAO 的起始条从 1 计
				if (nBegin >= caseNum) {
					return null;
				}
				// Example: with 20 rows loaded and caseNum 25, this requests rows from 21. Once
				// nBegin reaches 25, null is returned, and DealLoadResult treats that as no more
				// data.
				return CaseDAO.getReportListData(nBegin + 1, nCount, reportType, cellPhone);
			}

			@Override
			public boolean DealLoadResult(Object obj) {
				if (obj == null) {
					return false;
				}
				try {
					// If obj is not a List, the cast throws and the catch below reports failure
					// instead of crashing.
					List<PublicReportBO> list = (List<PublicReportBO>) obj;
					if (list.size() <= 0) {
						return false;
					}
					// The adapter was handed this very list through setmData, so its getCount
					// includes the appended rows without another setmData call.
					mMyCaseBO.getReportBOList().addAll(list);
				} catch (Exception ex) {
					Logger.error(TAG, "[DealLoadResult]" + ex.getMessage(), ex);
					return false;
				}
				return true;
			}
		});
		adapter.notifyDataSetChanged();
	}
}
