/*
 * Declares positional bind calls for a compiled program, one per supported value kind, each taking
 * the parameter index first.
 */
package app.db.sqlite;

import java.io.Closeable;

public interface SupportSQLiteProgram extends Closeable {
    void bindBlob(int i, byte[] bArr);

    void bindDouble(int i, double d);

    void bindLong(int i, long j);

    void bindNull(int i);

    void bindString(int i, String str);
}
