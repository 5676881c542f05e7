/*
 * Stand-in for net.sqlcipher.database.SQLiteStatement of SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher). Hands every call on to an
 * android.database.sqlite.SQLiteStatement compiled on the plain (unencrypted) database.
 */
package net.sqlcipher.database;

public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
