/*
 * Runs start-up data preparation as numbered stages on a background thread: stage 1 loads assets
 * and the server's city list, stage 2 loads the current city's configuration, and stage 3 reports
 * the user online. Clients bind through ServiceBinder and call requestStage, and runStages then
 * advances currentStage one step at a time. It stops when the highest requested stage is reached
 * or a stage returns false. Progress and errors go out as broadcasts posted to the main thread.
 * After a stop, runStages only restarts from a later requestStage call.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.CommonResult;
import cn.com.pelrara.publicinspect_chengde.util.netaccess.DataAccessFacade;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.util.ArrayList;

/**
 * 基础数据服务：按阶段完成启动时的基础数据准备，每次阶段变化都发送广播。
 * 阶段1：初始化资源并获取服务器支持的城市列表；阶段2：获取当前城市的信息（首次启动时先发送选择城市的广播）；
 * 阶段3：用户登录。无应答时广播BC_CONNECT_ERROR，服务器拒绝时BC_LOGIN_ERROR，城市信息获取失败时BC_CITYINFO_ERROR（使用默认配置）。
 */
public class BasicDataService extends Service
{
    private static final String TAG = "[BasicDataService]";
    private static final String BC = "cn.com.pelrara.publicinspect_chengde.BasicDataService.";
    public static final String STAGE_CHANGE = BC + "STAGE_CHANGE";
    public static final String INITIAL_END = BC + "INITIAL_END";
    public static final String LOGIN_END = BC + "LOGIN_END";
    public static final String BC_CONNECT_ERROR = BC + "BC_CONNECT_ERROR";
    public static final String BC_LOGIN_ERROR = BC + "BC_LOGIN_ERROR";
    public static final String BC_CITYINFO_ERROR = BC + "BC_CITYINFO_ERROR";
    // 等待升级检查结果的最长时间（毫秒），长于一次服务器请求的超时
    private static final int APK_CHECK_WAIT = 45000;

    /**
     * 升级检查已完成且无需升级（UpdateService设置），为true后才继续获取城市信息
     */
    public static volatile boolean isCheckApkInfo = false;

    /**
     * Highest completed stage, 0 before stage 1. Worker threads read it in runStages and in the
     * prepareCity wait loop, and setCurrentStage can write it from any thread, hence volatile.
     */
    private volatile int currentStage = 0;
    /**
     * Only ever raised, by requestStage; guarded together with running by the service's own
     * monitor.
     */
    private int requestedStage = 0;
    /**
     * True while a runStages thread is looping, so concurrent requestStage calls start at most one
     * thread.
     */
    private boolean running = false;
    /**
     * Set in onDestroy so the wait loop in prepareCity ends early.
     */
    private volatile boolean destroyed = false;
    /**
     * A service is constructed on the main thread, so runnables posted here, including every
     * broadcast, run there.
     */
    private Handler handler = new Handler();
    private final IBinder binder = new ServiceBinder();

    /**
     * Returned from onBind so a bound client in the same process can call the service's methods
     * directly.
     */
    public class ServiceBinder extends Binder
    {
        public BasicDataService getService()
        {
            return BasicDataService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        destroyed = true;
        super.onDestroy();
    }

    public int getCurrentStage()
    {
        return currentStage;
    }

    public void setCurrentStage(int stage)
    {
        setCurrentStage(stage, false);
    }

    /**
     * 设置当前阶段并发送阶段变化广播；reload为true时先重新获取当前城市的信息（更换城市）
     */
    public void setCurrentStage(int stage, boolean reload)
    {
        // Example: setCurrentStage(2, true) after a city change sets stage 2 at once; the posted
        // getCityInfo then reloads, and loadCityInfo calls setCurrentStage(2) again, which sends
        // STAGE_CHANGE.
        currentStage = stage;
        if (reload)
            // 延后到本次广播处理之后，此时当前城市已经更新
            handler.post(new Runnable()
            {
                public void run()
                {
                    getCityInfo();
                }
            });
        else
            send(new Intent(STAGE_CHANGE));
    }

    /**
     * 请求服务进行到指定阶段
     */
    public synchronized void requestStage(int stage)
    {
        // The target never goes down: requestStage(3) followed by requestStage(1) still leaves 3.
        if (stage > requestedStage)
            requestedStage = stage;
        // A runner that is already looping sees the raised target on its next check, because both
        // methods use the same lock.
        if (!running)
        {
            running = true;
            new Thread("BasicDataService")
            {
                public void run()
                {
                    runStages();
                }
            }.start();
        }
    }

    /**
     * 后台获取当前城市的信息，完成后进入阶段2
     */
    public void getCityInfo()
    {
        new Thread("getCityInfo")
        {
            public void run()
            {
                loadCityInfo();
            }
        }.start();
    }

    private void runStages()
    {
        boolean goOn = true;
        while (goOn)
        {
            int next;
            synchronized (this)
            {
                // Stages run strictly in order. Example: with currentStage 1 and requestedStage 3,
                // prepareCity runs, and login runs only if prepareCity returns true.
                next = currentStage + 1;
                if (next > requestedStage)
                {
                    // Clearing running under the lock lets a later requestStage start a fresh
                    // thread.
                    running = false;
                    return;
                }
            }
            Logger.info(TAG, "开始阶段" + next);
            // Any next above 2 runs login. A stage that returns false ends the loop without
            // advancing currentStage.
            if (next == 1)
                goOn = initial();
            else if (next == 2)
                goOn = prepareCity();
            else
                goOn = login();
        }
        // Reached only after a stage returned false.
        synchronized (this)
        {
            running = false;
        }
    }

    // 阶段1：初始化资源，获取支持的城市列表
    private boolean initial()
    {
        // INITIAL_END carries the result whether or not asset initialisation succeeded.
        boolean result = LoginActivity.initAssets();
        send(new Intent(INITIAL_END).putExtra("result", result));
        if (!result)
            return false;
        CommonResult cr = DataAccessFacade.getInstance().requestServer(
                "<?xml version='1.0' encoding='gb2312'?><request><product name='11'/>"
                        + "<function name='getPublicCityList'/><params></params></request>");
        // No reply is broadcast as a connection error; any other non-zero code is broadcast as a
        // login error.
        if (cr.getErrorCode() == CommonResult.ERROR_NO_REPLY)
        {
            send(new Intent(BC_CONNECT_ERROR));
            return false;
        }
        if (cr.getErrorCode() != 0)
        {
            send(new Intent(BC_LOGIN_ERROR));
            return false;
        }
        // The returned list is copied into a new ArrayList before it is stored globally.
        SysConfig.supportedCityList = new ArrayList<ChooseCityActivity.CityBo>(
                cr.getBoList("CityBo"));
        setCurrentStage(1);
        return true;
    }

    // 阶段2：已选过城市时获取其信息，首次启动时通知选择城市（阶段2由选择城市后设置）
    private boolean prepareCity()
    {
        // When this check is false, the loop below waits for the update check for up to 450 polls
        // of 100 ms. It stops early once isCheckApkInfo is set, the service is destroyed, or
        // another path has reached stage 2.
        if (!SysConfig.isDBdata())
        {
            // 有新版本时由升级对话框继续（LoginActivity.requestCityInfo）
            for (int i = 0; !isCheckApkInfo && !destroyed && currentStage < 2 && i < APK_CHECK_WAIT / 100; i++)
                sleep(100);
            // 取消升级后已由LoginActivity.requestCityInfo取得城市信息时继续下一阶段
            if (currentStage >= 2)
                return true;
            // A timeout without a finished update check, or destruction, stops the runner and
            // leaves stage 2 unset.
            if (!isCheckApkInfo || destroyed)
                return false;
        }
        // The city is loaded directly only when the stored value is positive (the fallback is -1)
        // and a non-empty current city code exists. Otherwise a city-choice broadcast is sent.
        int firstTime = TypeConvert.parseInt(SharedPrefTool.getValue(
                "SP_APK", "APK_FIRST_TIME", "-1"), -1);
        if (firstTime > 0 && SysConfig.getNowcitycode() != null
                && !"".equals(SysConfig.getNowcitycode()))
            return loadCityInfo();
        // SysConfig.isForOther() picks which action is broadcast. Either way IS_FIRST_TIME is
        // true, and the runner stops here.
        Intent intent = new Intent(SysConfig.isForOther() ? LoginActivity.GET_NEED_CITY_INFO
                : LoginActivity.GET_CITY);
        intent.putExtra(ChooseCityActivity.IS_FIRST_TIME, true);
        send(intent);
        return false;
    }

    // 获取当前城市的配置，失败时使用默认配置
    private boolean loadCityInfo()
    {
        ArrayList<MainFunctionBtnBO> btnList = MainFunctionDAO
                .getCityConfig(SysConfig.getNowcitycode());
        // A failed fetch still broadcasts the error, sets MainActivity.btnList to null and moves
        // on to stage 2.
        if (btnList == null)
            send(new Intent(BC_CITYINFO_ERROR));
        MainActivity.btnList = btnList;
        setCurrentStage(2);
        return true;
    }

    // 阶段3：登录当前用户
    private boolean login()
    {
        // LoginDao.login returns at once and makes its network call on its own thread, so
        // LOGIN_END and stage 3 follow without its result.
        LoginDao.login(this);
        send(new Intent(LOGIN_END));
        setCurrentStage(3);
        return true;
    }

    // 在主线程发送广播
    private void send(final Intent intent)
    {
        // Posting keeps each broadcast on the main thread, in posting order.
        handler.post(new Runnable()
        {
            public void run()
            {
                sendBroadcast(intent);
            }
        });
    }

    /**
     * An interrupt only ends this wait early; the loop in prepareCity keeps polling.
     */
    private static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }
}
