/*
 * Stand-in for net.sqlcipher.Cursor of SQLCipher for Android (net.zetetic:android-database-sqlcipher).
 * The served SQLCipher needs native Android libraries that cannot load here; this replacement hands
 * everything on to android.database.sqlite, so a net.sqlcipher.Cursor is simply an
 * android.database.Cursor (as in the library, which also extends it).
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
