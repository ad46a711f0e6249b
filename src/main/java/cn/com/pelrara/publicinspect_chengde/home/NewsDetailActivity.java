/*
 * Shows one news item passed in through the Intent and records reads and likes for it. onCreate
 * reads the HomeNewsBO first, because initViews uses it to add one ImageView per image path.
 * setContents then fills the text and counts. SysConfig.isDBdata() selects one of two modes. In
 * local-data mode, read and like counts are updated at once through HomeNewsDAO. Otherwise a
 * sendDataAsyncTask calls the service, and its onPostExecute updates the button, the counter and
 * the stored counts. onDestroy cancels both tasks and clears their fields, and onPostExecute
 * checks those fields before it touches the UI.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalDAO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.cache.ImageLoader;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

/**
 * 新闻详细信息画面
 */
public class NewsDetailActivity extends BaseActivity {
	
	private TextView  newsTitle ;  /*新闻标题title*/
	private TextView 	newsTime;    /*新闻时间time*/
	private ImageView  newsImage;   /*新闻图片*/
	private LinearLayout  ll_imgs;
	private TextView 	newsContent;  /*	新闻内容Contents*/
	private Button backButton; /*返回*/
	private int newsId; /*新闻唯一标示*/
	private Button goodInfoButton; /*点赞按钮*/
	private TextView newsReadCount; /*浏览次数*/
	private boolean giveGood = false; /*是否已点赞*/
	private String human; /*身份唯一标示*/
	private sendDataAsyncTask sendReadTask;
	private sendDataAsyncTask sendGoodTask;
	private HomeNewsBO curNews; /*新闻内容对象*/
	private static String TAG = "[NewsDetailActivity]";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.newsdetailfragment);
		getIntentData();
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
	
	@Override
	public void onDestroy() {
		// Clearing the field after cancelling also makes the null checks in onPostExecute skip any
		// late UI work.
		if (sendReadTask != null && !sendReadTask.isCancelled() ) {
			sendReadTask.cancel(true);
			sendReadTask = null;
		}
		if (sendGoodTask != null && !sendGoodTask.isCancelled() ) {
			sendGoodTask.cancel(true);
			sendGoodTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initViews(){
		
		newsTitle = (TextView) findViewById(R.id.info_views_head_title) ;
		newsTime = (TextView) findViewById(R.id.info_views_head_time) ;
		newsImage = (ImageView) findViewById(R.id.info_views_head_view);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		newsContent  = (TextView) findViewById(R.id.info_views_contents_textview);
		backButton = (Button) findViewById(R.id.info_news_backButton);
		goodInfoButton = (Button) findViewById(R.id.news_good_info_button);
		newsReadCount = (TextView) findViewById(R.id.news_read_count);
		goodInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// giveGood is restored from local data in setContents or set after a successful
				// reply, so a second tap only shows the "already liked" toast.
				if (!giveGood) {
					if(SysConfig.isDBdata())
					{
						if(curNews != null)
						{
							int newsId = curNews.getViewsId();
							Toast.makeText(NewsDetailActivity.this, "赞+1", Toast.LENGTH_SHORT).show();
							// The label is the stored like count plus one, e.g. a stored count of
							// 4 shows "赞(5)".
							String temp = String.format("赞(%d)", HomeNewsDAO.getNewsGoodCount(newsId) + 1);
							HomeNewsDAO.setNewsGood(newsId); /*设置已经点过赞的新闻唯一标示*/
							giveGood = true;
							goodInfoButton.setText(temp);
						}
					}
					else
					{
						try {
							// Uses the activity's newsId field, which setContents sets and which
							// stays -1 when no valid news was passed. The button label changes
							// only when the service reply arrives.
							sendGoodTask = new sendDataAsyncTask(NewsDetailActivity.this.newsId, ActionType.GIVE_GOOD,human);
							sendGoodTask.execute();
						} catch (Exception e) {
							Log.e(TAG, "");
						}
					}

				} else {
					Toast.makeText(NewsDetailActivity.this, "您已经赞过这条新闻了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		if(curNews != null)
		{
			ArrayList<String> paths = curNews.getImagePathList();
			Logger.debug(TAG, "PATHS:" + paths);
			for(String path : paths)
			{
				ImageView ivPath = new ImageView(getApplicationContext());
				// Each image fills the screen width minus 20dp, with a 3:2 aspect. For example, a
				// 1080px screen with 20dp = 60px gives 1020 × 680.
				LinearLayout.LayoutParams imageParams =
	            		new LinearLayout.LayoutParams(PublicInspectApp.getScreenWidth()  - PublicInspectApp.dip2px(20),
	            				(int)(2d / 3d * (PublicInspectApp.getScreenWidth() - PublicInspectApp.dip2px(20))));
	            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
	            imageParams.topMargin = PublicInspectApp.dip2px(5);
	            ivPath.setScaleType(ScaleType.FIT_XY);
		        ivPath.setLayoutParams(imageParams);
				// Shows img_loading until the image arrives. It loads from the URL that
				// HomeNewsDAO builds for the path, caches under CACHE_VIEWSIMAGE plus the path,
				// and falls back to img_load_fail.
				ImageLoader.getInstance().load(
						ivPath,
						R.drawable.img_loading,
						HomeNewsDAO.getNewsImageChuang(path),
						Directory.CACHE_VIEWSIMAGE.toString() + path,
						R.drawable.img_load_fail);
				ll_imgs.addView(ivPath);
			}
		}
	}

	/**
	 * 获取Intent请求的数据
	 */
	private void getIntentData()
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			// The "newsid" extra carries the whole HomeNewsBO, as NewsListActivity puts it. When
			// the extra is missing, curNews is null and setContents leaves the views empty.
			curNews = (HomeNewsBO) intent.getSerializableExtra("newsid");
		}
	}                                                                                                    
	/**
	 * 获取新闻的详细信息
	 */
	private void setContents() 
	{
		newsId = -1;  /*默认新闻唯一标示为-1*/
		try 
		{ 
			// An id of 0 passes this check but fails the > 0 check below, so human and newsId are
			// set but no content is shown. Any exception in this block, including from the
			// personal-info lookup, is only logged.
			if(curNews != null && curNews.getViewsId() >= 0 )
			{
				// The current user's phone number identifies the user in every read and like
				// request.
				human = new InfoPersonalDAO().queryCurinfoPersonal().getTelPhone();
				newsId = curNews.getViewsId();
					if(SysConfig.isDBdata()){
						// In local mode, the like state comes from local storage, so a news item
						// liked earlier can't be liked again.
						giveGood = HomeNewsDAO.isSetNewsGood(newsId);
						}
					if (curNews != null && curNews.getViewsId() > 0 ) 
				    {
						if(SysConfig.isDBdata()){
						    // In local mode, only the cached file is read, scaled to the same 3:2
						    // box. When it is absent, pic_no_mini is shown.
						    Bitmap childBitMap =  ImageLoader.getInstance().getLoacalBitmap(Directory.CACHE_VIEWSIMAGE.toString() + curNews.getImagePath(), 
						    		PublicInspectApp.getScreenWidth() - PublicInspectApp.dip2px(20)
						    		,(int) ((2d/3d)*(PublicInspectApp.getScreenWidth() - PublicInspectApp.dip2px(20))));
							if(childBitMap!=null)
							{
								newsImage.setImageBitmap(childBitMap);
							}else{
								newsImage.setBackgroundResource(R.drawable.pic_no_mini);
							}
						}else{
							//加载对应新闻图片
							if("".equals(curNews.getImagePath())){
								
								//找不到图片的时候，显示“暂时没有图片”
								newsImage.setBackgroundResource(R.drawable.pic_no_news);
							}else{
								// Same loader call as the extra images in initViews, for the
								// single head image.
								ImageLoader.getInstance().load(
										newsImage,
										R.drawable.img_loading,
										HomeNewsDAO.getNewsImageChuang(curNews.getImagePath()),
										Directory.CACHE_VIEWSIMAGE.toString() + curNews.getImagePath(),
										R.drawable.img_load_fail);
							}
							
						}
						
						newsTitle.setText(curNews.getTitle());
						newsTime.setText("发布时间："+HomeNewsDAO.getNeedTime(curNews.getCreateTime()));
						newsContent.setText(curNews.getContent());
						
						

				    	goodInfoButton.setVisibility(View.VISIBLE);
						
						// A count of 0 shows a bare "赞"; a count of 3 shows "赞(3)".
						if (curNews.getGoodCount() > 0) {
							String goodCountString = String.format("赞(%d)", curNews.getGoodCount());
							goodInfoButton.setText(goodCountString);
						} else {
							goodInfoButton.setText("赞");
						}
						
						
						// Local mode counts the read at once: a readCount of 7 shows 8 and stores
						// "8". Service mode shows the count as received and adds one only after
						// the request succeeds.
						if(SysConfig.isDBdata()){
							
							newsReadCount.setText("浏览次数："+(curNews.getReadCount()+1) +"次");
							HomeNewsDAO.updateNews(newsId,"readCount", ""+(curNews.getReadCount()+1));
						}else{
							newsReadCount.setText("浏览次数："+curNews.getReadCount() +"次");
							/*浏览次数*/
							sendReadTask = new sendDataAsyncTask(newsId, ActionType.SCAN_NEWS,human);
							sendReadTask.execute();
						}
				    }
		}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
	}  
	
	/**
	 * Sends one read or like request for a news item off the UI thread. The no-argument
	 * constructor leaves newsId 0, actionType 1 and human empty.
	 */
	public class sendDataAsyncTask extends AsyncTask<Object,Object,Object>{
		
		private int newsId =0 ;
		private int actionType =1;
		private String human = "";
		
		public sendDataAsyncTask() {
			this.newsId = 0;
			this.actionType = 1;
			this.human = "";
		}
		
		public sendDataAsyncTask(int newsId, int actionType,String human) {
			this.newsId = newsId;
			this.actionType = actionType;
			this.human = human;
		}
		@Override
		protected Object doInBackground(Object... field) {
			// Returns the service reply. onPostExecute compares its string form with "already" and
			// "empty".
			return HomeNewsDAO.setNewsInfoByService(newsId,actionType,human);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Any non-null reply other than "already" or "empty" counts as success. The
			// sendReadTask checks drop the reply once onDestroy has cleared or cancelled the task.
			if(actionType == ActionType.SCAN_NEWS)
			{
				if(result != null && !result.toString().equals("already") && !result.toString().equals("empty")
						&& sendReadTask != null && !sendReadTask.isCancelled()){
					Logger.info(TAG, "新闻"+newsId+"阅读已处理"+result.toString());
						if(newsReadCount != null && curNews != null && actionType == ActionType.SCAN_NEWS){
							newsReadCount.setText("浏览次数："+ (curNews.getReadCount()+1) +"次");
							// Stores the incremented read count so it matches the number just
							// shown.
							HomeNewsDAO.updateTimes(curNews.getViewsId(),1,(curNews.getReadCount()+1));
						}
				}else{
					if(sendReadTask != null && !sendReadTask.isCancelled()){
						Logger.error(TAG, "新闻"+newsId+"阅读处理失败");
					}
				}
			}
			if(actionType == ActionType.GIVE_GOOD)
			{
				if(result != null && !result.toString().equals("already") && !result.toString().equals("empty")
						&& sendGoodTask != null && !sendGoodTask.isCancelled()){
					Logger.info(TAG, "新闻"+newsId+"赞已处理"+result.toString());
						if(newsReadCount != null && curNews != null && actionType == ActionType.GIVE_GOOD && goodInfoButton != null){
							// This local newsId hides the task's field, and curNews supplies the
							// id.
							int newsId = curNews.getViewsId();
							Toast.makeText(NewsDetailActivity.this, "赞+1", Toast.LENGTH_SHORT).show();
							String temp = "";
							// The stored count and the local update are used here only if local
							// mode was switched on while the request was running. Otherwise the
							// label shows the passed-in count plus one.
							if(SysConfig.isDBdata()){
								temp = String.format("赞(%d)", HomeNewsDAO.getNewsGoodCount(newsId) + 1);
								goodInfoButton.setText(temp);
								HomeNewsDAO.updateNews(newsId, "goodCount", ""+(curNews.getGoodCount()+1));
							}else{
								temp = String.format("赞(%d)", curNews.getGoodCount() + 1);
								HomeNewsDAO.updateTimes(newsId,0,curNews.getGoodCount()+1);
								goodInfoButton.setText(temp);
							}
							giveGood = true;
						}
				}else if(result != null && result.toString().equals("already")){
					if(sendGoodTask != null && !sendGoodTask.isCancelled()){
						Toast.makeText(NewsDetailActivity.this, "您已经赞过这条新闻了", Toast.LENGTH_SHORT).show();
						giveGood = true;
					}
				}else if(result != null && result.toString().equals("empty")){
					// "empty" leaves giveGood false, so the user can tap again after filling in a
					// phone number.
					if(sendGoodTask != null && !sendGoodTask.isCancelled()){
						Toast.makeText(NewsDetailActivity.this, "亲,去个人中心填写完手机号才能赞哦", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					if(sendGoodTask != null && !sendGoodTask.isCancelled()){
						Logger.error(TAG, "新闻"+newsId+"赞处理失败");
					}
				}
			}
		}
	}
	
}
