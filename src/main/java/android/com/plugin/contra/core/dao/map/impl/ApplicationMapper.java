/*
 * Converts an Application to and from its row, using ApplicationTable's column names.
 */
package android.com.plugin.contra.core.dao.map.impl;

import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.map.Mapper;
import android.com.plugin.contra.core.dao.table.ApplicationTable;
import android.com.plugin.contra.core.util.BooleanValue;
import android.content.ContentValues;
import android.database.Cursor;

public class ApplicationMapper implements Mapper<Application>{
    @Override
    public ContentValues toContentValuesMap(Application source) {
        // The id column is not written, so the database decides an inserted row's id.
        ContentValues contentValues = new ContentValues();

        contentValues.put(ApplicationTable.COLUMNS.APP_NAME, source.getAppName());
        contentValues.put(ApplicationTable.COLUMNS.PACKAGE_NAME, source.getPackageName());
        // getIsActive() must be non-null or this throws. The flag is stored as the BooleanValue's
        // getValue() result.
        contentValues.put(ApplicationTable.COLUMNS.IS_ACTIVE, source.getIsActive().getValue());

        return contentValues;
    }

    @Override
    public Application toEntityMap(Cursor cursor) {
        Application source = new Application();

        // The cursor must already be positioned on a row. getColumnIndex returns -1 if a column is
        // absent from the query's projection.
        source.setId(cursor.getLong(cursor.getColumnIndex(ApplicationTable.COLUMNS.ID)));
        source.setPackageName(cursor.getString(cursor.getColumnIndex(ApplicationTable.COLUMNS.PACKAGE_NAME)));
        source.setAppName(cursor.getString(cursor.getColumnIndex(ApplicationTable.COLUMNS.APP_NAME)));
        // The stored int is turned back into a flag through BooleanValue.getBooleanValue.
        source.setIsActive(BooleanValue.getBooleanValue(cursor.getInt(cursor.getColumnIndex(ApplicationTable.COLUMNS.IS_ACTIVE))));

        return source;
    }
}
