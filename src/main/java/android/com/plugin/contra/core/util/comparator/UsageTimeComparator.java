/*
 * Orders usage stats entries by total foreground time, longest first.
 */
package android.com.plugin.contra.core.util.comparator;

import android.com.plugin.contra.core.model.UserApplicationUsageStats;

import java.util.Comparator;

public class UsageTimeComparator implements Comparator<UserApplicationUsageStats> {
    @Override
    public int compare(UserApplicationUsageStats o1, UserApplicationUsageStats o2) {

        // Returns 1 when the first entry has less foreground time, so with times 5 and 9 the 9
        // sorts ahead; equal times give 0.
        return o1.getUsageStats().getTotalTimeInForeground() < o2.getUsageStats().getTotalTimeInForeground()
                ? 1 :
                o1.getUsageStats().getTotalTimeInForeground() > o2.getUsageStats().getTotalTimeInForeground()
                        ? -1 : 0;
    }
}
