/*
 * Displays a weather web page fetched as HTML text. An AsyncTask downloads the page in the
 * background, and fetchWeb adds inline styles to the header and footer div tags so they are
 * hidden. onPostExecute then loads the edited HTML into the WebView, or shows a failure message
 * when the result is null. initViews must run before initData because the task's callbacks use the
 * views it finds, and the task is cancelled in onDestroy.
 */
package cn.com.pelrara.publicinspect_chengde.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.ParserTool;
import cn.com.pelrara.publicinspect_chengde.util.ReadPageByURL;
import cn.com.pelrara.publicinspect_chengde.widget.ProgressBarWithText;

public class WeatherWebActivity extends Activity {
	private static final String TAG = "[IntroArticleActivity]";
	private String url= "http://wap.weather.com.cn/wap/weather/101240101.shtml";
	
	private AsyncTask<Void, Void, String> asyTAsk;

	private Button backButton;
	private ProgressBarWithText overTimeText;
	private TextView dataFailText;
	private ViewGroup view;
	private WebView webView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//<1>set view
		setContentView(R.layout.weather_web_activity);
		//<2>init
		initViews();
		//<3>load the weather page
		initData();
	}
	
	private void initViews(){
		//1.initial widget
		view=(ViewGroup)findViewById(R.id.web_top);
		backButton=(Button)findViewById(R.id.web_backButton);
		overTimeText=(ProgressBarWithText)findViewById(R.id.web_overtimepross);
		dataFailText=(TextView)findViewById(R.id.web_data_fail);
		webView=(WebView)findViewById(R.id.web_webview);
		//2.setOnClickListener
		backButton.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						WeatherWebActivity.this.finish();
					}
		});		
	}
	
	private void initData(){
		asyTAsk=new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() { 
				//show the progress toast
				WeatherWebActivity.this.view.post(new Runnable() {			
					@Override
					public void run() {
						WeatherWebActivity.this.overTimeText.setVisibility(View.VISIBLE);
					}

				});
			}
			@Override
			protected  void  onPostExecute(final String result) {
				WeatherWebActivity.this.view.post(new Runnable() {	
					@Override
					public void run() {
						WeatherWebActivity.this.overTimeText.setVisibility(View.GONE);
						//fetch data fail
						if(result==null){
							WeatherWebActivity.this.dataFailText.setVisibility(View.VISIBLE);
						}
						//web show
						else{
							WeatherWebActivity.this.overTimeText.setVisibility(View.GONE);
							WeatherWebActivity.this.dataFailText.setVisibility(View.GONE);
							WeatherWebActivity.this.webView.setVisibility(View.VISIBLE);
							// Passing the site's root as base URL lets relative links, images and
							// stylesheets in the edited HTML resolve against that host; the
							// content is declared as UTF-8 HTML.
							WeatherWebActivity.this.webView.loadDataWithBaseURL("http://wap.weather.com.cn", result, "text/html", "utf-8", null);
							
						}	
					}
				});
				
			}
			@Override
			protected String doInBackground(Void... params) {
				return fetchWeb();
				
			}
		};
		this.asyTAsk.execute();
	}
	/**
	 * Returns the edited HTML, or null when the download yields null or any step throws;
	 * onPostExecute uses null to show the failure text.
	 */
	private String fetchWeb(){
		String httpDetailXML =null;
		try {

			httpDetailXML=ReadPageByURL.getPage(url);
			//hide the top and footer divs
			if(httpDetailXML !=null){
				 // Each replace call gets the exact opening tag to look for, the same tag with a
				 // display:none style added, and the page text; the top tag's class value contains
				 // a trailing space.
				 String preTopInfos="<div class=\"top \">";
				 String afterTopInfos="<div class=\"top \" style=\"display:none;\">";
				 httpDetailXML=ParserTool.replace(preTopInfos, afterTopInfos,httpDetailXML);

				 preTopInfos="<div class=\"footer\">";
				 afterTopInfos="<div class=\"footer\" style=\"display:none;\">";
				 httpDetailXML=ParserTool.replace(preTopInfos, afterTopInfos,httpDetailXML);
			}
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
			httpDetailXML=null;
		}
		return httpDetailXML;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the download, and a cancelled AsyncTask skips onPostExecute,
		// so the WebView is not loaded after destruction.
		if (this.asyTAsk != null) {
			this.asyTAsk.cancel(true);
			this.asyTAsk = null;
		}
		
	}
}
