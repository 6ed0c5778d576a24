package android.com.plugin.contra.core.service.impl;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.com.plugin.contra.core.model.TotalUsageStats;
import android.com.plugin.contra.core.model.UsageTime;
import android.com.plugin.contra.core.model.UserApplicationInfo;
import android.com.plugin.contra.core.model.UserApplicationUsageStats;
import android.com.plugin.contra.core.service.IService;
import android.com.plugin.contra.core.util.AppConstants;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.com.plugin.contra.core.util.comparator.UsageTimeComparator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The Class StatisticsService.
 */
public class StatisticsService implements IService {

    /**
     * The usage stats manager.
     */
    private UsageStatsManager usageStatsManager;

    /**
     * The application service.
     */
    private ApplicationService applicationService;

    /**
     * The service instance.
     */
    private static StatisticsService serviceInstance;

    /**
     * Instantiates a new statistics service.
     *
     * @param appContext the context
     */
    private StatisticsService(Context appContext) {
        this.usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        // ApplicationService gets the application context, but that context is ignored if
        // ApplicationService was already created elsewhere.
        this.applicationService = ApplicationService.getInstance(appContext.getApplicationContext());
    }

    /**
     * Gets the single instance of StatisticsService.
     *
     * @param appContext the context
     * @return single instance of StatisticsService
     */
    public synchronized static StatisticsService getInstance(Context appContext) {
        // This logs on every call, not only on first creation.
        Log.w("CorePlugin", "Enter stats service" + appContext);
        if (serviceInstance == null) {
            serviceInstance = new StatisticsService(appContext);
        }
        return serviceInstance;
    }

    /**
     * Gets the total usage stats.
     *
     * @param statsName the stats name
     * @param start     the start date
     * @param end       the end date
     * @return the total usage stats
     */
    public TotalUsageStats getTotalUsageStats(String statsName, Date start, Date end) {
        // Usage buckets in the range are merged per package. The total counts every package, not
        // just launcher apps.
        final Map<String, UsageStats> appUsageMap = usageStatsManager.queryAndAggregateUsageStats(
                GeneralHelper.toTimeInMillis(start), GeneralHelper.toTimeInMillis(end));

        // The sum is in milliseconds, as getTotalTimeInForeground returns. An empty map gives 0.
        final Long totalTime = appUsageMap.values().stream().mapToLong(usage -> usage.getTotalTimeInForeground()).sum();

        return new TotalUsageStats(statsName, start, end, new UsageTime(totalTime));
    }


    /**
     * Gets the applications usage stats.
     *
     * @param start the start
     * @param end   the end
     * @return the applications usage stats
     */
    public List<UserApplicationUsageStats> getUserApplicationUsageStats(Date start, Date end) {
        final Map<String, UsageStats> appUsageMap = usageStatsManager.queryAndAggregateUsageStats(GeneralHelper.toTimeInMillis(start),
                GeneralHelper.toTimeInMillis(end));

        return filterAndSortUsageStats(appUsageMap);
    }

    /**
     * Keeps installed launcher applications used in the foreground for more than a minute and sorts them.
     *
     * @param appUsageMap the usage stats by package name
     * @return the filtered and sorted usage stats
     */
    private List<UserApplicationUsageStats> filterAndSortUsageStats(Map<String, UsageStats> appUsageMap) {
        // The installed list and icon directory are fetched once per call, not once per map entry.
        final List<ApplicationInfo> installedAppList = applicationService.getInstalledApplications();
        final String path = applicationService.createRootPath();
        final List<UserApplicationUsageStats> filteredStatsList = new ArrayList<>();

        for (Map.Entry<String, UsageStats> appUsage : appUsageMap.entrySet()) {
            // Foreground time, in milliseconds, must strictly exceed AppConstants.MINUTE, so
            // exactly one minute is dropped. The package must also have a launcher activity.
            if (appUsage.getValue().getTotalTimeInForeground() > AppConstants.MINUTE && installedAppList.stream()
                    .anyMatch(i -> i.packageName.equals(appUsage.getValue().getPackageName()))) {

                Optional<UserApplicationInfo> appInfo = applicationService
                        .getApplicationInfoByPackageName(appUsage.getValue().getPackageName(), path);
                // The Optional is empty if the package was removed after the launcher query, so
                // that entry is skipped.
                if (appInfo.isPresent()) {
                    filteredStatsList.add(new UserApplicationUsageStats(appInfo.get(), appUsage.getValue()));
                }
            }
        }

        Log.w("Timestamp", "7 ------  " + GeneralHelper.dateTimeToStringWithMs(GeneralHelper.now()));

        // The order comes entirely from UsageTimeComparator.
        return GeneralHelper.sortList(filteredStatsList, new UsageTimeComparator());
    }
}
