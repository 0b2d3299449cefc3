/*
 * Holds process-wide setup and state shared by the note app. onCreate keeps the singleton and
 * registers callbacks that count started activities. It then sets up storage, crash reporting and
 * the ObjectBox database, binds the Bluetooth LE service, creates the pen manager and registers
 * routes before ARouter starts. The service instance arrives later through the connection
 * callbacks, which post sticky status events. The edit-page and temp-dot flags are plain fields
 * that other components set and read.
 */
package com.soltania.dev.metanote;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.tencent.bugly.crashreport.CrashReport;
import com.soltania.dev.metanote.data.ObjectBox;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.event.ServiceStatusChangedEvent;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.service.BluetoothLEService;
import com.soltania.dev.metanote.util.StorageUtil;
import com.soltania.dev.metanote.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class NoteApplication extends Application {
    private static final String TAG = NoteApplication.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the framework runs
     * onCreate.
     */
    private static NoteApplication INSTANCE;

    /**
     * Null until onServiceConnected runs, and null again after a disconnect, so callers of
     * getBluetoothLEService must handle null.
     */
    private BluetoothLEService mService;
    private PenManager penManager;
    private boolean isInEditPage = false;
    private boolean mSaveTempDotEnabled = false;

    //当前activate数量，用来判断app当前是否在后台
    private long mActivateCount = 0;

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "onServiceConnected");
            // The cast relies on the service returning its LocalBinder, which a same-process bind
            // does.
            mService = ((BluetoothLEService.LocalBinder)service).getService();
            //提供蓝牙服务状态更新事件
            EventBus.getDefault().postSticky(new ServiceStatusChangedEvent(true));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "onServiceDisconnected");
            mService = null;
            //提供蓝牙服务状态更新事件
            EventBus.getDefault().postSticky(new ServiceStatusChangedEvent(false));
        }
    };

    private ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Android starts the next activity before it stops the previous one. When A opens B,
            // the count goes 1 → 2 → 1, so it does not reach zero during in-app navigation.
            mActivateCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Paired with onActivityStarted, so the count equals the number of activities between
            // onStart and onStop.
            mActivateCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        // Registered first, so every activity started afterwards is counted.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        StorageUtil.getInstance().init(this);

        //腾讯Bugly错误信息上传工具
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //初始化对象盒子数据存储
        initDatabase();

        //启动蓝牙服务
        bindService(new Intent(this, BluetoothLEService.class), mServiceConnection, BIND_AUTO_CREATE);

        //初始化笔硬件管理器
        penManager = new PenManager();

        // The groups are added before ARouter.init runs.
        registerRouteGroups();
        ARouter.init(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate uses them.
        MultiDex.install(this);
    }

    /**
     * Registers the route groups, which ARouter otherwise finds by scanning the dex files: its own
     * group (interceptor and autowired services) and the app's.
     */
    private void registerRouteGroups() {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("app", new ARouter$$Group$$app());
        } catch (Exception e) {
            // A failure is only logged, and startup continues.
            Logger.e(TAG, "registerRouteGroups: " + e);
        }
    }

    public static NoteApplication getInstance() {
        return INSTANCE;
    }

    private void initDatabase() {
        ObjectBox.init(this);
    }

    public BluetoothLEService getBluetoothLEService() {
        return mService;
    }

    public PenManager getPenManager() {
        return penManager;
    }

    public boolean isInEditPage() {
        return isInEditPage;
    }

    public void setInEditPage(boolean inEditPage) {
        isInEditPage = inEditPage;
    }

    public boolean isPenConnected() {
        // penManager is created in onCreate, so this needs onCreate to have run.
        return penManager.isConnected();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Tears down in roughly the reverse order of onCreate, releasing the router, the service
        // binding, storage and the lifecycle callbacks.
        ARouter.getInstance().destroy();
        unbindService(mServiceConnection);
        StorageUtil.getInstance().deinit();
        unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 判断app当前是否在后台
     */
    public boolean isInBackground() {
        // Also true before the first activity starts, because the count begins at zero.
        return mActivateCount == 0;
    }

    public boolean hasTempDots() {
        // Fetches the repository over the local data source on every call and reports whether it
        // holds at least one temp dot.
        return NoteRepository.getInstance(LocalNoteDataSource.getInstance()).getTempDots().size() > 0;
    }

    public boolean isSaveTempDotEnabled() {
        return mSaveTempDotEnabled;
    }

    public void setSaveTempDotEnabled(boolean enabled) {
        // Only stores the flag; nothing here acts on it.
        mSaveTempDotEnabled = enabled;
    }
}
