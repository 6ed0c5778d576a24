package android.com.plugin.contra.core.service.impl;

import android.com.plugin.contra.core.dao.crud.impl.ApplicationDao;
import android.com.plugin.contra.core.dao.crud.impl.ApplicationSettingDao;
import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;
import android.com.plugin.contra.core.model.Message;
import android.com.plugin.contra.core.model.UsageTime;
import android.com.plugin.contra.core.service.IService;
import android.com.plugin.contra.core.util.BooleanValue;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Objects;

/**
 * The Class ApplicationSettingService.
 */
public class ApplicationSettingService implements IService {

    /**
     * The application setting dao.
     */
    private ApplicationSettingDao applicationSettingDao;

    /**
     * The application dao.
     */
    private ApplicationDao applicationDao;

    /**
     * The service instance.
     */
    private static ApplicationSettingService serviceInstance;

    /**
     * Instantiates a new application setting service.
     *
     * @param context the context
     */
    private ApplicationSettingService(Context context) {
        this.applicationSettingDao = ApplicationSettingDao.getInstance(context);
        this.applicationDao = ApplicationDao.getInstance(context);
    }

    /**
     * Gets the single instance of ApplicationSettingService.
     *
     * @param context the context
     * @return single instance of ApplicationSettingService
     */
    public static synchronized ApplicationSettingService getInstance(Context context) {
        if (serviceInstance == null) {
            serviceInstance = new ApplicationSettingService(context);
        }
        return serviceInstance;
    }

    /**
     * Gets the application settings.
     *
     * @return the application settings
     */
    public List<ApplicationSetting> getAllApplicationSettings() {
        return applicationSettingDao.retrieveAll();
    }

    /**
     * Save new application setting.
     *
     * @param packageName the package name
     * @param appName     the app name
     * @return the long
     */
    public Long saveNewInstalledApplicationSetting(String packageName, String appName) {
        Log.w("CorePlugin", "saving new app : " + packageName + " " + appName);
        // A newly seen app is stored inactive, and its setting links to it by the returned id
        // only.
        final Long appId = applicationDao.insert(new Application(packageName, appName, BooleanValue.FALSE));
        ApplicationSetting setting = new ApplicationSetting();

        setting.setApplication(new Application(appId));
        setting.setMessage(new Message(BooleanValue.FALSE));
        // The period is in minutes, as in the hour*60+minute conversions below. 60 means 1 h 0
        // min.
        setting.setAlarmPeriod(60);
        return applicationSettingDao.insert(setting);
    }

    /**
     * Save or update application setting.
     *
     * @param packageName the package name
     * @param appName     the app name
     * @param alarmTime   the alarm time
     * @param messageType the message type
     * @return the long
     */
    public Long saveOrUpdateApplicationSetting(String packageName, String appName, UsageTime alarmTime,
                                               Integer messageType) {
        Application application = applicationDao.retrieveByPackageName(packageName);
        Long id;
        // For example, 1 h 30 min becomes 90.
        final Integer alarmPeriod = (alarmTime.getHour() * 60) + alarmTime.getMinute();
        final Message message = new Message(BooleanValue.getBooleanValue(messageType));
        ApplicationSetting setting = new ApplicationSetting();

        // A package not yet stored is inserted already active, together with a new setting.
        if (Objects.isNull(application)) {
            final Long appId = applicationDao.insert(new Application(packageName, appName, BooleanValue.TRUE));
            setting.setApplication(new Application(appId));
            setting.setMessage(message);
            setting.setAlarmPeriod(alarmPeriod);
            id = applicationSettingDao.insert(setting);

        } else {
            // Saving a setting always marks an existing app active, whatever its previous state.
            application.setIsActive(BooleanValue.TRUE);
            applicationDao.update(application);
            // This relies on every stored application having a setting row, as both insert paths
            // here create one alongside it.
            setting = applicationSettingDao.retrieveByApplicationId(application.getId());
            setting.setMessage(message);
            setting.setAlarmPeriod(alarmPeriod);
            // The setting is linked to the full, just-updated application record.
            setting.setApplication(application);
            applicationSettingDao.update(setting);
            id = setting.getId();
        }

        return id;
    }

    /**
     * Gets the application setting.
     *
     * @param packageName the package name
     * @return the application setting
     */
    public ApplicationSetting getApplicationSetting(String packageName) {
        Application application = applicationDao.retrieveByPackageName(packageName);
        ApplicationSetting setting = null;

        if (GeneralHelper.isNotNull(application)) {
            setting = applicationSettingDao.retrieveByApplicationId(application.getId());
            // The full application record replaces whatever application the DAO attached. The same
            // one-setting-per-application assumption applies here.
            setting.setApplication(application);
        }
        return setting;
    }

    /**
     * Update application setting.
     *
     * @param alarmTime   the alarm time
     * @param messageType the message type
     */
    public void updateAllApplicationSettings(UsageTime alarmTime, Integer messageType) {
        List<ApplicationSetting> settingList = applicationSettingDao.retrieveAll();

        for (ApplicationSetting setting : settingList) {
            // The same period and audio flag are applied to every stored setting.
            setting.setAlarmPeriod((alarmTime.getHour() * 60) + alarmTime.getMinute());
            // The existing Message is changed in place, so its other fields survive the update.
            Message message = setting.getMessage();
            message.setAudioMessage(BooleanValue.getBooleanValue(messageType));
            setting.setMessage(message);
            applicationSettingDao.update(setting);
        }
    }
}
