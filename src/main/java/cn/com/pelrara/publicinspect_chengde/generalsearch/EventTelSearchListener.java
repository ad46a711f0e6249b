/*
 * Opens the telephone list screen for a picked general-search item, passing the item's HomeNewsBO
 * under "newsid" unless it is the "all" entry.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.content.Context;
import android.content.Intent;

import cn.com.pelrara.publicinspect_chengde.home.HomeNewsBO;
import cn.com.pelrara.publicinspect_chengde.unittellist.TelListActivity;

public class EventTelSearchListener implements GeneralSearchFragment.ISeachClick {

	private Context mContext;

	public EventTelSearchListener(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void onSearch(GeneralSearchFragment.SearchItem item) {
		Intent intent;
		// An empty skey does nothing; any other skey except "all" needs a HomeNewsBO as its key,
		// or the cast fails.
		if (!item.getSkey().equals("")) {
			if (!item.getSkey().equalsIgnoreCase("all")) {
				intent = new Intent(mContext, TelListActivity.class);
				intent.putExtra(
						"newsid",
						(HomeNewsBO) item.getKey());
			} else {
				intent = new Intent(mContext, TelListActivity.class);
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
	 * Leaves mContext null until setmContext is called.
	 */
	public EventTelSearchListener() {
		super();
	}

}
