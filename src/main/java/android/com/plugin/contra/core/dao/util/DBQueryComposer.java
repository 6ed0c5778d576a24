/*
 * Builds SQL strings from table and column names. CREATE and DROP statements are made for schema
 * setup, and "column= ?" selections are made for parameterized queries.
 */
package android.com.plugin.contra.core.dao.util;

import android.com.plugin.contra.core.dao.table.ApplicationTable;
import android.com.plugin.contra.core.model.ColumnModel;

import java.util.List;

public class DBQueryComposer {

    /**
     * For example, columns id (INTEGER, primary, not null) and name (TEXT, nullable, no default)
     * yield "CREATE TABLE t (id INTEGER  PRIMARY KEY AUTOINCREMENT  NOT NULL ,name TEXT )". An
     * empty list leaves no comma, so substring(0, -1) throws.
     */
    public static String toCreateTableQuery(String tableName, List<ColumnModel> columns){
        String createTable = "CREATE TABLE "+ tableName +" (";

        for (ColumnModel column : columns) {
            createTable += column.getColumnName() + " " + column.getColumnType() + " ";
            if(column.isPrimary()) {
                createTable += " PRIMARY KEY AUTOINCREMENT ";
            }

            if(!column.isNull()) {
                createTable += " NOT NULL ";
            }

            if(column.isDefault()) {
                // The default value is concatenated raw, so a text default must already carry its
                // own SQL quotes.
                createTable += " DEFAULT " + column.getDefaultValue() + " ";
            }

            createTable += ",";
        }

        // drop the trailing comma after the last column
        createTable = createTable.substring(0, createTable.lastIndexOf(","));

        createTable += ")";
        return createTable;
    }

    public static String toDropTableQuery(String tableName){
        return "DROP TABLE "+ tableName;
    }

    public static String toWhereQueryById(){
        // Uses ApplicationTable's "id" name, which matches the id column of all three tables
        // shown.
        return toWhereQueryByProperty(ApplicationTable.COLUMNS.ID);
    }

    public static String toWhereQueryByProperty(String pName){
        // Yields a selection such as "id= ?", whose value is supplied as a bound argument.
        return pName + "= ?";
    }
}
