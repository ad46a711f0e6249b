/*
 * Shows a web page chosen by the integer "source" extra of the launching intent, loading it
 * directly into a WebView. onCreate binds and configures the views in initViews, makes the
 * progress widget visible, then calls fetchWeb, which maps the source to a URL and title and
 * starts the load. The WebViewClient hides the progress widget when a page finishes and hands tel:
 * links to the dialer. The back key walks the WebView's history before leaving the activity.
 */
package cn.com.pelrara.publicinspect_chengde.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.generalsearch.LocateService;
import cn.com.pelrara.publicinspect_chengde.widget.ProgressBarWithText;

/*
 * used for showing some websites
 */
public class WebUrlShowActivity extends BaseActivity{
	private static final String TAG = "[WebUrlShowActivity]";
	private String url= "";
	private AsyncTask<Void, Void, String> asyTAsk;
	//service
	public LocateService locateService;
	private Button backButton;
	private ProgressBarWithText overTimeText;
	private TextView dataFailText,web_title;
	private ViewGroup view;
	private WebView webView;
	private String title;
	private int source=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//<1>set view
		setContentView(R.layout.weather_web_activity);
		//<2>init
		initViews();
		
		Intent intent = getIntent();
		source = intent.getIntExtra("source", 0);
		overTimeText.setVisibility(View.VISIBLE);
		fetchWeb();
	}
	
	/**
	 * Looks up the views and the static locateService of MainActivity, configures the WebView, and
	 * installs the navigation client and back button; JavaScript is turned on here, which the
	 * SuppressLint annotation acknowledges.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(){
		//get the locate service
		locateService=MainActivity.locateService;
		//1.initial widget
		view=(ViewGroup)findViewById(R.id.web_top);
		backButton=(Button)findViewById(R.id.web_backButton);
		overTimeText=(ProgressBarWithText)findViewById(R.id.web_overtimepross);
		dataFailText=(TextView)findViewById(R.id.web_data_fail);
		web_title=(TextView)findViewById(R.id.web_title);
		webView=(WebView)findViewById(R.id.web_webview);
		
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// Wide viewport plus overview mode lays the page out at its own declared width and starts
		// zoomed out to fit the screen.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);//启用WebView保存密码
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();//触摸焦点起作用
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条一点空间
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {

        	// Any URL containing tel: anywhere opens the dialer with that URI and returns true so
        	// the WebView does not load it; all other URLs get the default handling.
        	if (url.contains("tel:")){
        		Uri uri = Uri.parse(url);
        		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        		startActivity(intent);
        	return true;
        	}
        	else
        	return super.shouldOverrideUrlLoading(view, url);
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		// Hides the progress widget made visible in onCreate; runs again for each later
        		// page that finishes loading.
        		overTimeText.setVisibility(View.GONE);
        	 super.onPageFinished(view, url);	 
        	 }
        	
        	});
		
		//2.setOnClickListener
		backButton.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						WebUrlShowActivity.this.finish();
					}
		});		
	}
	
	//choose the page by source and load it
	private String fetchWeb(){
		// Only source 8 is mapped; for any other value url keeps its empty initial value and title
		// stays null when both are used below.
		switch (source){
		case 8:
			url = "http://m.ip138.com/01/eerduosi/dongsheng/tianqi/";
			title = "天气预报";
			break;
		}
		web_title.setText(title);
		dataFailText.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
		// Always returns null; onCreate ignores the return value.
		return null;

	}
	
	/*******************web event************************/
	class MyWebChromeClient extends WebChromeClient{

    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.asyTAsk != null) {
			this.asyTAsk.cancel(true);
			this.asyTAsk = null;
		}
		
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Back goes to the previous page while the WebView has history and consumes the key;
		    // only when no history is left does the default handling close the activity.
		    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) 
	        {
		    	webView.goBack();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

}
