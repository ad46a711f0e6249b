/*
 * Shows the signed-in user's profile (name, phone, age, sex, community and head image) and lets
 * the user change each item. Every onResume reads the local record through InfoPersonalDAO, fills
 * the screen, and starts a background refresh. Outside DB-data mode, that refresh fetches the user
 * by phone and writes the result back to the local record. The head image goes through a chain of
 * request codes: a choice screen, then the camera or gallery, then a crop, then an upload. The
 * fields infoPersonalBO and picPath are set in onResume and shared by that chain, so the chain
 * only works once a phone number is known.
 */
package cn.com.pelrara.publicinspect_chengde.infopersonal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.home.HomeNewsDAO;
import cn.com.pelrara.publicinspect_chengde.home.UserBO;
import cn.com.pelrara.publicinspect_chengde.home.UserDAO;
import cn.com.pelrara.publicinspect_chengde.multimedia.MultimediaDAO;
import cn.com.pelrara.publicinspect_chengde.util.FileUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.cache.ImageLoader;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;
import cn.com.pelrara.publicinspect_chengde.util.eventtype.EventTypeDAO;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoPersonalDetailActivity extends BaseActivity
{
	/**
	 * Prefix passed to Logger.error when onActivityResult catches an exception.
	 */
	private String TAG = "[InfoPersonalDetailActivity]";
	/**
	 * Request codes for the head image chain, in order of use: 1 is the choice screen, 2 is the
	 * camera, 3 is the gallery and 4 is the crop.
	 */
	private static final int ImageActivityCode=1;
	private static final int ActionImageCaptureCode=2;
	private static final int ActionGetContenCode=3;
	private static final int ActionImageCropCode=4;
	private Button backButton;
	private Button saveButton;
    private RelativeLayout personalImage;
    private RelativeLayout personalName;
    private RelativeLayout personalTelephone;
    private RelativeLayout personalAge;
    private RelativeLayout personalSex;
    private RelativeLayout personalCommunity;
    private TextView infopersonCommunity;
	private ImageView image;
	private TextView name;
	private TextView telephone;
	private TextView age;
	private TextView sex;
	private TextView community;
	private InfoPersonalBO infoPersonalBO;
	private ProgressDialog exchangeDialog;
    
    /**
     * Current refresh task. onResume replaces it, and its onPostExecute reads this field to decide
     * whether the result still counts.
     */
    private AsyncTask<Void, Void,List<UserBO>> getUserAsyTAsk;
    /**
     * Holds the first record returned by the last accepted refresh.
     */
    private UserBO curUserInfo=new UserBO();
    
	private View.OnClickListener clickThis;
    private ProgressDialog uploadDialog;
    private AsyncTask<Void, Void, Boolean> uploadImageAsyncTask;
    /**
     * Local head image file, built as CACHE_HEADIMAGE plus the phone plus ".jpg". The camera
     * writes to it, the crop outputs to it and the upload reads from it.
     */
    private String picPath;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoperson_detail);
		// Views must be found before setListener attaches the shared listener to them.
		init_views();
		setListener();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// The record is read again on each resume, so values stored while another screen was on
		// top show up on return.
		infoPersonalBO=new InfoPersonalDAO().queryCurinfoPersonal();
		if(infoPersonalBO!=null)
		{
			if(infoPersonalBO.getName()!=null&&!"".equalsIgnoreCase(infoPersonalBO.getName()))
			{
				name.setText(infoPersonalBO.getName());
			}
			// A non-empty phone counts as registered. Community, phone and image are filled only
			// in that case; otherwise the community hint stays visible.
			if(infoPersonalBO.getTelPhone()!=null&&!"".equalsIgnoreCase(infoPersonalBO.getTelPhone()))
			{
				ArrayList<HashMap<String, String>> result = new EventTypeDAO().getName(infoPersonalBO.getDistrictID(), infoPersonalBO.getStreetID(), infoPersonalBO.getCommunityID());
				
				if(result!=null&&result.size()>0){
					HashMap<String,String> nameHashMap = result.get(0);
					// For a map with DistrictName "East", StreetName "Main" and CommunityName
					// "North", this shows "East-Main-North" and hides the hint.
					community.setText(nameHashMap.get("DistrictName")+"-"+nameHashMap.get("StreetName")+"-"+nameHashMap.get("CommunityName"));
					infopersonCommunity.setVisibility(View.GONE);
				}
				else{
					// "未填写" means "not filled in". It is shown when the ID lookup returns no rows.
					community.setText("未填写");
					infopersonCommunity.setVisibility(View.VISIBLE);
				}
				telephone.setText(infoPersonalBO.getTelPhone());
				
				// With phone "123", the path is CACHE_HEADIMAGE + "123.jpg".
				picPath=Directory.CACHE_HEADIMAGE + infoPersonalBO.getTelPhone()+ ".jpg";
				// With no cached file, the server path is handed to ImageLoader together with the
				// same cache path, a loading drawable and the default head drawable. An existing
				// file is decoded directly.
				if(!new File(picPath).exists()){
					if(infoPersonalBO.getHeadImgPath()!=null&&!infoPersonalBO.getHeadImgPath().equals(""))
					{
						String path=infoPersonalBO.getHeadImgPath();
						ImageLoader.getInstance().load(image, R.drawable.pic_loading_mini, HomeNewsDAO.getNewsImageChuang(path),Directory.CACHE_HEADIMAGE+infoPersonalBO.getTelPhone()+".jpg",R.drawable.img_head);
					}
					else
					{
						// Clearing the bitmap lets the default head background show through.
						image.setImageBitmap(null);
						image.setBackgroundResource(R.drawable.img_head);
					}				
				}else{
					Bitmap bm=BitmapFactory.decodeFile(picPath);
					image.setImageBitmap(bm);
				}				
			}
			else
			{
				infopersonCommunity.setVisibility(View.VISIBLE);
			}
			// An age of "0" is treated as unset, the same as null or empty.
			if (infoPersonalBO.getAge() != null && !"".equals(infoPersonalBO.getAge()) && !"0".equals(infoPersonalBO.getAge())){
				age.setText(infoPersonalBO.getAge());
			}
			else
			{
				age.setText("未填写");
			}
			// Sex codes: "0" shows female, "1" shows male, and anything else shows "not filled
			// in". A null sex leaves the text unchanged.
			if (infoPersonalBO.getSex() != null){
				if("0".equals(infoPersonalBO.getSex()))
					sex.setText("女");
				else if("1".equals(infoPersonalBO.getSex()))
					sex.setText("男");
				else
					sex.setText("未填写");
				
			}
		}
		
		// cancel(true) keeps an older task's onPostExecute from running, so only the newest
		// refresh can update the stored record.
		if(getUserAsyTAsk == null || getUserAsyTAsk.isCancelled()){
			getData();

		}else{
			getUserAsyTAsk.cancel(true);
			getUserAsyTAsk=null;
			getData();
		}
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// The dialogs are dismissed and the fetch is cancelled so that none outlives the
		// activity. A running head image upload is left to finish; its later dismiss does nothing.
		if(exchangeDialog!=null)
		{
			exchangeDialog.dismiss();
			exchangeDialog=null;
		}
		if(uploadDialog!=null)
		{
			uploadDialog.dismiss();
		}
		
		if(getUserAsyTAsk != null && !getUserAsyTAsk.isCancelled()){
			getUserAsyTAsk.cancel(true);
			getUserAsyTAsk = null;
		}
		
		super.onDestroy();
	}
	
	private void init_views() 
	{
		backButton = (Button) findViewById(R.id.backButton);
		saveButton = (Button) findViewById(R.id.saveButton);
		personalImage = (RelativeLayout) findViewById(R.id.infoperson_image);
		personalName = (RelativeLayout) findViewById(R.id.infoperson_name);
		personalTelephone = (RelativeLayout) findViewById(R.id.infoperson_telephone);
		// The phone row is made unclickable, and setListener gives it no listener, so the phone
		// cannot be edited from this screen.
		personalTelephone.setClickable(false);
		personalAge = (RelativeLayout) findViewById(R.id.infoperson_age);
		personalSex = (RelativeLayout) findViewById(R.id.infoperson_sex);
		personalCommunity = (RelativeLayout) findViewById(R.id.infoperson_community);
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		telephone = (TextView) findViewById(R.id.telephone);
		age = (TextView) findViewById(R.id.age);
		sex = (TextView) findViewById(R.id.sex);
		community = (TextView) findViewById(R.id.community);
		infopersonCommunity = (TextView) findViewById(R.id.infoperson_detail_community);
		// Built here with its title and message; onDestroy dismisses it.
		exchangeDialog=new ProgressDialog(this);
		exchangeDialog.setTitle("请稍后...");
		exchangeDialog.setMessage("正在处理中,请稍后...");
	}
	
	/**
	 * Copies name and telephone from the "data" map extra. Null map entries are skipped, which
	 * leaves the current text in place.
	 */
	private void setContent() 
	{
		@SuppressWarnings("unchecked")
		HashMap<String,Object> data=(HashMap<String,Object>)getIntent().getSerializableExtra("data");
		
		if(data!=null)
		{
			if(data.get("name")!=null)
			{
				name.setText(data.get("name").toString());
			}
			
			if(data.get("telephone")!=null)
			{
				telephone.setText(data.get("telephone").toString());
			}
		}
	}

	private void setListener() 
	{
		 clickThis=new View.OnClickListener()
		 {
			// One shake animation is shared and played on whichever of name or phone is missing.
			Animation animation = AnimationUtils.loadAnimation(InfoPersonalDetailActivity.this, R.anim.shake);
			@Override
			public void onClick(View v) 
			{
				switch(v.getId())
				{
					case R.id.backButton:
						
						// Back reports RESULT_CANCELED and save reports RESULT_OK. Both only set
						// the result and finish.
						setResult(Activity.RESULT_CANCELED);
						
						finish();
						break;
						
					case R.id.saveButton:
						
						setResult(Activity.RESULT_OK);
						
						finish();
						break;
						
					case R.id.infoperson_image:
						
						// Changing the image requires both a phone and a name. Otherwise a "please
						// register first" toast appears and each missing field shakes.
						if(infoPersonalBO != null && infoPersonalBO.getTelPhone() != null && !"".equalsIgnoreCase(infoPersonalBO.getTelPhone()) && infoPersonalBO.getName() != null && !"".equalsIgnoreCase(infoPersonalBO.getName())){
							Intent intent =new Intent(InfoPersonalDetailActivity.this,InfoPersonalImageActivity.class);
		        			startActivityForResult(intent, ImageActivityCode);
						}
						else{
							Toast.makeText(getApplicationContext(), "请先完成注册!", Toast.LENGTH_SHORT).show();
							if(infoPersonalBO == null || infoPersonalBO.getName() == null || "".equalsIgnoreCase(infoPersonalBO.getName())){
								name.startAnimation(animation);
							}
							if(infoPersonalBO == null || infoPersonalBO.getTelPhone() == null || "".equalsIgnoreCase(infoPersonalBO.getTelPhone())){
								telephone.startAnimation(animation);
							}
						}
						break;
					case R.id.infoperson_name:
						
						// Each edit row sends a label under "个人信息" and the displayed text under
						// "个人信息内容". That text can be the "not filled in" placeholder itself.
						Intent nameIntent=new Intent(InfoPersonalDetailActivity.this,InfoPersonalEditActivity.class);
						
						nameIntent.putExtra("个人信息", "姓名");
						nameIntent.putExtra("个人信息内容", name.getText().toString());
						startActivity(nameIntent);
						break;
					
					case R.id.infoperson_telephone:
						
						Intent telephoneIntent=new Intent(InfoPersonalDetailActivity.this,InfoPersonalEditActivity.class);
						
						telephoneIntent.putExtra("个人信息", "电话");
						telephoneIntent.putExtra("个人信息内容",telephone.getText().toString());
						startActivity(telephoneIntent);
						break;
						
					case R.id.infoperson_age:
						
						Intent ageIntent=new Intent(InfoPersonalDetailActivity.this,InfoPersonalEditActivity.class);
						
						ageIntent.putExtra("个人信息", "年龄");
						ageIntent.putExtra("个人信息内容",age.getText().toString());
						startActivity(ageIntent);
						break;
						
					case R.id.infoperson_sex:
						
						Intent sexIntent=new Intent(InfoPersonalDetailActivity.this,InfoPersonalEditActivity.class);
						
						sexIntent.putExtra("个人信息", "性别");
						sexIntent.putExtra("个人信息内容",sex.getText().toString());
						startActivity(sexIntent);
						break;
						
					case R.id.infoperson_community:
						
						// Choosing a community requires a phone. The activity passes a "from"
						// marker and the current community text.
						if(infoPersonalBO != null && infoPersonalBO.getTelPhone() != null && !"".equalsIgnoreCase(infoPersonalBO.getTelPhone())){
							Intent communityIntent=new Intent(InfoPersonalDetailActivity.this,CommunityQueryActivity.class);
							communityIntent.putExtra("from", "infopersondetail");
							communityIntent.putExtra("community", community.getText());
							startActivity(communityIntent);
						}
						else{
							Toast.makeText(InfoPersonalDetailActivity.this, "未注册", Toast.LENGTH_SHORT).show();
						}
						
						break;
				}
			}	
		 };
		
		 backButton.setOnClickListener(clickThis);
		 saveButton.setOnClickListener(clickThis);
		 personalImage.setOnClickListener(clickThis);
         personalName.setOnClickListener(clickThis);
         personalAge.setOnClickListener(clickThis);
         personalSex.setOnClickListener(clickThis);
         personalCommunity.setOnClickListener(clickThis);

	}

	@Override
	public void onBackPressed() 
	{
		// The system back key behaves like the back button.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancelled camera or crop, is ignored at every step.
		if(resultCode == RESULT_OK)
		{
			int SDK_INT = Build.VERSION.SDK_INT;  
			try{
				// True on API 19 (KitKat) and above. It picks how a gallery URI is handed to the
				// crop.
				boolean isKitKat=false;
				if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
					isKitKat=true;
				}else{
					isKitKat=false;
				}
				
				if(requestCode==ImageActivityCode){
					// InfoPersonalImageActivity returns "camera" or "photos" under "choice". Any
					// other value does nothing.
					String choice = data.getStringExtra("choice");
					if(choice!= null && !"".equalsIgnoreCase(choice)){
						
						if(choice.equals("camera")){
							// EXTRA_OUTPUT makes the camera save the full photo to picPath, and
							// the crop step then reads that file.
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				            intent.putExtra(MediaStore.EXTRA_OUTPUT,   
				                    Uri.fromFile(new File(picPath)));  
				            startActivityForResult(intent, ActionImageCaptureCode);
						}
						else if(choice.equals("photos")){
							Intent intent;
							// API 19 and above uses ACTION_OPEN_DOCUMENT, older versions use
							// ACTION_GET_CONTENT. Both ask for openable images through a chooser
							// titled "choose photo".
							if (SDK_INT >= Build.VERSION_CODES.KITKAT) {  
							    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);  
							}else{
								intent = new Intent(Intent.ACTION_GET_CONTENT);
							}
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							Intent wrapperIntent=Intent.createChooser(intent, "选择照片");
							startActivityForResult(wrapperIntent, ActionGetContenCode);	
						}
						
					}
				}
				else if(requestCode==ActionImageCaptureCode||requestCode==ActionGetContenCode){
					//裁剪拍照或选取的图片，输出到头像文件
					Intent cropIntent = new Intent("com.android.camera.action.CROP");
					if(data!=null&&data.getData()!=null){
						if (isKitKat) {
							cropIntent.setDataAndType(Uri.parse("file:///"+FileUtil.uriToPath(InfoPersonalDetailActivity.this, data.getData(), null)), "image/*");
						}else{
							cropIntent.setDataAndType(data.getData(), "image/*");
						}
					}else{
						cropIntent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
					}
					// The crop is square (1:1) at 130 by 130. It is written back over picPath and,
					// because of return-data, is also returned as the "data" bitmap.
					cropIntent.putExtra("output", Uri.fromFile(new File(picPath)));
					cropIntent.putExtra("crop", "true");
					cropIntent.putExtra("aspectX", 1);
					cropIntent.putExtra("aspectY", 1);
					cropIntent.putExtra("outputX", 130);
					cropIntent.putExtra("outputY", 130);
					cropIntent.putExtra("noFaceDetection", true);	
					cropIntent.putExtra("return-data", true);
					startActivityForResult(cropIntent,ActionImageCropCode);
				}
				else if(requestCode==ActionImageCropCode){
					// The cropped bitmap is shown at once, and the background is cleared so the
					// default head does not show behind it.
					Bitmap photo = data.getParcelableExtra("data");
					image.setBackgroundDrawable(null);
					image.setImageBitmap(photo);
					// The dialog can be cancelled, and cancelling it stops the upload if the
					// upload has not finished.
					uploadDialog = ProgressDialog.show(InfoPersonalDetailActivity.this, null, "正在上传头像，请稍候...", true, true, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							if(uploadImageAsyncTask != null && uploadImageAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
								uploadImageAsyncTask.cancel(true);
							}
						}
					});
					uploadDialog.show();
					uploadImageAsyncTask = new AsyncTask<Void, Void, Boolean>() {
						
						@Override
						protected Boolean doInBackground(Void... params) {
							
							// Only a non-null result with error code 0 counts as success.
							CommonResult commonResult = MultimediaDAO.uploadHeadImage(picPath, infoPersonalBO.getTelPhone());
							if(commonResult != null && commonResult.getErrorCode() == 0){
								return true;
							}
							return false;
						}
						
						@Override
						protected void onPostExecute(Boolean result) {
							// The dialog is dismissed on both paths, followed by a success or
							// failure toast.
							if(result){
								uploadDialog.dismiss();
								Toast.makeText(getApplicationContext(), "上传头像成功！", Toast.LENGTH_SHORT).show();
							}else{
								uploadDialog.dismiss();
								Toast.makeText(getApplicationContext(), "上传头像失败！", Toast.LENGTH_SHORT).show();
							}
						}
					};
					uploadImageAsyncTask.execute();  
				}
				return;
			}
			catch(Exception ex){
				// An exception in any step is logged under TAG, and the chain stops with no
				// message to the user.
				Logger.error(TAG, ex.getMessage());
			}
		}
	}
	
	/**
     * 
    * @Description: 获取数据模型
     */
    private void getData()
    {
    	getUserAsyTAsk=new AsyncTask<Void, Void, List<UserBO>>()
    	{

			@Override
			protected List<UserBO> doInBackground(Void... params)
			{
				// A null result, used when no phone is known, makes onPostExecute do nothing.
				List<UserBO> temp = null;
				 if(infoPersonalBO != null  && infoPersonalBO.getTelPhone() != null && !infoPersonalBO.getTelPhone().equals("")){
	            	// Outside DB-data mode, the user is fetched from the server by phone. In
	            	// DB-data mode, a one-item list is built from the local record.
	            	if(!SysConfig.isDBdata()){
	            		temp = new UserDAO().getUserListData(null,0, 0, infoPersonalBO.getTelPhone());
	            	}else{
	            		List<UserBO> list = new ArrayList<UserBO>();
	            		
	    				UserBO tempUseBO=new UserBO();
	    				// The record is read again here rather than taken from infoPersonalBO; a
	    				// null record yields a null result.
	    				InfoPersonalBO tempPerson=new InfoPersonalDAO().queryCurinfoPersonal();
	    				if(tempPerson==null){
	    					temp=null;
	    				}else{
	    					tempUseBO.setUserName(tempPerson.getName());
	    					tempUseBO.setCellPhone(tempPerson.getTelPhone());
	    					tempUseBO.setDistrictID(tempPerson.getDistrictID());
	    					tempUseBO.setStreetID(tempPerson.getStreetID());
	    					tempUseBO.setCommunityID(tempPerson.getCommunityID());
	    					tempUseBO.setPos(tempPerson.getRanking());
	    					tempUseBO.setMark(tempPerson.getMark());
	    					tempUseBO.setCurMark(tempPerson.getCurMark());
	    					
	    					list.add(tempUseBO);
	    					temp=list;
	    				}
	    				
	    				
	    				
	            	}
	            }else{
	            	temp=null;
	            }
			
				return temp;
			}
			
			
    		@Override
    		protected void onPostExecute(List<UserBO> result)
    		{
    			
    			// The result is used only while this field is set and not cancelled. An empty list
    			// is skipped as well.
    			if((getUserAsyTAsk != null && !getUserAsyTAsk.isCancelled()) && result != null ){
    			
   				 if(result!=null && result.size()>0){
   					curUserInfo=result.get(0);
   					
   					// Only server data is written back; in DB-data mode the data already came from
   					// the local record.
   					if(!SysConfig.isDBdata()){
   						
   						InfoPersonalBO tempPerson=new InfoPersonalDAO().queryCurinfoPersonal();
   						tempPerson.setName(curUserInfo.getUserName());
   						tempPerson.setTelPhone(curUserInfo.getCellPhone());
   						tempPerson.setDistrictID(curUserInfo.getDistrictID());
   						tempPerson.setStreetID(curUserInfo.getStreetID());
   						tempPerson.setCommunityID(curUserInfo.getCommunityID());
   						tempPerson.setRanking(curUserInfo.getPos());
   						tempPerson.setMark(curUserInfo.getMark());
   						tempPerson.setCurMark(curUserInfo.getCurMark());
   						// ExcMark is total minus current marks. For example, Mark 120 and CurMark
   						// 45 give 75.
   						tempPerson.setExcMark(curUserInfo.getMark()-curUserInfo.getCurMark());
   						new InfoPersonalDAO().saveInfoPerson(tempPerson);
   					}
   				 }
    			
    			}
    		}

			@Override
			protected void onPreExecute()
			{
				// Runs on the main thread before doInBackground, so the background step reads a
				// freshly loaded record.
				infoPersonalBO=new InfoPersonalDAO().queryCurinfoPersonal();
			}
    	};
    	

    	getUserAsyTAsk.execute();
    }
	
	
}
