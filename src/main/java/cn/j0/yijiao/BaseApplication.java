/*
 * Keeps one process-wide Application object, reached through the static getInstance, that starts
 * the SDKs in onCreate and holds session state that screens and the push receiver share. That
 * state includes the current activity, the user's uuid and nickname, the foreground flag, the KVO
 * event hub, the list of open activities, schedules, and the data of a word or read test passed
 * between screens. Most fields are plain holders that other screens fill and read, and the list
 * getters return the live lists, not copies. Quitting runs through exitApplication, which finishes
 * every tracked activity, clears KVO events and ends the process.
 */
package cn.j0.yijiao;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.j0.yijiao.dao.bean.m.Schedule;
import cn.j0.yijiao.dao.bean.resource.WrongWord;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.KVO;

import com.alibaba.fastjson.JSONArray;
import com.facebook.stetho.Stetho;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {
    /**
     * Assigned only in onCreate, after super.onCreate, so getInstance returns null before that
     * point, including during attachBaseContext.
     */
    private static BaseApplication instance;

    private boolean debug;
    /**
     * Starts true and changes only through setAppActive; onLowMemory ends the process only when it
     * is false, and the push receiver reads it to choose the kind of notification.
     */
    private boolean _isAppActive = true;
    private boolean newVersion;

    private String clientid;

    private Class _toActivity;
    private String _currentUserNickName;

    /**
     * A non-null value is what the push receiver takes to mean the app is running; it stays set
     * until someone calls setCurrentActivity(null).
     */
    public BaseActivity currentActivity() {
        return _lastActivity;
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this._lastActivity = currentActivity;
    }


    public Class getToActivity() {
        return _toActivity;
    }

    /**
     * * * APP运行在后台还是前台
     */
    public boolean isAppActive() {
        return _isAppActive;
    }

    public void setAppActive(boolean _isAppActive) {
        this._isAppActive = _isAppActive;
    }

    public int getLastQuieGroupPosition() {
        return _lastQuieGroupPosition;
    }

    public void set_lastQuieGroupPosition(int _lastQuieGroupPosition) {
        this._lastQuieGroupPosition = _lastQuieGroupPosition;
    }


    /**
     * Starts at -1 and keeps that value until set_lastQuieGroupPosition stores a position.
     */
    private int _lastQuieGroupPosition = -1;
    /**
     * * 保存当前用户的唯一标识及昵称值
     */
    private String _currentUserUuid;

    public String getCurrentUserNickName() {
        return _currentUserNickName;
    }

    public void setCurrentUserNickName(String _currentUserNickName) {
        this._currentUserNickName = _currentUserNickName;
    }

    public String getCurrentUserUuid() {
        return _currentUserUuid;
    }

    public void setCurrentUserUuid(String _currentUserUuid) {
        this._currentUserUuid = _currentUserUuid;
    }

    private BaseActivity _lastActivity;
    /**
     * * 是否正在退出（stop和destory）
     */
    private boolean _isFinishing = false;

    public boolean isFinishing() {
        return _isFinishing;
    }

    public void setFinishing(boolean _isFinishing) {
        this._isFinishing = _isFinishing;
    }

    /**
     * * 返回应用的唯一实例
     *
     * @return ##应用实例
     */
    public static synchronized BaseApplication getInstance() {
        // Only the read is synchronized; the assignment in onCreate is a plain write.
        return instance;
    }

    @Override
    public void onCreate() {
        // 显示讯飞语音日志
        Setting.setShowLog(true);
        // The speech utility is set up with this application before super.onCreate and before
        // instance is assigned, so it does not go through getInstance.
        SpeechUtility.createUtility(BaseApplication.this, "appid=YOUR_IFLYTEK_APP_ID");
        super.onCreate();
        // From here on getInstance works, which isAppOnForeground and the push receiver both rely
        // on.
        instance = this;
        // Read from the manifest's debuggable flag; it decides whether analytics and crash
        // reporting start.
        debug = isApkDebugable();
        // Only non-debuggable builds start analytics and crash reporting; analytics is told not to
        // report uncaught exceptions, and the crash reporter is initialised right after it.
        if (!debug) {
            TCAgent.init(this);
            TCAgent.setReportUncaughtExceptions(false);
            // 初始化Bugly
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }

        // Stetho starts whatever the debug flag says.
        Stetho.initialize(Stetho.newInitializerBuilder(this)
                .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                .build());
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        // The image loader singleton gets the default configuration here, and it must be
        // initialised before any screen asks it to load an image.
        ImageLoader.getInstance().init(configuration);
        AppLog.d("application is created:" + this);

        // 个推SDK初始化
        PushManager.getInstance().initialize(this, PushService.class);
        // 注册 IntentService
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);

    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext, right after super, makes the classes in the
        // secondary dex files loadable before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        // Only an app in the background ends itself; a running one keeps its in-memory state.
        if (!_isAppActive) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.onLowMemory();
    }

    /**
     * * 退出App,System.exit(0)
     */
    public void exitApp() {
        // exitApplication finishes each tracked activity and clears the KVO events before the
        // process ends.
        exitApplication();
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * * 应用事件管理，事件名见AppEvents
     */
    private KVO kvo = new KVO();

    /**
     * One KVO serves the whole app; event names are the AppEvents constants, and exitApplication
     * clears its registrations.
     */
    public KVO getKvo() {
        return kvo;
    }

    // 保存所有Activity以方便退出时候用
    public List<Activity> getActivities() {
        // Returns the live list, so callers add and remove activities directly; this class never
        // adds to it itself.
        return activities;
    }

    /**
     * Read by exitApplication, which finishes all of them, and by finishOpenActivity.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * ##判断是否处于debug模式
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * ##获取当前清单的内信息
     */
    public Bundle getMetaData() {
        // Returns null when the package lookup fails; ai.metaData is itself null when the manifest
        // declares no meta-data.
        try {
            ApplicationInfo ai = this
                    .getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (ai != null) {
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e("获取meta data 出错");
        }
        return null;
    }

    private boolean isApkDebugable() {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the package's flags: a set bit gives true, and a
            // failed lookup gives false, which counts as a release build in onCreate.
            PackageInfo pkginfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkginfo != null) {
                ApplicationInfo info = pkginfo.applicationInfo;
                return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e("获取debug状态 出错", e);
        }
        return false;
    }

    /**
     * 判断应用是否在前台
     */
    public boolean isAppOnForeground() {
        // True only when the process named exactly after the package has IMPORTANCE_FOREGROUND; a
        // null process list gives false, and because it calls getInstance it needs onCreate to
        // have run.
        boolean isForeground = false;

        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return isForeground;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A process whose name adds a suffix after the package name does not match.
            if (appProcess.processName.equals(BaseApplication.getInstance().getApplicationContext().getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;
                    break;
                }
            }
        }
        return isForeground;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getAppVersionName() {
        // Stays null if the package lookup fails.
        String versionName = null;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    public int getAppVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }


    /**
     * Finishes every activity in the list, clears the KVO events, and then System.exit(0) ends the
     * process, so this call does not return to its caller.
     */
    public void exitApplication() {
        for (Activity activity : activities) {
            activity.finish();
        }
        kvo.clearEvents();
        System.exit(0);
    }

    /**
     * setScheduleList replaces the reference, so addSchedule and removeSchedule act on whatever
     * list was last passed in.
     */
    private List<Schedule> scheduleList = new ArrayList<>();

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void addSchedule(Schedule addition) {
        scheduleList.add(addition);
    }

    public void removeSchedule(Schedule schedule) {
        // Matches on getScheduleId() rather than on the Schedule object, removes only the first
        // match through the iterator, and then stops; with no match the list is left unchanged.
        for (Iterator<Schedule> it = scheduleList.iterator(); it.hasNext(); ) {
            Schedule item = it.next();
            if (item.getScheduleId() == schedule.getScheduleId()) {
                it.remove();
                break;
            }
        }
    }

    // 存放朗读小节中的所有句子
    private JSONArray readTextArray;

    public JSONArray getReadTextArray() {
        return readTextArray;
    }

    public void setReadTextArray(JSONArray readTextArray) {
        this.readTextArray = readTextArray;
    }

    /**
     * Null until setAttachWords is called.
     */
    private ArrayList<AttachWord> attachWords;


    public ArrayList<AttachWord> getAttachWords() {
        return attachWords;
    }

    public void setAttachWords(ArrayList<AttachWord> attachWords) {
        this.attachWords = attachWords;
    }

    /**
     * Both counters start at 0 and change only through their setters.
     */
    private int testRightCount = 0;
    private int testCount = 0;

    public int getTestRightCount() {
        return testRightCount;
    }

    public void setTestRightCount(int testRightCount) {
        this.testRightCount = testRightCount;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    /**
     * Package-private and has no setter; callers fill the list returned by getWrongWords.
     */
    List<WrongWord> wrongWords = new ArrayList<>();

    public List<WrongWord> getWrongWords() {
        return wrongWords;
    }

    /**
     * 0 until setStartTestTime is called.
     */
    private long startTestTime;

       public long getStartTestTime() {
        return startTestTime;
    }

    public void setStartTestTime(long startTestTime) {
        this.startTestTime = startTestTime;
    }

    /**
     * Has no setter; callers change the live list returned by getWordList.
     */
    private List<Map<String, Integer>> wordList = new ArrayList<>();

    public List<Map<String, Integer>> getWordList() {
        return wordList;
    }


    // 用于存放处理过的句子
    private List<String> mWordList = new ArrayList<>();

    public List<String> getmWordList() {
        return mWordList;
    }


    /**
     * Null until setWordTaskId is called.
     */
    private String wordTaskId;

    public String getWordTaskId() {
        return wordTaskId;
    }

    public void setWordTaskId(String wordTaskId) {
        this.wordTaskId = wordTaskId;
    }

    /**
     * With choose 0 it finishes only the first TaskDetail2Activity found in activities and then
     * stops; any other value does nothing.
     */
    public void finishOpenActivity(int choose) {
        switch (choose) {
            case 0:
                for (Activity activity : activities) {
                    if (activity instanceof TaskDetail2Activity) {
                        activity.finish();
                        break;
                    }
                }
                break;
            default:
        }

    }
}
