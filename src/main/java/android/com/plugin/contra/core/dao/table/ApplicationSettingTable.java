/*
 * Names of the application_setting table and its columns, shared by the mapper and the query
 * builders.
 */
package android.com.plugin.contra.core.dao.table;

public class ApplicationSettingTable {
    public static final String TABLE_NAME = "application_setting";

    public class Columns {
        public static final String ID = "id";
        public static final String APPLICATION_ID = "application_id";
        public static final String ALARM_PERIOD = "alarm_period";
        public static final String MESSAGE_TEXT = "message_text";
        public static final String IS_AUDIO_MESSAGE = "is_audio_message";
    }

    /**
     * Left null here. COLUMNS.ID and similar constants are compile-time values, so access through
     * this field never dereferences it.
     */
    public static Columns COLUMNS;
}
