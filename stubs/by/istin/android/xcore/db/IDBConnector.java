/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.db;

/** Opens a database and gives the SQL that builds its tables. */
public interface IDBConnector {

    /** The statement creating the table with its _id column only, if it does not exist yet. */
    String getCreateTableSQLTemplate(String tableName);

    /** The statement adding a column of the given SQL type to the table. */
    String getCreateColumnSQLTemplate(String tableName, String columnName, String columnType);

    /** The statement creating an index on the column, if it does not exist yet. */
    String getCreateIndexSQLTemplate(String tableName, String columnName);

    IDBConnection getReadableConnection();

    IDBConnection getWritableConnection();
}
