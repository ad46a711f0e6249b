/*
 * Shows the personal-center screen: the saved user's name, phone, head image, bound social
 * accounts and three credit figures, with entries to the login, detail and credit screens.
 * onCreate inflates and wires the view once, and onCreateView only hands it back. Each onResume
 * reloads the locally saved person, fills the widgets through setContent, then starts getData to
 * refresh the credits. getData reads the user either remotely through UserDAO or, when
 * SysConfig.isDBdata() is true, from that same local record, then updates the credits and login
 * label on the UI thread; in the remote case it also saves the user locally. The infoPerson field
 * and the getUserAsyTAsk handle are shared by the lifecycle callbacks, the click listener and the
 * task.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseFragment;
import cn.com.pelrara.publicinspect_chengde.FuncBo;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.home.HomeNewsDAO;
import cn.com.pelrara.publicinspect_chengde.home.UserBO;
import cn.com.pelrara.publicinspect_chengde.home.UserDAO;
import cn.com.pelrara.publicinspect_chengde.util.cache.ImageLoader;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.monitor.MonitorStatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InfoPersonalFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreate and returned by onCreateView; the fragment lifecycle runs
	 * onCreate first, so it is set by then.
	 */
	private ViewGroup view;
	/**
	 * Request code passed to startActivityForResult when a user who is not logged in taps the
	 * head-image row.
	 */
	public final static int InfoPersonalDetailActivityCode = 1;
	private RelativeLayout person, personWeiXin, personWeiBoSina, personWeiBoTencent, personWeiBoSohu, curCredit,
			sumCredit, exchangedCredit;
	private View creditView;
	private ImageView personImageView;
	private TextView personNameText, personTelphoneText, personWeiXinText, personWeiBoSinaText, personWeiBoTencentText,
			personWeiBoSohuText, curCreditText, sumCreditText, exchangedCreditText;
	private Button gotoCreditButton, loginButton;

	private View.OnClickListener clickListener;
	/**
	 * Reused by each click branch for the next activity to start; the constructor gives it a blank
	 * Intent.
	 */
	private Intent intent;

	/**
	 * Locally saved person, reread in onResume and again in the task's onPreExecute; null means
	 * nothing is saved, and a null or empty phone means not logged in.
	 */
	private InfoPersonalBO infoPerson;
	/**
	 * First user from the latest getData result that was not empty.
	 */
	private UserBO curUserInfo = new UserBO();
	/**
	 * Handle to the running refresh task; onDestroy and onResume cancel it, and onPostExecute only
	 * updates views while this field still points at a task that is not cancelled.
	 */
	private AsyncTask<Void, Void, List<UserBO>> getUserAsyTAsk;

	public InfoPersonalFragment() {
		this.intent = new Intent();
	}



	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view already built in onCreate is returned, so the layout is not inflated again
		// here.
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Inflated with a null parent so it can be handed out later from onCreateView.
		view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.infopersonalfragment, null);
		getMainActivity().addBackButton(new MainActivity.BackButtonBO("个人中心", null));
		initViews();
		buildTitle("个人中心", MainActivity.getBtnBack(MainFunctionBtnBO.GERENXINXI), view, R.id.infoperson_title,
				R.id.infoperson_back);
		initListener();
		setListen();
		// Counts a visit to this screen under the "myselfNum" key.
		MonitorStatUtil.updateActiveNum("myselfNum");
	}

	public void onDestroy() {
		// Cancelling and clearing the field makes the check in onPostExecute fail for a result
		// that arrives after destruction.
		if (getUserAsyTAsk != null && !getUserAsyTAsk.isCancelled()) {
			getUserAsyTAsk.cancel(true);
			getUserAsyTAsk = null;
		}
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// Fades the whole page from transparent to opaque over 500 ms with a decelerating curve.
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(500);
		aa.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(aa);

		// 获取已保存的用户信息
		infoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
		// setContent resets every widget first, so values from an earlier resume never remain on
		// screen.
		setContent();
		// The user counts as not logged in when nothing is saved or the phone is null or empty;
		// with no record, setContent has already hidden this button.
		if (infoPerson == null || infoPerson.getTelPhone() == null || "".equalsIgnoreCase(infoPerson.getTelPhone())) {
			loginButton.setText("登录");
		}
		// Both branches call getData; the first also cancels a task still running from an earlier
		// resume, so only the newest refresh updates the views.
		if (getUserAsyTAsk != null && !getUserAsyTAsk.isCancelled()) {
			getUserAsyTAsk.cancel(true);
			getUserAsyTAsk = null;
			getData();
		} else
			getData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		person = (RelativeLayout) view.findViewById(R.id.infoperson_image_rlt);
		personWeiXin = (RelativeLayout) view.findViewById(R.id.infoperson_weixing_rlt);
		personWeiBoSina = (RelativeLayout) view.findViewById(R.id.infoperson_weibo_sina_rlt);
		personWeiBoTencent = (RelativeLayout) view.findViewById(R.id.infoperson_weibo_tengxun_rlt);
		personWeiBoSohu = (RelativeLayout) view.findViewById(R.id.infoperson_weibo_sohu_rlt);
		personImageView = (ImageView) view.findViewById(R.id.img_head);
		personNameText = (TextView) view.findViewById(R.id.infoperson_name);
		personTelphoneText = (TextView) view.findViewById(R.id.infoperson_telephone);
		personWeiXinText = (TextView) view.findViewById(R.id.infoperson_item_weixin_text);
		personWeiBoSinaText = (TextView) view.findViewById(R.id.infoperson_item_weibo_sina_text);
		personWeiBoTencentText = (TextView) view.findViewById(R.id.infoperson_item_weibo_tengxun_text);
		personWeiBoSohuText = (TextView) view.findViewById(R.id.infoperson_item_weibo_sohu_text);
		gotoCreditButton = (Button) view.findViewById(R.id.infoperson_title_right_btn);
		loginButton = (Button) view.findViewById(R.id.infoperson_title_login_btn);

		curCredit = (RelativeLayout) view.findViewById(R.id.infoperson_item_curcredit);
		sumCredit = (RelativeLayout) view.findViewById(R.id.infoperson_item_sumcredit);
		exchangedCredit = (RelativeLayout) view.findViewById(R.id.infoperson_item_exchangedcredit);

		curCreditText = (TextView) view.findViewById(R.id.infoperson_item_curcredit_text);
		sumCreditText = (TextView) view.findViewById(R.id.infoperson_item_sumcredit_text);
		exchangedCreditText = (TextView) view.findViewById(R.id.infoperson_item_exchangedcredit_text);

		creditView = view.findViewById(R.id.credit_content);
		
		// 判断是否存在积分
		boolean hasCredit = false;
		// The credit section is shown only when the personal-info main button's functions include
		// one whose layout name is "markconvert", ignoring case; a null or empty function list
		// leaves it hidden.
		List<FuncBo> gerenFuncs = MainActivity.btnList.get(MainActivity.getBtnPos(MainFunctionBtnBO.GERENXINXI))
				.getFuncs();
		if (gerenFuncs != null && gerenFuncs.size() > 0) {
			for (int i = 0; i < gerenFuncs.size(); i++) {
				if (gerenFuncs.get(i).getLayoutName().equalsIgnoreCase("markconvert")) {
					hasCredit = true;
					break;
				}
			}
		}
		if (hasCredit) {
			// 存在积分开通
			creditView.setVisibility(View.VISIBLE);
		}
		else {
			// 不存在积分功能时，应该先不显示积分 
			creditView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				// Passes the button's current label ("登录" or "切换") as the login screen's title; an
				// exception while reading it is ignored and the screen still opens.
				case R.id.infoperson_title_login_btn:
					intent = new Intent(getMainActivity(), InfoPersonalLoginActivity.class);
					try {
						intent.putExtra("title", loginButton.getText().toString());
					} catch (Exception e) {
					}
					getMainActivity().startActivity(intent);
					break;
				// 个人中心界面处理
				case R.id.infoperson_image_rlt:
					// Without a saved phone the user is asked to log in and the login screen is
					// started for a result with InfoPersonalDetailActivityCode; otherwise the
					// detail screen opens.
					if (infoPerson == null || infoPerson.getTelPhone() == null
							|| "".equalsIgnoreCase(infoPerson.getTelPhone())) {
						Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
						intent = new Intent(getMainActivity(), InfoPersonalLoginActivity.class);
						startActivityForResult(intent, InfoPersonalDetailActivityCode);
					} else {
						intent = new Intent(getMainActivity(), InfoPersonalDetailActivity.class);
						getMainActivity().startActivity(intent);
					}
					break;
				// 个人中心 前往积分兑换
				case R.id.infoperson_item_curcredit:
					try {
						intent = new Intent(getMainActivity(), CreditHuaFeiActivity.class);
						getMainActivity().startActivity(intent);
					} catch (Exception e) {
					}
					break;
				case R.id.infoperson_item_sumcredit:
					intent = new Intent(getMainActivity(), CreditHisListActivity.class);
					getMainActivity().startActivity(intent);
					break;
				case R.id.infoperson_item_exchangedcredit:
					intent = new Intent(getMainActivity(), CreditExchangedListActivity.class);
					getMainActivity().startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 设置监听事件
	 */
	private void setListen() {

		// All ten views share one listener, but it has cases for only five ids, so clicks on the
		// WeiXin and Weibo rows and gotoCreditButton reach the empty default.
		person.setOnClickListener(clickListener);
		personWeiXin.setOnClickListener(clickListener);
		personWeiBoSina.setOnClickListener(clickListener);
		personWeiBoTencent.setOnClickListener(clickListener);
		personWeiBoSohu.setOnClickListener(clickListener);
		gotoCreditButton.setOnClickListener(clickListener);
		curCredit.setOnClickListener(clickListener);
		sumCredit.setOnClickListener(clickListener);
		exchangedCredit.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
	}

	/**
	 * 获取相关用户信息，主要是用于获取积分，和在其他的界面保存修改的内容
	 */
	private void getData() {
		getUserAsyTAsk = new AsyncTask<Void, Void, List<UserBO>>() {

			@Override
			protected List<UserBO> doInBackground(Void... params) {
				List<UserBO> temp = null;
				// With no saved phone nothing is loaded and null is returned, which onPostExecute
				// shows as the login state.
				if (null != infoPerson && infoPerson.getTelPhone() != null && !infoPerson.getTelPhone().equals("")) {

					// Remote path: asks UserDAO for the users matching the phone, passing null and
					// zeros for the other arguments.
					if (!SysConfig.isDBdata()) {
						UserDAO userDAO = new UserDAO();
						temp = userDAO.getUserListData(null, 0, 0, infoPerson.getTelPhone());
					} else {
						// Local path: wraps the saved record in a one-element list; if the record
						// is gone since onPreExecute, the result becomes null.
						temp = new ArrayList<UserBO>();
						UserBO tempUseBO = new UserBO();
						InfoPersonalBO tempPerson = new InfoPersonalDAO().queryCurinfoPersonal();
						if (null == tempPerson) {
							temp = null;
						} else {
							tempUseBO.setUserName(tempPerson.getName());
							tempUseBO.setCellPhone(tempPerson.getTelPhone());
							tempUseBO.setDistrictID(tempPerson.getDistrictID());
							tempUseBO.setStreetID(tempPerson.getStreetID());
							tempUseBO.setCommunityID(tempPerson.getCommunityID());
							tempUseBO.setPos(tempPerson.getRanking());
							tempUseBO.setMark(tempPerson.getMark());// 总积分
							tempUseBO.setCurMark(tempPerson.getCurMark());// 目前积分
							tempUseBO.setAge(tempPerson.getAge());
							tempUseBO.setGender(tempPerson.getSex());
							temp.add(tempUseBO);

						}
					}
				}
				return temp;
			}

			// 异步任务前
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, so the background check sees the
				// freshest saved record.
				infoPerson = new InfoPersonalDAO().queryCurinfoPersonal();
			}

			// 异步任务后
			@Override
			protected void onPostExecute(List<UserBO> result) {
				// Skips every view update once this task is cancelled or the field was cleared in
				// onDestroy.
				if (null != getUserAsyTAsk && !getUserAsyTAsk.isCancelled()) {
					if (result != null && result.size() > 0) {
						curUserInfo = result.get(0);
						// 设置用户信息，主要是积分
						curCreditText.setText(curUserInfo.getCurMark() + "");
						sumCreditText.setText(curUserInfo.getMark() + ""); // 总积分
						// Exchanged credit is total minus current, e.g. mark 120 and curMark 45
						// show 75.
						exchangedCreditText.setText(curUserInfo.getMark() - curUserInfo.getCurMark() + "");
						// Only a remote result is written back, so the local record takes the
						// server's credits, ranking and head image path; in the local case the
						// data already came from that record.
						if (!SysConfig.isDBdata()) {
							InfoPersonalBO tempPerson = new InfoPersonalBO();
							tempPerson.setName(curUserInfo.getUserName());
							tempPerson.setTelPhone(curUserInfo.getCellPhone());
							tempPerson.setDistrictID(curUserInfo.getDistrictID());
							tempPerson.setStreetID(curUserInfo.getStreetID());
							tempPerson.setCommunityID(curUserInfo.getCommunityID());
							tempPerson.setRanking(curUserInfo.getPos());
							tempPerson.setMark(curUserInfo.getMark());
							tempPerson.setCurMark(curUserInfo.getCurMark());
							tempPerson.setExcMark(curUserInfo.getMark() - curUserInfo.getCurMark());
							tempPerson.setHeadImgPath(curUserInfo.getHeadImgPath());
							tempPerson.setAge(curUserInfo.getAge());
							tempPerson.setSex(curUserInfo.getGender());
							new InfoPersonalDAO().saveInfoPerson(tempPerson);
						}
						// A found user gets the "切换" label and an empty or null result gets "登录";
						// either way the button is made visible, even if setContent had hidden it.
						loginButton.setText("切换");
					} else {
						loginButton.setText("登录");
					}
					loginButton.setVisibility(View.VISIBLE);
				}
			}

		};
		getUserAsyTAsk.execute();
	}

	/**
	 * 设置显示内容
	 */
	private void setContent() {
		// 按钮内容设置
		gotoCreditButton.setText("积分兑换");
		// 积分暂时设置为0
		curCreditText.setText("" + 0);
		sumCreditText.setText("" + 0);
		exchangedCreditText.setText("" + 0);
		// 设置名字，设置手机号
		personNameText.setText("");
		personTelphoneText.setText("");
		// 设置微信和三个微博
		personWeiXinText.setText("");
		personWeiBoSinaText.setText("");
		personWeiBoTencentText.setText("");
		personWeiBoSohuText.setText("");

		// With no saved record the login button stays hidden until getData's onPostExecute shows
		// it again.
		if (infoPerson == null) {
			loginButton.setVisibility(View.GONE);
			personNameText.setText("未填写");
			personTelphoneText.setText("未填写");
			// 设置其他微博设备
			personWeiXinText.setText("未绑定");
			personWeiBoSinaText.setText("未绑定");
			personWeiBoTencentText.setText("未绑定");
			personWeiBoSohuText.setText("未绑定");
		} else {
			loginButton.setText("切换");
			loginButton.setVisibility(View.VISIBLE);
			// 设置积分
			if (infoPerson.getMark() > 0) {
				sumCreditText.setText("" + infoPerson.getMark());
			}
			if (infoPerson.getCurMark() > 0) {
				curCreditText.setText("" + infoPerson.getCurMark());
			}
			if (infoPerson.getExcMark() > 0) {
				exchangedCreditText.setText("" + infoPerson.getExcMark());
			}
			// 设置头像，设置名字，设置手机号
			if (!"".equals(infoPerson.getName()) && infoPerson.getName() != null) {
				personNameText.setText(infoPerson.getName());
			} else {
				personNameText.setText("未填写");
				curCreditText.setText("0");
				sumCreditText.setText("0");
				exchangedCreditText.setText("0");
			}
			if (!"".equals(infoPerson.getTelPhone()) && infoPerson.getTelPhone() != null) {
				personTelphoneText.setText(infoPerson.getTelPhone());
				// The head image is cached per phone at CACHE_HEADIMAGE + phone + ".jpg"; an
				// existing file is decoded directly, otherwise a non-empty headImgPath is loaded
				// through ImageLoader with a loading placeholder and that cache path as target,
				// and with no path the default head drawable is set as background.
				if (!new File(Directory.CACHE_HEADIMAGE + infoPerson.getTelPhone() + ".jpg").exists()) {
					if (infoPerson.getHeadImgPath() != null && !infoPerson.getHeadImgPath().equals("")) {
						String path = infoPerson.getHeadImgPath();
						ImageLoader.getInstance().load(personImageView, R.drawable.pic_loading_mini, HomeNewsDAO.getNewsImageChuang(path), Directory.CACHE_HEADIMAGE
										+ infoPerson.getTelPhone() + ".jpg", R.drawable.img_head);

					} else {
						personImageView.setBackgroundResource(R.drawable.img_head);
					}
				} else {
					Bitmap bm = BitmapFactory.decodeFile(Directory.CACHE_HEADIMAGE + infoPerson.getTelPhone() + ".jpg");
					personImageView.setImageBitmap(bm);
				}
			} else {
				personTelphoneText.setText("未填写");
				curCreditText.setText("0");
				sumCreditText.setText("0");
				exchangedCreditText.setText("0");
			}
			// 设置其他微博设备
			if (!"".equals(infoPerson.getWeiXinNum()) && infoPerson.getWeiXinNum() != null) {
				personWeiXinText.setText(infoPerson.getWeiXinNum());
			} else {
				personWeiXinText.setText("未绑定");
			}
			if (!"".equals(infoPerson.getWeiBoSinaNum()) && infoPerson.getWeiBoSinaNum() != null) {
				personWeiBoSinaText.setText(infoPerson.getWeiBoSinaNum());
			} else {
				personWeiBoSinaText.setText("未绑定");
			}
			if (!"".equals(infoPerson.getWeiBoTencentNum()) && infoPerson.getWeiBoTencentNum() != null) {
				personWeiBoTencentText.setText(infoPerson.getWeiBoTencentNum());
			} else {
				personWeiBoTencentText.setText("未绑定");
			}
			if (!"".equals(infoPerson.getWeiBoSohuNum()) && infoPerson.getWeiBoSohuNum() != null) {
				personWeiBoSohuText.setText(infoPerson.getWeiBoSohuNum());
			} else {
				personWeiBoSohuText.setText("未绑定");
			}
		}
	}

}
