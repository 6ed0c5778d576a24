/*
 * Column type names available when describing a table's columns.
 */
package android.com.plugin.contra.core.dao.util;

public enum DBTypes {
    TEXT, INTEGER, BOOLEAN, DOUBLE, DATETIME
}
