/*
 * Checks on a repeating timer whether the app in the foreground has passed its configured usage
 * limit, and raises an in-process alert if it has. Each intent handled by the service schedules a
 * new mainTask on the shared static timer, which then runs every three minutes. Each run finds the
 * foreground package and loads its setting. It stops if there is no setting, the application is
 * inactive, or a pending entry's due date is still ahead. Otherwise it compares the last day's
 * foreground time with the alarm period. When the limit is reached, it sends a synchronous local
 * "AlarmTaskRun" broadcast carrying the setting as JSON.
 */
package android.com.plugin.contra.core.task;

import android.app.IntentService;
import android.app.usage.UsageStats;
import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;
import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.dto.impl.ApplicationSettingDto;
import android.com.plugin.contra.core.model.UserApplicationUsageStats;
import android.com.plugin.contra.core.service.impl.ApplicationService;
import android.com.plugin.contra.core.service.impl.ApplicationSettingService;
import android.com.plugin.contra.core.service.impl.PendingService;
import android.com.plugin.contra.core.service.impl.StatisticsService;
import android.com.plugin.contra.core.util.AppConstants;
import android.com.plugin.contra.core.util.BooleanValue;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmMessageTask extends IntentService {

    /**
     * Static, so every service instance shares one timer thread, and scheduled tasks keep running
     * after onHandleIntent returns.
     */
    private static Timer timer = new Timer();
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    public AlarmMessageTask() {
        super("AlarmMessageTask");
    }

    /**
     * Inner, non-static class, so it can reach the enclosing service's application context.
     */
    private class mainTask extends TimerTask {

        private ApplicationService applicationService;
        private ApplicationSettingService applicationSettingService;
        private StatisticsService statisticsService;
        private PendingService pendingService;

        /**
         * Service singletons are fetched once, when the task is built, and reused on every timer
         * run.
         */
        public mainTask() {
            applicationService = ApplicationService.getInstance(getApplicationContext());
            applicationSettingService = ApplicationSettingService.getInstance(getApplicationContext());
            statisticsService = StatisticsService.getInstance(getApplicationContext());
            pendingService = PendingService.getInstance(getApplicationContext());
        }

        @Override
        public void run() {

            Log.w("AlarmTask", "zaman hesaplayıcı çalıştı" + getApplicationContext());

            String foregroundAppPackageName = applicationService.getForegroundApplication();
            Log.w("AlarmTask", "aktif package :" + foregroundAppPackageName);

            // A null package short-circuits to a null setting, so the setting lookup is never
            // called with null.
            final ApplicationSetting applicationSetting = foregroundAppPackageName == null ? null : applicationSettingService.getApplicationSetting(foregroundAppPackageName);

            if (applicationSetting == null || !applicationSetting.getApplication().getIsActive().equals(BooleanValue.TRUE)) {
                return;
            }

            PendingApplication pendingApp = pendingService.getPendingAppByPackageName(foregroundAppPackageName);

            Log.w("AlarmTask", "Pending due date : " + (pendingApp != null ? pendingApp.getDueDate() : ""));

            // A pending entry postpones the alert only while its due date is strictly after now;
            // once that time passes, the usage check goes ahead.
            if (GeneralHelper.isNotNull(pendingApp) && pendingApp.getDueDate().after(GeneralHelper.now())) {
                return;
            }

            Log.w("AlarmTask", "Alarm period : " + applicationSetting.getAlarmPeriod());

            // Usage window is the 24 hours ending now.
            List<UserApplicationUsageStats> appUsageList = statisticsService.getUserApplicationUsageStats(GeneralHelper.plusDays(GeneralHelper.now(), -1), GeneralHelper.now());
            // Only the first usage record whose package name matches the setting's package is
            // used.
            Optional<UserApplicationUsageStats> appStat = appUsageList.stream().filter(s -> s.getApplicationInfo().getApplication().getPackageName().equals(applicationSetting.getApplication().getPackageName())).findFirst();

            if (appStat.isPresent()) {
                UsageStats stats = appStat.get().getUsageStats();
                Log.w("AlarmTask", "usage : " + stats.getTotalTimeInForeground() + " setting: " + (applicationSetting.getAlarmPeriod() * AppConstants.MINUTE));
                // The alarm period is in minutes and usage is in milliseconds. For example, a
                // period of 30 gives 30 × 60000 = 1800000 ms, and usage of exactly 1800000 ms
                // already triggers.
                if (stats.getTotalTimeInForeground() >= (applicationSetting.getAlarmPeriod() * AppConstants.MINUTE)) {
                    Log.w("AlarmTask", applicationSetting.getMessage().getMessageText());
                    Intent intent = new Intent("AlarmTaskRun");

                    Bundle b = new Bundle();
                    // The receiver gets the setting serialized to a JSON string under the
                    // "foregroundApp" key.
                    b.putString("foregroundApp", new ApplicationSettingDto().toJSONObject(applicationSetting).toString());
                    intent.putExtras(b);

                    //send local broadcast
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                }
            }

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w("CorePlugin", "Alarm task giriş");
        // Runs at once, then every 180000 ms (three minutes). Each handled intent adds one more
        // task alongside any already scheduled.
        timer.scheduleAtFixedRate(new AlarmMessageTask.mainTask(), 0, 180000);
    }
}
