/*
 * Names of the pending_application table and its columns, including the two date columns stored as
 * text.
 */
package android.com.plugin.contra.core.dao.table;

public class PendingApplicationTable {
    public static final String TABLE_NAME = "pending_application";

    public class Columns {
        public static final String ID = "id";
        public static final String APPLICATION_ID = "application_id";
        public static final String CREATE_DATE = "create_date";
        public static final String DUE_DATE = "due_date";
    }

    /**
     * Left null here. The static constants are reached through it without a dereference.
     */
    public static Columns COLUMNS;
}
