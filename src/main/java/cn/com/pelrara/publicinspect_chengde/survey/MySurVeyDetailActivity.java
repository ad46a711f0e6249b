/*
 * Shows one survey's details and lets the user take part in it. onCreate binds the views first,
 * then reads the SurveyBO passed as the "surveyBO" extra and fills the fields only when that extra
 * is present. The participate button opens VoteActivity with that survey's ID, or shows a toast
 * when no survey was passed.
 */
package cn.com.pelrara.publicinspect_chengde.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.vote.VoteActivity;

public class MySurVeyDetailActivity extends Activity{
	private TextView surveyTitle;
	private TextView surveyCreatePeople;
	private TextView surveyContents;
	private TextView surveyPeopleNum;
	private TextView surveyCreateTime;
	private TextView surveyEndTime;
	private Button commitBtn;
	private Button backButton;
	
	private SurveyBO surveyBO = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_detail_activity);
		
		// Views must be bound before setContent runs, because it writes into them.
		init_views();
		surveyBO = (SurveyBO)getIntent().getSerializableExtra("surveyBO");
		if(surveyBO!=null)
			setContent();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private void init_views(){
		backButton = (Button)findViewById(R.id.survey_backButton);
		commitBtn = (Button)findViewById(R.id.survey_partin_btn);
		
		surveyTitle = (TextView)findViewById(R.id.survey_title);
		surveyCreatePeople = (TextView)findViewById(R.id.survey_create_people);
		surveyContents= (TextView)findViewById(R.id.survey_contents);
		surveyPeopleNum= (TextView)findViewById(R.id.survey_partin_people_num);
		surveyCreateTime = (TextView)findViewById(R.id.survey_create_time);
		surveyEndTime = (TextView)findViewById(R.id.survey_end_time);
		
		commitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
				if(surveyBO!=null){
					Intent intent = new Intent();
					intent.setClass(MySurVeyDetailActivity.this, VoteActivity.class);
					intent.putExtra("surveyID", surveyBO.getSurveyID());
					startActivity(intent);
				}else{
					Toast.makeText(MySurVeyDetailActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	private void setContent(){
		// The title view shows the survey name, while the list row shows getSurveyTitle.
		surveyTitle.setText(surveyBO.getSurveyName());
		surveyCreatePeople.setText(surveyBO.getCreateHuman());
		// Concatenating with "" turns the int count into text; passing the int itself to setText
		// would be read as a string resource ID.
		surveyPeopleNum.setText(""+surveyBO.getHumanNum());
		surveyCreateTime.setText(surveyBO.getCreateTime());
		surveyEndTime.setText(surveyBO.getEndTime());
		surveyContents.setText(surveyBO.getSurveyDesc());
	}
}
