/*
 * Converts an ApplicationSetting to and from its row. The linked application is kept only by its
 * id, and the message is split into two columns: text and an audio flag.
 */
package android.com.plugin.contra.core.dao.map.impl;

import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;
import android.com.plugin.contra.core.dao.map.Mapper;
import android.com.plugin.contra.core.dao.table.ApplicationSettingTable;
import android.com.plugin.contra.core.model.Message;
import android.com.plugin.contra.core.util.BooleanValue;
import android.content.ContentValues;
import android.database.Cursor;

public class ApplicationSettingMapper implements Mapper<ApplicationSetting>{
    @Override
    public ContentValues toContentValuesMap(ApplicationSetting source) {
        ContentValues contentValues = new ContentValues();

        // Both getApplication() and getMessage() must be non-null here, or this method throws.
        contentValues.put(ApplicationSettingTable.COLUMNS.APPLICATION_ID, source.getApplication().getId());
        // A null period is put into the ContentValues as a null value.
        contentValues.put(ApplicationSettingTable.COLUMNS.ALARM_PERIOD, source.getAlarmPeriod());
        contentValues.put(ApplicationSettingTable.COLUMNS.IS_AUDIO_MESSAGE, source.getMessage().isAudioMessage().getValue());
        contentValues.put(ApplicationSettingTable.COLUMNS.MESSAGE_TEXT, source.getMessage().getMessageText());

        return contentValues;
    }

    @Override
    public ApplicationSetting toEntityMap(Cursor cursor) {
        ApplicationSetting source = new ApplicationSetting();

        source.setId(cursor.getLong(cursor.getColumnIndex(ApplicationSettingTable.COLUMNS.ID)));
        source.setAlarmPeriod(cursor.getInt(cursor.getColumnIndex(ApplicationSettingTable.COLUMNS.ALARM_PERIOD)));

        // Only the foreign key is read, so the Application built from it has a null name and a
        // null package name. A caller who needs those must load it through its own query.
        Long applicationId = cursor.getLong(cursor.getColumnIndex(ApplicationSettingTable.COLUMNS.APPLICATION_ID));
        source.setApplication(new Application(applicationId));

        String messageText = cursor.getString(cursor.getColumnIndex(ApplicationSettingTable.COLUMNS.MESSAGE_TEXT));
        BooleanValue isAudioMessage = BooleanValue.getBooleanValue(cursor.getInt(cursor.getColumnIndex(ApplicationSettingTable.COLUMNS.IS_AUDIO_MESSAGE)));
        // The text and the flag read above are rebuilt into a single Message object.
        source.setMessage(new Message(messageText, isAudioMessage));

        return source;
    }
}
