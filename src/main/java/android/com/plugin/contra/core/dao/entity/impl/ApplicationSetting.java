/*
 * Data holder for one application_setting row. It pairs an application with a message and an alarm
 * period.
 */
package android.com.plugin.contra.core.dao.entity.impl;

import android.com.plugin.contra.core.dao.entity.EntityObject;
import android.com.plugin.contra.core.model.Message;

public class ApplicationSetting extends EntityObject {
    /**
     * After a read, this holds only the application's id and no other details.
     */
    private Application application;
    private Message message;
    /**
     * Boxed, so it may be null, and it is stored as given.
     */
    private Integer alarmPeriod;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Integer getAlarmPeriod() {
        return alarmPeriod;
    }

    public void setAlarmPeriod(Integer alarmPeriod) {
        this.alarmPeriod = alarmPeriod;
    }
}
