/*
 * Bridges JavaScript calls from a Cordova web view to native services that track app usage and
 * manage per-app alarm settings and pending apps. pluginInitialize runs first: it gets the three
 * service instances held in fields, and it starts the background alarm and pending-clear services
 * only when usage access is granted. Otherwise, after the first run, it sends the user to the
 * usage-access settings and closes the activity. Each later JavaScript call enters through
 * execute, which picks a handler by action name. Handlers read their arguments from the first
 * object in the args array and answer once through the callback, except stopActivity, which sends
 * no callback.
 */
package android.com.plugin.contra.core;

import android.app.Activity;
import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;
import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.dto.impl.ApplicationSettingDto;
import android.com.plugin.contra.core.dto.impl.TotalUsageStatsDto;
import android.com.plugin.contra.core.dto.impl.UserApplicationInfoDto;
import android.com.plugin.contra.core.dto.impl.UserApplicationUsageStatsDto;
import android.com.plugin.contra.core.model.TotalUsageStats;
import android.com.plugin.contra.core.model.UsageTime;
import android.com.plugin.contra.core.model.UserApplicationInfo;
import android.com.plugin.contra.core.model.UserApplicationUsageStats;
import android.com.plugin.contra.core.service.impl.ApplicationService;
import android.com.plugin.contra.core.service.impl.ApplicationSettingService;
import android.com.plugin.contra.core.service.impl.PendingService;
import android.com.plugin.contra.core.service.impl.StatisticsService;
import android.com.plugin.contra.core.task.AlarmMessageTask;
import android.com.plugin.contra.core.task.PendingClearTask;
import android.com.plugin.contra.core.util.BooleanValue;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.com.plugin.contra.core.util.StatsTypes;
import android.com.plugin.contra.core.util.UsageTimeFormat;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContraCorePlugin extends CordovaPlugin {

    /**
     * Cached in pluginInitialize and used as the Context for every service lookup, preference read
     * and intent in this class.
     */
    private Activity cordovaActivity;

    private ApplicationSettingService settingService;
    private StatisticsService statisticsService;
    private ApplicationService applicationService;

    @Override
    protected void pluginInitialize() {
        Log.w("CorePlugin", "Plugin Initialize");
        Log.w("Timestamp", "plugin init : " + GeneralHelper.dateTimeToStringWithMs(GeneralHelper.now()));

        // Must be set before anything below, since every later step uses the activity.
        cordovaActivity = this.cordova.getActivity();

        // When the launching intent carries TO_BACK=true, the activity is sent to the background
        // instead of being shown.
        boolean toBack = cordovaActivity.getIntent().getBooleanExtra("TO_BACK", false);
        if (toBack) {
            Log.w("CorePlugin", "move task to back");
            cordovaActivity.moveTaskToBack(true);
            // The extra is removed so that later reads of this same intent do not see TO_BACK
            // again.
            cordovaActivity.getIntent().removeExtra("TO_BACK");
        }

        // The three services are fetched here, before execute can be called, because the handlers
        // use these fields without a null check.
        settingService = ApplicationSettingService.getInstance(cordovaActivity);
        Log.w("CorePlugin", "Get stats service");
        statisticsService = StatisticsService.getInstance(cordovaActivity);
        Log.w("CorePlugin", "Get stats service 2");
        applicationService = ApplicationService.getInstance(cordovaActivity);

        // With usage access, the background tasks start on every plugin initialisation. Without
        // it, nothing is started.
        if (GeneralHelper.isAccessGranted(cordovaActivity)) {
            Log.w("CorePlugin", "contra user data access granted");
            runAlarmTask();
        } else {
            // No redirect happens when the activity was launched to go to the background. It also
            // does not happen on the first run, when the firstrun preference is still unset or
            // true. That lets the web side handle the first run through the isFirstRun action.
            if (!toBack) {
                if (!isFirstRun()) {
                    Log.w("CorePlugin", "contra user data access not granted and not first run");
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    cordovaActivity.startActivity(intent);
                    Toast toast = Toast.makeText(cordovaActivity, "Uygulamanın kullanım verilerini kullanabilmesi için erişim izni vermelisiniz", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                    // The activity is closed after the settings screen opens, so the user comes
                    // back only after granting access.
                    cordovaActivity.finish();
                }
            }
        }

        Log.w("Timestamp", "plugin init end : " + GeneralHelper.dateTimeToStringWithMs(GeneralHelper.now()));
    }

    /**
     * Starts both background services through explicit intents on the application context.
     * Starting a service that is already running only delivers the intent again.
     */
    private void runAlarmTask() {
        Log.w("CorePlugin", "Run alarm task");
        Intent alarmTaskIntent = new Intent(cordovaActivity.getApplicationContext(), AlarmMessageTask.class);
        cordovaActivity.startService(alarmTaskIntent);

        Intent pendingTaskIntent = new Intent(cordovaActivity.getApplicationContext(), PendingClearTask.class);
        cordovaActivity.startService(pendingTaskIntent);
    }

    /**
     * Returning false for an unknown action tells Cordova the action is not handled. Every known
     * action returns true, even when its handler reports an error through the callback. A
     * JSONException from a handler's argument parsing propagates out of this method.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = true;

        Log.w("CorePlugin", action + " method run");

        if (action.equals("isFirstRun")) {
            isFirstRun(callbackContext);
        } else if (action.equals("installedApplicationList")) {
            installedApplicationList(callbackContext);
        } else if (action.equals("usageStats")) {
            this.appUsageStats(args, callbackContext);
        } else if (action.equals("totalUsageStats")) {
            this.totalUsageStats(args, callbackContext);
        } else if (action.equals("activateAppAlarm")) {
            this.activateApplicationAlarm(args, callbackContext);
        } else if (action.equals("getApplicationSetting")) {
            this.getApplicationSetting(args, callbackContext);
        } else if (action.equals("saveSettings")) {
            this.saveApplicationSettings(args, callbackContext);
        } else if (action.equals("addToPendingApp")) {
            this.addToPendingApp(args, callbackContext);
        } else if (action.equals("stopActivity")) {
            this.stopActivity(args, callbackContext);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Finishes the activity without calling the callback, so the JavaScript promise for this call
     * gets no answer.
     */
    private void stopActivity(final JSONArray args, final CallbackContext callbackContext) {
        this.cordovaActivity.finish();
    }

    /**
     * Only reads the flag and never changes it. A missing key counts as a first run, so it reads
     * as true until setFirstRunFalse runs.
     */
    private boolean isFirstRun() {
        SharedPreferences prefs = cordovaActivity.getSharedPreferences(cordovaActivity.getPackageName(), Context.MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean("firstrun", true);

        if (firstRun) {
            Log.w("CorePlugin", "first run prefs is : true");
        }

        return firstRun;
    }

    private void setFirstRunFalse() {
        SharedPreferences prefs = cordovaActivity.getSharedPreferences(cordovaActivity.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the success callback in
        // isFirstRun(CallbackContext) is sent.
        prefs.edit().putBoolean("firstrun", false).commit();
    }

    /**
     * Reports "true" at most once per install, because the flag is cleared whenever it is read as
     * true. For example, the first call answers "true", and every later call answers "false". The
     * answer is sent as a string, not a boolean.
     */
    private void isFirstRun(CallbackContext callbackContext){

        boolean firstRun = false;

        try {

            firstRun = isFirstRun();
            if (firstRun){
                setFirstRunFalse();
            }

            callbackContext.success(firstRun + "");
            Log.w("CorePlugin", "ok");

        } catch (Exception ex){

            callbackContext.error("First run returns error :" + ex.getMessage());
            Log.w("CorePlugin", "First run returns error :" + ex.getMessage());
        }

        Log.w("CorePlugin", "method finished isFirstRun: " + firstRun);
    }

    private void installedApplicationList(CallbackContext callbackContext){

        Log.w("Timestamp", "0 ------  " + GeneralHelper.now());
        // A null or empty list is answered with an error rather than an empty JSON array.
        List<UserApplicationInfo> applicationInfoList = applicationService.getInstalledApplicationsWithIconAndName(Boolean.TRUE);

        if(GeneralHelper.isNullOrEmpty(applicationInfoList)){
            callbackContext.error("Telefonda yüklü uygulama bulunamadı");
        } else{
            callbackContext.success(new UserApplicationInfoDto().toJSONArray(applicationInfoList).toString());
        }
        Log.w("Timestamp", "7 ------  " + GeneralHelper.now());
    }

    /**
     * Answers with per-app usage for a time window picked by the type field. An unknown type or
     * missing usage access leaves the list empty, and the empty list becomes an error.
     */
    private void appUsageStats(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        Log.w("Timestamp", "1 ------  " + GeneralHelper.dateTimeToStringWithMs(GeneralHelper.now()));
        String statsType = args.getJSONObject(0).getString("type");
        List<UserApplicationUsageStats> usageStatsList = new ArrayList<>();

        if (GeneralHelper.isAccessGranted(cordovaActivity)) {

            if (statsType.equals(StatsTypes.DAILY.name())) {

                // DAILY is a rolling 24-hour window ending now, not the calendar day.
                usageStatsList = statisticsService.getUserApplicationUsageStats(GeneralHelper.plusDays(GeneralHelper.now(), -1), GeneralHelper.now());
            } else if (statsType.equals(StatsTypes.WEEKLY.name())) {

                // WEEKLY runs from the start of the day seven days ago to the start of today, so
                // today's usage is left out. For example, on a Wednesday at 15:00 the window is
                // the previous Wednesday 00:00 to this Wednesday 00:00.
                usageStatsList = statisticsService.getUserApplicationUsageStats(GeneralHelper.getDateStart(GeneralHelper.plusDays(GeneralHelper.now(), -7)), GeneralHelper.getDateStart(GeneralHelper.now()));

            } else if (statsType.equals(StatsTypes.MONTHLY.name())) {

                // MONTHLY uses the same day-aligned bounds over 30 days, also leaving out today.
                usageStatsList = statisticsService.getUserApplicationUsageStats(GeneralHelper.getDateStart(GeneralHelper.plusDays(GeneralHelper.now(), -30)), GeneralHelper.getDateStart(GeneralHelper.now()));
            }
        }

        if(GeneralHelper.isNullOrEmpty(usageStatsList)){
            callbackContext.error("Uygulama kullanım istatistikleri bulunamadı");
        } else{
            callbackContext.success(new UserApplicationUsageStatsDto().toJSONArray(usageStatsList).toString());
        }
        Log.w("Timestamp", "2 ------  " + GeneralHelper.dateTimeToStringWithMs(GeneralHelper.now()));
    }

    /**
     * Builds labelled totals for charting. Unlike appUsageStats, it does not check usage access
     * first. An unknown type leaves the list empty, which becomes an error.
     */
    private void totalUsageStats(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        String statsType = args.getJSONObject(0).getString("type");
        List<TotalUsageStats> totalUsageList = new ArrayList<>();

        if (statsType.equals(StatsTypes.DAILY.name())) {

            // A single entry covering the last 24 hours up to now.
            totalUsageList.add(statisticsService.getTotalUsageStats("Bugün", GeneralHelper.plusDays(GeneralHelper.now(), -1), GeneralHelper.now()));
        } else if (statsType.equals(StatsTypes.WEEKLY.name())) {

            // Counting i down from 7 to 1 orders the seven entries from oldest to yesterday. Each
            // entry spans one whole calendar day, from that day's start to its end time, and is
            // labelled with its weekday name.
            for (int i = 7; i > 0; i--) {

                String dayName = GeneralHelper.getDayOfWeekName(GeneralHelper.plusDays(GeneralHelper.now(), -i));
                Log.w("CorePlugin", "WEEKLY start : " + GeneralHelper.getDateStart(GeneralHelper.plusDays(GeneralHelper.now(), -i)) + " end : " + GeneralHelper.getDateStart(GeneralHelper.plusDays(GeneralHelper.now(), -i)));
                totalUsageList.add(statisticsService.getTotalUsageStats(dayName, GeneralHelper.getDateStart(GeneralHelper.plusDays(GeneralHelper.now(), -i)), GeneralHelper.getDateEndTime(GeneralHelper.plusDays(GeneralHelper.now(), -i))));
            }

        } else if (statsType.equals(StatsTypes.MONTHLY.name())) {

            int j = 1;

            // Four consecutive seven-day windows with labels numbered 1 to 4, oldest first. Each
            // window starts at the start of the day that is i times 7 days back and ends at the
            // start of the day that is (i minus 1) times 7 days back. With i=4 that is day -28 to
            // day -21, and with i=1 it is day -7 to the start of today.
            for (int i = 4; i > 0; i--, j++) {
                totalUsageList.add(statisticsService.getTotalUsageStats(j + ". Hafta", GeneralHelper.getDateStart(GeneralHelper.plusDays(GeneralHelper.now(), -i*7)), GeneralHelper.getDateStart(GeneralHelper.plusDays(GeneralHelper.now(), -(i - 1)*7))));
            }
        }

        if(GeneralHelper.isNullOrEmpty(totalUsageList)){
            callbackContext.error("Toplam kullanım istatistikleri bulunamadı");
        } else{
            callbackContext.success(new TotalUsageStatsDto().toJSONArray(totalUsageList).toString());
        }
    }

    /**
     * All five setting fields are required, and a missing one throws a JSONException before
     * anything is saved.
     */
    private void saveApplicationSettings(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        JSONObject settingJson = args.getJSONObject(0).getJSONObject("setting");

        String packageName = settingJson.getString("packageName");
        String appName = settingJson.getString("appName");
        UsageTime alarmTime = UsageTime.parseToUsageTime(settingJson.getString("alarmTime"), UsageTimeFormat.ALARM_TIME);
        Integer messageType = settingJson.getInt("messageType");
        Boolean allApps = settingJson.getBoolean("allApps");

        // The bulk update runs first, and the named package is then saved or updated on its own.
        // So the named package always ends with these values, even if the bulk update skipped it.
        if (allApps){
            settingService.updateAllApplicationSettings(alarmTime, messageType);
        }

        Long applicationSettingId = settingService.saveOrUpdateApplicationSetting(packageName, appName, alarmTime, messageType);

        // Success depends only on the returned id being non-null.
        if (Objects.isNull(applicationSettingId)){
            callbackContext.error("Uygulama ayarı kaydedilemedi");
            Log.w("CorePlugin", "Error");
        } else{
            callbackContext.success("Uygulama ayarı başarıyla kaydedilmiştir");
            Log.w("CorePlugin", "Success");
        }
    }

    private void getApplicationSetting(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        String packageName = args.getJSONObject(0).getString("packageName");
        ApplicationSetting setting = settingService.getApplicationSetting(packageName);

        if (Objects.isNull(setting)){
            callbackContext.error("Uygulama ayarı bulunamadı");
        } else{
            callbackContext.success(new ApplicationSettingDto().toJSONObject(setting).toString());
        }
    }

    /**
     * Switches the alarm for one package on or off. When turning it on and no application record
     * comes back, a setting is saved instead, with an alarm time of "01:00" and message type 0.
     * The call succeeds when either the record or the new setting id is non-null. For deactivation
     * only the record is checked, so a null record gives an error.
     */
    private void activateApplicationAlarm(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        String packageName = args.getJSONObject(0).getString("packageName");
        String appName = args.getJSONObject(0).getString("appName");
        Boolean isActive = args.getJSONObject(0).getBoolean("isActive");
        Long applicationSettingId = null;
        Application app;

        if (isActive){
            app = applicationService.updateApplicationIsActive(packageName, BooleanValue.TRUE);
            if (Objects.isNull(app)){
                applicationSettingId = settingService.saveOrUpdateApplicationSetting(packageName, appName, UsageTime.parseToUsageTime("01:00", UsageTimeFormat.ALARM_TIME), 0);
            }
        } else{
            app = applicationService.updateApplicationIsActive(packageName, BooleanValue.FALSE);
        }

        if (Objects.isNull(applicationSettingId) && Objects.isNull(app)){
            callbackContext.error("Uygulama ayarı kaydedilemedi");
            Log.w("CorePlugin", "Error");
        } else{
            callbackContext.success("Uygulama ayarı başarıyla kaydedilmiştir");
            Log.w("CorePlugin", "Success");
        }
    }

    private void addToPendingApp(final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        String packageName = args.getJSONObject(0).getString("packageName");
        Log.w("CorePlugin", "pending package " + packageName);
        // The due date string must be in the format GeneralHelper.stringToDateTime parses.
        Date notifyDate = GeneralHelper.stringToDateTime(args.getJSONObject(0).getString("dueDate"));
        Log.w("CorePlugin", "pending notify " + notifyDate);
        // Fetched per call on the application context rather than kept in a field like the other
        // services.
        PendingService pendingService = PendingService.getInstance(cordovaActivity.getApplicationContext());

        Long pendingApplicationId = pendingService.addToPendingApp(packageName, notifyDate);
        // The record is read back only for the log line below. The reply depends solely on
        // pendingApplicationId.
        PendingApplication pendingApplication = pendingService.getPendingAppByPackageName(packageName);
        Log.w("CorePlugin", "Due date " + (pendingApplication != null ? pendingApplication.getDueDate() + " Id " + pendingApplication.getApplication().getId() : ""));

        if (Objects.isNull(pendingApplicationId)){
            callbackContext.error("Bekleyen uygulamalara kaydedilemedi");
            Log.w("CorePlugin", "Error");
        } else{
            callbackContext.success("Bekleyen uygulamalara başarıyla kaydedilmiştir");
            Log.w("CorePlugin", "Success");
        }
    }
}
