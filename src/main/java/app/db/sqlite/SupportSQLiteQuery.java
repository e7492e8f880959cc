package app.db.sqlite;

/**
 * A query that can bind its own arguments to a program.
 */
public interface SupportSQLiteQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram program);
}
