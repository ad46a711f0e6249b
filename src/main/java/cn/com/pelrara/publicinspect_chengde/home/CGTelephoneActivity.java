/*
 * Lists named phone numbers read from shared preferences and opens the dialer for one when its
 * icon is tapped. onCreate loads the stored list. When the list is empty, it either shows a toast
 * and stops, or, if SysConfig.isDBdata() is true, uses a single hotline entry instead. MyAdapter
 * keeps that list and binds each entry into a recycled row through a ViewHolder.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SPKeys;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.util.ArrayList;
import java.util.List;

public class CGTelephoneActivity extends BaseActivity {

	private static String TAG = "[CGTelephoneActivity]";
	private static CGTelephoneActivity instance = null;
	private ListView telListView;
	private String mCellPhone;
	private MyAdapter myAdapter;
	
	
	/**
	 * Builds the cached object with new on the first call and returns the same one afterwards;
	 * onCreate never assigns this field.
	 */
	public static CGTelephoneActivity getInstance()
	{
		if(instance == null)
		{
			instance = new CGTelephoneActivity();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cg_tel_list);
		Button exitButton = (Button)findViewById(R.id.user_list_btnBack);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CGTelephoneActivity.this.finish();
			}
		});
		
		telListView = (ListView) this.findViewById(R.id.tel_list);
		myAdapter = new MyAdapter(this);
		// Reads the stored name/value list under SPKeys.SP_CITY_ODATA_DAIL with the name
		// "OfficialDataDail"; the result may be null or empty.
		List<NameValueBO> boList = SharedPrefTool.getValueList(SPKeys.SP_CITY_ODATA_DAIL,"OfficialDataDail");
		if(boList == null || boList.size()<=0)
		{
			if(!SysConfig.isDBdata())
			{
				Toast.makeText(this, "没有增加相关电话号码!", Toast.LENGTH_LONG).show();
				// Returning here leaves the ListView without an adapter, so the screen shows only
				// the toast and the back button.
				return;
			}
			NameValueBO temp = new NameValueBO();
			temp.setName("服务热线");
			temp.setValue("12319");
			// A null result from preferences is replaced by a new list so the fallback entry can
			// be added.
			if(boList==null)
			{
				boList=new ArrayList<NameValueBO>();
			}
			boList.add(temp);
		}
		// The adapter keeps this list object itself, so later changes to boList show up on the
		// next redraw.
		myAdapter.setDataList(boList);
		telListView.setAdapter(myAdapter);
	}

	class MyAdapter extends BaseAdapter {
		protected Context context;
		private List<NameValueBO> dataList;

		public MyAdapter(Context context) {
			this.context = context;
		}
		public List<NameValueBO> getDataList() {
			return dataList;
		}
		public void setDataList(List<NameValueBO> dataList) {
			this.dataList = dataList;
		}
		@Override
		public int getCount() {
			// setDataList must be called before the ListView asks for rows, or dataList is null
			// here.
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
        public long getItemId(int position) {        
            // The row position doubles as the id, so ids are not stable if the list changes.
            return position;
        }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;  
			// A fresh row is inflated only when the ListView has none to recycle; recycled rows
			// get their child views back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cg_tel_list_item, null);    
	            viewHolder = new ViewHolder();      
	            viewHolder.name = (TextView) convertView.findViewById(R.id.cg_list_name);  
	            viewHolder.telephone = (TextView) convertView.findViewById(R.id.cg_list_telephone);          
	            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.cg_tel_pic);
	            convertView.setTag(viewHolder);  
			}else{
			      viewHolder =(ViewHolder)convertView.getTag();
		    }
	         final String name = dataList.get(position).getName();
	         final String telephone = dataList.get(position).getValue();
	         // The listener is attached again on every bind, so a recycled row dials the number of
	         // its current position, captured in the final telephone.
	         viewHolder.imageView.setOnClickListener(new View.OnClickListener()
	         {

				@Override
				public void onClick(View view)
				{
						// The number is trimmed of surrounding spaces; ACTION_VIEW with a tel: URI
						// opens the dialer with the number filled in instead of placing the call.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+telephone.trim()));
						startActivity(intent);
				}
	        	 
	         });
	         viewHolder.name.setText(name);
	         viewHolder.telephone.setText(telephone);
	         return convertView;
		}
		
		/**
		 * Caches the row's three child views so findViewById runs once per inflated row.
		 */
		class ViewHolder{  
	        TextView name;  
	        TextView telephone; 
	        ImageView imageView;
	    }  
		
		

	}
}
