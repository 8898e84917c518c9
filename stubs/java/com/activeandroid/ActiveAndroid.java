// Stand-in for the ActiveAndroid ORM: opens the app's SQLite database and wraps its transactions.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The database is named by the application meta-data AA_DB_NAME and opened at AA_DB_VERSION.
 * Creating it runs assets/migrations/1.sql .. AA_DB_VERSION.sql; upgrading runs the versions
 * after the old one.
 */
public final class ActiveAndroid {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * A second call with the same context is a no-op. A new Application (as in a new Robolectric
     * test) gets the database of its own files directory.
     */
    public static synchronized void initialize(final Context context) {
        if (context == sContext) return;
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        String name = String.valueOf(meta.get("AA_DB_NAME"));
        final int version = Integer.parseInt(String.valueOf(meta.get("AA_DB_VERSION")));

        if (sHelper != null) sHelper.close();
        sHelper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                migrate(context, db, 1, version);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                migrate(context, db, oldVersion + 1, newVersion);
            }
        };
        sDatabase = sHelper.getWritableDatabase();
        sContext = context;
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }

    /**
     * Statements end with a ';' at the end of a line; blank lines and lines starting with "--"
     * are skipped, so a ';' inside a string literal mid-line does not split the statement.
     */
    private static void migrate(Context context, SQLiteDatabase db, int from, int to) {
        for (int n = from; n <= to; n++) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("migrations/" + n + ".sql"), "UTF-8"));
                try {
                    StringBuilder statement = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String trimmed = line.trim();
                        if (trimmed.length() == 0 || trimmed.startsWith("--")) continue;
                        if (trimmed.endsWith(";")) {
                            statement.append(line, 0, line.lastIndexOf(';'));
                            db.execSQL(statement.toString());
                            statement.setLength(0);
                        } else {
                            statement.append(line).append('\n');
                        }
                    }
                    if (statement.toString().trim().length() > 0) db.execSQL(statement.toString());
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("migrations/" + n + ".sql", e);
            }
        }
    }
}
