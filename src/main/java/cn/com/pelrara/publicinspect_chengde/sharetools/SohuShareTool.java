/*
 * Posts text or a picture as a status to a microblog upload endpoint, using basic credentials read
 * from private SharedPreferences. sendText and sendPic first store the message, and for pictures
 * the path, in fields. They then start a worker thread running mTextRunnable or mPicRunnable,
 * which builds a multipart POST and runs it through the one shared HttpClient. Failures on the
 * worker reach the user through postToast, which hands the text to the Handler. isAuth reports an
 * account as set unless both stored values are empty, and auth opens SohuAuthActivity.
 */
package cn.com.pelrara.publicinspect_chengde.sharetools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class SohuShareTool implements IShareTools {
	private static final String SOHU_USER_NAME = "sohu_user_name";
	private static final String SOHU_PASSWORD = "sohu_password";
	private static final String SHARE_PRE_NAME = "sohu_account_setting";

	public Context mContext = null;
	public HttpClient mHttpClient = null;
	public String mMsg = null;
	public String mPicPath = null;

	public String mUserName = "";
	public String mPassword = "";
	public Boolean mIsAuth = false;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * create the tool on the UI thread for the toasts to appear there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){  
			String msgStr = msg.getData().getString("MSG");
			makeToast(msgStr);
		}
	};  
	
	public SohuShareTool(Context context) {
		mContext = context;
		mHttpClient = new HttpClient();
	}

	@Override
	public Boolean auth() {
		Intent intent = new Intent(mContext, SohuAuthActivity.class);
		mContext.startActivity(intent);
		return true;
	}

	@Override
	public Boolean register() {
		return true;
	}

	void makeToast(String t) {
		Toast.makeText(mContext, t, Toast.LENGTH_SHORT).show();
	}

	// Toasts must be shown on the UI thread, so worker threads go through the handler
	private void postToast(String text) {
		// A fresh Message is sent each time, with the text under the key "MSG", which is the key
		// handleMessage reads.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("MSG", text);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public Boolean sendText(String text, String description, String title) {
		// The three strings are joined with no separator, so text "a", description "b" and title
		// "c" become "abc". The worker reads mMsg when it runs, not at this call.
		mMsg = text + description + title;
		// Returns true as soon as the thread is started; the upload's outcome shows only as a
		// toast on failure.
		new Thread(mTextRunnable).start();
		return true;
	}

	@Override
	public Boolean sendPic(String picPath, String description, String title) {
		// Only description and title form the status text; picPath is kept apart and resolved
		// against external storage in mPicRunnable.
		mMsg = description + title;
		mPicPath = picPath;
		new Thread(mPicRunnable).start();
		return true;
	}

	@Override
	public Boolean sendAudio(String audioPath, String description, String title) {
		return true;
	}

	@Override
	public Boolean sendVideo(String videoPath, String description, String title) {
		return true;
	}

	/**
	 * Worker for sendPic: reads the stored account, sets preemptive basic credentials for any
	 * host, port and realm, and posts the URL-encoded status with the picture file as a multipart
	 * form.
	 */
	public Runnable mPicRunnable = new Runnable() {
		public void run() {
			
			SharedPreferences sf = mContext.getSharedPreferences(SHARE_PRE_NAME, Context.MODE_PRIVATE);
			String username = sf.getString(SOHU_USER_NAME, "");
			String password = sf.getString(SOHU_PASSWORD, "");

			// Stops here only when both values are empty; a stored user name with an empty
			// password still goes on to the upload.
			if(username.equals("") && password.equals(""))
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("MSG", "你还没有设置默认搜狐微博账号，请先设置微博账号");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			else
			{
				String msg = mMsg;
		        boolean flag=true;
		        if(flag){
		            // Preemptive authentication sends the credentials with the first request
		            // instead of waiting for a 401 challenge.
		            mHttpClient.getParams().setAuthenticationPreemptive(true);
		            mHttpClient.getState().setCredentials(
		                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,AuthScope.ANY_REALM),
		                    new UsernamePasswordCredentials(username, password)
		                    );
		        }
				      
		        PostMethod postMethod = new PostMethod("https://api.t.sohu.com/statuses/upload.xml");
		              
		        if(flag)postMethod.setDoAuthentication(true);
		             
		        
		        try {
		 			// The status is URL-encoded before it goes into the multipart part, so a space
		 			// becomes "+".
		 			msg = URLEncoder.encode(msg, "UTF-8");
		 		} catch (UnsupportedEncodingException e) {
		 			return;
		 		}
		        FilePart fp= null;
		        File file = null;
				// mPicPath is taken as relative to the external storage root; if storage is not
				// mounted, file stays null and a failure toast is posted.
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					file = new File(Environment.getExternalStorageDirectory(),
							mPicPath);
				} 
				if (file == null) {
					postToast("发送失败");
					return;
				}

		        StringPart sp = new StringPart("status", msg);
		        
		        try {
					// FilePart opens the file here, so a missing file fails before any request is
					// sent.
					fp = new FilePart("pic", file.getName(), file, "application/octet-stream", "UTF-8");
		        } catch (FileNotFoundException e) {
					postToast("发送失败");
					return;
				}
		        fp.setTransferEncoding("binary");
		        // The body holds two parts, "status" and "pic", built with the method's own
		        // params.
		        MultipartRequestEntity mrp = new MultipartRequestEntity(new Part[]{sp,fp},postMethod.getParams());   
		        postMethod.setRequestEntity(mrp);
		        try {
		        	mHttpClient.executeMethod(postMethod);     
		        } catch (HttpException e) {
		        	postToast("发送失败");
		        } catch (IOException e) {
		        	postToast("发送失败");
				}
		 
		        // Runs after both a completed request and a caught failure, so the connection is
		        // released either way.
		        postMethod.releaseConnection(); 
			}	
		}   
	};

	/**
	 * Worker for sendText: same credential and request setup as mPicRunnable, but with only the
	 * "status" part and no check for a stored account first.
	 */
	public Runnable mTextRunnable = new Runnable() {
		public void run() {
			
			SharedPreferences sf = mContext.getSharedPreferences(SHARE_PRE_NAME, Context.MODE_PRIVATE);
			String msg = mMsg;
	        boolean flag=true;
	        if(flag){
	            mHttpClient.getParams().setAuthenticationPreemptive(true);
	            mHttpClient.getState().setCredentials(
	                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,AuthScope.ANY_REALM),
	                    new UsernamePasswordCredentials(sf.getString(SOHU_USER_NAME, ""), sf.getString(SOHU_PASSWORD, ""))
	                    );
	        }
			      
	        PostMethod postMethod = new PostMethod("https://api.t.sohu.com/statuses/upload.xml");
	              
	        if(flag)postMethod.setDoAuthentication(true);
	             
	        
	        try {
	 			msg = URLEncoder.encode(msg, "UTF-8");
	 		} catch (UnsupportedEncodingException e) {
	 			return;
	 		}
	        StringPart sp = new StringPart("status", msg);

	        MultipartRequestEntity mrp = new MultipartRequestEntity(new Part[]{sp},postMethod.getParams());   
	        postMethod.setRequestEntity(mrp);
	        try {
				mHttpClient.executeMethod(postMethod);
			} catch (HttpException e) {
				postToast("发送失败");
			} catch (IOException e) {
				postToast("发送失败");
			}
	 
	        postMethod.releaseConnection(); 
	         
		}};
	
	@Override
	public Boolean isAuth() {
		// Uses the same test as mPicRunnable and returns false only when both the stored user name
		// and password are empty.
		SharedPreferences sf = mContext.getSharedPreferences(SHARE_PRE_NAME, Context.MODE_PRIVATE);
		String username = sf.getString(SOHU_USER_NAME, "");
		String password = sf.getString(SOHU_PASSWORD, "");
		
		if(username.equals("") && password.equals(""))
			return false;
		else
			return true;
	}
}
