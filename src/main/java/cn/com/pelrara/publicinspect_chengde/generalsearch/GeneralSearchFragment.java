/*
 * Search screen showing one mixed result list across four fixed kinds: laws, convenience websites,
 * process guides and service phone numbers. With an empty keyword it shows one placeholder row per
 * kind whose skey is "all". Otherwise a background task sends the keyword and the current city
 * code to the server, and the list is rebuilt from the four result sections. Two parallel lists,
 * items and itemKinds, back the adapter, and a tap hands the row's SearchItem to the listener at
 * the same index in kindClicks as that row's kind.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseFragment;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.asyn.BaseAsyn;
import cn.com.pelrara.publicinspect_chengde.conductprocess.ConductProcessBO;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;
import cn.com.pelrara.publicinspect_chengde.website.WebsiteBO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现：综合搜索。无关键字时每类一项（skey为all），有关键字时由服务端查出各类的匹配项；点击交给该类的监听器
 */
public class GeneralSearchFragment extends BaseFragment
{
	private static final String TAG = "[GeneralSearchFragment]";
	// 各类的名称，与kindClicks同序：法律法规、便民服务、办事流程、服务电话
	private static final String[] KIND_NAMES = { "法律法规", "便民服务", "办事流程", "服务电话" };

	/** 搜索结果项：名称、类型关键字skey和所带的对象key */
	public static class SearchItem implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private String name;
		private String skey;
		/**
		 * Payload handed to the kind's listener: a WebsiteBO for website rows, a ConductProcessBO
		 * for process rows, and null for law, phone and placeholder rows.
		 */
		private Object key;

		public SearchItem()
		{
		}

		public SearchItem(String name, String skey, Object key)
		{
			this.name = name;
			this.skey = skey;
			this.key = key;
		}

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSkey() {
			return skey;
		}
		public void setSkey(String skey) {
			this.skey = skey;
		}
		public Object getKey() {
			return key;
		}
	}

	/** 点击搜索结果项 */
	public interface ISeachClick
	{
		void onSearch(SearchItem item);
	}

	private ViewGroup mViewGroup;
	private EditText searchEdit;
	/**
	 * Indexed by kind number 0 to 3 in the same order as KIND_NAMES, so a row's kind selects both
	 * its label and its click handler.
	 */
	private ISeachClick[] kindClicks;
	private final List<SearchItem> items = new ArrayList<SearchItem>();
	/**
	 * Kind of each row, kept at the same index as items; addItem is the only place that appends to
	 * either list, which keeps their lengths equal.
	 */
	private final List<Integer> itemKinds = new ArrayList<Integer>();
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is inflated here rather than in onCreateView, so the title, back button and
		// listeners are wired before any view is requested; onCreateView returns this same view.
		mViewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.general_search, null);
		buildTitle("发现", MainActivity.getBtnBack(MainFunctionBtnBO.FENLEI), mViewGroup,
				R.id.general_search_title, R.id.general_search_back);
		getMainActivity().addBackButton(new MainActivity.BackButtonBO("发现", null));
		kindClicks = new ISeachClick[] { new LawSerachListener(getActivity()), new ListSearchListener(getActivity()),
				new ConductProcessSearchListener(getActivity()), new EventTelSearchListener(getActivity()) };
		searchEdit = (EditText) mViewGroup.findViewById(R.id.general_search_edit);
		ListView list = (ListView) mViewGroup.findViewById(R.id.general_search_list);
		adapter = new ResultAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Looks up the kind at the tapped position; a row at position 2 with kind 1, for
				// example, goes to the ListSearchListener with that row's item.
				kindClicks[itemKinds.get(position)].onSearch(items.get(position));
			}
		});
		mViewGroup.findViewById(R.id.general_search_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				search(searchEdit.getText().toString().trim());
			}
		});
		// Fills the initial placeholder rows synchronously, without a network call.
		search("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return mViewGroup;
	}

	private void addItem(int kind, SearchItem item)
	{
		itemKinds.add(kind);
		items.add(item);
	}

	private void search(final String keyword)
	{
		// An empty keyword resets the list to one "all" row per kind without contacting the
		// server; this includes input made only of spaces, because the button handler trims it.
		if (keyword.equals(""))
		{
			items.clear();
			itemKinds.clear();
			for (int i = 0; i < KIND_NAMES.length; i++)
				addItem(i, new SearchItem(KIND_NAMES[i], "all", null));
			adapter.notifyDataSetChanged();
			return;
		}
		BaseAsyn task = new BaseAsyn(getActivity());
		task.setPreExecuteMsg("正在搜索,请稍候...");
		task.setOnAysnListener(new BaseAsyn.OnAysnListener()
		{
			@Override
			public Object doInBackground()
			{
				// The keyword is XML-escaped before it goes into the request body.
				String requestXML = "<?xml version='1.0' encoding='gb2312'?><request><function name='generalSearch'/><params>"
						+ "<keyword>" + XmlHelper.escapeXml(keyword) + "</keyword>"
						+ "<cityCode>" + SysConfig.getNowcitycode() + "</cityCode>"
						+ "</params></request>";
				return DataAccessFacade.getInstance().requestServer(requestXML);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result)
			{
				CommonResult commonResult = (CommonResult) result;
				// On a null result or a non-zero error code the previous rows stay on screen
				// unchanged, because the lists are cleared only after a successful reply.
				if (commonResult == null || commonResult.getErrorCode() != 0)
				{
					Logger.error(TAG, "搜索失败:" + commonResult);
					Toast.makeText(getActivity(), "搜索失败，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				items.clear();
				itemKinds.clear();
				// Sections are appended in kind order, so rows are grouped with laws first and
				// phone numbers last; law rows carry "LAW_" plus the pair's value as skey.
				for (NameValueBO law : (List<NameValueBO>) commonResult.getBoList("Law"))
					addItem(0, new SearchItem(law.getName(), "LAW_" + law.getValue(), null));
				for (WebsiteBO site : (List<WebsiteBO>) commonResult.getBoList("WebsiteBO"))
					addItem(1, new SearchItem(site.getName(), ListSearchListener.SearchType.URL.toString(), site));
				for (ConductProcessBO process : (List<ConductProcessBO>) commonResult.getBoList("ConductProcessBO"))
					addItem(2, new SearchItem(process.getProcessName(), "process", process));
				for (NameValueBO tel : (List<NameValueBO>) commonResult.getBoList("OfficialDataDail"))
					addItem(3, new SearchItem(tel.getName() + " " + tel.getValue(), ListSearchListener.SearchType.DIAL.toString(), null));
				if (items.size() == 0)
					Toast.makeText(getActivity(), "没有找到相关内容", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			}
		});
		task.execute();
	}

	private class ResultAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row view when the list offers one and inflates a new row only
			// otherwise.
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.general_search_item, null);
			((TextView) convertView.findViewById(R.id.general_search_item_name)).setText(items.get(position).getName());
			((TextView) convertView.findViewById(R.id.general_search_item_kind)).setText(KIND_NAMES[itemKinds.get(position)]);
			return convertView;
		}
	}
}
