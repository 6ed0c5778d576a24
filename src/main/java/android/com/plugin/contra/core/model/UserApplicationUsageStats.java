/*
 * Couples a UserApplicationInfo with an Android UsageStats record, so display data and usage
 * figures travel together as one object.
 */
package android.com.plugin.contra.core.model;

import android.app.usage.UsageStats;

public class UserApplicationUsageStats {

    /**
     * Holds the platform object as given, and both fields can be replaced through their setters.
     */
    private UsageStats usageStats;
    private UserApplicationInfo applicationInfo;

    public UserApplicationUsageStats(UserApplicationInfo applicationInfo, UsageStats usageStats) {
        this.applicationInfo = applicationInfo;
        this.usageStats = usageStats;
    }

    public UserApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(UserApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public UsageStats getUsageStats() {
        return usageStats;
    }

    public void setUsageStats(UsageStats usageStats) {
        this.usageStats = usageStats;
    }
}
