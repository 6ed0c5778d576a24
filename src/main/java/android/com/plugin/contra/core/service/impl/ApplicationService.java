/*
 * Builds display entries for installed launcher apps by joining live PackageManager data (label,
 * icon written to a file) with stored ApplicationDao rows and settings from
 * ApplicationSettingService, and reports the package most recently moved to the foreground. One
 * instance, created lazily, holds the package manager, DAO, usage stats manager and settings
 * service. The list path calls createRootPath once, then getInstalledApplications, then matches
 * each app to a stored row by package name. getApplicationInfoByPackageName does the same join for
 * one package, with a directory the caller supplies.
 */
package android.com.plugin.contra.core.service.impl;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.com.plugin.contra.core.dao.crud.impl.ApplicationDao;
import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;
import android.com.plugin.contra.core.model.UserApplicationInfo;
import android.com.plugin.contra.core.service.IService;
import android.com.plugin.contra.core.util.AppConstants;
import android.com.plugin.contra.core.util.BooleanValue;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.com.plugin.contra.core.util.comparator.AppNameComparator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The Class ApplicationService.
 */
public class ApplicationService implements IService {

    /**
     * The application dao.
     */
    private ApplicationDao applicationDao;

    /**
     * The application setting service instance.
     */
    private ApplicationSettingService applicationSettingService;

    /**
     * The package manager.
     */
    private PackageManager packageManager;

    /**
     * The usage stats manager.
     */
    private UsageStatsManager usm;

    /**
     * The service instance.
     */
    private static ApplicationService serviceInstance;

    /**
     * Instantiates a new application service.
     *
     * @param appContext the context
     */
    private ApplicationService(Context appContext) {
        // All four collaborators come from the context given to the first getInstance call, and
        // later calls ignore their context argument.
        this.packageManager = appContext.getPackageManager();
        this.applicationDao = ApplicationDao.getInstance(appContext);
        this.usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        this.applicationSettingService = ApplicationSettingService.getInstance(appContext);
    }

    /**
     * Gets the single instance of ApplicationService.
     *
     * @param context the context
     * @return single instance of ApplicationService
     */
    public static synchronized ApplicationService getInstance(Context context) {
        // The method is static synchronized, so concurrent first calls still create only one
        // instance.
        if (serviceInstance == null) {
            serviceInstance = new ApplicationService(context);
        }
        return serviceInstance;
    }

    /**
     * Gets the installed applications with icon and name.
     *
     * @param isModify whether settings are saved for applications not yet stored
     * @return the installed applications with icon and name
     */
    public List<UserApplicationInfo> getInstalledApplicationsWithIconAndName(Boolean isModify) {
        // Stored rows are loaded once, before the loop, so each app is matched in memory rather
        // than with one query per app.
        List<Application> applications = applicationDao.retrieveAll();
        Log.w("CorePlugin", applications.toString());

        final List<ApplicationInfo> apps = getInstalledApplications();

        final List<UserApplicationInfo> userAppList = new ArrayList<>();
        // The cache directory is created once here and reused as the target for every icon file in
        // the loop.
        final String path = createRootPath();
        for (ApplicationInfo appInfo : apps) {
            Log.w("CorePlugin", "app info : " + appInfo.packageName);

            final String iconPath = GeneralHelper.createApplicationIconPath(
                    packageManager.getApplicationIcon(appInfo), appInfo.packageName, path);

            // Each entry starts inactive with no setting, and stored values replace these below
            // only when a row with the same package name exists.
            final UserApplicationInfo userApp = new UserApplicationInfo(
                    new Application(appInfo.packageName, packageManager.getApplicationLabel(appInfo).toString(), BooleanValue.FALSE),
                    iconPath);

            // This is a linear scan of the stored rows, and findFirst keeps the first row whose
            // package name is equal.
            final Optional<Application> application = applications.stream()
                    .filter(s -> s.getPackageName().equals(userApp.getApplication().getPackageName())).findFirst();

            if (application.isPresent()) {
                Log.w("CorePlugin", "app package name : " + application.get().getPackageName());
                final ApplicationSetting applicationSetting = applicationSettingService
                        .getApplicationSetting(application.get().getPackageName());

                // The active flag always comes from the stored row, but the setting is attached
                // only when the settings service returns a non-null value.
                userApp.getApplication().setIsActive(application.get().getIsActive());
                Log.w("CorePlugin", "applicationSetting : " + applicationSetting);
                if (GeneralHelper.isNotNull(applicationSetting)) {
                    Log.w("CorePlugin", " alarm : " + applicationSetting.getAlarmPeriod());
                    userApp.setApplicationSetting(applicationSetting);
                }
            } else if (isModify) {
                applicationSettingService.saveNewInstalledApplicationSetting(userApp.getApplication().getPackageName(),
                        userApp.getApplication().getAppName());
            }
            Log.w("CorePlugin", "userapp : " + userApp.toString());

            userAppList.add(userApp);
        }

        Log.w("CorePlugin", "sorting array");
        // A package with several launcher activities appears more than once in apps, so the list
        // goes through sortAndRemoveDuplicates with an AppNameComparator before it is returned.
        return GeneralHelper.sortAndRemoveDuplicates(userAppList,
                new AppNameComparator());
    }

    /**
     * Creates the root path.
     *
     * @return the string path
     */
    public String createRootPath() {
        // The path is the SD path with AppConstants.CACHE_DIR appended, and makeRootDirectory runs
        // on every call.
        String path = GeneralHelper.getSDPath();
        path = path + AppConstants.CACHE_DIR;

        GeneralHelper.makeRootDirectory(path);
        return path;
    }

    /**
     * Gets the installed applications.
     *
     * @return the installed applications
     */
    public List<ApplicationInfo> getInstalledApplications() {
        // Only apps that expose an ACTION_MAIN activity in CATEGORY_LAUNCHER are listed, and the
        // query uses no extra flags (0).
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);

        // There is one ApplicationInfo per matching activity, so the same package can appear more
        // than once.
        return resolveInfoList.stream().map(r -> r.activityInfo.applicationInfo).collect(Collectors.toList());
    }

    /**
     * Update application state.
     *
     * @param packageName       the package name
     * @param isActive the state
     * @return the application
     */
    public Application updateApplicationIsActive(String packageName, BooleanValue isActive) {
        // When no row exists for the package, nothing is written and the DAO's result is returned
        // unchanged.
        Application application = applicationDao.retrieveByPackageName(packageName);

        if (GeneralHelper.isNotNull(application)) {
            application.setIsActive(isActive);
            applicationDao.update(application);
        }
        return application;
    }

    /**
     * Gets the package that last moved to the foreground within the past hour.
     *
     * @return the package name, or null if none
     */
    public String getForegroundApplication() {
        String foreground = null;
        // The query window runs from time minus AppConstants.HOUR up to the current time in
        // milliseconds.
        long time = System.currentTimeMillis();
        UsageEvents usageEvents = usm.queryEvents(time - AppConstants.HOUR, time);
        // A single Event object is reused, and getNextEvent overwrites it on each iteration.
        UsageEvents.Event event = new UsageEvents.Event();
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            // Every MOVE_TO_FOREGROUND event overwrites foreground, so the last one read wins. If
            // the window holds none, null is returned.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    public Application getApplicationByPackageName(String packageName) {
        return applicationDao.retrieveByPackageName(packageName);
    }

    /**
     * Returns an empty Optional when the package is not installed. Otherwise the icon is written
     * under the given path, and the state and setting are taken from the stored row when one
     * exists.
     */
    public Optional<UserApplicationInfo> getApplicationInfoByPackageName(String packageName, String path) {
        // The stored row is looked up before the try block, so this query runs even for a package
        // that turns out not to be installed.
        Application application = getApplicationByPackageName(packageName);
        Optional<UserApplicationInfo> optional;
        try {
            final ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            final String iconPath = GeneralHelper.createApplicationIconPath(
                    packageManager.getApplicationIcon(appInfo), appInfo.packageName, path);
            final UserApplicationInfo userApp = new UserApplicationInfo(
                    new Application(appInfo.packageName, packageManager.getApplicationLabel(appInfo).toString(), BooleanValue.FALSE),
                    iconPath);
            if (application != null) {
                final ApplicationSetting applicationSetting = applicationSettingService
                        .getApplicationSetting(application.getPackageName());

                userApp.getApplication().setIsActive(application.getIsActive());
                if (GeneralHelper.isNotNull(applicationSetting)) {
                    userApp.setApplicationSetting(applicationSetting);
                }
            }
            optional = Optional.of(userApp);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            optional = Optional.empty();
        }
        return optional;
    }
}
