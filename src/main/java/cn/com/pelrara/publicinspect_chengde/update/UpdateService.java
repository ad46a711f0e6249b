/*
 * Service that asks the server for the latest published version on a worker thread. When the reply
 * has at least three comma-separated fields and its version is newer than the running one, it
 * saves the version and size in the SP_APK preferences and sends an UPDATE_HAS_APKITEM broadcast
 * with the version and a force flag from the main thread. Otherwise it only logs and sets
 * BasicDataService.isCheckApkInfo. Each onStartCommand runs one check, and bound clients can reach
 * getUpdate through the binder.
 */
package cn.com.pelrara.publicinspect_chengde.update;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import cn.com.pelrara.publicinspect_chengde.BasicDataService;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

/**
 * 升级服务：向服务器查询最新版本，有新版本时保存其信息并广播UPDATE_HAS_APKITEM
 */
public class UpdateService extends Service
{
    private static final String TAG = "[UpdateService]";
    public static final String UPDATE_HAS_APKITEM = "cn.com.pelrara.mobileinspector.update.UPDATE_HAS_APKITEM";
    private final IBinder binder = new updateBinder();
    /**
     * Created with the service on the main thread, so checkUpdate can post the broadcast back to
     * that thread from its worker.
     */
    private Handler handler = new Handler();

    public class updateBinder extends Binder
    {
        public UpdateService getService()
        {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * 启动服务时检查一次新版本
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        getUpdate();
        // NOT_STICKY means the system does not restart the service just to repeat the check if the
        // process is killed.
        return START_NOT_STICKY;
    }

    /**
     * 后台检查新版本
     */
    public void getUpdate()
    {
        // The network request stays off the main thread; every call starts a new thread.
        new Thread("UpdateService")
        {
            public void run()
            {
                checkUpdate();
            }
        }.start();
    }

    // 服务器返回"版本名称,大小(KB),是否强制升级"
    private void checkUpdate()
    {
        CommonResult result = DataAccessFacade.getInstance().requestServer(
                "<?xml version='1.0' encoding='gb2312'?><request><product name='11'/>"
                        + "<function name='getPublicApkVersion'/><params></params></request>");
        // A non-zero error code gives an empty array, which the length check below treats as no
        // update.
        String[] version = result.getErrorCode() == 0 ? String.valueOf(
                result.getResultStr()).split(",") : new String[0];
        // For example, a reply of 2.1,5120,1 against a running 2.0 continues. Fewer than three
        // fields, or an equal or older version, stops here, and only this path sets
        // isCheckApkInfo.
        if (version.length < 3
                || !UpdateBusiness.isNewer(version[0], UpdateBusiness.getVersionName(this)))
        {
            Logger.info(TAG, "无需升级：" + result);
            BasicDataService.isCheckApkInfo = true;
            return;
        }
        // Saves the version and size so that other screens can read them later; the force flag
        // travels only in the broadcast.
        SharedPrefTool.setValueArray("SP_APK", new String[] { "APK_VERSION_NAME",
                "APK_VERSION_SIZE" }, new String[] { version[0], version[1] });
        final Intent intent = new Intent(UPDATE_HAS_APKITEM);
        intent.putExtra("apkVersion", version[0]);
        // A non-numeric force value becomes 0.
        intent.putExtra("forceUpdate", TypeConvert.parseInt(version[2], 0));
        handler.post(new Runnable()
        {
            public void run()
            {
                sendBroadcast(intent);
            }
        });
    }
}
