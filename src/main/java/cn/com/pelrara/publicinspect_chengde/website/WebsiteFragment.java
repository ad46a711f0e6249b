/*
 * Shows a pageable list of sites, and tapping a row opens its address through a view intent. The
 * layout is inflated once in onCreate and returned from onCreateView, so the list and its adapter
 * are set up before the view is attached. Paging goes from startLoadMore to onLoadMore and start,
 * which runs WebsiteDAO.getServerPOIList on a BaseAsyn task and appends each returned page to
 * dataList. startID keeps the last loaded id for the next request.
 */
package cn.com.pelrara.publicinspect_chengde.website;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.com.pelrara.publicinspect_chengde.BaseFragment;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站列表
 */
@SuppressLint("UseSparseArrays")
public class WebsiteFragment extends BaseFragment implements	XListView.IXListViewListener, View.OnClickListener
{

	private static final String TAG = "[DialFragment]";
	/**
	 * Built in onCreate with no parent, so onCreateView hands back the same view each time it is
	 * called.
	 */
	ViewGroup mViewGroup = null;
	private XListView mListView;
	private WebsiteListAdapter adapter;
	private BaseAsyn taskAsyn;
	/**
	 * Shared with the adapter and only ever appended to.
	 */
	private List<WebsiteBO> dataList = new ArrayList<WebsiteBO>();
	private int startID = 0;
	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);

		// Inflating here needs getActivity() to be non-null, which holds once the fragment is
		// attached.
		mViewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.website_list_fragment, null);
		initViews();
		initData();
	}

	private void initViews()
	{			
		// Registers a back entry labelled 快速拨号 with the hosting MainActivity; the layout's own
		// back button is hidden in initData.
		getMainActivity().addBackButton(new MainActivity.BackButtonBO("快速拨号",null));
		backButton  = (Button) mViewGroup.findViewById(R.id.back);
		mListView = (XListView) mViewGroup.findViewById(R.id.list);
	}
	

	private void initData()
	{			
		backButton.setVisibility(View.GONE);
		
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		adapter = new WebsiteListAdapter(getActivity(),dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position - 1 is the adapter index, so a position equal to getCount() is the last
				// item and larger positions are ignored.
				if (position <= adapter.getCount())
				{
					WebsiteBO temp  = adapter.getItem(position - 1);
					if (temp.getAddress() != null && !"".equalsIgnoreCase(temp.getAddress()))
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
		backButton.setOnClickListener(this);
		// Starts the first page load at once, without a user gesture.
		mListView.startLoadMore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return mViewGroup;
	}

	private void stop()
	{
		// Only a task that is still uncancelled is cancelled and cleared.
		if (taskAsyn != null && !taskAsyn.isCancelled())
		{
			taskAsyn.cancel(true);
			taskAsyn = null;
		}
	}

	private void start()
	{
		stop();
		taskAsyn = new BaseAsyn(getActivity());
		taskAsyn.setOnAysnListener(new BaseAsyn.OnAysnListener()
		{
			@Override
			public Object doInBackground()
			{
				// Group 3 is sent here; the standalone activity sends 5 for the same request.
				// The page is appended to the shared list on the UI thread in onPostExecute, when
				// the request returned a list.
				return WebsiteDAO.getServerPOIList(startID,3);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result)
			{
				try
				{
					if(result!=null){
						dataList.addAll((List<WebsiteBO>) result);
						adapter.setData(dataList);
					}
					// Both indicators stop even when result is null, so a failed request ends the
					// loading footer.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					if(dataList.size()>0){
						// Example: if the last loaded item has id 40, the next load sends startID
						// 40, and an empty list resets it to 0.
						startID = dataList.get(dataList.size()-1).getId();
					}
					else{
						startID = 0;
					}	
					if(result!=null){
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
	/**刷新*/
	@Override
	public void onRefresh()
	{
		Logger.debug(TAG, "refresh");
		// Refresh does not reload or clear the list; it stops both indicators and asks a running
		// task to cancel.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if(taskAsyn!=null && !taskAsyn.isCancelled()){
			taskAsyn.cancel(true);
		}
	}
	
	/**加载更多*/
	@Override
	public void onLoadMore()
	{
		start();
	}

	@Override
	public void onClick(View v)
	{
	}


}
