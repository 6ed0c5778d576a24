/*
 * Describes one column definition through chained constructors: each wider constructor delegates
 * to a narrower one and then sets its extra flags. Flags that a constructor is not given keep
 * their field initial values, and once built the model can only be read.
 */
package android.com.plugin.contra.core.model;

/**
 * One column of a table to create: nullable, not primary and without a default unless it says so.
 */
public class ColumnModel {

    private String columnName;
    private String columnType;
    private boolean isPrimary;
    /**
     * Starts true so that the two-argument constructor yields a nullable column; only constructors
     * that take isNull change it.
     */
    private boolean isNull = true;
    private boolean isDefault;
    /**
     * Only meaningful when isDefault is true; the class does not check that the two agree.
     */
    private String defaultValue;

    public ColumnModel(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public ColumnModel(String columnName, String columnType, boolean isNull) {
        this(columnName, columnType);
        this.isNull = isNull;
    }

    /**
     * With four arguments the booleans are isPrimary then isNull, so (name, type, true, false)
     * gives a primary, non-null column.
     */
    public ColumnModel(String columnName, String columnType, boolean isPrimary, boolean isNull) {
        this(columnName, columnType, isNull);
        this.isPrimary = isPrimary;
    }

    public ColumnModel(String columnName, String columnType, boolean isNull, boolean isDefault, String defaultValue) {
        this(columnName, columnType, isNull);
        this.isDefault = isDefault;
        this.defaultValue = defaultValue;
    }

    /**
     * Delegates to the five-argument form for nullability and default, then sets isPrimary last,
     * since that form leaves it false.
     */
    public ColumnModel(String columnName, String columnType, boolean isPrimary, boolean isNull, boolean isDefault, String defaultValue) {
        this(columnName, columnType, isNull, isDefault, defaultValue);
        this.isPrimary = isPrimary;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public boolean isNull() {
        return isNull;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
