/*
 * Shows the current weather for one fixed location. On creation it binds the layout's views, then
 * starts an AsyncTask that downloads an XML forecast on a background thread. The task parses the
 * XML with WeatherSAXHandler into the listWeather and listTips fields and returns the raw XML as a
 * success flag. Before the fetch a progress widget is shown; afterwards either a failure message
 * appears or the weather panel is filled from the first forecast entry. initViews must run before
 * initData because the task's callbacks use the views it looks up, and the task is cancelled when
 * the activity is destroyed.
 */
package cn.com.pelrara.publicinspect_chengde.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.ReadPageByURL;
import cn.com.pelrara.publicinspect_chengde.widget.ProgressBarWithText;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WeatherActivity extends Activity{
	private static final String TAG = "[WeatherActivity]";
	/**
	 * Request URL with the location and output=xml already encoded into the query; fetchWeb passes
	 * it unchanged to ReadPageByURL.getPage.
	 */
	private String url= "http://api.map.baidu.com/telematics/v3/weather?location=%E5%8D%97%E6%98%8C&output=xml&ak=YOUR_BAIDU_AK";
	/**
	 * Written by fetchWeb on the background thread and read by renderData on the UI thread after
	 * the task completes; stays null if the download or parse throws before assignment.
	 */
	private List<WeatherData> listWeather=null;
	private List<WeatherTips> listTips=null;
	private AsyncTask<Void, Void, String> asyTAsk;
	private Button backButton;
	private ProgressBarWithText overTimeText;
	private TextView dataFailText;
	private ViewGroup view;
	private ViewGroup vgWeatherMain;
	private TextView tvCity,tvDate,tvWeather,tvWind,tvTemperature;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//<1>set view
		setContentView(R.layout.weather_activity);
		//<2>init
		initViews();
		//<3>get Weather information data
		initData();
	}
	
	private void initViews(){
		//1.initial widget
		view=(ViewGroup)findViewById(R.id.weather_top);
		backButton=(Button)findViewById(R.id.weather_backButton);
		overTimeText=(ProgressBarWithText)findViewById(R.id.weather_overtimepross);
		dataFailText=(TextView)findViewById(R.id.weather_data_fail);
		//2.weather data
		vgWeatherMain=(ViewGroup)findViewById(R.id.weather_main);
		tvCity=(TextView)findViewById(R.id.weather_city);
		tvDate=(TextView)findViewById(R.id.weather_date);
		tvWeather=(TextView)findViewById(R.id.weather_weather);
		tvWind=(TextView)findViewById(R.id.weather_wind);
		tvTemperature=(TextView)findViewById(R.id.weather_temperature);
		//3.setOnClickListener
		backButton.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						WeatherActivity.this.finish();
					}
		});		
	}
	private void initData(){
		asyTAsk=new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() { 
				//show the progress toast
				WeatherActivity.this.view.post(new Runnable() {			
					@Override
					public void run() {
						WeatherActivity.this.overTimeText.setVisibility(View.VISIBLE);
					}

				});
			}
			@Override
			protected  void  onPostExecute(final String result) {
				WeatherActivity.this.view.post(new Runnable() {	
					@Override
					public void run() {
						WeatherActivity.this.overTimeText.setVisibility(View.GONE);
						//fetch data fail
						if(result==null){
							WeatherActivity.this.dataFailText.setVisibility(View.VISIBLE);
						}
						//render data
						else{
							WeatherActivity.this.overTimeText.setVisibility(View.GONE);
							WeatherActivity.this.dataFailText.setVisibility(View.GONE);
							WeatherActivity.this.vgWeatherMain.setVisibility(View.VISIBLE);
							WeatherActivity.this.renderData();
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
	 * Uses only the first parsed forecast entry and returns without setting any text when nothing
	 * was parsed.
	 */
	private void renderData(){
		if(listWeather==null||listWeather.size()==0){
			return;
		}
		WeatherData weather=listWeather.get(0);
		// The city label is a fixed string, not a value taken from the response.
		tvCity.setText("红谷滩");
		tvDate.setText(weather.getDate());
		tvWeather.setText(weather.getWeather());
		tvWind.setText(weather.getWind());
		tvTemperature.setText(weather.getTemperature());
	}
	
	/**
	 * Any exception from the download, from xml.getBytes() on a null page, or from parsing is
	 * logged and turned into a null return, which onPostExecute treats as failure.
	 */
	private String fetchWeb(){
		String xml=null;
		try {
			xml=ReadPageByURL.getPage(url);
			//parse XML
			WeatherSAXHandler handler=new WeatherSAXHandler();
			SAXParserFactory factory=SAXParserFactory.newInstance();
			SAXParser parser=factory.newSAXParser();
			parser.parse(new ByteArrayInputStream(xml.getBytes()), handler);
			listWeather=handler.getWeatherList();
			listTips=handler.getWeatherTips();
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
			xml=null;
		}
		return xml;

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the running fetch, and a cancelled AsyncTask does not call
		// onPostExecute, so the views are not updated after destruction.
		if (this.asyTAsk != null) {
			this.asyTAsk.cancel(true);
			this.asyTAsk = null;
		}
		
	}
}
