/*
 * Fetches a payment web page off the main thread, hides one block of its markup and shows the
 * result in a WebView. initData starts an AsyncTask whose doInBackground calls fetchWeb.
 * onPreExecute shows the progress view, and onPostExecute shows either the failure text when the
 * HTML is null or the WebView loaded with that HTML. onDestroy cancels the task so its result is
 * not delivered after the screen goes away.
 */
package cn.com.pelrara.publicinspect_chengde.website;

import android.app.Activity;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.ParserTool;
import cn.com.pelrara.publicinspect_chengde.util.ReadPageByURL;
import cn.com.pelrara.publicinspect_chengde.widget.ProgressBarWithText;

/**
 * 水费缴纳页面
 */
public class WebWaterActivity extends Activity
{

	/**
	 * Stays at its layout visibility until HTML arrives, and is then made visible.
	 */
	private WebView webView;
	private static final String TAG = "[WebWaterActivity]";
	private AsyncTask<Void, Void, String> asyTAsk;
	private ViewGroup view;
	private ProgressBarWithText overTimeText;
	private TextView dataFailText;
	private Button backButton;
	private String url = "http://m.cnpm25.cn/pm/nanchang.html";
	/**
	 * Used both as the address fetched and as the base URL for the loaded HTML.
	 */
	private String urlWater="https://www.jft.net.cn:4433/NewMember/memberAct/memberAction/Member/newmenu.jsp?urlAction=4&payAreaId=0791";
	private String urlElec="https://www.jft.net.cn:4433/NewMember/memberAct/memberAction/Member/newmenu.jsp?urlAction=3&t=1445410000541";
	private String urlGas="https://www.jft.net.cn:4433/NewMember/memberAct/memberAction/Member/newmenu.jsp?urlAction=5&t=1445410016333";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_water_activity);
		initViews();
		initData();
	}

	private void initViews()
	{
		view = (ViewGroup) findViewById(R.id.web_top);
		backButton=(Button) findViewById(R.id.web_backButton);
		overTimeText = (ProgressBarWithText) findViewById(R.id.web_overtimepross);
		dataFailText = (TextView) findViewById(R.id.web_data_fail);
		webView = (WebView) findViewById(R.id.web_webview);
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error)
			{
				super.onReceivedSslError(view, handler, error); //由系统默认处理证书错误
			}
		});

		// The page is rendered from a string, so any scripts in it run only with JavaScript turned
		// on.
		webView.getSettings().setJavaScriptEnabled(true);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();	
			}
		});
		
	}

	private void initData()
	{
		

		asyTAsk = new AsyncTask<Void, Void, String>()
		{

			@Override
			protected void onPreExecute()
			{
				// onPreExecute and onPostExecute already run on the main thread; posting to the
				// view's queue defers the visibility change to a later turn of the main loop.
				view.post(new Runnable()
				{
					@Override
					public void run()
					{
						overTimeText.setVisibility(View.VISIBLE);
					}
				});

			}

			@Override
			protected void onPostExecute(final String result)
			{
				view.post(new Runnable()
				{
					@Override
					public void run()
					{
						overTimeText.setVisibility(View.GONE);
						// A null result covers both a failed read and any exception thrown while
						// fetching, since fetchWeb maps both to null.
						if (result == null)
						{
							dataFailText.setVisibility(View.VISIBLE);

						}
						else
						{

							overTimeText.setVisibility(View.GONE);
							dataFailText.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
							// The base URL lets relative links, scripts and images in the fetched
							// HTML resolve against the page's own address instead of failing as
							// local references.
							webView.loadDataWithBaseURL(
									urlWater, result,
									"text/html", "utf-8", null);
						}
					}
				});
			}

			@Override
			protected String doInBackground(Void... params)
			{
				return fetchWeb();

			}
		};
		asyTAsk.execute();
	}

	private String fetchWeb()
	{

		String html = null;
		try
		{
			ReadPageByURL readPageByURL = new ReadPageByURL();
			html = readPageByURL.GetHttps(urlWater);
			if (html != null)
			{
				// The two strings make the element whose id is topTable carry an inline
				// display:none, so that block is not shown when the page renders.
				html = ParserTool.replace("id=\"topTable\"",
						"id=\"topTable\" style=\"display:none;\"", html);
			} 
		} catch (Exception e)
		{
			// Any failure is logged and turned into null rather than thrown, so the task always
			// finishes with a value the UI can test.
			Logger.warn(TAG, e.toString());
			html = null;
		}
		return html;
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		if (asyTAsk != null)
		{
			// cancel(true) may interrupt the read, and a cancelled AsyncTask does not call
			// onPostExecute, so the WebView is not loaded after destroy.
			asyTAsk.cancel(true);
			asyTAsk = null;
		}
	}

}
