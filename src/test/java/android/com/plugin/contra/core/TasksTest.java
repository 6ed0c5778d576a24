/*
 * Tests the background parts the way Android starts them: the two timer tasks as IntentServices,
 * the boot receiver with a broadcast, and the background activity by building it. runFirstTime
 * starts a task and waits until its first timer run is over. alarmsAfterFirstRun catches the local
 * broadcasts sent by the alarm task, and foregroundAppWithAlarm prepares an app in the foreground
 * with a saved alarm. Each task test builds a CordovaHost first, which resets the plugin's
 * singletons and gives each task a new Timer before the task is started.
 */
package android.com.plugin.contra.core;

import static android.com.plugin.contra.core.CordovaHost.addLauncherApp;
import static android.com.plugin.contra.core.CordovaHost.context;
import static android.com.plugin.contra.core.CordovaHost.moveToForeground;
import static android.com.plugin.contra.core.CordovaHost.setNotFirstRun;
import static android.com.plugin.contra.core.CordovaHost.setUsageAccess;
import static android.com.plugin.contra.core.CordovaHost.timer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.service.impl.PendingService;
import android.com.plugin.contra.core.task.AlarmMessageTask;
import android.com.plugin.contra.core.task.BackgroundActivity;
import android.com.plugin.contra.core.task.BootDeviceReceiver;
import android.com.plugin.contra.core.task.PendingClearTask;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background parts, each started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Starts the task as a service and waits, bounded in time, until its first run on its timer is over.
     */
    private static void runFirstTime(Class<? extends android.app.IntentService> task) throws Exception {
        // handleIntent runs the service's intent handling at once on this thread. Any timer run
        // the task schedules there then happens on the task's own timer thread.
        Robolectric.buildIntentService(task, new Intent(context(), task)).create().handleIntent();
        CountDownLatch done = new CountDownLatch(1);
        // java.util.Timer runs its tasks one at a time on a single thread in order of when they
        // are due. When this 50 ms marker runs, any earlier-due run of the task has therefore
        // finished. If a task run had thrown, the timer would be cancelled and this schedule call
        // would throw instead.
        timer(task).schedule(new TimerTask() {
            @Override
            public void run() {
                done.countDown();
            }
        }, 50);
        // The 20-second bound makes a stuck timer fail the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static String[] alarmsAfterFirstRun() throws Exception {
        BlockingQueue<String> alarms = new LinkedBlockingQueue<>();
        // The receiver is registered before the task starts, so no alarm broadcast is missed. Each
        // call uses a new queue, so a result holds only that run's alarms.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                alarms.add(intent.getStringExtra("foregroundApp"));
            }
        }, new IntentFilter("AlarmTaskRun"));
        runFirstTime(AlarmMessageTask.class);
        return alarms.toArray(new String[0]);
    }

    /**
     * Starts the plugin on a device where the app a.b, used two hours today, is in the foreground, and saves its alarm.
     */
    private static CordovaHost foregroundAppWithAlarm(String alarmTime) throws Exception {
        // a.b is given two hours of use and a move to the foreground a minute ago, which makes it
        // the foreground app the alarm task sees.
        setUsageAccess(true);
        addLauncherApp("a.b", "B", 2 * 3600000L);
        moveToForeground("a.b");
        CordovaHost host = new CordovaHost();
        host.exec("saveSettings", "[{\"setting\":{\"packageName\":\"a.b\",\"appName\":\"B\",\"alarmTime\":\""
                + alarmTime + "\",\"messageType\":1,\"allApps\":false}}]");
        return host;
    }

    @Test
    public void alarmTaskWarnsOfForegroundAppOverItsPeriodUnlessSnoozed() throws Exception {
        // An alarm time of 01:30 is 90 minutes, under the two hours used, so the first run sends
        // one alarm whose foregroundApp extra is the setting's JSON.
        CordovaHost host = foregroundAppWithAlarm("01:30");

        String[] alarms = alarmsAfterFirstRun();
        assertEquals(1, alarms.length);
        JSONObject setting = new JSONObject(alarms[0]);
        assertEquals("a.b", setting.getString("packageName"));
        assertEquals("01:30", setting.getString("alarmTime"));

        // A pending entry due a day from now snoozes a.b, so the next run sends nothing.
        host.exec("addToPendingApp", "[{\"packageName\":\"a.b\",\"dueDate\":\""
                + GeneralHelper.dateTimeToString(GeneralHelper.plusDays(GeneralHelper.now(), 1)) + "\"}]");
        assertEquals(0, alarmsAfterFirstRun().length);
    }

    @Test
    public void alarmTaskKeepsQuietUnderThePeriodOrWhenInactive() throws Exception {
        // 02:30 is 150 minutes, above the 120 used, so no alarm is sent.
        CordovaHost host = foregroundAppWithAlarm("02:30");
        assertEquals(0, alarmsAfterFirstRun().length);

        // The period is lowered to 60 minutes, but the app is then deactivated, so the run stays
        // quiet.
        host.exec("saveSettings", "[{\"setting\":{\"packageName\":\"a.b\",\"appName\":\"B\",\"alarmTime\":\"01:00\",\"messageType\":1,\"allApps\":false}}]");
        host.exec("activateAppAlarm", "[{\"packageName\":\"a.b\",\"appName\":\"B\",\"isActive\":false}]");
        assertEquals(0, alarmsAfterFirstRun().length);
    }

    @Test
    public void alarmTaskKeepsQuietAndRunsOnWithNoAppInTheForeground() throws Exception {
        setUsageAccess(true);
        // Building the host only resets the timers. With no foreground event there is nothing to
        // warn about, and the marker still running shows the task did not stop its timer.
        new CordovaHost();
        assertEquals(0, alarmsAfterFirstRun().length);
    }

    @Test
    public void pendingClearTaskDeletesEntriesPastTheirDueDate() throws Exception {
        setUsageAccess(true);
        CordovaHost host = new CordovaHost();
        host.exec("activateAppAlarm", "[{\"packageName\":\"a.b\",\"appName\":\"B\",\"isActive\":true}]");
        host.exec("activateAppAlarm", "[{\"packageName\":\"c.d\",\"appName\":\"D\",\"isActive\":true}]");
        // One entry is due a day ago and one a day ahead, so only the first is past its due date
        // when the clear task runs.
        host.exec("addToPendingApp", "[{\"packageName\":\"a.b\",\"dueDate\":\""
                + GeneralHelper.dateTimeToString(GeneralHelper.plusDays(GeneralHelper.now(), -1)) + "\"}]");
        String ahead = GeneralHelper.dateTimeToString(GeneralHelper.plusDays(GeneralHelper.now(), 1));
        host.exec("addToPendingApp", "[{\"packageName\":\"c.d\",\"dueDate\":\"" + ahead + "\"}]");

        runFirstTime(PendingClearTask.class);
        List<PendingApplication> pending = PendingService.getInstance(context()).getAllPendingApplications();
        assertEquals(1, pending.size());
        assertEquals(ahead, GeneralHelper.dateTimeToString(pending.get(0).getDueDate()));
    }

    @Test
    public void bootStartsMainActivityWhichGoesToTheBack() throws Exception {
        // The boot broadcast starts the main activity from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK, and marks it with TO_BACK.
        new BootDeviceReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zalberio.contra.MainActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("TO_BACK", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        setUsageAccess(false);
        setNotFirstRun();
        // Started with that intent, the plugin moves the task to the back. Even with access
        // missing and not on the first run, it opens no settings screen and does not finish.
        CordovaHost host = new CordovaHost(started);
        assertTrue(shadowOf(host.activity).isTaskMovedToBack());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertFalse(host.activity.isFinishing());
    }

    @Test
    public void otherBroadcastStartsNothing() {
        // Broadcasts other than boot completion are ignored.
        new BootDeviceReceiver().onReceive(context(), new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backgroundActivityTakesItsTitleAndGoesToTheBack() {
        // Creating the activity is enough: it sets its title and moves its task to the back.
        Activity activity = Robolectric.buildActivity(BackgroundActivity.class).create().get();
        assertEquals("Contra Başlatılıyor", activity.getTitle().toString());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
