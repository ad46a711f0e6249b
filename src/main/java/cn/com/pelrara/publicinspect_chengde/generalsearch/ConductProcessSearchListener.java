/*
 * Opens a conduct-process screen for a picked general-search item: the detail screen for a
 * specific item, or the full list for the "all" entry.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.content.Context;
import android.content.Intent;

import cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessBO;
import cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessDetailActivity;
import cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessListActivity;

public class ConductProcessSearchListener implements
		GeneralSearchFragment.ISeachClick {

	private Context mContext;

	public ConductProcessSearchListener(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void onSearch(GeneralSearchFragment.SearchItem item) {
		Intent intent;
		// An empty skey does nothing; "all" in any letter case opens the list; any other skey
		// needs a ConductProcessBO as its key, or the cast fails.
		if (!item.getSkey().equals("")) {
			if (!item.getSkey().equalsIgnoreCase("all")) {
				intent = new Intent(mContext, ConductProcessDetailActivity.class);
				intent.putExtra("ConductProcessBO",
						(ConductProcessBO) item.getKey());
			} else {
				intent = new Intent(mContext, ConductProcessListActivity.class);
			}
			mContext.startActivity(intent);
		}

	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Leaves mContext null, so setmContext must be called before onSearch.
	 */
	public ConductProcessSearchListener() {
		super();
	}

}
