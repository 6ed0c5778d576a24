/*
 * Listens for the boot-completed broadcast and starts a fixed MainActivity class with a TO_BACK
 * extra set to true. Any other action is only logged.
 */
package android.com.plugin.contra.core.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootDeviceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.w("CorePlugin", "BootDeviceReceiver onReceive, action is " + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Intent mainActivityIntent = new Intent();
            // The class name is built as package plus ".MainActivity" and resolved in the
            // receiver's own context package.
            mainActivityIntent.setClassName(context, String.format("%s.%s", "com.zalberio.contra", "MainActivity"));
            // NEW_TASK is required to start an activity from a receiver context.
            // EXCLUDE_FROM_RECENTS keeps the launch out of the recent-apps list.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mainActivityIntent.putExtra("TO_BACK", true);
            context.startActivity(mainActivityIntent);
        }
    }
}
