/*
 * Shows help pages from local storage in a WebView, and first unpacks a bundled help.zip from the
 * app assets when the help file is not there. Links load inside the same WebView, and page
 * progress drives the window's progress bar. The Back key steps through the WebView history before
 * it falls through to normal activity handling. If the help file is still missing after the unpack
 * attempt, a message box closes the activity when it is dismissed.
 */
package cn.com.pelrara.publicinspect_chengde.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.FileUtil;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.MessageBox;
import cn.com.pelrara.publicinspect_chengde.util.Zip;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;

import java.io.File;

public class HelpActivity extends Activity {
	private static final String	TAG	= "[HelpActivity]";
	private WebView				wvContent;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try {
			// Window features have to be requested before setContentView below; Android rejects
			// feature requests once content is set.
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
			setProgressBarVisibility(true);
			setProgressBarIndeterminateVisibility(true);
			setContentView(R.layout.help);
			Logger.debug(TAG, "Create HelpActivity");
			wvContent = (WebView) findViewById(R.id.help_wvContent);
			wvContent.setWebViewClient(new WebViewClient() {
				// 重写此方法表明点击网页里面的链接还是在当前的webView里来加载，而不跳到系统的浏览器
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					// Returning true after loading the URL here tells the WebView that the app
					// handled the navigation, so the page stays in this activity.
					view.loadUrl(url);
					return true;
				}
			});
			wvContent.setWebChromeClient(new WebChromeClient() {
				// WebView reports progress as 0 to 100 and the activity meter runs 0 to 10000, so
				// a page at 45 sets the bar to 4500.
				public void onProgressChanged(WebView view, int progress) {
					// Activities and WebViews measure progress with different
					// scales. The progress meter will automatically disappear
					// when we reach 100%
					HelpActivity.this.setProgress(progress * 100);
				}
			});
			wvContent.getSettings().setJavaScriptEnabled(true);
			wvContent.getSettings().setNeedInitialFocus(false);
			wvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String strFile = Directory.FILE_HELP.toString();
			// Extraction runs only when the help file is missing, so later launches reuse the
			// pages already unpacked.
			if (!(new File(strFile)).exists()) {
				try {
					// The zip is unpacked and its copy deleted only when the copy reports success;
					// any exception is logged here so the existence check below still runs.
					if (FileUtil.copyAssetToSDCard(getAssets(), "help.zip", (Directory.ROOT_PATH + "help.zip"))) {
						Zip.unZip(Directory.ROOT_PATH + "help.zip", Directory.ROOT_PATH.toString(), true);
						(new File(Directory.ROOT_PATH + "help.zip")).delete();
					}
				}
				catch (Exception ex) {
					Logger.error(TAG, "系统帮助加载失败. strFile=" + strFile, ex);
				}
			}
			// Checked again because the copy or unzip may have failed and left no help file
			// behind.
			if ((new File(strFile)).exists()) {
				strFile = "file://" + strFile;
				wvContent.loadUrl(strFile);
			}
			else {
				MessageBox.showMessage(this, "加载系统帮助失败, 可退出并重新登录社管通后再次尝试.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HelpActivity.this.finish();
					}
				});
			}
		}
		catch (Exception ex) {
			// Setup failures are only logged, and the activity stays open with whatever was set up
			// before the exception.
			Logger.error(TAG, "加载系统帮助失败: " + ex.getMessage(), ex);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean blGoOn = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // Back键
			Logger.debug(TAG, "Deal with BACK message");
			blGoOn = goBack();
			break;
		}
		// Back that the WebView did not consume, and every other key, goes to the default Activity
		// handling.
		if (blGoOn != true) blGoOn = super.onKeyDown(keyCode, msg);
		return blGoOn;
	}

	/**
	 * Returns true only when the WebView actually stepped back. A null or empty history, or a
	 * current index of 0, returns false so the activity handles Back itself.
	 */
	private boolean goBack() {
		boolean blReturn = true;
		WebBackForwardList wlBFList = wvContent.copyBackForwardList();
		if ((wlBFList == null || wlBFList.getCurrentIndex() == 0) || wlBFList.getSize() == 0) {
			blReturn = false;
		}
		else {
			wvContent.goBack();
		}
		return blReturn;
	}
}
