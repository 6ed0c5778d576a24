/*
 * IntentService that, for each handled intent, schedules a repeating timer job. The job loads
 * every pending application record and deletes those whose due date is before the current time.
 * The timer is static, so all instances share it, and each intent adds another schedule to it.
 */
package android.com.plugin.contra.core.task;

import android.app.IntentService;
import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.service.impl.PendingService;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PendingClearTask extends IntentService {

    private static Timer timer = new Timer();

    public PendingClearTask() {
        super("PendingClearTask");
    }

    private class mainTask extends TimerTask {

        private PendingService pendingService;

        public mainTask() {
            // This inner class is non-static, so the application context comes from the enclosing
            // service instance.
            pendingService = PendingService.getInstance(getApplicationContext());
        }

        @Override
        public void run() {
            List<PendingApplication> pendingApplicationList = pendingService.getAllPendingApplications();

            Log.w("PendingClearTask", "pending size: " + pendingApplicationList.size());
            for (PendingApplication pendingApplication : pendingApplicationList) {
                Log.w("PendingClearTask", "pending : " + pendingApplication.getId() + " " + pendingApplication.getDueDate());
            }

            for (PendingApplication pendingApplication : pendingApplicationList) {
                Log.w("PendingClearTask", "pending : " + pendingApplication.getId() + " " + pendingApplication.getDueDate());
                // A record due exactly at the current instant is kept until a later run, because
                // before is strict.
                if (pendingApplication.getDueDate().before(GeneralHelper.now())) {

                    Log.w("PendingClearTask", "pending to delete: " + pendingApplication.getId() + " " + pendingApplication.getDueDate());
                    pendingService.delete(pendingApplication);
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w("PendingClearTask", "Pending clear giriş");
        // Runs at once, then every 900000 ms (15 minutes); fixed-rate timing tries to keep that
        // spacing even when one run starts late.
        timer.scheduleAtFixedRate(new mainTask(), 0, 900000);
    }


}
