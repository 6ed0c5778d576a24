/*
 * Converts one entity type to a SQLite row and back: ContentValues for writes, and a positioned
 * Cursor for reads.
 */
package android.com.plugin.contra.core.dao.map;

import android.content.ContentValues;
import android.database.Cursor;

public interface Mapper<T> {
    ContentValues toContentValuesMap(T source);
    T toEntityMap(Cursor cursor);
}
