/*
 * Converts a PendingApplication to and from its row. The linked application is kept only by its
 * id, and both dates are stored as strings.
 */
package android.com.plugin.contra.core.dao.map.impl;

import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.dao.map.Mapper;
import android.com.plugin.contra.core.dao.table.PendingApplicationTable;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.content.ContentValues;
import android.database.Cursor;

public class PendingApplicationMapper implements Mapper<PendingApplication> {
    @Override
    public ContentValues toContentValuesMap(PendingApplication source) {
        ContentValues contentValues = new ContentValues();

        // Dates are written with GeneralHelper.dateTimeToString and read with stringToDateTime.
        // The two must keep matching formats, or stored rows will not parse back.
        contentValues.put(PendingApplicationTable.COLUMNS.CREATE_DATE, GeneralHelper.dateTimeToString(source.getCreateDate()));
        contentValues.put(PendingApplicationTable.COLUMNS.DUE_DATE, GeneralHelper.dateTimeToString(source.getDueDate()));
        // getApplication() must be non-null, and only its id is persisted.
        contentValues.put(PendingApplicationTable.COLUMNS.APPLICATION_ID, source.getApplication().getId());

        return contentValues;
    }

    @Override
    public PendingApplication toEntityMap(Cursor cursor) {
        PendingApplication source = new PendingApplication();

        source.setId(cursor.getLong(cursor.getColumnIndex(PendingApplicationTable.COLUMNS.ID)));

        Long applicationId = cursor.getLong(cursor.getColumnIndex(PendingApplicationTable.COLUMNS.APPLICATION_ID));
        // The result is an id-only Application, and its other fields stay null.
        source.setApplication(new Application(applicationId));

        source.setCreateDate(GeneralHelper.stringToDateTime(cursor.getString(cursor.getColumnIndex(PendingApplicationTable.COLUMNS.CREATE_DATE))));
        source.setDueDate(GeneralHelper.stringToDateTime(cursor.getString(cursor.getColumnIndex(PendingApplicationTable.COLUMNS.DUE_DATE))));

        return source;
    }
}
