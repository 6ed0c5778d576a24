/*
 * Holds one snoozed entry as a plain data holder: an Application reference plus the dates it was
 * created and falls due, with the id inherited from EntityObject.
 */
package android.com.plugin.contra.core.dao.entity.impl;

import android.com.plugin.contra.core.dao.entity.EntityObject;

import java.util.Date;

/**
 * An application whose alarm is snoozed until its due date.
 */
public class PendingApplication extends EntityObject {
    private Application application;
    /**
     * The setters store the given Date objects as they are, so a caller that later changes its
     * Date also changes this entity's value.
     */
    private Date createDate;
    private Date dueDate;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }
}
