/*
 * Downloads the application package from the configured server into the update directory while
 * showing a percentage, then hands the file to the system installer, or deletes it and shows a
 * toast on failure. onCreate wires the cancel button, creates the directory and target file, and
 * starts DownloadTask with the expected size taken from the launching intent. The task's progress
 * and result callbacks run on the UI thread and write to the bar and text views found in onCreate.
 * The activity finishes itself after a cancel, a success or a failure.
 */
package cn.com.pelrara.publicinspect_chengde.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包并显示进度，下载完成后安装
 */
public class ApkUpdateActivity extends Activity
{
    private static final String TAG = "[ApkUpdateActivity]";
    private ProgressBar progressBar;
    private TextView percentText;
    private DownloadTask task;
    private File apkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_update);
        ((TextView) findViewById(R.id.apk_update_title)).setText("正在下载新版本 "
                + getIntent().getStringExtra("apkName"));
        progressBar = (ProgressBar) findViewById(R.id.apk_update_progress);
        percentText = (TextView) findViewById(R.id.apk_update_percent);
        ((Button) findViewById(R.id.apk_update_cancel))
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancelling stops the task, removes the partial file and closes the
                        // screen; task and apkFile are assigned further down in onCreate, before
                        // any click can be delivered.
                        task.cancel(true);
                        apkFile.delete();
                        finish();
                    }
                });
        // The update directory has to exist before the background task opens the package file with
        // FileOutputStream.
        new File(Directory.DIR_UPDATE.toString()).mkdirs();
        apkFile = new File(Directory.getApkLocalPath());
        task = new DownloadTask();
        // The intent's size extra, in bytes, defaults to 0; in that case progress is shown only if
        // the server sends a Content-Length.
        task.execute(getIntent().getIntExtra("IntentUpdateSize", 0));
    }

    /**
     * 下载安装包，参数为预计大小（字节），服务器给出大小时以服务器为准
     */
    class DownloadTask extends AsyncTask<Integer, Integer, Boolean>
    {
        @Override
        protected Boolean doInBackground(Integer... params)
        {
            try
            {
                HttpURLConnection conn = (HttpURLConnection) new URL(
                        SysConfig.getServerURL()
                                + "/update/publicinspect/PublicInspect.apk")
                        .openConnection();
                conn.setConnectTimeout(10000);
                // getContentLength returns -1 when the server gives no length, so the size passed
                // in from the intent is the fallback.
                int total = conn.getContentLength() > 0 ? conn
                        .getContentLength() : params[0];
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(apkFile);
                byte[] buf = new byte[4096];
                int n, done = 0;
                // The loop ends at end of stream or once cancel(true) has been called. isCancelled
                // is checked again in the result so that a cancelled download is never installed.
                while ((n = in.read(buf)) > 0 && !isCancelled())
                {
                    out.write(buf, 0, n);
                    done += n;
                    // The percentage is computed in long arithmetic so large files do not overflow
                    // int, and it is capped at 100 in case more bytes arrive than expected; for
                    // example, 1,500,000 of 3,000,000 bytes gives 50.
                    if (total > 0)
                        publishProgress((int) Math.min(100, done * 100L / total));
                }
                out.close();
                in.close();
                // Success needs HTTP 200 and no cancellation. Any exception, such as a network
                // failure, also yields false, and onPostExecute then deletes the file.
                return conn.getResponseCode() == 200 && !isCancelled();
            }
            catch (Exception e)
            {
                Logger.error(TAG, "下载安装包失败", e);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            progressBar.setProgress(values[0]);
            percentText.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(Boolean ok)
        {
            // Runs on the UI thread after the download; both branches end by closing the activity.
            if (ok)
            {
                UpdateBusiness.installApk(ApkUpdateActivity.this, apkFile);
            }
            else
            {
                apkFile.delete();
                Toast.makeText(ApkUpdateActivity.this, "下载失败，请稍候重试！",
                        Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
