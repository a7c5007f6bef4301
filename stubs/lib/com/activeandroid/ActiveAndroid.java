/*
 * Stand-in for ActiveAndroid (an ORM that no registry serves): one SQLite database for the models,
 * with its transactions. Each model's table is made on first use from its @Table and @Column fields.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static volatile SQLiteOpenHelper sHelper;
    private static volatile Set<Class<?>> sTables;

    private ActiveAndroid() {}

    public static void initialize(Context context) {
        sTables = Collections.synchronizedSet(new HashSet<Class<?>>());
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "activeandroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
    }

    /** The database, with the model's table made when this is its first use. */
    public static SQLiteDatabase getDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (type != null && !sTables.contains(type)) {
            db.execSQL(Model.createTableSql(type));
            sTables.add(type);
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
