/*
 * Builds the home screen and fills it from background tasks. onCreate inflates the layout and,
 * once per shared home button config, rewrites its function list. It then adds the configured
 * content blocks and builds the entry grid. Next it starts tasks for the news carousel, the
 * latest-case list, four yearly charts and the user-count banner. Each AsyncTask reads the network
 * or database in doInBackground, then writes the views and shared fields (nearNews, mSurveyList,
 * the carousel lists, charts) in onPostExecute on the UI thread. onStop cancels the news and
 * latest-case tasks, and onStart reruns them if cancelled; charts pause and resume with the
 * fragment and reload on each onResume.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseFragment;
import cn.com.pelrara.publicinspect_chengde.ContentBO;
import cn.com.pelrara.publicinspect_chengde.FuncBo;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO;
import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.StringConfigDAO;
import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.generalsearch.GeneralSearchFragment;
import cn.com.pelrara.publicinspect_chengde.generalsearch.NearBySearchActivity;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalBO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalDAO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalDetailActivity;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalLoginActivity;
import cn.com.pelrara.publicinspect_chengde.mycase.CaseDAO;
import cn.com.pelrara.publicinspect_chengde.mycase.MyCaseActivity;
import cn.com.pelrara.publicinspect_chengde.radar.MapRadarActivity;
import cn.com.pelrara.publicinspect_chengde.report.ReportActivity;
import cn.com.pelrara.publicinspect_chengde.survey.MySurVeyActivity;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyBO;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyDAO;
import cn.com.pelrara.publicinspect_chengde.util.DateUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.cache.ImageLoader;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.constance.Format;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import cn.com.pelrara.publicinspect_chengde.vote.VoteActivity;
import cn.com.pelrara.publicinspect_chengde.widget.AdvertControl;
import cn.com.pelrara.publicinspect_chengde.widget.FusionCharts.FusionCharts;
import cn.com.pelrara.publicinspect_chengde.widget.FusionCharts.FusionChartsDataHelper;
import cn.com.pelrara.publicinspect_chengde.widget.FusionCharts.MSColumn3DDataHelper;
import cn.com.pelrara.publicinspect_chengde.widget.HintImage;
import cn.com.pelrara.publicinspect_chengde.widget.HorizontalPager;
import cn.com.pelrara.publicinspect_chengde.widget.ProgressBarWithText;
import cn.com.pelrara.publicinspect_chengde.widget.XGridView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class HomeFragment extends BaseFragment implements
		AdvertControl.OnUserClickListener, View.OnClickListener
{
	private static String TAG = "[HomeFragment]";
	/**
	 * Root view inflated once in onCreate and returned by every onCreateView call, so the same
	 * view tree and its listeners survive view recreation.
	 */
	private ViewGroup view = null;
	private AdvertControl advertControl;
	private ImageView topImg;
	private ImageView radarImg;
	private Image img = null;
	public static int totalNum = 0;
	public static int totalBackNum = 0;
	private TextView homeTitle;
	public static final int CASE_TEXTVIEW_LENTH = 18;
	public static final int CASE_REPLY_TEXTVIEW_LENTH = 10;
	/**
	 * Upper bound on how many latest-case rows DownloadLatestAsyncTask draws into lstvPR.
	 */
	public static final int CASE_NUM = 4;
	public static final int TOP_NUM = 5;
	/**
	 * The next three lists run in parallel for the carousel: index i holds the top flag, caption
	 * and image view of page i. The news task appends or inserts at the same position in each.
	 */
	private ArrayList<Boolean> advertViewTop = new ArrayList<Boolean>();
	private ArrayList<String> advertViewText = new ArrayList<String>();
	private ArrayList<View> advertViews = new ArrayList<View>();
	/**
	 * News from the last successful load; OnUserClick matches a clicked view id against getViewsId
	 * to pick the item to pass on.
	 */
	private ArrayList<HomeNewsBO> nearNews = new ArrayList<HomeNewsBO>();
	private DownloadLatestAsyncTask downLoadLatest;
	private DownNewsAsyTask downLoadNews;
	private FrameLayout newsFramelayout;
	private ProgressBarWithText newsImageProgressView;
	private TextView newsDataFailText;
	private LinearLayout lstvTop;
	private LinearLayout lstvPR;
	private ProgressBarWithText lstProgressView;
	private ProgressBarWithText topLstProgressView;
	private TextView latestCasePrompt;
	private TextView topLstPrompt;
	private HomePRListAdapter lastestCaseListAdapter;
	private HomeTopListAdapter topAdapter;
	public ArrayList<UserBO> lstTop;
	private TextView moreBM;
	private ImageView moreBMImage;
	/**
	 * Slots are indexed by chart type id; initViews fills the first chartNum slots, and
	 * onPause/onResume walk the whole array, skipping nulls.
	 */
	private FusionCharts[] charts = new FusionCharts[33];
	private HorizontalPager chartPager;
	/**
	 * Indexed by chart page: page 0 is the overall total, pages 1 to 3 the configured report
	 * types; the page-change listener reads titles[newPage].
	 */
	private String[] titles = new String[] { "年度总数",
			"年度问题"+StringConfigDAO.ShouYeCanstant.reportType1,
			"年度问题"+StringConfigDAO.ShouYeCanstant.reportType2,
			"年度问题"+StringConfigDAO.ShouYeCanstant.reportType3 };
	/**
	 * Series labels looked up by typeID in buildChartRec, paired with replySeriesNames below.
	 */
	private String[] reportSeriesNames = { "上报数", StringConfigDAO.ShouYeCanstant.reportType1, StringConfigDAO.ShouYeCanstant.reportType2,
			StringConfigDAO.ShouYeCanstant.reportType3 };
	private String[] replySeriesNames = { "回复数",  "回复", "回复","回复" };
	private TextView chartTitle;
	/**
	 * Number of chart pages built in initViews; it must not exceed the lengths of titles and
	 * isShow, which are both 4.
	 */
	private int chartNum = 4;
	private LinearLayout hotAroundLayout;
	private LinearLayout zixunPart;
	private LinearLayout toushuPart;
	private LinearLayout shangbaoPart;
	private LinearLayout paihangPart;
	private LinearLayout staticsLayout;
	/**
	 * Bound to the thread that constructs the fragment; buildChartRec posts chart display
	 * runnables to it.
	 */
	private Handler handler = new Handler();
	private MainFunctionBtnBO homeBtnBO;
	private MainFunctionBtnBO fenleiBtnBO;
	private int[] contentLayout = new int[] { R.layout.home_news,
			R.layout.home_report, R.layout.home_chart, R.layout.home_replycase };
	public static final int VoteActivityCode = 1;
	public static final int MySurVeyActivityCode = 2;
	/**
	 * Static, assigned in onCreate from config key "0"; initReportViews scans it and onClick reads
	 * entries 0, 1 and 2 by position.
	 */
	public static ArrayList<ContentBO> SHOUYE_CONTENT;
	/**
	 * Views inflated from the home FuncBo list, kept in config order.
	 */
	private List<View> contents = new ArrayList<View>();
	private LinearLayout leftContent;
	private LinearLayout rightContent;
	private LinearLayout bottomContent;
	/**
	 * Assigned on the news task's background thread and read afterwards on the UI thread; the
	 * first survey's id is what VoteActivity receives.
	 */
	private List<SurveyBO> mSurveyList = null;
	/**
	 * Reloaded in every onResume; OnUserClick uses its phone number as the logged-in check.
	 */
	private InfoPersonalBO infoPerson;
	/**
	 * Registered on the activity in initViews and unregistered in onDestroy.
	 */
	private BroadcastReceiver changeCityReceiver;
	private View leftUpView;
	private TextView cityText;
	/**
	 * Holds only the most recently started chart task, since setChartContent overwrites it four
	 * times.
	 */
	private AsyncTask charDataTask;
	private ViewGroup contentView;
	
	List<XGridViewBO> gridDataList;
	private XGridView gridView;
	private XGridViewAdapter gridViewAdapter;
	/**
	 * Position i becomes grid type id i + 5 in initReportViews, where positions 1 to 3 are
	 * skipped.
	 */
	private String[] gridNames = new String[]{"中心回复","兴趣点","积分排行","天气服务"};
	
	private RelativeLayout homeGuide;
	private RelativeLayout rl_morBM;
	private RelativeLayout homeSurvey;
	private RelativeLayout homeNews;
	private RelativeLayout financeServiceLayout;
	private RelativeLayout huanbaoLayout;
	/**
	 * 用户信息查询的返回值
	 */
	private String userInfoResultStr = "";
	/**
	 * Banner for user counts; made visible or hidden by message 2 of userNumHandler.
	 */
	private TextView show_user_num = null;
	/**
	 * Message 1 arrives after the online-state update and starts the count query; message 2
	 * arrives after the count query has stored its result in userInfoResultStr.
	 */
	Handler userNumHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1:
				new getPublicStateAsync().execute();
				break;
			case 2:
				try {
					
					// Splits at the first comma: "120,8" yields total "120" and online "8"; a
					// string without a comma hides the banner instead.
					if(userInfoResultStr.contains(","))
					{
						String totalUser = userInfoResultStr.substring(0, userInfoResultStr.indexOf(","));
						String onlineUser = userInfoResultStr.substring(userInfoResultStr.indexOf(",") + 1);
						show_user_num.setText("总用户人数：" + totalUser + ",当前在线人数:" + onlineUser);
					}else
					{
						show_user_num.setVisibility(View.GONE);
					}
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Inflated without a parent here, so onCreateView can hand back the same tree.
		this.view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.home, null);
		getMainActivity().addBackButton(
				new MainActivity.BackButtonBO("首页", null));
		
		// getBtnPos returns -1 when no category button exists; fenleiBtnBO then stays null, which
		// initReportViews and updateHomeBtnBO check.
		int fenleiPos = MainActivity.getBtnPos(MainFunctionBtnBO.FENLEI);
		if(fenleiPos != -1)
		{
			fenleiBtnBO = MainActivity.btnList.get(fenleiPos);
		}
		homeBtnBO = MainActivity.btnList.get(MainActivity.getBtnPos(MainFunctionBtnBO.SHOUYE));
		// The updated flag lives on the MainFunctionBtnBO in the static MainActivity.btnList, so
		// the rewrite runs once even if this fragment is created again.
		if (!homeBtnBO.isUpdated()) 
		{
			updateHomeBtnBO();
		}
		
		SHOUYE_CONTENT = MainActivity.ContentConfig.get("0");
		
		// Order matters: updateHomeBtnBO must have run before initViews inflates the funcs.
		// initViews must look up gridView, advertControl and the other views before
		// initReportViews, setListener and setContents use them.
		initViews();
		initReportViews();
		getViewsData();
		setListener();
		setContents();
		setListContent();
		homeTitle = (TextView) this.view
				.findViewById(R.id.home_title_lefttextview);
		homeTitle.setText(R.string.title);

		show_user_num = (TextView) this.view.findViewById(R.id.show_user_num);
		String phoneStr = SharedPrefTool.getValue("SP_USER_INFO", "USER_INFO_PHONE", "");
		// When marked online, first reports flag "1" with the stored phone and current time; its
		// onPostExecute then triggers the count query through message 1. Otherwise the count query
		// starts directly.
		if(CaseDAO.isOnline)
			new updateUserOnlineState().execute("1",phoneStr,DateUtil.getNow(DateUtil.FORMAT_YMDHMS));
		else
			new getPublicStateAsync().execute();
		// Charts also reload in every onResume, so the first display starts chart tasks from both
		// places.
		setChartContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Ignores inflater and container and returns the tree built in onCreate.
		return view;
	}

	/**
	 * The carousel reports the clicked page view, and its id picks the action. A positive id is a
	 * news page and opens its detail. An id of -1 is the survey page. An id of 0, used by the
	 * failure and empty placeholders, does nothing.
	 */
	public void OnUserClick(View clickedView)
	{
		int newsId = clickedView.getId();
		if (newsId > 0)
		{
			Intent intent = new Intent(getMainActivity(),
					NewsDetailActivity.class);
			// If no news item has a matching id, the detail activity starts without a "newsid"
			// extra; if several match, the last one wins.
			for (int i = 0; i < nearNews.size(); i++)
			{
				if (newsId == nearNews.get(i).getViewsId())
				{
					intent.putExtra("newsid", nearNews.get(i));
				}
			}
			getMainActivity().startActivity(intent);
		}
		else if(newsId==-1){
			
			// An empty or missing phone counts as not logged in; the login screen returns through
			// onActivityResult with VoteActivityCode, which resumes the vote flow on RESULT_OK.
			if(infoPerson.getTelPhone() == null || "".equalsIgnoreCase(infoPerson.getTelPhone())){
				Toast.makeText(getMainActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent(getMainActivity(), InfoPersonalLoginActivity.class);
				startActivityForResult(intent, VoteActivityCode);
			}else{
				// completeInfoperson returns true after opening the profile screen itself, so the
				// vote screen opens only when no profile step is pending.
				if(!completeInfoperson(VoteActivityCode)){
					Intent intent = new Intent(getMainActivity(), VoteActivity.class);
					if(mSurveyList != null && mSurveyList.size() > 0)
						intent.putExtra("surveyID", mSurveyList.get(0).getSurveyID());
					getMainActivity().startActivity(intent);
				}
		}
		}
	}
	
	
	/**
	 * 一、init views
	 */
	private void initViews()
	{
		// One try covers all setup, so an exception skips every remaining step and is only logged.
		try
		{
			
// ---------------------------1.1 初始化主内容（实现位置随功能块个数）------------------------------------------
			contentView = (ViewGroup) view.findViewById(R.id.home_content);
			// Each FuncBo's layout is inflated and appended to home_content in list order; the
			// findViewById calls below search the whole tree, including these blocks.
			List<FuncBo> homeFuncs = homeBtnBO.getFuncs();
			if (homeFuncs != null && homeFuncs.size() > 0) 
			{
				Logger.info(TAG, "homeFuncs:"+homeFuncs.toString());
				for (int i = 0; i < homeFuncs.size(); i++) 
				{
					FuncBo bo = homeFuncs.get(i);
					
					View v = LayoutInflater.from(getActivity()).inflate(bo.getLayoutID(), null);
					
					{
						v.setVisibility(View.VISIBLE);
						contents.add(v);
						contentView.addView(v);
					}
					
				}
			}
			
			rl_morBM = (RelativeLayout) this.view.findViewById(R.id.rl_morebm);
			//最新新闻
			homeNews=(RelativeLayout)this.view.findViewById(R.id.home_news);
			financeServiceLayout=(RelativeLayout)this.view.findViewById(R.id.home_finance_right_up);
			huanbaoLayout=(RelativeLayout)this.view.findViewById(R.id.home_finance_right_down);
			advertControl = (AdvertControl) this.view
					.findViewById(R.id.home_advert);
			newsImageProgressView = (ProgressBarWithText) this.view
					.findViewById(R.id.news_data_overtimepross);
			newsDataFailText = (TextView) this.view
					.findViewById(R.id.news_load_data_fail);
			gridView = (XGridView)view.findViewById(R.id.home_report_xgView);
			bottomContent = (LinearLayout)view.findViewById(R.id.home_content_bottom);
			
			lstvPR = (LinearLayout) this.view
					.findViewById(R.id.home_listview);
			lstProgressView = (ProgressBarWithText) this.view
					.findViewById(R.id.home_casepross);
			latestCasePrompt = (TextView) this.view
					.findViewById(R.id.home_case_prompt);
       

			FrameLayout.LayoutParams rightItems = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rightItems.rightMargin = PublicInspectApp.dip2px(10) - 4;
			rightItems.topMargin = PublicInspectApp.dip2px(10) - 4;
			rightItems.gravity = Gravity.RIGHT;

			newsFramelayout = (FrameLayout) this.view
					.findViewById(R.id.home_head_newsandweather);
			// Header height is the screen width divided by the news image scale, keeping the image
			// aspect ratio: a 1080 px width with scale 2 gives 540 px.
			if (newsFramelayout != null)
			{
				newsFramelayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, (int) (PublicInspectApp.getScreenWidth()/ PublicInspectApp.getNewsImageScale())));
			}
			//城市选择
			leftUpView = view.findViewById(R.id.btn_back_home);
			cityText = (TextView)view.findViewById(R.id.home_city_text);
			if(cityText != null)
				cityText.setText(SysConfig.getNowcityName());
			IntentFilter filterReportService = new IntentFilter();
			filterReportService.addAction("cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity.cityend");
			// Updates the city label from the CityBo extra when the city-choice broadcast arrives.
			changeCityReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					if (intent.getAction().equals("cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity.cityend"))
					{
						ChooseCityActivity.CityBo temp = (ChooseCityActivity.CityBo) intent.getSerializableExtra("city");
						cityText.setText(temp.getCityName());
					}
				}
			};
			getActivity().registerReceiver(changeCityReceiver, filterReportService);
			if (advertControl != null)
			{
				advertControl
						.setFootViewHeight(35);
				// Height in dip: screen width converted to dip, divided by the image scale, minus
				// 10.
				advertControl
						.setViewHeight((int) (PublicInspectApp
								.px2dip(PublicInspectApp.getScreenWidth()) / PublicInspectApp
								.getNewsImageScale()) - 10);
				advertControl.setPointSize(5);
				
				//头部图片定一个相同的
				advertControl
				.setTopSource(PublicInspectApp.getInstance().getResources().getDrawable(R.drawable.headtopic));
				advertControl.setInterTime(4000);
			}

			chartPager = (HorizontalPager) this.view
					.findViewById(R.id.home_chartpager);
			chartTitle = (TextView) this.view.findViewById(R.id.chart_title);
			chartTitle.setText(titles[0]);
			final HintImage hintImage = (HintImage) this.view
					.findViewById(R.id.home_hintimage);
			// One flag per chart page; all are true, so all four pages are built and hintsize ends
			// at 4.
			boolean[] isShow = new boolean[] { true, 
					true, true, true };
			// Keeps the title and page indicator in step with the pager; newPage indexes titles
			// directly.
			chartPager.setOnPageChangeListener(new HorizontalPager.OnPageChangeListener()
			{
				public void onPageChange(int oldPage, int newPage)
				{
					chartTitle.setText(titles[newPage]);
					hintImage.setSelection(newPage);
				}
			});
			int hintsize = 0;
			for (int j = 0; j < chartNum; j++)
			{
				if (isShow[j])
				{
					ViewGroup pager = (ViewGroup) LayoutInflater.from(
							getActivity()).inflate(R.layout.home_pager_item,
							null);
					// The first child of home_pager_item is taken as the chart. Slot j matches
					// page j only while every isShow flag is true.
					charts[j] = (FusionCharts) pager.getChildAt(0);
					chartPager.addPageView(pager,
							new LinearLayout.LayoutParams(PublicInspectApp
									.getScreenWidth(), PublicInspectApp
									.getScreenHeight() / 3));
					// Chart width in dip is the screen width minus 30 px; its height is one third
					// of the screen height minus 15.
					charts[j].setSize(PublicInspectApp
							.px2dip(PublicInspectApp.getScreenWidth() - 30),
							PublicInspectApp.getScreenHeight() / 3 - 15);
					hintsize++;
				}
			}
			hintImage.setSize(hintsize);
			hintImage.setSelection(0);
		}
		catch (Exception e)
		{
			Logger.error("[initViews]", e.getMessage(), e);
		}
		
	}
	
	/**
	 * 一、init views
	 */
	private void initReportViews()
	{
		// Grid entries are built in three passes: configured report types from SHOUYE_CONTENT,
		// then the service entry, then fixed extras. itemIds drops duplicates, and its size after
		// each add gives the entry's index, so index equals position in gridDataList. Values
		// "1","2","1" give ids 1 and 2 with indexes 0 and 1, and the third is skipped.
		if(gridView != null)
		{
			gridDataList = new ArrayList<XGridViewBO>();
			HashMap<Integer, Integer> itemDrawables = XGridViewBO.getItemDrawables();
			HashSet<Integer> itemIds = new HashSet<Integer>();
			for (int i = 0; i < SHOUYE_CONTENT.size(); i++)
			{
				// A value that does not parse becomes id 0.
				int id = TypeConvert.parseInt(SHOUYE_CONTENT.get(i).getContentvalue(), 0);
				if (id != XGridViewBO.TYPE_PARTICIPATE)
				{
					if(!itemIds.contains(id))
					{
						try {
							itemIds.add(id);
							XGridViewBO bo = new XGridViewBO();
							bo.setItemTypeID(id);
							bo.setItemDrawable(itemDrawables.get(id));
							bo.setIndex(itemIds.size()-1);
							// Ids other than the three report types get no name in this switch.
							switch (id)
							{
							case XGridViewBO.TYPE_REPORT:
								bo.setItemName(StringConfigDAO.ShouYeCanstant.reportHomeType1);
								break;
							case XGridViewBO.TYPE_SUGGEST:
								bo.setItemName(StringConfigDAO.ShouYeCanstant.reportHomeType2);
								break;
							case XGridViewBO.TYPE_ADVICE:
								bo.setItemName(StringConfigDAO.ShouYeCanstant.reportHomeType3);
								break;
							}
								
							gridDataList.add(bo);
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}
			}
			
			//便民服务
			if(fenleiBtnBO != null)
			{
				List<FuncBo> fenleiFuncs = fenleiBtnBO.getFuncs();
				
				{
					FuncBo temp = new FuncBo();
					temp.setLayoutName("show_list");
					// contains compares through FuncBo.equals against a probe that only has its
					// layout name set.
					if (fenleiFuncs != null && fenleiFuncs.contains(temp))
					{
						int id = XGridViewBO.TYPE_SERVICE;
						if(!itemIds.contains(id))
						{
							itemIds.add(id);
							XGridViewBO bo = new XGridViewBO();
							bo.setItemName("便民服务");
							bo.setItemTypeID(id);
							bo.setItemDrawable(itemDrawables.get(id));
							bo.setIndex(itemIds.size()-1);
							gridDataList.add(bo);
						}
					}
				}
			}
			
			// Ids run 5 to 8, but positions 1 to 3 are skipped, so only id 5 with gridNames[0] can
			// be added.
			for (int i = 0; i < gridNames.length; i++)
			{
				int id = i + 5;
				
				if (i != 1 && i != 2 && i != 3)
				{
					if(!itemIds.contains(id))
					{
						itemIds.add(id);
						XGridViewBO bo = new XGridViewBO();
						bo.setItemName(gridNames[i]);
						bo.setItemTypeID(id);
						bo.setItemDrawable(itemDrawables.get(id));
						bo.setIndex(itemIds.size()-1);
						gridDataList.add(bo);
					}
				}
			}
			
			// The adapter receives this fragment along with the list.
			gridViewAdapter = new XGridViewAdapter(this, gridDataList);
			gridView.setAdapter(gridViewAdapter);
			gridViewAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 二、主内容添加 监听事件
	 */
	private void setListener()
	{
		if (advertControl != null)
		{
			// Carousel taps reach OnUserClick.
			advertControl.setOnUserClickListener(this);
		}
		if(bottomContent != null)
			bottomContent.setOnClickListener(this);
		// Opens the nearby search with a SearchItem whose key is "ALL".
		View.OnClickListener more = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(getMainActivity(),
						NearBySearchActivity.class);
				GeneralSearchFragment.SearchItem sItem = new GeneralSearchFragment.SearchItem();
				sItem.setName("我的周边");
				sItem.setSkey("ALL");
				intent.putExtra("key", sItem);
				getMainActivity().startActivity(intent);
			}
		};
		if(rl_morBM != null)
			rl_morBM.setOnClickListener(more);
		
		//新闻更多跳转
		if(homeNews!=null){
			homeNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(getMainActivity(), NewsListActivity.class);
				getMainActivity().startActivity(intent);
			}
		});
		}
		if(financeServiceLayout != null)
			financeServiceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getMainActivity(), CGTelephoneActivity.class);
				getMainActivity().startActivity(intent);
			}
		});
		if(huanbaoLayout != null)
			huanbaoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), "程序员正加班加点开发，后续更新，敬请谅解", Toast.LENGTH_LONG).show();
			}
		});
		
		if(leftUpView!=null){
			leftUpView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(getMainActivity(), ChooseCityActivity.class);
					getMainActivity().startActivity(i);
				}
			});
		}
	}

	/**
	 * 三、设置图片资源
	 */
	private void setContents()
	{
		// Hands the still-empty caption and view lists to the carousel; the news task sets them
		// again once pages are added.
		advertControl.setViewTexts(advertViewText);
		advertControl.setHeadViews(advertViews);
	}

	/**
	 * 四、获取服务器数据
	 */
	private void getViewsData()
	{
		// A new task per call, because an AsyncTask instance can execute only once.
		downLoadNews = new DownNewsAsyTask();
		downLoadNews.execute();
	}
	/**
	 * 首页分类点击事件
	 */
	@Override
	public void onClick(View v)
	{
		// This ReportActivity intent is used only by the three report cases; each passes pageType
		// parsed from SHOUYE_CONTENT entry 0, 1 or 2 (0 if unparsable), an item number 1 to 3, and
		// a title.
		Intent intent = new Intent();
		intent.setClass(getMainActivity(), ReportActivity.class);
		switch (v.getId())
		{
		case R.id.home_content_bottom:
			Intent i = new Intent(getMainActivity(), MyCaseActivity.class);
			i.putExtra("report_type", 0);
			getMainActivity().startActivity(i);
			break;
		case R.id.home_contents_shangbao:
			String id = SHOUYE_CONTENT.get(0).getContentvalue();
			intent.putExtra("item", 1);
			intent.putExtra("pageType", TypeConvert.parseInt(id, 0));
			intent.putExtra("title", StringConfigDAO.ShouYeCanstant.reportHomeType1);
			startActivity(intent);
			break;
		case R.id.home_contents_toushu:
			intent.putExtra("pageType", TypeConvert.parseInt(SHOUYE_CONTENT.get(1).getContentvalue(), 0));
			intent.putExtra("item", 2);
			intent.putExtra("title", StringConfigDAO.ShouYeCanstant.reportHomeType2);
			startActivity(intent);
			break;
		case R.id.home_contents_zixun:
			intent.putExtra("pageType", TypeConvert.parseInt(SHOUYE_CONTENT.get(2).getContentvalue(), 0));
			intent.putExtra("item", 3);
			intent.putExtra("title", StringConfigDAO.ShouYeCanstant.reportHomeType3);
			startActivity(intent);
			break;
		case R.id.home_contents_statistics:
			Intent raderIntent = new Intent(getMainActivity(),MapRadarActivity.class);
			getMainActivity().startActivity(raderIntent);
			break;
		case R.id.home_contents_paihang:
			Intent uIntent = new Intent();
			uIntent.setClass(getMainActivity(), UserListActivity.class);
			startActivity(uIntent);
			break;
		default:
			break;
		}
	}

	public void setListContent()
	{
		if(bottomContent != null)
		{
			// Type 0 with a null phone number.
			downLoadLatest = new DownloadLatestAsyncTask(0, null);
			downLoadLatest.execute();
		}
	}
	
	 /**
	  * 设置问题统计Chart信息
	  */
	private void setChartContent()
	{
		// One task per chart type 0 to 3, each filling charts[typeID] when it finishes.
		charDataTask = new ChartsDataAsyncTask().execute(0);//0是全部
		charDataTask = new ChartsDataAsyncTask().execute(1);
		charDataTask = new ChartsDataAsyncTask().execute(2);
		charDataTask = new ChartsDataAsyncTask().execute(3);
	}

	public FusionChartsDataHelper setStyle(FusionChartsDataHelper data)
	{
		// Applies the base font size from a string resource and returns the same helper.
		data.setChartAttribute(
				"baseFontSize",
				getResources().getString(
						R.string.home_chart_textview));
		return data;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// 离开首页时取消的任务在返回时重新执行
		if (downLoadNews != null && downLoadNews.isCancelled())
			getViewsData();
		// A task that finished before onStop was not cancelled, so it is not rerun.
		if (downLoadLatest != null && downLoadLatest.isCancelled())
			setListContent();
	}

	@Override
	public void onStop()
	{
		clearAsytask();
		super.onStop();
	}

	private void clearAsytask()
	{
		// Only RUNNING tasks are cancelled; cancel(true) may interrupt the background thread, and
		// a cancelled task skips onPostExecute.
		if (downLoadNews != null
				&& downLoadNews.getStatus() == AsyncTask.Status.RUNNING)
		{
			downLoadNews.cancel(true);
			Logger.info(TAG, "downLoadNews取消");
		}
		if (downLoadLatest != null
				&& downLoadLatest.getStatus() == AsyncTask.Status.RUNNING)
		{
			Logger.info(TAG, "downLoadLatest取消");
			downLoadLatest.cancel(true);
		}

	}

	@Override
	public void onDestroy()
	{
		clearAsytask();
		// Pairs with the registerReceiver call in initViews.
		getActivity().unregisterReceiver(changeCityReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pauses every chart that initViews created; the unfilled slots are null.
		for (int i = 0; i < charts.length; i++)
		{
			if (charts[i] != null)
				charts[i].onPause();
		}
	}

	@Override
	public void onResume()
	{
		for (int i = 0; i < charts.length; i++)
		{
			if (charts[i] != null)
				charts[i].onResume();
		}

		// Reloads chart data each time the fragment resumes.
		setChartContent();
		infoPerson=new InfoPersonalDAO().queryCurinfoPersonal();
		super.onResume();
	}
	
	private boolean completeInfoperson(int requestCode){
		// Only when the current city code parses to 2927; an unparsable code becomes -1 and skips
		// the check. Returns true when the age is null, empty or "0", after opening the profile
		// screen for result under the caller's request code.
		if(TypeConvert.parseInt(SysConfig.getNowcitycode(), -1) == 2927){
			InfoPersonalBO infoPersonalBO = new InfoPersonalDAO().queryCurinfoPersonal();
			if(infoPersonalBO.getAge() == null || "".equals(infoPersonalBO.getAge()) || "0".equals(infoPersonalBO.getAge())){
				Toast.makeText(getMainActivity(), "请先完善基本信息！！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getMainActivity(), InfoPersonalDetailActivity.class);
				startActivityForResult(intent, requestCode);
				return true;
			}	
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK continues. The profile check runs again first, so the profile screen
		// reopens until an age is filled in or the user backs out. After that the request code
		// picks the vote screen or the survey list.
		if(resultCode == Activity.RESULT_OK){
			if(!completeInfoperson(requestCode)){
				switch(requestCode){
				case VoteActivityCode:
					Intent intent = new Intent(getMainActivity(), VoteActivity.class);
					if(mSurveyList != null && mSurveyList.size() > 0)
						intent.putExtra("surveyID", mSurveyList.get(0).getSurveyID());
					getMainActivity().startActivity(intent);
					break;
				case MySurVeyActivityCode:
					Intent surveyintent = new Intent();
					surveyintent.setClass(getMainActivity(), MySurVeyActivity.class);
					if(mSurveyList != null && mSurveyList.size() > 0)
						surveyintent.putExtra("surveyList", (Serializable)mSurveyList);
					getMainActivity().startActivity(surveyintent);
					break;
				}
			}
		}
	}
	
	/**
	 * 更新首页配置，将上报入口换成网格，并加入周边和公告
	 */
	private void updateHomeBtnBO()
	{
		// Renames the home_report entry to home_grid and shifts later entries by 2. The two freed
		// positions get nearby and board entries, whose category counterparts decide whether they
		// are added. Example: news 0, report 1, chart 2 becomes news 0, grid 1, nearby 2, board 3,
		// chart 4. With no home_report, reportPos stays -1, every entry shifts, and the new ones
		// take 0 and 1.
		int reportPos = -1;
		List<FuncBo> homeFuncs = homeBtnBO.getFuncs();
		for (FuncBo bo : homeFuncs)
		{
			if (bo.getLayoutName().equals("home_report"))
			{
				reportPos = bo.getPosition();
				bo.setLayoutName("home_grid");
			}
		}
		for (FuncBo bo : homeFuncs)
		{
			if (bo.getPosition() > reportPos)
				bo.setPosition(bo.getPosition() + 2);
		}
		
		if(fenleiBtnBO != null)
		{
			List<FuncBo> fenleiFuncs = fenleiBtnBO.getFuncs();
			FuncBo temp = new FuncBo();
			temp.setLayoutName("show_nearby");
			if (fenleiFuncs != null && fenleiFuncs.contains(temp))
			{
				temp.setLayoutName("home_nearby");
				temp.setPosition(reportPos + 1);
				homeFuncs.add(temp);
			}
			
			FuncBo temp1 = new FuncBo();
			temp1.setLayoutName("show_news");
			if (fenleiFuncs != null && fenleiFuncs.contains(temp1))
			{
				temp1.setLayoutName("home_board");
				temp1.setPosition(reportPos+2);
				homeFuncs.add(temp1);
			}
		}
		
		// Sorts ascending by position, which is the order initViews inflates the blocks in.
		Collections.sort(homeFuncs, new Comparator<FuncBo>()
		{
			public int compare(FuncBo lhs, FuncBo rhs)
			{
				return Integer.valueOf(lhs.getPosition()).compareTo(rhs.getPosition());
			}
		});
		homeBtnBO.setUpdated(true);
	}
	/**
	 * 首页新闻
	 */
	class DownNewsAsyTask extends
			AsyncTask<Void, Void, Hashtable<String, Object>>
	{
		@Override
		protected void onPreExecute()
		{
			newsImageProgressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Hashtable<String, Object> result)//result 返回容器类 Hashtable<String, Object>
		{
			// The result table carries a Boolean under "bPass" and the news list under "result";
			// on success nearNews is replaced and cached.
			if ((Boolean) result.get("bPass"))
			{
				nearNews = (ArrayList<HomeNewsBO>) result.get("result");
				HomeNewsDAO.writeTimesCache(nearNews);//保存
			}
			newsImageProgressView.setVisibility(View.GONE);
			// Failure shows one placeholder page with id 0, which OnUserClick ignores.
			if (!(Boolean) result.get("bPass"))//没有通过
			{
				newsDataFailText.setVisibility(View.GONE);
				ImageView tempImageView = new ImageView(getActivity());
				tempImageView.setLayoutParams(new LinearLayout.LayoutParams(
						PublicInspectApp.getScreenWidth(), (int) (PublicInspectApp
								.getScreenWidth() / PublicInspectApp.getNewsImageScale())));
				tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				tempImageView.setId(0);
				tempImageView.setBackgroundResource(R.drawable.img_load_fail);
				advertViews.add(tempImageView);
				advertViewText.add("图片加载失败，请稍后重试");
				advertControl.setViewTexts(advertViewText);
				advertControl.setHeadViews(advertViews);
			}
			else if ((nearNews != null && nearNews.size() >= 1) || (mSurveyList != null && mSurveyList.size() >= 1))
			{
				// Pages are built only if downLoadNews is not cancelled.
				if (downLoadNews != null && !downLoadNews.isCancelled())
				{
					newsDataFailText.setVisibility(View.GONE);
					//读缓存
					if (SysConfig.isDBdata())
					{
						if(mSurveyList != null&&mSurveyList.size()>0){
							ImageView tempImageView = new ImageView(getActivity());
							tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
							tempImageView.setLayoutParams(new LinearLayout.LayoutParams(
									PublicInspectApp.getScreenWidth(), (int) (PublicInspectApp
											.getScreenWidth() / PublicInspectApp
											.getNewsImageScale())));
							tempImageView.setId(-1);
							tempImageView.setBackgroundResource(R.drawable.publicresearch);
							advertViews.add(tempImageView);
							advertViewText.add(" ");
							advertViewTop.add(false);
						}
						for (int i = 0; i < nearNews.size(); i++)
						{
							String tempString = Directory.CACHE_VIEWSIMAGE
									.toString()
									+ nearNews.get(i).getImagePath();
							File tempFile = new File(tempString);
							
							ImageView tempImageView = new ImageView(getActivity());
							tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
							tempImageView.setLayoutParams(new LinearLayout.LayoutParams(PublicInspectApp.getScreenWidth(), (int) (PublicInspectApp.getScreenWidth() / PublicInspectApp.getNewsImageScale())));
							tempImageView.setId(nearNews.get(i).getViewsId());
							if (tempFile.exists())
							{
								
								Bitmap tempBitmap = ImageLoader.getInstance().getLoacalBitmap(tempString, PublicInspectApp.getScreenWidth() , (int) (PublicInspectApp.getScreenWidth() / PublicInspectApp.getNewsImageScale()));
								tempImageView.setImageBitmap(tempBitmap);

							}
							else
							{
								tempImageView.setBackgroundResource(R.drawable.pic_no_news);
							}
							advertViews.add(tempImageView);
							advertViewText.add(nearNews.get(i).getTitle());
							boolean tempBoolean;
							if (nearNews.get(i).getNewsDing() == 0)
							{
								tempBoolean = false;
							}
							else
							{
								tempBoolean = true;
							}
							advertViewTop.add(tempBoolean);
						}
					}
					else
					{
						//后端请求
						if(mSurveyList != null&&mSurveyList.size()>0){
							ImageView tempImageView = new ImageView(getActivity());
							tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
							tempImageView.setLayoutParams(new LinearLayout.LayoutParams(
									PublicInspectApp.getScreenWidth(), (int) (PublicInspectApp
											.getScreenWidth() / PublicInspectApp
											.getNewsImageScale())));
							tempImageView.setId(-1);
							tempImageView.setBackgroundResource(R.drawable.publicresearch);
							advertViews.add(tempImageView);
							advertViewText.add(" ");
							advertViewTop.add(false);
						}
						
						// Server mode inserts each page at pageIndex in all three lists. On lists
						// that start empty this gives survey, then news in order.
						for (int i = 0; i < nearNews.size(); i++)
						{
							int newsIndex = i;
							// 有调查页时新闻后移一位
							int pageIndex;
							if(mSurveyList!=null&&mSurveyList.size()>0)
							{
								pageIndex = i + 1;
							}
							else
							{
								pageIndex = i;
							}
							if (nearNews.get(i).getImagePath() != null
									&& !"".equals(nearNews.get(i)
											.getImagePath()))//如果不是空的或不是“”
							{
								String tempLocalString = Directory.CACHE_VIEWSIMAGE
										.toString()
										+ nearNews.get(i).getImagePath();
								String tempServerString = HomeNewsDAO.getNewsImageChuang(nearNews.get(i)
										.getImagePath());//服务器
								final int newsId = nearNews.get(i).getViewsId();
								final ImageView tempImageView = new ImageView(
										getActivity());
								tempImageView.setId(newsId);
								tempImageView
								.setLayoutParams(new LinearLayout.LayoutParams(
										PublicInspectApp.getScreenWidth(), (int) (PublicInspectApp
												.getScreenWidth() / PublicInspectApp
												.getNewsImageScale())));
								tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
								// The listener stored as the view's tag, when run, re-sets this
								// page's caption, top flag and view on the carousel by pageIndex;
								// pageIndex and newsIndex are per-iteration captured values.
								tempImageView.setTag(new ImageLoader.OnFinishListener(){
									public void onFinish()
									{
										//指定图片
										advertControl.setViewText(pageIndex, nearNews.get(newsIndex).getTitle());
										
										
										boolean tempBoolean;
										if (nearNews.get(newsIndex).getNewsDing() == 0)
										{
											tempBoolean = false;
										}
										else
										{
											tempBoolean = true;
										}
										advertControl.setViewTop(pageIndex, tempBoolean);
										advertControl.setHeadView(pageIndex, tempImageView);
									}
								});
								//服务器拿下来
								ImageLoader.getInstance().load(tempImageView,R.drawable.img_loading, tempServerString,tempLocalString, R.drawable.img_load_fail);
								
								advertViews.add(pageIndex, tempImageView);
								advertViewText.add(pageIndex,nearNews.get(i).getTitle());
								boolean tempBoolean;
								if (nearNews.get(i).getNewsDing() == 0)
								{
									tempBoolean = false;
								}
								else
								{
									tempBoolean = true;
								}
								advertViewTop.add(pageIndex,tempBoolean);

							}
							else
							{
								final int newsId = nearNews.get(i).getViewsId();
								final ImageView tempImageView = new ImageView(
										getActivity());
								tempImageView.setId(newsId);
								tempImageView
								.setLayoutParams(new LinearLayout.LayoutParams(
										PublicInspectApp.getScreenWidth(), (int) (PublicInspectApp
												.getScreenWidth() / PublicInspectApp
												.getNewsImageScale())));
								tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
								tempImageView.setBackgroundResource(R.drawable.pic_no_news);
								
								advertViews.add(pageIndex, tempImageView);
								advertViewText.add(pageIndex, nearNews.get(i)
										.getTitle());
								boolean tempBoolean;
								if (nearNews.get(i).getNewsDing() == 0)
								{
									tempBoolean = false;
								}
								else
								{
									tempBoolean = true;
								}
								advertViewTop.add(pageIndex, tempBoolean);
								// News without an image path is also saved through
								// HomeNewsDAO.saveNews.
								HomeNewsDAO.saveNews(nearNews.get(i));
							}
						}

					}

					// The carousel receives the three lists together, so their positions line up.
					advertControl.setViewTexts(advertViewText);
					advertControl.setViewTops(advertViewTop);
					advertControl.setHeadViews(advertViews);

				}

			}
			else
			{
				// Loaded successfully but no news and no survey: a single "no data" placeholder
				// with id 0.
				newsDataFailText.setVisibility(View.GONE);
				ImageView tempImageView = new ImageView(getActivity());
				tempImageView.setLayoutParams(new LinearLayout.LayoutParams(
						PublicInspectApp.getScreenWidth(), (int) (PublicInspectApp
								.getScreenWidth() / PublicInspectApp.getNewsImageScale())));
				tempImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				tempImageView.setId(0);
				tempImageView.setBackgroundResource(R.drawable.pic_no_news);
				advertViews.add(tempImageView);
				advertViewText.add("当前还没有数据");
				advertControl.setViewTexts(advertViewText);
				advertControl.setHeadViews(advertViews);
			}
		}

		@Override
		protected Hashtable<String, Object> doInBackground(Void... params)
		{
			//获取电话号码
			String human = new InfoPersonalDAO().queryCurinfoPersonal().getTelPhone();
			// City code falls back to -1 if unparsable; asks for page 1 of up to 100 surveys
			// ordered by createTime descending.
			mSurveyList = SurveyDAO.getPublicSurveyList(human,"", TypeConvert.parseInt(SysConfig.getNowcitycode(), -1),
					"", "",
						0, " createTime desc",1, 100, "");
			
			
			// Five news items come from the local cache or from page 1 of the server, depending on
			// the data mode.
			return SysConfig.isDBdata() ? HomeNewsDAO.getLearNews(5)
					: new HomeNewsDAO().getNewsFromServivce(1, 5);//缓存或者服务器
		}
	}

	/**
	 * Fetches recent reports of one type for one phone number and draws them into lstvPR as plain
	 * rows.
	 */
	public class DownloadLatestAsyncTask extends
			AsyncTask<Object, Object, Object>
	{
		private int typeID;
		private String cellphone;

		public DownloadLatestAsyncTask(int typeID, String cellphone) {
			this.typeID = typeID;
			this.cellphone = cellphone;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			List<PublicReportBO> list;
			if (SysConfig.isDBdata())
			{
				// Database mode reads page 1 with 5 rows; server mode reads page 1 with 10.
				list = CaseDAO.getReportListFromDB(1,5,typeID, cellphone);
			}
			else
			{
				list = CaseDAO.getReportListData(1,10,typeID, cellphone);
			}
			return list;
		}

		@Override
		protected void onPostExecute(Object result)
		{ 
			if (bottomContent != null)
			{
				
				lstProgressView.setVisibility(View.GONE);
				// A fresh adapter on every run; its getView builds the rows directly instead of
				// backing a list view.
				lastestCaseListAdapter = new HomePRListAdapter(getActivity());
				
				List<PublicReportBO> res = (List<PublicReportBO>) result;
				if (res == null)
				{
					if (lastestCaseListAdapter.getmData() == null)
					{
						latestCasePrompt.setVisibility(View.VISIBLE);
						latestCasePrompt.setText("目前还没有回复案件");
					}

				}
				else if (res.size() == 0)
				{
					if (lastestCaseListAdapter.getmData() != null)
					{
						lastestCaseListAdapter.setmData(res);
						lastestCaseListAdapter.notifyDataSetChanged();
					}
					latestCasePrompt.setVisibility(View.VISIBLE);
					latestCasePrompt.setText("目前还没有回复案件");

				}
				else
				{
					lastestCaseListAdapter.setmData(res);
					int count;
					// count is the smaller of the row count and CASE_NUM: 10 rows give 4 items and
					// 3 dividers.
					if (lastestCaseListAdapter.getCount() < CASE_NUM)
					{
						count = lastestCaseListAdapter.getCount();

					}
					else
					{
						count = CASE_NUM;
					}
					// Rows are added without clearing lstvPR, so a rerun appends below earlier
					// rows.
					for (int i = 0; i < count; i++) {
						View listItem = lastestCaseListAdapter.getView(i, null, lstvPR);
						lstvPR.addView(listItem,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						// Dividers only between items: 2 dp high with 30 px side margins.
						if(i < count-1)
						{
							LinearLayout divideLayout = new LinearLayout(getActivity());
							LinearLayout.LayoutParams divideParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,PublicInspectApp.dip2px(2));
							divideParam.leftMargin = 30;
							divideParam.rightMargin = 30;
							divideLayout.setBackgroundResource(R.drawable.home_case_divide);
							divideLayout.setLayoutParams(divideParam);
							lstvPR.addView(divideLayout);
						}
					}
					lastestCaseListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Loads monthly report and reply counts for one chart type and shows them on charts[typeID].
	 */
	class ChartsDataAsyncTask extends
			AsyncTask<Integer, Void, List<PublicChartBO>>
	{
		private int typeID;
		@Override
		protected List<PublicChartBO> doInBackground(Integer... params)
		{
			// Set on the background thread and read again in onPostExecute and buildChartRec.
			typeID = params[0];
			// Database mode always yields null, so the chart shows its text tip.
			return SysConfig.isDBdata() ? null : new CaseDAO().getChartsDataFromNet(typeID);
		}

		@Override
		protected void onPostExecute(List<PublicChartBO> result)
		{
			try
			{
				if (result == null || result.size() == 0)
				{
					charts[typeID].showTextTip();
					return;
				}
				buildChartRec(result);
			}
			catch (Exception e)
			{
				Logger.error("ChartsDataAsyncTask", e.getMessage());
			}
		}

		/**
		 * Pads the data to one entry per month from January through the current month, then builds
		 * the two-series chart. Date.getMonth is zero-based, hence the +1. In April, with server
		 * rows for months 1 and 3, the list becomes months 1 to 4 with 2 and 4 zeroed. Rows for
		 * later months are dropped. For duplicate months the first match wins.
		 */
		private void buildChartRec(List<PublicChartBO> result)
		{
			Date date = new Date();
			int currentMonth = date.getMonth() + 1;
			List<PublicChartBO> blankList = new ArrayList<PublicChartBO>();// 空队列
			int i = 0;
			for (i = 0; i < currentMonth; i++)
			{  // 补数据
				PublicChartBO blank = new PublicChartBO(i + 1, 0, 0, typeID);
				boolean contains = false;
				for (PublicChartBO monthBO : result)
				{
					if (monthBO.getMonth() == i + 1)
					{
						contains = true;
						blankList.add(i, monthBO);
						break;
					}
				}
				if (!contains)
				{
					blankList.add(i, blank);
				}
			}

			// The caller's list is replaced in place with the padded months.
			result.clear();
			result.addAll(blankList);

			MSColumn3DDataHelper data = new MSColumn3DDataHelper();
			// values[0] holds report counts and values[1] reply counts, both in category order
			// such as "1月".
			List<String>[] values = new List[2];// list 对象数组
			for (i = 0; i < values.length; i++)
			{
				values[i] = new ArrayList<String>(result.size());
			}
			for (PublicChartBO chartBO : result)// 数组中池中取值
			{
				data.addCategory(chartBO.getMonth() + "月");
				values[0].add(String.valueOf(chartBO.getNum()));
				values[1].add(String.valueOf(chartBO.getReplyNum()));
			}

			// reportSeriesNames, replySeriesNames and charts are indexed by typeID, so only types 0 to 3 have labels and
			// chart views.
			data.addDataSet(reportSeriesNames[typeID], values[0]);

			data.addDataSet(replySeriesNames[typeID], values[1]);
			setStyle(data);
			charts[typeID].setData(data);
			charts[typeID].setType("MSColumn2D");

			// Uptime 0 is already past, so the chart is shown on the next pass of the handler's
			// message loop.
			handler.postAtTime(new ShowChartRunnable(charts[typeID]),
					getRunTime());
		}

		class ShowChartRunnable implements Runnable
		{
			private FusionCharts chart;

			public ShowChartRunnable(FusionCharts chart)
			{
				this.chart = chart;
			}

			@Override
			public void run()
			{
				chart.show();
			}
		}

		/**
		 * Adds days to today via DAY_OF_YEAR, which rolls across month and year, and formats the
		 * result with DATA_FORMAT_YMD_CH.
		 */
		public String dateAdd(int days)
		{
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, days);
			SimpleDateFormat formatter = new SimpleDateFormat(
					Format.DATA_FORMAT_YMD_CH.toString());
			return formatter.format(cal.getTime());
		}

		/**
		 * Always 0, which makes postAtTime run the chart as soon as possible.
		 */
		private synchronized long getRunTime()
		{
			return 0L;

		}
	}

	/**
	 * 用户在线状态更新AsyncTask
	 *
	 */
	class updateUserOnlineState extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// Arguments in order: online flag, phone number, update time.
			String onlineFlag = params[0];
			String cellPhone = params[1];
			String updateTime = params[2];
			return new CaseDAO().updateOlineState(onlineFlag, cellPhone,updateTime);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result)
		{
			// Only a non-empty reply goes on to the user-count query through message 1; otherwise
			// the banner is left as it is.
			if (result != null && !result.equals(""))
			{
				userNumHandler.sendEmptyMessage(1);
				Log.e(TAG, result);
			}
		}
	}

	/**
	 * 查询在线和总用户人数
	 *
	 */
	class getPublicStateAsync extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params)
		{
			return new CaseDAO().getPublicStateFromNet();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(String result)
		{
			// A non-empty reply is stored for message 2 to parse. isOnline is then cleared, so a
			// later onCreate queries counts directly instead of first reporting the online state.
			if (result != null && !result.equals(""))
			{
				userInfoResultStr = result;
				userNumHandler.sendEmptyMessage(2);
				Log.e(TAG, result);
				CaseDAO.isOnline = false;
			}
		}
	}
	
	
}
