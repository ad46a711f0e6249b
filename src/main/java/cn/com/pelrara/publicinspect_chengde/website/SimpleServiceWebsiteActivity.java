/*
 * Shows a pageable list of service sites and opens the tapped site's address in any app that
 * handles a view intent. initData wires the list to the adapter and calls startLoadMore, which
 * leads through onLoadMore to start(). start runs WebsiteDAO.getServerPOIList on a BaseAsyn task,
 * and its onPostExecute appends the page to dataList, which the adapter shares. startID carries
 * the paging position between calls: it holds the id of the last item loaded and is sent with the
 * next request. At most one BaseAsyn page task is held in taskAsyn at a time.
 */
package cn.com.pelrara.publicinspect_chengde.website;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 便民服务网站列表
 */
@SuppressLint("UseSparseArrays")
public class SimpleServiceWebsiteActivity extends BaseActivity implements
		XListView.IXListViewListener
{

	private static final String TAG = "[DialFragment]";

	private XListView mListView;
	private WebsiteListAdapter adapter;
	private BaseAsyn taskAsyn;
	/**
	 * Handed to the adapter in initData and only ever appended to, so every loaded page stays on
	 * screen.
	 */
	private List<WebsiteBO> dataList = new ArrayList<WebsiteBO>();
	/**
	 * Set from the last item's id after each load, and 0 while the list is empty, which is the
	 * value the first request sends.
	 */
	private int startID = 0;
	private Button backButton;
	/**
	 * Group sent with every page request from this screen.
	 */
	public static final int GROUPID = 5;

	private AsyncTask<Void, Void, Void> asyncTask;
	// 解析后的
	private Document doc;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_list_fragment);
		initViews();
		initData();
	}

	private void initViews()
	{
		backButton = (Button) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.list);
		
		TextView tv_weather = (TextView) findViewById(R.id.news_edit_text);
		tv_weather.setText("便民服务");
	}

	private void parseDoc()
	{
		// 解析
		doc.select("table").eq(4).select("tr");
		doc.select("strong").eq(3).select("span").html();
	}

	/**
	 * Needs initViews to have run first, since it uses mListView and backButton.
	 */
	private void initData()
	{
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		adapter = new WebsiteListAdapter(SimpleServiceWebsiteActivity.this,
				dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				asyncTask = new AsyncTask<Void, Void, Void>()
				{

					@Override
					protected void onPostExecute(Void result)
					{
						super.onPostExecute(result);
						parseDoc();
					}

					@Override
					protected Void doInBackground(Void... params)
					{
						String url = "https://www.jft.net.cn:4433/NewMember/memberAct/memberAction/Member/newmenu.jsp";
						StringBuilder sb = new StringBuilder();
						sb.append(url).append("?urlAction=3&")
								.append("t=1444987950272");

						try
						{
							doc = Jsoup.connect(sb.toString()).timeout(10000)
									.get();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						return null;
					}
				};
				// The adapter is read at position - 1, so a position equal to getCount() maps to
				// the last item and larger positions are skipped.
				if (position <= adapter.getCount())
				{
					WebsiteBO temp = adapter.getItem(position - 1);
					// Rows with a null or empty address do nothing, and an address no installed
					// app can open throws and is only logged.
					if (temp.getAddress() != null
							&& !"".equalsIgnoreCase(temp.getAddress()))
					{
						try
						{
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(temp.getAddress()));
							startActivity(i);
						}
						catch (Exception e)
						{
							Logger.debug(TAG, e.getMessage());
						}
					}
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SimpleServiceWebsiteActivity.this.finish();
			}
		});
		// Triggers the first page load through onLoadMore, so the screen fetches data without a
		// user gesture.
		mListView.startLoadMore();
	}

	private void stop()
	{
		// A task that is already cancelled keeps its reference here, and start overwrites it
		// anyway.
		if (taskAsyn != null && !taskAsyn.isCancelled())
		{
			taskAsyn.cancel(true);
			taskAsyn = null;
		}
	}

	private void start()
	{
		// Cancels any running page task before a new one is created and stored.
		stop();
		taskAsyn = new BaseAsyn(SimpleServiceWebsiteActivity.this);
		taskAsyn.setOnAysnListener(new BaseAsyn.OnAysnListener()
		{
			@Override
			public Object doInBackground()
			{
				// The page is appended to the shared list on the UI thread in onPostExecute, and only
				// when the request returned a list.
				return WebsiteDAO.getServerPOIList(startID, GROUPID);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result)
			{
				try
				{
					if (result != null)
					{
						dataList.addAll((List<WebsiteBO>) result);
						adapter.setData(dataList);
					}
					// Both indicators stop whether or not the request returned data, so a failed
					// load does not leave the footer spinning.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					if (dataList.size() > 0)
					{
						// Example: after pages holding ids 3, 8 and 12, startID becomes 12 and the
						// next onLoadMore sends 12.
						startID = dataList.get(dataList.size() - 1).getId();
					}
					else
					{
						startID = 0;
					}
					if (result != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				catch (Exception e)
				{
					Logger.debug(TAG, e.getMessage());
				}
			}
		});
		taskAsyn.execute();
	}

	private void exit()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		stop();
	}

	/** 刷新 */
	@Override
	public void onRefresh()
	{
		// Pull-to-refresh does not reload or clear the list; it ends both indicators and asks a
		// running page task to cancel, leaving its reference in taskAsyn.
		Logger.debug(TAG, "refresh");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (taskAsyn != null && !taskAsyn.isCancelled())
		{
			taskAsyn.cancel(true);
		}
	}

	/** 加载更多 */
	@Override
	public void onLoadMore()
	{
		// Each load-more request continues paging from the current startID.
		start();
	}

}
