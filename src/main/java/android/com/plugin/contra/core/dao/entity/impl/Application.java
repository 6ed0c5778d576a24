/*
 * Plain data holder for one row of the application table, with a package name, a display name and
 * an active flag. The row id lives in the id field inherited from EntityObject.
 */
package android.com.plugin.contra.core.dao.entity.impl;

import android.com.plugin.contra.core.dao.entity.EntityObject;
import android.com.plugin.contra.core.dao.table.ApplicationTable;
import android.com.plugin.contra.core.util.BooleanValue;

public class Application extends EntityObject {

    private ApplicationTable table;
    private String packageName;
    private String appName;
    private BooleanValue isActive;

    public void setTable(ApplicationTable table) {
        this.table = table;
    }

    public BooleanValue getIsActive() {
        return isActive;
    }

    public void setIsActive(BooleanValue isActive) {
        this.isActive = isActive;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Fills every column, including the id of a row that is already stored.
     */
    public Application(Long id, String packageName, String appName, BooleanValue isActive) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.isActive = isActive;
    }

    /**
     * Leaves id unset, so it keeps whatever default EntityObject gives it.
     */
    public Application(String packageName, String appName, BooleanValue isActive) {
        this.packageName = packageName;
        this.appName = appName;
        this.isActive = isActive;
    }

    /**
     * Builds an id-only reference. The mappers use this to stand for the linked application
     * without loading its name or flag.
     */
    public Application(Long id) {
        this.id = id;
    }

    /**
     * ApplicationMapper.toEntityMap starts from this and fills each field through the setters.
     */
    public Application() {
    }
}
