/*
 * Adds execution as an insert, or as an update or delete, to a bindable program.
 */
package app.db.sqlite;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    long executeInsert();

    int executeUpdateDelete();
}
