// Stand-in for ActiveAndroid's Cache, written from this app's callers: the open database and each model's table.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {
    private static final String DATABASE_NAME = "activeandroid.db";
    private static final Map<Class<? extends Model>, TableInfo> TABLE_INFOS = new ConcurrentHashMap<>();

    private static Context sContext;
    private static volatile SQLiteDatabase sDatabase;
    // Models whose table is known to exist in sDatabase.
    private static volatile Set<Class<? extends Model>> sCreated = ConcurrentHashMap.newKeySet();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (context == sContext && sDatabase != null && sDatabase.isOpen()) {
            return;
        }
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sContext = context;
        sCreated = ConcurrentHashMap.newKeySet();
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase openDatabase() {
        SQLiteDatabase database = sDatabase;
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) was not called");
        }
        return database;
    }

    /** The model's table, created (or given its missing columns) on first use. */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = TABLE_INFOS.computeIfAbsent(type, TableInfo::new);
        Set<Class<? extends Model>> created = sCreated;
        if (!created.contains(type)) {
            SQLiteDatabase database = openDatabase();
            // Inside a caller's transaction the table is undone by its rollback, so it is only
            // remembered when made outside one.
            boolean nested = database.inTransaction();
            database.beginTransaction();
            try {
                info.createTable(database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (!nested) {
                created.add(type);
            }
        }
        return info;
    }
}
