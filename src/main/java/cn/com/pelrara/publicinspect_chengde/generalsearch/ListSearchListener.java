/*
 * Handles picked general-search items for website entries. A specific entry opens its address with
 * the system VIEW action, the "all" entry opens the in-app website list, and an empty skey is
 * ignored.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.pelrara.publicinspect_chengde.website.SimpleServiceWebsiteActivity;
import cn.com.pelrara.publicinspect_chengde.website.WebsiteBO;

/**
 * 列表内容搜索监听器
 */
public class ListSearchListener implements GeneralSearchFragment.ISeachClick {
    public static final String NOT_REACT = "clickNotReacted";

    // 搜索的类型，包括网址，短信，电话
    public enum SearchType {
        /**
         * toString returns the label passed in, e.g. URL prints "url" while MSG prints "MSG".
         */
        URL("url"), MSG("MSG"), 
        DIAL("dial");
        private String str = "";

        private SearchType(String name) {
            this.str = name;
        }

        @Override
        public String toString() {
            return this.str;
        }
    }

    private Context context;

    public ListSearchListener(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void onSearch(GeneralSearchFragment.SearchItem item) {
        if (!item.getSkey().equals("")) {
            Intent intent = null;
            if (!item.getSkey().equalsIgnoreCase("all")) {
                // The key must be a WebsiteBO; its address is parsed as the data URI, so whichever
                // app handles that URI opens it.
                WebsiteBO temp = (WebsiteBO) item.getKey();
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(temp.getAddress()));
                } catch (Exception e) {
                }
            } else {
                intent = new Intent(context, SimpleServiceWebsiteActivity.class);
            }
            context.startActivity(intent);
        }
    }
}
