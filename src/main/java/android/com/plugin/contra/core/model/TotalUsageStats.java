/*
 * Mutable holder for a named usage total over a period, with start and end dates and a UsageTime,
 * which TotalUsageStatsDto turns into JSON.
 */
package android.com.plugin.contra.core.model;

import java.util.Date;

public class TotalUsageStats {
    private Date startDate;
    private Date endDate;
    /**
     * TotalUsageStatsDto reads its day, hour and minute parts, so it must be non-null before
     * conversion.
     */
    private UsageTime totalTime;
    private String statsName;

    public TotalUsageStats(String statsName, Date startDate, Date endDate, UsageTime totalTime) {
        this.statsName = statsName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.totalTime = totalTime;
    }

    /**
     * Leaves every field null, so the setters must fill them before the object is converted.
     */
    public TotalUsageStats() {
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public UsageTime getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(UsageTime totalTime) {
        this.totalTime = totalTime;
    }

    public String getStatsName() {
        return statsName;
    }

    public void setStatsName(String statsName) {
        this.statsName = statsName;
    }
}
