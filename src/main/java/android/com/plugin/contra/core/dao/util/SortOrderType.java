/*
 * Sort directions whose names match the SQL ASC and DESC keywords.
 */
package android.com.plugin.contra.core.dao.util;

public enum SortOrderType {
    ASC, DESC
}
