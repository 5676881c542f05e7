/*
 * Stand-in for net.sqlcipher.CursorWrapper of SQLCipher for Android (net.zetetic:android-database-sqlcipher).
 * Wraps a cursor of android.database.sqlite (real SQLite, no encryption) and hands every call on to
 * it through android.database.CursorWrapper.
 */
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
