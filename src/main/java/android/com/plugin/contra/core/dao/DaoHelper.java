/*
 * Owns the plugin's SQLite database and the CRUD calls made on it. It builds the application,
 * application_setting and pending_application tables from ColumnModel lists that DBQueryComposer
 * turns into SQL. Its insert, update, delete and query methods work on any table: DAOs pass a
 * table name and a Mapper, which turns entities into ContentValues on write and cursor rows into
 * entities on read. Every read helper ends in the private query method, so filtering, sorting and
 * row mapping happen in one place. One instance per process is shared through getInstance.
 */
package android.com.plugin.contra.core.dao;

import android.com.plugin.contra.core.dao.entity.EntityObject;
import android.com.plugin.contra.core.dao.map.Mapper;
import android.com.plugin.contra.core.dao.util.DBQueryComposer;
import android.com.plugin.contra.core.dao.util.DBTypes;
import android.com.plugin.contra.core.model.ColumnModel;
import android.com.plugin.contra.core.model.SortOrder;
import android.com.plugin.contra.core.util.BooleanValue;
import android.com.plugin.contra.core.util.GeneralHelper;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DaoHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time a device with an
     * older database file opens it, and onUpgrade wipes all three tables.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "contra_vt";

    /**
     * Created lazily on first use; getInstance is synchronized so two threads cannot each build
     * their own helper.
     */
    private static DaoHelper helperInstance;
    public static synchronized DaoHelper getInstance(Context context) {
        if (helperInstance == null) {
            // The application context is kept instead of the caller's, so this long-lived instance
            // does not hold on to an Activity or Service.
            helperInstance = new DaoHelper(context.getApplicationContext());
        }
        return helperInstance;
    }

    public DaoHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not exist yet, so the three
     * tables are created in a fresh file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createApplicationTable(db);
        createApplicationSettingTable(db);
        createPendingApplicationTable(db);
    }

    /**
     * There is no migration: every table is dropped and created again. Stored applications,
     * settings and pending entries are lost whenever the version rises, for example from 1 to 2.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("CorePlugin", "db upgrade " + oldVersion + " new " + newVersion);
        db.execSQL(DBQueryComposer.toDropTableQuery("application"));
        db.execSQL(DBQueryComposer.toDropTableQuery("pending_application"));
        db.execSQL(DBQueryComposer.toDropTableQuery("application_setting"));
        Log.w("CorePlugin", "db upgrade 3");
        createApplicationTable(db);
        createApplicationSettingTable(db);
        createPendingApplicationTable(db);
        Log.w("CorePlugin", "db upgrade 4");
    }

    private static void createApplicationTable(SQLiteDatabase db) {
        List<ColumnModel> applicationTableColumns = new ArrayList<>();
        applicationTableColumns.add(new ColumnModel("id", DBTypes.INTEGER.name(), true, false));
        applicationTableColumns.add(new ColumnModel("package_name", DBTypes.TEXT.name(), false));
        applicationTableColumns.add(new ColumnModel("app_name", DBTypes.TEXT.name()));
        applicationTableColumns.add(new ColumnModel("is_active", DBTypes.BOOLEAN.name(), false, true, Integer.toString(BooleanValue.TRUE.getValue())));
        db.execSQL(DBQueryComposer.toCreateTableQuery("application", applicationTableColumns));
    }

    private static void createApplicationSettingTable(SQLiteDatabase db) {
        List<ColumnModel> applicationSettingTableColumns = new ArrayList<>();
        applicationSettingTableColumns.add(new ColumnModel("id", DBTypes.INTEGER.name(), true, false));
        applicationSettingTableColumns.add(new ColumnModel("application_id", DBTypes.INTEGER.name(), false));
        applicationSettingTableColumns.add(new ColumnModel("is_audio_message",
                DBTypes.BOOLEAN.name(), false, true, true, Integer.toString(BooleanValue.FALSE.getValue())));
        applicationSettingTableColumns.add(new ColumnModel("alarm_period",
                DBTypes.INTEGER.name(), false, true, true, "60"));
        applicationSettingTableColumns.add(new ColumnModel("message_text",
                DBTypes.TEXT.name(), false, true, true, "Ooooopps"));
        db.execSQL(DBQueryComposer.toCreateTableQuery("application_setting", applicationSettingTableColumns));
    }

    private static void createPendingApplicationTable(SQLiteDatabase db) {
        List<ColumnModel> pendingTableColumns = new ArrayList<>();
        pendingTableColumns.add(new ColumnModel("id", DBTypes.INTEGER.name(), true, false));
        pendingTableColumns.add(new ColumnModel("application_id", DBTypes.INTEGER.name(), false));
        pendingTableColumns.add(new ColumnModel("create_date", DBTypes.DATETIME.name(), false));
        pendingTableColumns.add(new ColumnModel("due_date", DBTypes.DATETIME.name(), false));
        db.execSQL(DBQueryComposer.toCreateTableQuery("pending_application", pendingTableColumns));
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value is
     * returned unchanged.
     */
    public Long insert(String tableName, Mapper mapper, EntityObject entity) {
        SQLiteDatabase db = this.getWritableDatabase();
        Long id = db.insert(tableName, null, mapper.toContentValuesMap(entity));
        db.close();
        return id;
    }

    /**
     * The row is matched by DBQueryComposer's id clause, with the entity id bound as the only
     * argument. getId() must not be null or toString throws. The result is the number of changed
     * rows, which is 0 when no row has that id.
     */
    public Integer update(String tableName, Mapper mapper, EntityObject entity) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(tableName,
                mapper.toContentValuesMap(entity),
                DBQueryComposer.toWhereQueryById(),
                new String[] {entity.getId().toString()} );
    }

    /**
     * The row is matched the same way as in update. The result is the number of deleted rows,
     * which is 0 when the id is absent.
     */
    public Integer delete(String tableName, EntityObject entity) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(tableName,
                DBQueryComposer.toWhereQueryById(),
                new String[] {entity.getId().toString()} );
    }

    /**
     * Null selection and null arguments select every row. sortOrder may be null, which leaves the
     * row order to SQLite.
     */
    public List queryAll(String tableName, String[] columns, SortOrder sortOrder, Mapper mapper) {
        return query(tableName, columns, null, null, sortOrder, mapper);
    }

    public Object queryById(String tableName, String[] columns, Long id, Mapper mapper) {
        return queryByUniqueProperty(tableName, columns, "id", id, mapper);
    }

    /**
     * Returns the first matching row, or null when none match. Any further matches are ignored, so
     * uniqueness is assumed, not checked.
     */
    public Object queryByUniqueProperty(String tableName, String[] columns, String pName, Object pValue, Mapper mapper) {
        List resultList = queryByProperty(tableName, columns, pName, pValue, mapper);
        return GeneralHelper.isNullOrEmpty(resultList) ? null : resultList.get(0);
    }

    /**
     * The value is bound in its toString form, so a Long 7 becomes "7" and a null pValue throws
     * NullPointerException. An empty result is turned into null instead of an empty list.
     */
    public List queryByProperty(String tableName, String[] columns, String pName, Object pValue, Mapper mapper) {
        List resultList = query(tableName, columns,
                DBQueryComposer.toWhereQueryByProperty(pName),
                new String[]{pValue.toString()},
                null,
                mapper);
        return !GeneralHelper.isNullOrEmpty(resultList) ? resultList : null;
    }

    /**
     * Runs a query on the given table and maps every row with the mapper.
     * @return List of Entities from database
     */
    private List query(String tableName, String[] columns,
                         String whereQuery, String[] queryArgs, SortOrder sortOrder,
                         Mapper mapper) {
        List resultList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (queryArgs != null) {
            for (int i = 0; i < queryArgs.length; i++) {
                Log.w("CorePlugin", queryArgs[i]);
            }

        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tableName);
        // Group-by and having are not used. A null sortOrder passes null, so no ORDER BY clause is
        // added.
        Cursor cursor = queryBuilder.query(db, columns, whereQuery, queryArgs, null, null,
                (sortOrder != null ? sortOrder.getOrderQuery() : null));
        // moveToFirst is false for a cursor with no rows, so an empty result leaves resultList
        // empty rather than null. Each row is handed to the mapper while the cursor points at it.
        if (cursor.moveToFirst()) {
            do {
                resultList.add(mapper.toEntityMap(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after mapping, because the mapper reads from the open cursor.
        cursor.close();
        return resultList;
    }
}
