/*
 * Stand-in for ActiveAndroid (an ORM that no registry serves): one SQLite database for the models,
 * with its transactions. Each model's table is made on first use from its @Table and @Column fields.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

    private ActiveAndroid() {}

    public static synchronized void initialize(Context context) {
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "activeandroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
        sTables.clear();
    }

    /** The database, with the model's table made when this is its first use. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (type != null && sTables.add(type)) {
            db.execSQL(Model.createTableSql(type));
        }
        return db;
    }

    public static void beginTransaction() {
        getDatabase(null).beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase(null).setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase(null).endTransaction();
    }
}
