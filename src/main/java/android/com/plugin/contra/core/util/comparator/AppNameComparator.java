/*
 * Orders user application info objects alphabetically by application name, ignoring letter case,
 * so "b" and "B" compare as equal.
 */
package android.com.plugin.contra.core.util.comparator;

import android.com.plugin.contra.core.model.UserApplicationInfo;

import java.util.Comparator;

public class AppNameComparator implements Comparator<UserApplicationInfo> {
    @Override
    public int compare(UserApplicationInfo o1, UserApplicationInfo o2) {

        return o1.getApplication().getAppName().compareToIgnoreCase(o2.getApplication().getAppName());
    }
}
