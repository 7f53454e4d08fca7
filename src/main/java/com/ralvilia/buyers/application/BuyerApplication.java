/*
 * Application subclass that runs at process start and sets up shared services. It stores a static
 * Context for code that has none, configures the image loader, JPush, the toast helper and Umeng
 * analytics, and registers a Baidu location client. On first launch, or when the local car
 * database version is below 1, it imports the car database, and it initializes hxSDKHelper last.
 * Location results arrive asynchronously through the inner listener and are cached for
 * getBdLocation.
 */
package com.ralvilia.buyers.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DemoHXSDKHelper;
import com.ralvilia.buyers.manager.ActivityManager;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class BuyerApplication extends Application {

    /**
     * Set in onCreate and replaceable through setAppContext. AppInfoManager builds its preferences
     * from this value when that class first loads.
     */
    private static Context mContext;

    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private BDLocation bdLocation;
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    private ActivityManager activityManager;


    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first so that every later step that reads getAppContext sees this instance instead
        // of null.
        mContext = this;
        initImageLoader(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        ToastUtil.init(this);
        activityManager = ActivityManager.getInstance();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(mContext, "YOUR_UMENG_APPKEY",
                "pugongying"));
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        initLocation();
        // Imports when either condition holds. For example, a stored version of 0 triggers the
        // import even if the first-launch flag is already false. The flag and version are saved
        // before importing.
        if (UserInfoManager.getAppFirstLaunch() || CarDbHelper.getLocalDbVer(mContext) < 1) {
            UserInfoManager.saveAppFirstLaunch(false);
            CarDbHelper.saveLocalDbVer(mContext);
            CarDbHelper.getInstance(BuyerApplication.this);
            CarDbHelper.importDatabase(this);
        }
        hxSDKHelper.onInit(this);
    }

    /**
     * A later replacement does not rebind AppInfoManager.pref, which keeps the context it captured
     * when it was created.
     */
    public static void setAppContext(Context context) {
        mContext = context;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * As an inner (non-static) class it writes the enclosing application's bdLocation.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null callbacks are ignored, so bdLocation keeps the last non-null fix.
            if (location != null) {
                bdLocation = location;
                LogUtil.d("", "ws---location-->" + location.getProvince() + "  " + location.getCity());
            }
        }
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes. The same figure bounds the frequency-limited memory
        // cache below.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.memoryCache(new UsingFreqLimitedMemoryCache(50 * 1024 * 1024));
        config.memoryCacheSize(50 * 1024 * 1024);
        // LIFO loads the most recently requested images first, which favours the views the user is
        // currently looking at.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Returns null until the listener has received its first non-null location.
     */
    public BDLocation getBdLocation() {
        return bdLocation;
    }
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setCoorType("gcj02");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //设置为0代表单次定位，即仅定位一次
        option.setScanSpan(0);

        //可选，设置是否使用gps
        option.setOpenGps(true);

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        //可选，设置是否在stop的时候不杀死定位服务进程
        option.setIgnoreKillProcess(true);
        //可选，设置是否允许模拟GPS定位结果
        option.setEnableSimulateGps(false);
        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要周边poi信息
        // None of the options set above take effect until this call hands the option object to the
        // client.
        mLocationClient.setLocOption(option);
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public void setActivityManager(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }
}
