/*
 * Holds a SQL string with an optional array of positional arguments and binds those arguments onto
 * a SupportSQLiteProgram according to their Java type. bindTo hands the stored array to the static
 * bindAll, which walks it in order and passes each element to bindArgument with its bind index.
 * bindAll is public, so other code can bind any array the same way. The fields are set only in the
 * constructor, and a null array binds nothing.
 */
package app.db.sqlite;

public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    /**
     * May be null, in which case bindAll binds nothing. The array is stored as given, so changes
     * the caller makes to it show up at the next bind.
     */
    private final Object[] bindArgs;
    private final String sql;

    public SimpleSQLiteQuery(String sql) {
        this(sql, null);
    }

    public SimpleSQLiteQuery(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    /**
     * Maps one Java value onto the matching typed bind call. Float widens to double; Integer,
     * Short and Byte widen to long; Boolean becomes 1 or 0, so true binds as the long 1. Any other
     * type, such as a Character, throws IllegalArgumentException naming the value and the index.
     */
    private static void bindArgument(SupportSQLiteProgram supportSQLiteProgram, int i, Object obj) {
        if (obj == null) {
            supportSQLiteProgram.bindNull(i);
        } else if (obj instanceof byte[]) {
            supportSQLiteProgram.bindBlob(i, (byte[]) obj);
        } else if (obj instanceof Float) {
            supportSQLiteProgram.bindDouble(i, (double) ((Float) obj).floatValue());
        } else if (obj instanceof Double) {
            supportSQLiteProgram.bindDouble(i, ((Double) obj).doubleValue());
        } else if (obj instanceof Long) {
            supportSQLiteProgram.bindLong(i, ((Long) obj).longValue());
        } else if (obj instanceof Integer) {
            supportSQLiteProgram.bindLong(i, (long) ((Integer) obj).intValue());
        } else if (obj instanceof Short) {
            supportSQLiteProgram.bindLong(i, (long) ((Short) obj).shortValue());
        } else if (obj instanceof Byte) {
            supportSQLiteProgram.bindLong(i, (long) ((Byte) obj).byteValue());
        } else if (obj instanceof String) {
            supportSQLiteProgram.bindString(i, (String) obj);
        } else if (obj instanceof Boolean) {
            supportSQLiteProgram.bindLong(i, ((Boolean) obj).booleanValue() ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + obj + " at index " + i + " Supported types: null, byte[], float, double, long, int, short, byte, string");
        }
    }

    /**
     * Element 0 goes to index 1, element 1 to index 2, and so on. An empty or null array leaves
     * the program untouched. If element k has an unsupported type, the exception comes after
     * elements 0 to k-1 have already been bound.
     */
    public static void bindAll(SupportSQLiteProgram supportSQLiteProgram, Object[] bindArgs) {
        if (bindArgs != null) {
            int length = bindArgs.length;
            int i;
            Object obj;
            for (i = 0; i < length; i++) {
                obj = bindArgs[i];
                // bind indexes are 1-based
                int index = i + 1;
                bindArgument(supportSQLiteProgram, index, obj);
            }
        }
    }

    @Override
    public void bindTo(SupportSQLiteProgram supportSQLiteProgram) {
        // The query keeps no binding state, so it can be bound again onto another program.
        SimpleSQLiteQuery.bindAll(supportSQLiteProgram, this.bindArgs);
    }

    @Override
    public String getSql() {
        return this.sql;
    }
}
