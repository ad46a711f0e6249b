/*
 * Shows a public survey one question per page, lets the user answer it, and then submits the
 * answers. onCreate wires the buttons and the shared static handler, then either asks for a name
 * and phone number through a dialog or starts the background load at once. The load thread fills
 * the question list, question count and participation status through initData, then sends the
 * handler a message that selects edit mode or the read-only result view. loadQuestions builds each
 * page only when it is first shown and caches it by index; curNum and questionNum are shared with
 * the page buttons. onPreReport turns the answers into comma lists, reportVote sends them on
 * another thread, and the handler turns the returned code into a toast.
 */
package cn.com.pelrara.publicinspect_chengde.vote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.LoginDao;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalBO;
import cn.com.pelrara.publicinspect_chengde.infopersonal.InfoPersonalDAO;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyDAO;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyItemBO;
import cn.com.pelrara.publicinspect_chengde.survey.SurveyQuestionBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.RegularExpression;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VoteActivity extends Activity {
	/**
	 * Holds the current page. voteQuestions caches each built page view under its question index
	 * and is cleared when the result view replaces the editable pages.
	 */
	FrameLayout voteContents=null;
	SparseArray<View> voteQuestions = new SparseArray<View>(10);

	private final static String TAG = "[VoteActivity]";
	
	private List<SurveyQuestionBO> mQuestionList = null;

	private String humanId;

	/**
	 * Static, created in initHander and reached from worker threads; every message carries its
	 * VoteStatus code in arg1, not in what.
	 */
	private static Handler mHandler = null;

	private ProgressDialog reportDialog;

	private Button backBtn;
	private Button btnSubmit;
	private Button btnBefore;
	private TextView pageTitle;
	private Button btnNext;
	private View pagesSwitchParent;

	/**
	 * Codes put in Message.arg1 for mHandler.
	 */
	public static class VoteStatus {
		public static final int MSG_TOAST = 0;
		/**
		 * 可以作答，进入编辑状态
		 */
		public final static int MSG_VALIDATE = 1;
		/**
		 * 开始加载数据
		 */
		public final static int MSG_LOAD = 2;
		/**
		 * 上报完成结果
		 */
		public final static int MSG_REPORT_SUCCESS = 3;
		public final static int MSG_REPORT_FALI = 4;
		public final static int MSG_ALREADY_IN = 5;
		public final static int MSG_UNKNOWN_EX = 6;
	}

	/**
	 * Stays -1 until initData reads "isTakePartIn": 1 leads to answering, 0 leads to the result
	 * view, and enterIntoResPage sets 5 so backDialog no longer asks before closing.
	 */
	private int surVeyStatus = -1;
	public int SURVEY_ID = 1;
	
	private int questionNum = 0;

	/**
	 * -1 until questions are loaded, which makes loadQuestions return without drawing anything.
	 */
	private int curNum = -1;

	/**
	 * Static, so the color is read from resources only once per process.
	 */
	private static int voteProgressBg = 0;

	private boolean isEdit = false;

	private int times = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote);
		backBtn = (Button) findViewById(R.id.vote_back);
		voteContents = (FrameLayout) findViewById(R.id.vote_content_frame);
		pagesSwitchParent=findViewById(R.id.vote_page_switch_parent);
		pageTitle = (TextView) findViewById(R.id.vote_title);
		pageTitle.setVisibility(View.VISIBLE);

		btnSubmit = (Button) findViewById(R.id.vote_title_right_btn);
		btnBefore = (Button) findViewById(R.id.vote_before_page);
		btnNext = (Button) findViewById(R.id.vote_next_page);
		if (voteProgressBg==0) {
			voteProgressBg=getResources().getColor(R.color.vote_progress_slip_not);
		}
		regeisterListener();
		// The handler must exist before startInitDataThread or the user dialog can send it
		// messages.
		initHander();

		// The saved profile's phone number serves as humanId for both the query and the report.
		humanId = new InfoPersonalDAO().queryCurinfoPersonal().getTelPhone();
		if (humanId == null || humanId.equals("")) {
			initUser();
		} else {
			startInitDataThread();
		}
	}

	
	private void regeisterListener(){

		voteListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.vote_back:
					backDialog();
					break;
				case R.id.vote_title_right_btn:
					onPreReport();
					break;
				case R.id.vote_before_page:
					// The index moves first; updateBtnStatus then clamps it and disables the
					// button at either end, so the next click cannot leave the range.
					curNum--;
					loadQuestions();
					updateBtnStatus();
					break;
				case R.id.vote_next_page:
					curNum++;
					loadQuestions();
					updateBtnStatus();
					break;

				default:
					break;
				}
			}

		};
		backBtn.setOnClickListener(voteListener);
		btnSubmit.setOnClickListener(voteListener);
		btnBefore.setOnClickListener(voteListener);
		btnNext.setOnClickListener(voteListener);
	
	}
	private View.OnClickListener voteListener;
	/**
	 * Clamps curNum to 0..questionNum-1 and sets both buttons. Example: questionNum 3, curNum 2
	 * enables Before and disables Next. With questionNum 0, curNum ends at -1, so loadQuestions
	 * stays a no-op.
	 */
	private void updateBtnStatus() {
		if (curNum <=0) {
			curNum=0;
			btnBefore.setEnabled(false);
		}else{
			btnBefore.setEnabled(true);
		}
		if (curNum >= questionNum-1) {
			curNum=questionNum-1;
			btnNext.setEnabled(false);
		}else{
			btnNext.setEnabled(true);
		}
	}

	private void initHander() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes are read from arg1.
				switch (msg.arg1) {
				case VoteStatus.MSG_VALIDATE:
					isEdit=true;
					btnSubmit.setVisibility(View.VISIBLE);
					loadQuestions();
					break;
				case VoteStatus.MSG_LOAD:
					startInitDataThread();
					break;
				// After a good report the progress dialog closes and the pages are rebuilt
				// read-only.
				case VoteStatus.MSG_REPORT_SUCCESS:
					makeToast("投票成功,感谢您的参与和支持");
					if (reportDialog != null && reportDialog.isShowing()) {
						reportDialog.dismiss();
					}
					enterIntoResPage();
					break;
				case VoteStatus.MSG_REPORT_FALI: 
					if (reportDialog != null && reportDialog.isShowing()) {
						reportDialog.dismiss();
					}
					// arg2 holds the code from SurveyDAO.reportSurveyData; a code not listed below
					// shows no toast.
					int reason = msg.arg2;

					switch (reason) {// 上报返回的错误码
					case -10:
						makeToast("对不起，手机号码不能为空");
						break;
					case -3:
						makeToast("对不起，您已经参与过此项调查");
						break;
					case -1:
					case -2:
						makeToast("对不起，没有对应调查或者调查已结束");
						break;
					case -4:
					case -5:
					case -400:
						makeToast("对不起，数据非法，请退出后再试");
						break;
					case -999:
						makeToast("网络连接错误，请检查您的网络连接是否正常");
						break;
					}
					break;
				case VoteStatus.MSG_ALREADY_IN:
					makeToast("您已经参与过此项调查，可以查看结果");// 参与过以后需要直接进入结果页面
					enterIntoResPage();
					break;
				case VoteStatus.MSG_UNKNOWN_EX:
					makeToast("对不起，未知异常，只可以查看结果");
					enterIntoResPage();
					break;
				
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Switches to the read-only result view: returns to the first page, empties the cache so each
	 * page is rebuilt with isEdit false, and hides the submit button.
	 */
	protected void enterIntoResPage() {
		surVeyStatus=5;
		curNum=0;
		updateBtnStatus();
		isEdit = false;
		voteQuestions.clear();
		btnSubmit.setVisibility(View.GONE);
		loadQuestions();
	}

	private void loadQuestions() {
		if (questionNum == 0 || curNum ==-1 ) {
		 return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		params.gravity=Gravity.TOP;
		// A cached page is reused as is, so its adapter keeps the choices already made on it.
		View view = voteQuestions.get(curNum);
		if (view != null) {
			voteContents.removeAllViews();
			view.setLayoutParams(params);
			voteContents.addView(view);
		}else {
			
				SurveyQuestionBO quesBo = mQuestionList.get(curNum);
				List<SurveyItemBO> itemList = quesBo.getItemList();
				VoteAdaptor.BaseVoteAdaptor adapter = null;
				// Types 0 and 1 are single choice, 2 is multiple choice, and 3 is
				// fill-in-the-blank.
				switch (quesBo.getQuestionType()) {
				case 0:
				case 1:
					adapter = new VoteAdaptor.SingleChoiceAdapter(this,itemList);
					break;
				case 2:
					adapter = new VoteAdaptor.MutiVoteAdaptor(this,itemList);
					break;
				case 3:
					adapter = new VoteAdaptor.FillInBlankAdapter(this,itemList);
					break;
				}
				// Matches the switch above, so the adapter is set whenever this block runs; other
				// types leave the frame unchanged.
				if (quesBo.getQuestionType() >= 0 && quesBo.getQuestionType() <=3) {
					adapter.setEdit(isEdit);
					voteContents.removeAllViews();
					VoteWidget widget;
					widget = new VoteWidget(this);
					widget.getTitle().setText(quesBo.getQuestionName());
					widget.getContentList().setAdapter(adapter);
					// One weighted slip per question, each with a 2-pixel right gap except the
					// last; slips up to curNum are filled. Example: questionNum 4, curNum 1 fills
					// two slips and shows "2/4".
					if (questionNum > 1) {
						LinearLayout bg = widget.getVoteProcessBg();
						for (int i = 0; i < questionNum; i++) {
							View tempSlip = new View(this);
							LinearLayout.LayoutParams paramsSlip = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
							paramsSlip.weight=1;
							if (i != questionNum - 1) {
								paramsSlip.setMargins(0, 0, 2, 0);
							}
							if (i <=curNum ) {
								tempSlip.setBackgroundResource(R.drawable.vote_progress_slip);
							}else{
								tempSlip.setBackgroundColor(voteProgressBg);
							}
							tempSlip.setLayoutParams(paramsSlip);
							bg.addView(tempSlip);
						}
						widget.setProgressText((curNum + 1 ) + "/" + questionNum	);
					} else {
						widget.setVoteProgressVisibility(View.GONE);
					}
					widget.getLayout().setLayoutParams(params);
					// Cached under the current index so that moving back to this page shows the
					// same view.
					voteQuestions.put(curNum, widget.getLayout());
					voteContents.addView(widget.getLayout());
				}
			
			}
		}


	/**
	 * Asks for a name and phone number when no profile phone exists; cancelling the dialog or
	 * pressing the negative button closes the activity.
	 */
	private void initUser() {
		if ( humanId!=null && !humanId.equals("")) {
			return ;
		}
		final View layout = getLayoutInflater().inflate(R.layout.vote_human_dialog, null);
		android.content.DialogInterface.OnClickListener positiveListener = new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// Clearing mShowing makes the dialog skip its automatic dismiss after the click,
				// so it stays open while the input is wrong; it is set back to true once both
				// fields pass.
				setCancelable(dialog,false);
				final String name = ((TextView) layout.findViewById(R.id.vote_person_name)).getText().toString().trim();
				final String tel = ((TextView) layout.findViewById(R.id.vote_person_tel)).getText().toString().trim();
				if (name == null || name.equals("")) {
					makeToast("对不起，姓名不能为空");
					return;
				}
				if (tel == null|| tel.equals("") || !RegularExpression.isTeleNo(tel)) {
					makeToast("对不起，电话号码不合法");
					return;
				}
				setCancelable(dialog,true);
				humanId=tel;
				// humanId is set before MSG_LOAD, so the survey query, which runs alongside the
				// registration thread, uses the phone just typed.
				Message msg = new Message();
				msg.arg1 = VoteStatus.MSG_LOAD;
				mHandler.sendMessage(msg);
				new Thread(" regester new user") {
					public void run() {
						InfoPersonalBO needUser = new InfoPersonalBO();
						needUser.setName(name);
						needUser.setTelPhone(tel);
						String res = InfoPersonalDAO.setNewUserToServer(needUser);
						// A null result saves nothing; any other result saves name and phone to
						// shared preferences, and only a result other than "already" also calls
						// LoginDao.login.
						if (res!=null) {
							if (res.equals("already")) {
								String[] keys={"USER_INFO_NAME","USER_INFO_PHONE"};
								String[] values={name,tel};
								SharedPrefTool.setValueArray("SP_USER_INFO", keys, values);
							}else {
								String[] keys={"USER_INFO_NAME","USER_INFO_PHONE"};
								String[] values={name,tel};
								SharedPrefTool.setValueArray("SP_USER_INFO", keys, values);
								LoginDao.login(VoteActivity.this);							}
						}
					};
				}.start();
			
			}

		};
		DialogInterface.OnCancelListener cancellistener=new DialogInterface.OnCancelListener() {
			
			private int times=0;

			@Override
			public void onCancel(DialogInterface dialog) {
				setCancelable(dialog,true);
				dialog.dismiss();
				VoteActivity.this.finish();
			}
		};
		DialogInterface.OnClickListener negativeListener=new DialogInterface.OnClickListener() {
			private int times=0;
			@Override
			public void onClick(DialogInterface dialog, int which) {
				times++;
				setCancelable(dialog,true);
				dialog.dismiss();
				VoteActivity.this.finish();
			}
		};
	 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(layout)
				.setPositiveButton("确定", positiveListener)
				.setNegativeButton("取消", negativeListener);
		builder.setCancelable(true);
		builder.setOnCancelListener(cancellistener);
		builder.create().show();
	}
	/**
	 * Writes the mShowing field declared in the dialog's superclass by reflection; any exception
	 * is printed and ignored, and the dialog then closes normally.
	 */
	private void setCancelable(DialogInterface dialog,boolean canCancle) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, canCancle); // false - 点击按钮后对话框不关闭;  true - 对话框可正常关闭
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the network query off the UI thread and maps surVeyStatus to one handler message: 1
	 * gives MSG_VALIDATE, 0 gives MSG_ALREADY_IN, and anything else gives MSG_UNKNOWN_EX.
	 */
	private void startInitDataThread() {
		Thread thread = new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			public void run() {
				initData();
				Message msg=new Message();
				if (surVeyStatus==1) {
					msg.arg1=VoteStatus.MSG_VALIDATE;
				}else if(surVeyStatus==0){
					msg.arg1=VoteStatus.MSG_ALREADY_IN;
				}else{
					msg.arg1=VoteStatus.MSG_UNKNOWN_EX;
				}
				mHandler.sendMessage(msg);
			}

		}, "query Survey Details");

		thread.start();
	}

	private void initData() {
		Map<String, Object> tempRes ;
		// The survey id comes from the "surveyID" intent extra and defaults to 0.
		SURVEY_ID = getIntent().getIntExtra("surveyID", 0);
		tempRes=SurveyDAO.getPublicSurveyInfo(humanId, SURVEY_ID, null);
		if (tempRes != null && tempRes.size() > 0) {
			mQuestionList = (List<SurveyQuestionBO>) tempRes.get("quesList");
			surVeyStatus = (Integer) tempRes.get("isTakePartIn");
			if (mQuestionList != null && mQuestionList.size() > 0) {
				// curNum becomes 0 only when questions exist; otherwise it stays -1 and no page is
				// drawn.
				questionNum=mQuestionList.size();
				curNum=0;
				
				// Sorts by ascending question order, so a page index is the position in this
				// sorted list; Collections.sort is stable, so equal orders keep their received
				// order.
				Collections.sort(mQuestionList, new Comparator<SurveyQuestionBO>() {
					
					@Override
					public int compare(SurveyQuestionBO lhs, SurveyQuestionBO rhs) {
						
						if (lhs.getQuestionOrder()<rhs.getQuestionOrder()) {
							return-1;
						}else if(lhs.getQuestionOrder()>rhs.getQuestionOrder()){
							return 1;
						}
						return 0;
					}
				});
				
				// Posted to the main thread before the status message is sent, so the buttons are
				// set up before the first page loads.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						 btnBefore.setEnabled(false);
						if (questionNum==1 || questionNum==0) {
							 btnNext.setEnabled(false);
						}
						if (mQuestionList != null && mQuestionList.size()>1) {
							pagesSwitchParent.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	
	private void onPreReport() {
		if (humanId==null || humanId.equals("")) {
			makeToast("对不起，您的电话号码为空，不能参与调查");
			return ;
		}
		if (mQuestionList == null || mQuestionList.size() == 0) {
			makeToast("对不起，问题列表为空");
		} else {

			StringBuilder itemIds = new StringBuilder();
			StringBuilder itemReses = new StringBuilder();
			StringBuilder itemIndex = new StringBuilder();
			int quesNums = 0;
			int resquestNums=0;
			// resquestNums counts required answers: one per choice question and one per blank
			// item. quesNums counts the answers given, and itemIndex lists the question index of
			// each answer.
			for (int i = 0; i < mQuestionList.size(); i++) {
				SurveyQuestionBO questionBO = mQuestionList.get(i);
				if (questionBO == null|| questionBO.getItemList()==null || questionBO.getItemList().size() == 0) {
					// Questions without items are skipped and never counted as required.
					Logger.warn(TAG, questionBO.getQuestionName()+ "问题选项个数为0 ，id 为 ："+ questionBO.getQuestionID());
					continue;
				}
				List<SurveyItemBO> itemList = questionBO.getItemList();
				switch (questionBO.getQuestionType()) {
				case 0:
				case 1:// 单选
					resquestNums++;
					// Only the first chosen item of a single-choice question is sent.
					for (int j = 0; j < itemList.size(); j++) {
						SurveyItemBO bo = itemList.get(j);
						if (bo == null || bo.getIsChoosed() != 1) {
							continue;
						}
						itemIndex.append(i).append(",");
						itemIds.append(bo.getItemID() + ",");
						itemReses.append("1,");
						quesNums++;
						break;
					}
					break;
				case 2:// 多选
					resquestNums++;
					boolean isFirst=true;
					// Every chosen item is sent, but the question's index is recorded and counted
					// only once.
					for (int j = 0; j < itemList.size(); j++) {

						SurveyItemBO bo = itemList.get(j);
						if (bo != null && bo.getIsChoosed() == 1) {
							itemIds.append(bo.getItemID() + ",");
							itemReses.append("1,");
							if (isFirst) {
								quesNums++;
								itemIndex.append(i).append(",");
								isFirst=false;
							}
						}
					}
					break;
				case 3:// 填空
					// Each blank counts as its own required answer, so one empty blank blocks the
					// submit.
					for (int j = 0; j < itemList.size(); j++) {
						SurveyItemBO bo = itemList.get(j);
						resquestNums++;
						if (bo != null && bo.getContent() != null&& !"".equalsIgnoreCase(bo.getContent())) {
							itemIds.append(bo.getItemID() + ",");
							itemReses.append(bo.getContent().replace("%", "%25").replace(",", "%2C") + ",");
							itemIndex.append(i).append(",");
							quesNums++;
						}
					}
					break;
				}

			}
			if (quesNums == 0) {
				makeToast("对不起，您没有填写任何选项");
			} else {
				// Drops the trailing comma so itemIds and itemReses stay parallel lists: each id
				// is paired with "1" for a choice or the typed text for a blank, its "%" and ","
				// written as "%25" and "%2C".
				if(itemIds.length()>0){
					itemIds.deleteCharAt(itemIds.length() - 1);
					itemReses.deleteCharAt(itemReses.length() - 1);
				}
				// Example: three questions with itemIndex "0,2," give tempIndex ",0,2,", so only
				// index 1 is missing and the toast names question 2.
				if (quesNums<resquestNums) {
					String res ="";
					// 前置逗号，避免 "11," 误匹配 "1,"
					String tempIndex = "," + itemIndex.toString();
					for (int i = 0; i < mQuestionList.size(); i++) {
						if (!tempIndex.contains("," + i + ",")) {
							res += (i + 1) + "、";
						}
					}
					int end = res.lastIndexOf("、");
					if (end >= 0) {
						res = res.substring(0, end);
					}
					Toast.makeText(this, "您还有第" + res + "题没有作答，不能提交...",	Toast.LENGTH_SHORT).show();
					return;
				}
				reportVote(itemIds.toString(), itemReses.toString());
			}
		}
	}


	/**
	 * Shows one reused progress dialog and reports on a worker thread; the handler dismisses the
	 * dialog when the result arrives.
	 */
	private void reportVote(final String itemIds,final String itemReses) {
		if (reportDialog == null) {
			reportDialog = new ProgressDialog(this);
			reportDialog.setTitle("请稍候");
			reportDialog.setMessage("正在上报中，请稍候...");
		}
		if (!reportDialog.isShowing()) {
			reportDialog.show();
		}
		new Thread(new Runnable() {
			public void run() {
				String human=humanId;
				// The phone number is followed by a 12-digit yyMMddHHmmss time and a random number
				// padded to four digits, for example nextInt returning 42 gives "0042".
				String uniqueID = human+ new SimpleDateFormat("yyMMddHHmmss").format(new Date())
						+ String.format("%04d", new Random().nextInt(10000));
				int code = SurveyDAO.reportSurveyData(human,		SURVEY_ID, itemIds, itemReses, null, uniqueID, null);
				Message msg = new Message();
				// 0 means success; any other code travels in arg2 to the failure toasts.
				if (code == 0) {
					msg.arg1 = VoteStatus.MSG_REPORT_SUCCESS;
				} else {
					msg.arg1 = VoteStatus.MSG_REPORT_FALI;
					msg.arg2 = code;
				}
				mHandler.sendMessage(msg);
			}
		}, " report public survey"+SURVEY_ID).start();
	}

	private void makeToast(String msg) {
		Toast.makeText(VoteActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through the same confirmation as the back button.
		backDialog();
		
	}
	
	/**
	 * Asks for confirmation only while answering (status 1); in any other state the activity
	 * closes at once.
	 */
	private void backDialog() {// 后退按钮点击出现对话框
		if(surVeyStatus==1){
			new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.alert_dialog_title).setMessage("您确定放弃此次作答？")
				.setPositiveButton(R.string.alert_dialog_ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
					}).setNegativeButton(R.string.alert_dialog_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
		}else{
			finish();
		}

	}

}
