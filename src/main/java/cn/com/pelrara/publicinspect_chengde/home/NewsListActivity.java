/*
 * Lists news in pages and opens the detail screen for a tapped item. On create, a one-time
 * AsyncTask fetches the first 10 items, either from local data or page 1 of the service. It keeps
 * only items whose getNewsDing() is 0 and builds the adapter over that list. Later pages come
 * through the StepLoadListView callbacks, which append to the same curNeedLoadNews list that the
 * adapter shows and that onClick searches.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.widget.ProgressBarWithText;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView.StepLoadEvents;

import java.util.ArrayList;
import java.util.Hashtable;

public class NewsListActivity extends BaseActivity implements OnClickListener{
   
    private ListView newsList; /*存储新闻的ListView展示*/
    private TextView title; /**标题**/
    private Button backButton;
    
    /**
     * Shared by the first-load task, the step-load callbacks and onClick. It is replaced by a copy
     * on success and set to null when the first load fails.
     */
    private ArrayList<HomeNewsBO> curNeedLoadNews = new ArrayList<HomeNewsBO>();
    private String TAG="[NewsListActivity]";
    private NewsListAdapter newsListAdapter;
    private TextView newsDataFailText;    
    /**
     * Kept so onDestroy can cancel it.
     */
    private AsyncTask<Void,Void,Hashtable<String,Object>> newsAsyTAsk;
    private StepLoadListView newsStepListView;//**分步加载列表;**/    
    private ProgressBarWithText overTimeText;/**加载中进度条**/
    private ViewGroup view;/**视图group**/
    /**
     * 平台创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
        setContentView(R.layout.newslistfragment);  //设置当前页面模板      
        initViews();   
        setContents();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }   
    /**
     * 当平台结束时
     */
    @Override
	public void onDestroy(){
		super.onDestroy();
		if(newsAsyTAsk!=null){
			newsAsyTAsk.cancel(true);
			newsAsyTAsk=null;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
    /**
     * 组件初始化
     */
    private void initViews()
    {
    	backButton = (Button) findViewById(R.id.info_news_backButton);
        newsList = (ListView) findViewById(R.id.info_news_list); 
        overTimeText = (ProgressBarWithText)findViewById(R.id.news_list_data_overtimepross);
        view = (ViewGroup)findViewById(R.id.news_list_top);
        newsDataFailText = (TextView)findViewById(R.id.news_load_data_fail);
        newsStepListView = (StepLoadListView)findViewById(R.id.news_list_listview);
        newsStepListView.getListView().setDivider(getResources().getDrawable(R.drawable.news_list_divide));
        newsStepListView.getListView().setDividerHeight(PublicInspectApp.dip2px(2));
        title = (TextView)findViewById(R.id.news_edit_text);

    }
    
    @SuppressWarnings("unchecked")
   	private void setContents()
       {
    	    // Uses the current city name plus "快讯" as the title, or a fixed title when the name is
    	    // null or empty.
    	    if(SysConfig.getNowcityName() != null && !"".equalsIgnoreCase(SysConfig.getNowcityName())){
    	    	title.setText(SysConfig.getNowcityName()+"快讯");
    	    }else{
    			title.setText("城管新闻");
    		}
    	   	newsStepListView.setStepLoadEvents(new StepLoadEvents() {
   			@Override
   			public boolean DealLoadResult(Object results) {
   				boolean bResult=false;
   				if(results!=null){
   					Hashtable<String,Object> loadResults=(Hashtable<String,Object>)results;
   					ArrayList<HomeNewsBO> result=(ArrayList<HomeNewsBO>)loadResults.get("result");
   					HomeNewsDAO.writeTimesCache(result);
   					try{
   						if(result==null||result.size()<=0){
   							return bResult;
   						}
   						if(result!=null){
   							int resultSize=result.size(); 
   							for(int iLoop=0;iLoop<resultSize;iLoop++){
   								curNeedLoadNews.add(result.get(iLoop));
   							}
   						}
    					newsListAdapter.setListData(curNeedLoadNews);
   					}catch(Exception ex){
   	   					Logger.error(TAG,"[DealLoadResult]"+ex.getMessage(),ex);
   	   				}
       				bResult=true;
   				}
   				return bResult;
   			}
   			@Override
   			public Object LoadAction(int nBegin, int nCount) {
   				Hashtable<String,Object> loadResults=null;
   				try{
   					if(SysConfig.isDBdata()){
   						HomeNewsDAO newsDAO = new HomeNewsDAO();
   						loadResults = newsDAO.getLearNews(nBegin,nCount);
  					}else
  					{
  						int teamPageNo=(nBegin+1)/nCount+1;
  						HomeNewsDAO newsDAO =new HomeNewsDAO();
  						loadResults=newsDAO.getNewsFromServivce(teamPageNo,nCount);
  					}
   					return loadResults;
   				}catch(Exception ex){
   					Logger.error(TAG,"[LoadAction]"+ex.getMessage(),ex);
   				}
   				return null;
   			}});
    	newsAsyTAsk = new AsyncTask<Void,Void,Hashtable<String,Object>>(){
			@Override
			protected void onPreExecute(){
				// Posting through the view queues the change on the UI thread.
				view.post(new Runnable(){
					public void run() {
						overTimeText.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			protected Hashtable<String,Object> doInBackground(Void... arg0) { 
				Hashtable<String,Object> results=null;
				if(SysConfig.isDBdata()){
					HomeNewsDAO newsDAO = new HomeNewsDAO();
			        // The first load always asks for 10 items: the first 10 locally, or page 1 of
			        // size 10 from the service.
			        results= newsDAO.getLearNews(10);
				}else{
					HomeNewsDAO newsDAO =new HomeNewsDAO();
					results=newsDAO.getNewsFromServivce(1, 10);
				}
				return results;
			}

			@Override
			protected void onPostExecute(Hashtable<String,Object> results) {
				// The "bPass" flag decides between keeping the fetched list and setting the list
				// to null. A passing but empty result keeps the earlier empty list.
				boolean bSucess=(Boolean)results.get("bPass");
				if(bSucess){
					ArrayList<HomeNewsBO> result = (ArrayList<HomeNewsBO>)results.get("result");
					HomeNewsDAO.writeTimesCache(result);
					if(result!=null&&result.size()>0){
						// The shallow copy lets the in-place filter below clear and refill the
						// list without changing the list the DAO returned.
						curNeedLoadNews=(ArrayList<HomeNewsBO>)result.clone();
					}
				}else{
					curNeedLoadNews = null;
				}
				
				view.post(new Runnable(){
					public void run() {
						overTimeText.setVisibility(View.GONE);
						// Shows the failure text when the list is null or empty, including when
						// every item is filtered out below.
						if(curNeedLoadNews == null || curNeedLoadNews.size() < 1){
							newsDataFailText.setVisibility(View.VISIBLE);
						}else{
							newsDataFailText.setVisibility(View.GONE);
						}
					}});
				// Filters in place so the adapter, the step loader and onClick all share one list
				// object. The total number is the filtered size.
				if(curNeedLoadNews!=null && curNeedLoadNews.size() > 0){
					ArrayList<HomeNewsBO> tempNews = new ArrayList<HomeNewsBO>();
					for(HomeNewsBO newsBo :curNeedLoadNews ){
						if(newsBo.getNewsDing() == 0){
							tempNews.add(newsBo);
						}
					}
					curNeedLoadNews.clear();
					curNeedLoadNews.addAll(tempNews);
					newsStepListView.setTotalNum(curNeedLoadNews.size());
			    	newsListAdapter = new NewsListAdapter(NewsListActivity.this, curNeedLoadNews);
			    	newsListAdapter.setOnClickListener(NewsListActivity.this); 
			    	newsStepListView.getListView().setAdapter(newsListAdapter); 
				}
			}};
		newsAsyTAsk.execute();
      }
    
   	@Override
	public void onClick(View v) {
		// The tapped view's tag must hold the news id as an Integer. When several items match, the
		// last one is passed. When none match, the detail screen opens without an extra and shows
		// nothing.
		int newsId = (Integer) v.getTag(); /*获取唯一ID**/
		Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
		for(int i=0;i<curNeedLoadNews.size();i++){
			if(curNeedLoadNews.get(i).getViewsId() == newsId){
				intent.putExtra("newsid", curNeedLoadNews.get(i));
			}
		}
   		startActivity(intent);
		
	}
   	
}
