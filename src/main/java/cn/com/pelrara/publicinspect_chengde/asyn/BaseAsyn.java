/*
 * Generic AsyncTask that hands its work to an OnAysnListener. An optional non-cancelable progress
 * dialog appears before the work, the listener's doInBackground runs on the worker thread, and its
 * onPostExecute runs on the UI thread after the dialog closes. Set the listener and the message
 * before execute, because onPreExecute and doInBackground read them when the task runs.
 */
package cn.com.pelrara.publicinspect_chengde.asyn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 通用异步任务：后台执行监听器的doInBackground，并在界面线程回调onPostExecute
 */
public class BaseAsyn extends AsyncTask<Object, Object, Object>
{
    public interface OnAysnListener
    {
        Object doInBackground();

        void onPostExecute(Object result);
    }

    private Context context;
    private String preExecuteMsg;
    private ProgressDialog progressDialog;
    private OnAysnListener onAysnListener;

    public BaseAsyn(Context context)
    {
        this.context = context;
    }

    public void setOnAysnListener(OnAysnListener onAysnListener)
    {
        this.onAysnListener = onAysnListener;
    }

    /**
     * 设置任务执行期间显示的等待提示
     */
    public void setPreExecuteMsg(String preExecuteMsg)
    {
        this.preExecuteMsg = preExecuteMsg;
    }

    @Override
    protected void onPreExecute()
    {
        // The dialog is shown only when there is a message and a living Activity context, because
        // a dialog needs an activity window.
        if (preExecuteMsg != null && context instanceof Activity
                && !((Activity) context).isFinishing())
            progressDialog = ProgressDialog.show(context, null, preExecuteMsg,
                    true, false);
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return onAysnListener == null ? null : onAysnListener.doInBackground();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        dismiss();
        if (onAysnListener != null)
            onAysnListener.onPostExecute(result);
    }

    @Override
    protected void onCancelled()
    {
        // Cancellation closes the dialog without calling the listener.
        dismiss();
    }

    private void dismiss()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Clearing the field makes a second dismiss call do nothing.
        progressDialog = null;
    }
}
