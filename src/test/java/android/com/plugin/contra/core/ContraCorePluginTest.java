/*
 * These tests drive the plugin through CordovaHost, which loads it from plugin.xml as Cordova does
 * and returns the PluginResult of each action's callback. Each test first sets the device state
 * (usage access, launcher apps with their foreground time, the first-run flag) and only then
 * builds the host, because the plugin reads that state while it loads. Later exec calls on one
 * host see what earlier calls stored, such as settings and pending entries, so the order of calls
 * in a test matters. Every test builds a new host, and each host starts from fresh plugin
 * singletons and task timers.
 */
package android.com.plugin.contra.core;

import static android.com.plugin.contra.core.CordovaHost.addLauncherApp;
import static android.com.plugin.contra.core.CordovaHost.setUsageAccess;
import static android.com.plugin.contra.core.CordovaHost.context;
import static android.com.plugin.contra.core.CordovaHost.setNotFirstRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.service.impl.PendingService;
import android.com.plugin.contra.core.task.AlarmMessageTask;
import android.com.plugin.contra.core.task.PendingClearTask;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.provider.Settings;
import android.text.SpannableString;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The plugin as Cordova loads it at app start and runs the web page's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ContraCorePluginTest {

    /**
     * These hold ordinals because getStatus returns an int, so statuses are compared as numbers
     * rather than as enum values.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    /**
     * The message is checked before the status, so a mismatch reports the plugin's differing text
     * first.
     */
    private static void assertResult(int status, String message, PluginResult result) {
        assertEquals(message, result.getStrMessage());
        assertEquals(status, result.getStatus());
    }

    /**
     * Fetches one app's stored setting and fails the test unless the callback is OK. It then
     * parses the callback message as that setting's JSON object, so callers can read single fields
     * from it.
     */
    private static JSONObject setting(CordovaHost host, String packageName) throws Exception {
        PluginResult result = host.exec("getApplicationSetting", "[{\"packageName\":\"" + packageName + "\"}]");
        assertEquals(OK, result.getStatus());
        return new JSONObject(result.getStrMessage());
    }

    @Test
    public void pluginStartWithUsageAccessStartsBothTasks() throws Exception {
        // Usage access must be granted before the host is built, because the plugin checks it
        // while loading.
        setUsageAccess(true);
        CordovaHost host = new CordovaHost();

        // Robolectric keeps started services in a queue, and each getNextStartedService call takes
        // the next one, so this also requires the alarm task to start before the pending-clear
        // task.
        assertEquals(AlarmMessageTask.class.getName(), shadowOf(host.activity).getNextStartedService().getComponent().getClassName());
        assertEquals(PendingClearTask.class.getName(), shadowOf(host.activity).getNextStartedService().getComponent().getClassName());
        // With access granted, no activity such as the usage access settings screen is opened.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void pluginStartWithoutUsageAccessOpensSettingsUnlessFirstRun() throws Exception {
        setUsageAccess(false);
        // On the first run, even without usage access, the plugin starts no task, opens no screen
        // and leaves the activity running.
        CordovaHost firstRun = new CordovaHost();
        assertNull(shadowOf(firstRun.activity).getNextStartedActivity());
        assertNull(shadowOf(firstRun.activity).getNextStartedService());
        assertFalse(firstRun.activity.isFinishing());
        // Saving a setting still works on this first run without access.
        assertResult(OK, "Uygulama ayarı başarıyla kaydedilmiştir", firstRun.exec("saveSettings",
                "[{\"setting\":{\"packageName\":\"a.b\",\"appName\":\"B\",\"alarmTime\":\"01:30\",\"messageType\":1,\"allApps\":false}}]"));

        // With firstrun stored as false in shared preferences, a new host (fresh singletons, as in
        // a new process) sends the user to the usage access settings, shows a toast and finishes
        // the activity.
        setNotFirstRun();
        CordovaHost host = new CordovaHost();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(host.activity).getNextStartedActivity().getAction());
        assertEquals("Uygulamanın kullanım verilerini kullanabilmesi için erişim izni vermelisiniz", ShadowToast.getTextOfLatestToast());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void isFirstRunAnswersTrueThenFalse() throws Exception {
        CordovaHost host = new CordovaHost();
        // The first call reports true and records the run, so every later call reports false.
        assertResult(OK, "true", host.exec("isFirstRun", "[]"));
        assertResult(OK, "false", host.exec("isFirstRun", "[]"));
    }

    @Test
    public void installedApplicationListSortsByNameAndStoresNewApps() throws Exception {
        setUsageAccess(true);
        // The apps are added in reverse name order, so the Alpha-first result shows that the list
        // is sorted by name.
        addLauncherApp("com.zeta", "Zeta", 0);
        addLauncherApp("com.alpha", "Alpha", 0);
        CordovaHost host = new CordovaHost();

        PluginResult result = host.exec("installedApplicationList", "[]");
        assertEquals(OK, result.getStatus());
        JSONArray apps = new JSONArray(result.getStrMessage());
        assertEquals(2, apps.length());
        assertEquals("Alpha", apps.getJSONObject(0).getString("appName"));
        // Flags come back as strings, and an app stored by this listing starts out inactive.
        assertEquals("false", apps.getJSONObject(0).getString("isActive"));
        assertEquals("com.zeta", apps.getJSONObject(1).getString("packageName"));
        // The icon field is the path of a file the plugin wrote to disk.
        assertTrue(new File(apps.getJSONObject(1).getString("icon")).isFile());
        // Listing the apps also stored them, each with the default alarm time of 01:00.
        assertEquals("01:00", setting(host, "com.zeta").getString("alarmTime"));
    }

    @Test
    public void installedApplicationListWithoutLauncherAppFails() throws Exception {
        setUsageAccess(true);
        // No app with a launcher activity is installed, so the listing fails instead of answering
        // with an empty array.
        assertResult(ERROR, "Telefonda yüklü uygulama bulunamadı", new CordovaHost().exec("installedApplicationList", "[]"));
    }

    @Test
    public void usageStatsListsAppsUsedOverAMinuteMostUsedFirst() throws Exception {
        setUsageAccess(true);
        // Beta is labelled with a SpannableString to show that non-String labels are read too.
        // Beta's time is 3 h 5 min (11,100,000 ms). Short's 30 s falls under the one-minute cut.
        addLauncherApp("com.alpha", "Alpha", 2 * 3600000L);
        addLauncherApp("com.beta", new SpannableString("Beta"), 3 * 3600000L + 5 * 60000L);
        addLauncherApp("com.short", "Short", 30000L);
        CordovaHost host = new CordovaHost();
        // Only Alpha gets a saved alarm, so only its entry carries an alarm period.
        host.exec("saveSettings", "[{\"setting\":{\"packageName\":\"com.alpha\",\"appName\":\"Alpha\",\"alarmTime\":\"01:30\",\"messageType\":0,\"allApps\":false}}]");

        PluginResult result = host.exec("usageStats", "[{\"type\":\"DAILY\"}]");
        assertEquals(OK, result.getStatus());
        JSONArray stats = new JSONArray(result.getStrMessage());
        // Short is dropped for being used under a minute, which leaves two entries.
        assertEquals(2, stats.length());
        assertEquals("com.beta", stats.getJSONObject(0).getString("packageName"));
        // Beta comes first as the most used: 11,100,000 ms is 3 whole hours, and the remaining
        // 300,000 ms is 5 minutes.
        assertEquals(3, stats.getJSONObject(0).getInt("hour"));
        assertEquals(5, stats.getJSONObject(0).getInt("minute"));
        // Beta has no stored setting, so its entry has no alarmPeriod. Alpha's 01:30 becomes 90
        // minutes.
        assertFalse(stats.getJSONObject(0).has("alarmPeriod"));
        assertEquals(90, stats.getJSONObject(1).getInt("alarmPeriod"));
    }

    @Test
    public void usageStatsFailsWithoutUsageOrForAnotherType() throws Exception {
        setUsageAccess(true);
        addLauncherApp("com.short", "Short", 30000L);
        CordovaHost host = new CordovaHost();
        // The only app was used under a minute, so no entry is left and the action fails.
        assertResult(ERROR, "Uygulama kullanım istatistikleri bulunamadı", host.exec("usageStats", "[{\"type\":\"DAILY\"}]"));

        addLauncherApp("com.alpha", "Alpha", 2 * 3600000L);
        // Once Alpha's two hours exist, MONTHLY succeeds. HOURLY still fails with the same
        // message, because that type is not handled.
        assertEquals(OK, host.exec("usageStats", "[{\"type\":\"MONTHLY\"}]").getStatus());
        assertResult(ERROR, "Uygulama kullanım istatistikleri bulunamadı", host.exec("usageStats", "[{\"type\":\"HOURLY\"}]"));
    }

    @Test
    public void totalUsageStatsGivesOneEntryPerDayOrWeek() throws Exception {
        setUsageAccess(true);
        addLauncherApp("com.alpha", "Alpha", 2 * 3600000L);
        addLauncherApp("com.beta", "Beta", 3600000L + 60000L);
        CordovaHost host = new CordovaHost();

        // DAILY sums both apps into one entry: 2 h plus 1 h 1 min gives totalHour 3 and
        // totalMinute 1.
        JSONArray daily = new JSONArray(host.exec("totalUsageStats", "[{\"type\":\"DAILY\"}]").getStrMessage());
        assertEquals(1, daily.length());
        assertEquals("Bugün", daily.getJSONObject(0).getString("statsName"));
        assertEquals(3, daily.getJSONObject(0).getInt("totalHour"));
        assertEquals(1, daily.getJSONObject(0).getInt("totalMinute"));

        JSONArray weekly = new JSONArray(host.exec("totalUsageStats", "[{\"type\":\"WEEKLY\"}]").getStrMessage());
        // WEEKLY gives seven entries, one per weekday, each with a distinct day name.
        assertEquals(7, weekly.length());
        Set<String> dayNames = new HashSet<>();
        for (int i = 0; i < weekly.length(); i++) {
            dayNames.add(weekly.getJSONObject(i).getString("statsName"));
        }
        assertEquals(new HashSet<>(Arrays.asList("Pazartesi", "Salı", "Çarşamba", "Perşembe", "Cuma", "Cumartesi", "Pazar")), dayNames);
        // The seventh entry's endDate ends at 23:59:59, the last second of its day.
        assertTrue(weekly.getJSONObject(6).getString("endDate").endsWith(" 23:59:59"));

        JSONArray monthly = new JSONArray(host.exec("totalUsageStats", "[{\"type\":\"MONTHLY\"}]").getStrMessage());
        // MONTHLY gives four week entries, numbered 1 to 4 in their names.
        assertEquals(4, monthly.length());
        assertEquals("1. Hafta", monthly.getJSONObject(0).getString("statsName"));
        assertEquals("4. Hafta", monthly.getJSONObject(3).getString("statsName"));

        // Any other type fails.
        assertResult(ERROR, "Toplam kullanım istatistikleri bulunamadı", host.exec("totalUsageStats", "[{\"type\":\"HOURLY\"}]"));
    }

    @Test
    public void saveSettingsStoresOneAppOrAllApps() throws Exception {
        setUsageAccess(true);
        addLauncherApp("com.alpha", "Alpha", 0);
        CordovaHost host = new CordovaHost();
        // The listing stores com.alpha with its defaults, so the saves below have a stored app to
        // leave alone or overwrite.
        host.exec("installedApplicationList", "[]");

        assertResult(OK, "Uygulama ayarı başarıyla kaydedilmiştir", host.exec("saveSettings",
                "[{\"setting\":{\"packageName\":\"a.b\",\"appName\":\"B\",\"alarmTime\":\"01:30\",\"messageType\":1,\"allApps\":false}}]"));
        JSONObject saved = setting(host, "a.b");
        assertEquals("B", saved.getString("appName"));
        // A setting saved for one app is stored as active.
        assertEquals("true", saved.getString("isActive"));
        assertEquals("1", saved.getString("messageType"));
        assertEquals("01:30", saved.getString("alarmTime"));
        assertEquals("01:00", setting(host, "com.alpha").getString("alarmTime"));

        // With allApps true the alarm time and message type are applied to com.alpha as well. Its
        // isActive stays false, so this save does not activate other apps.
        host.exec("saveSettings", "[{\"setting\":{\"packageName\":\"a.b\",\"appName\":\"B\",\"alarmTime\":\"00:45\",\"messageType\":0,\"allApps\":true}}]");
        assertEquals("00:45", setting(host, "com.alpha").getString("alarmTime"));
        assertEquals("0", setting(host, "com.alpha").getString("messageType"));
        assertEquals("false", setting(host, "com.alpha").getString("isActive"));
    }

    @Test
    public void getApplicationSettingAnswersStoredAppOrError() throws Exception {
        setUsageAccess(true);
        CordovaHost host = new CordovaHost();
        // A package never listed is stored by saveSettings on its own.
        host.exec("saveSettings", "[{\"setting\":{\"packageName\":\"a.b\",\"appName\":\"B\",\"alarmTime\":\"02:05\",\"messageType\":0,\"allApps\":false}}]");

        JSONObject setting = setting(host, "a.b");
        assertEquals("a.b", setting.getString("packageName"));
        assertEquals("02:05", setting.getString("alarmTime"));
        // messageText is filled in from the stored message type, here type 0.
        assertEquals("Mola zamanı:)", setting.getString("messageText"));
        // An unknown package fails rather than answering with an empty setting.
        assertResult(ERROR, "Uygulama ayarı bulunamadı", host.exec("getApplicationSetting", "[{\"packageName\":\"x.y\"}]"));
    }

    @Test
    public void activateAppAlarmStoresNewAppOrSetsStoredAppsFlag() throws Exception {
        setUsageAccess(true);
        CordovaHost host = new CordovaHost();

        // Activating a package that is not stored creates it, with the default 01:00 alarm time.
        assertResult(OK, "Uygulama ayarı başarıyla kaydedilmiştir",
                host.exec("activateAppAlarm", "[{\"packageName\":\"a.b\",\"appName\":\"B\",\"isActive\":true}]"));
        assertEquals("01:00", setting(host, "a.b").getString("alarmTime"));
        assertEquals("true", setting(host, "a.b").getString("isActive"));

        // For a stored app, each call only sets the flag, so it can be turned off and back on.
        assertResult(OK, "Uygulama ayarı başarıyla kaydedilmiştir",
                host.exec("activateAppAlarm", "[{\"packageName\":\"a.b\",\"appName\":\"B\",\"isActive\":false}]"));
        assertEquals("false", setting(host, "a.b").getString("isActive"));
        assertResult(OK, "Uygulama ayarı başarıyla kaydedilmiştir",
                host.exec("activateAppAlarm", "[{\"packageName\":\"a.b\",\"appName\":\"B\",\"isActive\":true}]"));
        assertEquals("true", setting(host, "a.b").getString("isActive"));

        // Deactivating an unknown package fails, and nothing is stored for it.
        assertResult(ERROR, "Uygulama ayarı kaydedilemedi",
                host.exec("activateAppAlarm", "[{\"packageName\":\"x.y\",\"appName\":\"Y\",\"isActive\":false}]"));
    }

    @Test
    public void addToPendingAppStoresOrUpdatesTheDueDate() throws Exception {
        setUsageAccess(true);
        CordovaHost host = new CordovaHost();
        // a.b is stored first, because addToPendingApp fails for a package with no stored setting,
        // as the x.y call shows.
        host.exec("activateAppAlarm", "[{\"packageName\":\"a.b\",\"appName\":\"B\",\"isActive\":true}]");

        assertResult(OK, "Bekleyen uygulamalara başarıyla kaydedilmiştir",
                host.exec("addToPendingApp", "[{\"packageName\":\"a.b\",\"dueDate\":\"2026-12-11 10:00:00\"}]"));
        // A second call for the same package replaces its due date instead of adding an entry, so
        // one entry remains with the later date.
        host.exec("addToPendingApp", "[{\"packageName\":\"a.b\",\"dueDate\":\"2026-12-12 08:30:00\"}]");
        assertResult(ERROR, "Bekleyen uygulamalara kaydedilemedi",
                host.exec("addToPendingApp", "[{\"packageName\":\"x.y\",\"dueDate\":\"2026-12-12 08:30:00\"}]"));

        // This reads through the PendingService singleton, which the host's plugin created for the
        // same application context.
        List<PendingApplication> pending = PendingService.getInstance(context()).getAllPendingApplications();
        assertEquals(1, pending.size());
        assertEquals("2026-12-12 08:30:00", GeneralHelper.dateTimeToString(pending.get(0).getDueDate()));
    }

    @Test
    public void stopActivityFinishesTheActivity() throws Exception {
        CordovaHost host = new CordovaHost();
        // Only finishing is checked here. Whether a callback is sent is left unasserted.
        host.exec("stopActivity", "[]");
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // An action the plugin does not know gives INVALID_ACTION rather than ERROR.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), new CordovaHost().exec("deleteAll", "[]").getStatus());
    }
}
