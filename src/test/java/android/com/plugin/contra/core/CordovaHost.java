package android.com.plugin.contra.core;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.com.plugin.contra.core.dao.DaoHelper;
import android.com.plugin.contra.core.dao.crud.impl.ApplicationDao;
import android.com.plugin.contra.core.dao.crud.impl.ApplicationSettingDao;
import android.com.plugin.contra.core.dao.crud.impl.PendingApplicationDao;
import android.com.plugin.contra.core.service.impl.ApplicationService;
import android.com.plugin.contra.core.service.impl.ApplicationSettingService;
import android.com.plugin.contra.core.service.impl.PendingService;
import android.com.plugin.contra.core.service.impl.StatisticsService;
import android.com.plugin.contra.core.task.AlarmMessageTask;
import android.com.plugin.contra.core.task.PendingClearTask;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.SystemClock;
import android.util.Xml;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.mockito.AdditionalAnswers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * The host's part of the Contra app under Robolectric: the device (launcher apps, usage stats, usage access)
 * and Cordova's PluginManager, which reads plugin.xml, creates the plugin and runs each action of the web page.
 */
public class CordovaHost {

    /**
     * activity is the real Robolectric activity whose shadow the tests inspect. cordovaActivity is
     * a mock that delegates every call to it, so whatever the plugin starts or finishes reaches
     * that shadow.
     */
    public final Activity activity;
    public final AppCompatActivity cordovaActivity;
    /**
     * Holds every result sent to the web view, in order, across all exec calls.
     */
    public final List<PluginResult> results = new ArrayList<>();
    private final PluginManager pluginManager;
    /**
     * Incremented on each exec, so each call has its own callback id: ContraCorePlugin1,
     * ContraCorePlugin2, and so on.
     */
    private int callbackId;

    /**
     * Starts the app as a new process does: no singletons, then Cordova loads the onload plugins.
     */
    public CordovaHost(Intent intent) throws Exception {
        // This must come before init(), so that the plugin created there opens new DAOs and
        // services.
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class, intent).create().get();
        cordovaActivity = mock(AppCompatActivity.class, AdditionalAnswers.delegatesTo(activity));
        CordovaWebView webView = mock(CordovaWebView.class);
        when(webView.getPreferences()).thenReturn(new CordovaPreferences());
        doAnswer(call -> results.add(call.getArgument(0))).when(webView).sendPluginResult(any(), anyString());

        XmlPullParser xml = Xml.newPullParser();
        // The path is relative, so tests must run from the project root, where plugin.xml lies.
        xml.setInput(new FileReader("plugin.xml"));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(xml);
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(cordovaActivity), parser.getPluginEntries());
        // init() creates the plugins marked to load on start and initializes them. This is the
        // plugin start that the tests check.
        pluginManager.init();
    }

    public CordovaHost() throws Exception {
        this(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Runs cordova.exec("ContraCorePlugin", action, args) as the web page does.
     *
     * @return the callback's result, or null if none was sent
     */
    public PluginResult exec(String action, String argsJson) {
        int before = results.size();
        pluginManager.exec("ContraCorePlugin", action, "ContraCorePlugin" + (++callbackId), argsJson);
        // If an action sends several results, only the last one is returned; the earlier ones stay
        // in results.
        return results.size() > before ? results.get(results.size() - 1) : null;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets whether the user gave the app usage access (Robolectric allows every op unless told).
     */
    public static void setUsageAccess(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    public static void setNotFirstRun() {
        // The preferences name and the "firstrun" key must match what the plugin reads. commit()
        // writes synchronously, so the next host sees the value.
        context().getSharedPreferences(context().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
    }

    /**
     * Installs an app with a launcher activity and gives it its foreground time over the last three days.
     * The device's clock (what the plugin's System.currentTimeMillis() reads here, as Robolectric takes its
     * android.* package for the framework's) is set to the time that new Date() gives.
     */
    public static void addLauncherApp(String packageName, CharSequence appName, long foregroundMs) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = appName;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = app;
        shadowOf(context().getPackageManager()).installPackage(pkg);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        launcher.activityInfo.applicationInfo = app;
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        // Without this, System.currentTimeMillis() would give Robolectric's own clock rather than
        // the time that new Date() gives.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        // The stats span from now minus 3 days (259,200,000 ms) to now minus one hour.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 3 * 86400000L).setLastTimeStamp(now - 3600000L)
                .setTotalTimeInForeground(foregroundMs).build());
    }

    /**
     * Moves the app to the foreground a minute ago.
     */
    public static void moveToForeground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        // The foreground event is stamped 60,000 ms before now.
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis() - 60000, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * Sets the plugin's singletons back and gives its tasks new timers, as in a new app process.
     */
    static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{DaoHelper.class, ApplicationDao.class, ApplicationSettingDao.class,
                PendingApplicationDao.class, ApplicationService.class, ApplicationSettingService.class,
                PendingService.class, StatisticsService.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only the static field whose type is the class itself is nulled; any other static
                // keeps its value.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        for (Class<?> task : new Class<?>[]{AlarmMessageTask.class, PendingClearTask.class}) {
            // The old timer is cancelled so that its thread stops. A fresh one is set because a
            // cancelled Timer throws IllegalStateException on schedule.
            timer(task).cancel();
            Field field = task.getDeclaredField("timer");
            field.setAccessible(true);
            field.set(null, new Timer());
        }
    }

    /**
     * @return the timer on which the task runs
     */
    public static Timer timer(Class<?> task) throws Exception {
        // Each task must keep its timer in a static field named timer, or this throws
        // NoSuchFieldException.
        Field field = task.getDeclaredField("timer");
        field.setAccessible(true);
        return (Timer) field.get(null);
    }
}
