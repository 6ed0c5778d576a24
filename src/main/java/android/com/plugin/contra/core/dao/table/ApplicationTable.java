/*
 * Names of the application table and its columns, used by ApplicationMapper and DBQueryComposer.
 */
package android.com.plugin.contra.core.dao.table;

public class ApplicationTable {
    public static final String TABLE_NAME = "application";

    public class Columns {
        public static final String ID = "id";
        public static final String APP_NAME = "app_name";
        public static final String PACKAGE_NAME = "package_name";
        public static final String IS_ACTIVE = "is_active";
    }

    /**
     * Left null here. Reading constants through it compiles to the literal strings, so this never
     * dereferences null.
     */
    public static Columns COLUMNS;
}
