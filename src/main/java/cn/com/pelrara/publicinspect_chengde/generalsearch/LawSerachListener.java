/*
 * Routes a picked search item to a single-law view when it names a law, and otherwise to the law
 * list screen.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.content.Context;
import android.content.Intent;

import cn.com.pelrara.publicinspect_chengde.law.LawActivity;
import cn.com.pelrara.publicinspect_chengde.law.LawViewActivity;

public class LawSerachListener implements GeneralSearchFragment.ISeachClick {

	private Context context;

	public LawSerachListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSearch(GeneralSearchFragment.SearchItem item) {
		String skey = item.getSkey();
		String sName = item.getName();
		// Opens the viewer only when skey is non-empty and starts with "LAW_" (case-sensitive) and
		// the name is non-empty; a null skey or name falls through to the list.
		if (skey != null && !skey.equalsIgnoreCase("") 
			&& skey.startsWith("LAW_") && sName != null
				&& !sName.equalsIgnoreCase("")) {
			Intent intent = new Intent(context, LawViewActivity.class);
			intent.putExtra("lawName", sName);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, LawActivity.class);
			context.startActivity(intent);
		}
	}
}
