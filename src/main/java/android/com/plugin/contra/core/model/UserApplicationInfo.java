/*
 * Pairs a stored Application with its icon path and an optional ApplicationSetting, and
 * UserApplicationInfoDto reads the application's package name, app name and active flag plus the
 * icon path.
 */
package android.com.plugin.contra.core.model;

import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;

/**
 * ui'da gösterim için.
 * android application'ın hem user'a ait ve hem de android'e ait info'larını içerir.
 */
public class UserApplicationInfo {

    private Application application; //userapp
    /**
     * The constructor does not set this, so it stays null until setApplicationSetting is called,
     * and the JSON conversion never reads it.
     */
    private ApplicationSetting applicationSetting;
    private String iconPath; //icon-path

    /**
     * The application must be non-null before conversion, since the DTO dereferences it for each
     * field.
     */
    public UserApplicationInfo(Application application, String iconPath) {
        this.application = application;
        this.iconPath = iconPath;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public ApplicationSetting getApplicationSetting() {
        return applicationSetting;
    }

    public void setApplicationSetting(ApplicationSetting applicationSetting) {
        this.applicationSetting = applicationSetting;
    }
}
