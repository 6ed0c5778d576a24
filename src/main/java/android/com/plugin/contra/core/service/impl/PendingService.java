package android.com.plugin.contra.core.service.impl;

import android.com.plugin.contra.core.dao.crud.impl.ApplicationDao;
import android.com.plugin.contra.core.dao.crud.impl.PendingApplicationDao;
import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;

/**
 * The Class PendingService.
 */
public class PendingService {

    /**
     * The pending dao.
     */
    private PendingApplicationDao pendingDao;

    /**
     * The application dao.
     */
    private ApplicationDao applicationDao;

    /**
     * The application service.
     */
    private ApplicationService applicationService;

    /**
     * The service instance.
     */
    private static PendingService serviceInstance;

    /**
     * Instantiates a new pending service.
     *
     * @param context the context
     */
    private PendingService(Context context) {
        this.pendingDao = PendingApplicationDao.getInstance(context);
        this.applicationDao = ApplicationDao.getInstance(context);
        // Creating this service also creates ApplicationService if it does not exist yet, using
        // the same context.
        this.applicationService = ApplicationService.getInstance(context);
    }

    /**
     * Gets the single instance of PendingService.
     *
     * @param context the context
     * @return single instance of PendingService
     */
    public static synchronized PendingService getInstance(Context context) {
        if (serviceInstance == null) {
            serviceInstance = new PendingService(context);
        }
        return serviceInstance;
    }

    /**
     * Adds the application to the pending list, or updates its due date if already pending.
     *
     * @param packageName the package name
     * @param pendingDate the pending date
     * @return the long
     */
    public Long addToPendingApp(String packageName, Date pendingDate) {
        Long id;
        // An unknown package returns null and no pending row is written.
        Application application = applicationService.getApplicationByPackageName(packageName);
        if (application == null) {
            return null;
        }
        // Each application has at most one pending row. A repeat call moves the due date instead
        // of adding a row.
        PendingApplication pendingApp = pendingDao.retrieveByApplicationId(application.getId());
        if (pendingApp == null) {
            PendingApplication pending = new PendingApplication();
            // The create date is set only on insert. Updates keep the original create date.
            pending.setCreateDate(GeneralHelper.now());
            pending.setDueDate(pendingDate);
            pending.setApplication(application);
            Log.w("CorePlugin", "pending to insert : " + pending.getApplication().getPackageName() + " " + pending.getDueDate());
            id = pendingDao.insert(pending);
        } else {
            Log.w("CorePlugin", "pending to update : " + pendingApp.getApplication().getPackageName() + " " + pendingApp.getDueDate());
            // On update, the existing row's id is returned, so callers get the same id as on
            // insert.
            id = pendingApp.getId();
            pendingApp.setDueDate(pendingDate);
            pendingDao.update(pendingApp);
        }
        return id;
    }

    /**
     * Returns null both when the package is not stored and when it has no pending row.
     */
    public PendingApplication getPendingAppByPackageName(String packageName) {
        Application application = applicationDao.retrieveByPackageName(packageName);
        if (application == null) {
            return null;
        }
        Log.w("CorePlugin", "app to add pending : " + application.getPackageName() + " " + application.getIsActive());
        return pendingDao.retrieveByApplicationId(application.getId());
    }

    /**
     * Gets the pending applications list.
     *
     * @return the pending applications list
     */
    public List<PendingApplication> getAllPendingApplications() {
        return pendingDao.retrieveAll();
    }

    /**
     * Delete.
     *
     * @param application the application
     */
    public void delete(PendingApplication application) {
        pendingDao.delete(application);
    }
}
