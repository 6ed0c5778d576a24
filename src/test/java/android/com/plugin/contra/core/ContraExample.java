/*
 * Plays one web-page session against the plugin and prints each action's callback instead of
 * asserting on it. Three launcher apps are installed with different usage before the host is
 * built, so the plugin loads with usage access and data to report. The calls then follow the
 * page's flow: listing and statistics first, then saving, reading, activating, snoozing and
 * finally stopping.
 */
package android.com.plugin.contra.core;

import static android.com.plugin.contra.core.CordovaHost.addLauncherApp;
import static android.com.plugin.contra.core.CordovaHost.setUsageAccess;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the Contra web page on a device with three launcher apps, their usage and usage access,
 * calls each action of the plugin as cordova.exec does and prints each callback.
 * Run it with: mvn -q test -Dtest=ContraExample
 */
@RunWith(RobolectricTestRunner.class)
public class ContraExample {

    /**
     * When exec returns null because no callback was sent, the output shows whether the activity
     * is finishing instead. Otherwise the status ordinal is mapped back to its enum name through
     * values().
     */
    private static void call(CordovaHost host, String action, String args) {
        PluginResult result = host.exec(action, args);
        System.out.println(action + " " + args + "\n  -> " + (result == null ? "no callback, activity finishing: "
                + host.activity.isFinishing() : PluginResult.Status.values()[result.getStatus()] + " " + result.getStrMessage()));
    }

    @Test
    public void webPage() throws Exception {
        setUsageAccess(true);
        // 2 h 15 min, 1 h 40 min and 25 min are all over a minute, so all three apps appear in the
        // daily usage, with WhatsApp first.
        addLauncherApp("com.whatsapp", "WhatsApp", 2 * 3600000L + 15 * 60000L);
        addLauncherApp("com.instagram.android", "Instagram", 3600000L + 40 * 60000L);
        addLauncherApp("com.android.chrome", "Chrome", 25 * 60000L);
        CordovaHost host = new CordovaHost();

        call(host, "isFirstRun", "[]");
        call(host, "installedApplicationList", "[]");
        call(host, "usageStats", "[{\"type\":\"DAILY\"}]");
        call(host, "totalUsageStats", "[{\"type\":\"WEEKLY\"}]");
        call(host, "saveSettings", "[{\"setting\":{\"packageName\":\"com.whatsapp\",\"appName\":\"WhatsApp\","
                + "\"alarmTime\":\"01:30\",\"messageType\":1,\"allApps\":false}}]");
        call(host, "getApplicationSetting", "[{\"packageName\":\"com.whatsapp\"}]");
        call(host, "activateAppAlarm", "[{\"packageName\":\"com.instagram.android\",\"appName\":\"Instagram\",\"isActive\":true}]");
        call(host, "addToPendingApp", "[{\"packageName\":\"com.whatsapp\",\"dueDate\":\"2026-12-11 10:00:00\"}]");
        call(host, "stopActivity", "[]");
    }
}
