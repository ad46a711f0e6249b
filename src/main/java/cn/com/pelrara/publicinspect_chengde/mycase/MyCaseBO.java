/*
 * Inflates and holds the case list layout and hands its views, list adapter and report list to the
 * screen and DAO that use it. Both constructors run initView, which looks up the views and loads
 * the function list for the MYCASE main button; each constructor then shows or hides the report
 * button from that list. The header's case count lives in the static MyCaseDAO.caseNum, which
 * refreshCaseNumContent decrements.
 */
package cn.com.pelrara.publicinspect_chengde.mycase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.publicinspect_chengde.FuncBo;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.PublicReportBO;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView;

import java.util.ArrayList;
import java.util.List;

public class MyCaseBO {
	
	private static final String TAG = "[MyCaseBO]";
	private Context mContext = null;
	private ViewGroup mView = null;
	private Button mReportBtn = null;             //报事报修按钮
	private Button mBackBtn = null;		          //返回按钮
	protected ArrayList<PublicReportBO> mReportBOList = new ArrayList<PublicReportBO>();
	private MyCaseListAdapter mMyCaseListAdapter = null;
	protected StepLoadListView mStepLoadListView = null;
	private TextView mTitleTextView = null;
	private TextView mTxtCaseNum = null;
	private TextView txtNoCaseHint = null; //您没有报件提示
	private List<FuncBo> caseFunc;
	
	public MyCaseBO(Context context){
		mContext = context;
		mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.case_list, null);
		initView();
		// When MYCASE has no button position, initView supplies a one-item list, so the button is
		// shown; an empty or null function list from MainActivity hides it.
		if(caseFunc != null && caseFunc.size() > 0){
			mReportBtn.setVisibility(View.VISIBLE);
		} else {
			mReportBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reuses another holder's view tree instead of inflating, so the views found are the same
	 * objects, but a new adapter is created. Here the report button is shown only if some
	 * function's layout name equals mycase, ignoring case.
	 */
	public MyCaseBO(Context context,MyCaseBO myCaseBO){
		 
		mContext = context;
		mView = myCaseBO.getView();
		initView();

		boolean flag = false;
		if(caseFunc != null && caseFunc.size() > 0){
			for(int i = 0 ; i < caseFunc.size() ; i ++){
				if(caseFunc.get(i).getLayoutName().equalsIgnoreCase("mycase")){
					flag = true;
					break;
				}
			}
		}

			if(flag){
				mReportBtn.setVisibility(View.VISIBLE);
			} else {
				mReportBtn.setVisibility(View.GONE);
			}

	}
	
	private  void initView(){
		mMyCaseListAdapter = new MyCaseListAdapter(mContext);
		mStepLoadListView = ((StepLoadListView)mView.findViewById(R.id.case_list_listview));
		mReportBtn = (Button)mView.findViewById(R.id.case_list_title_right_btn);
		mBackBtn = (Button)mView.findViewById(R.id.case_list_back);
		mTitleTextView = (TextView)mView.findViewById(R.id.case_list_title);
		mTxtCaseNum = (TextView)mView.findViewById(R.id.case_num);
		txtNoCaseHint = (TextView)mView.findViewById(R.id.nocase_hint);

		if(MainActivity.getBtnPos(MainFunctionBtnBO.MYCASE) < 0){
			caseFunc = new ArrayList<FuncBo>();
			caseFunc.add(new FuncBo(8,"", MainFunctionBtnBO.MYCASE, 0,"mycase"));
		} else {
			caseFunc = MainActivity.btnList.get(MainActivity.getBtnPos(MainFunctionBtnBO.MYCASE)).getFuncs();
		}
	}

	public int getLayout()
	{
		return R.layout.case_list;
	}
	
	public MyCaseListAdapter getMyCaseListAdapter(){
		return mMyCaseListAdapter;
	}
	
	public ViewGroup getView(){
		return mView;
	}

    public ArrayList<PublicReportBO> getReportBOList(){
    	return mReportBOList;
    }

	public TextView getTitleTextView(){
		return mTitleTextView;
	}

	/**
	 * Replaces the reference, so later changes the caller makes to the passed list show here too.
	 */
	public void setReportBOList(ArrayList<PublicReportBO> list) {
		mReportBOList = list;
	}
	
	public StepLoadListView getStepLoadListView()
	{
		return mStepLoadListView;
	}
	
	public Button getReportButton(){
		return mReportBtn;
	}
	
	public Button getBackButton(){
		return mBackBtn;
	}
	
	public TextView getmTxtCaseNum() {
		return mTxtCaseNum;
	}
	
	public void setmTxtCaseNumContent(String num){
		mTxtCaseNum.setText("("+num+")");
	}


	public TextView getTxtNoCaseHint(){
		return txtNoCaseHint;
	}
	
	/**
	 * Lowers the shared count by one but never below 0: 3 shows (2), while 0 stays (0).
	 */
	public void refreshCaseNumContent(){	
		if(MyCaseDAO.caseNum >= 1)
		{
			MyCaseDAO.caseNum--;
		}
	
		mTxtCaseNum.setText("("+MyCaseDAO.caseNum+")");
	}
}
