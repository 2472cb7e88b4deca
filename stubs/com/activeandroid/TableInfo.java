// Stand-in for ActiveAndroid's TableInfo, written from this app's callers: a model's table, columns and row mapping.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Unlike ActiveAndroid's TableInfo, which only describes a table, this stub also creates the
 * table, maps fields to values and loads rows; ActiveAndroid does those in other classes.
 */
public final class TableInfo {
    private final Class<? extends Model> mType;
    private final String mTableName;
    private final String mIdName;
    private final Map<Field, Column> mColumns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        // A model without @Table throws here, whereas ActiveAndroid's TableInfo falls back to the
        // class's simple name as the table name.
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        mType = type;
        mTableName = table.name();
        mIdName = table.id();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    sqlType(field.getType());
                    field.setAccessible(true);
                    mColumns.put(field, column);
                }
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    String getIdName() {
        return mIdName;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        throw new IllegalArgumentException("No column type for " + type.getName());
    }

    /** Creates the table, or adds the columns it lacks (several models may share one table). */
    void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + mTableName + " ("
                + mIdName + " INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> present = new HashSet<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + mTableName + ")", null);
        try {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<Field, Column> entry : mColumns.entrySet()) {
            String name = entry.getValue().name();
            if (!present.contains(name.toLowerCase(Locale.ROOT))) {
                database.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + name + " "
                        + sqlType(entry.getKey().getType()));
            }
            if (entry.getValue().index()) {
                database.execSQL("CREATE INDEX IF NOT EXISTS index_" + mTableName + "_" + name
                        + " ON " + mTableName + " (" + name + ")");
            }
        }
    }

    /** The model's column values; a linked model is stored as its row id. */
    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mColumns.keySet()) {
                String name = mColumns.get(field).name();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Runs the query and makes a model of each row, loading its linked rows too. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> query(String sql, String[] arguments) {
        List<T> models = new ArrayList<>();
        Cursor cursor = Cache.openDatabase().rawQuery(sql, arguments);
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model model = constructor.newInstance();
                int idIndex = cursor.getColumnIndex(mIdName);
                if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                    model.setId(cursor.getLong(idIndex));
                }
                for (Field field : mColumns.keySet()) {
                    int index = cursor.getColumnIndex(mColumns.get(field).name());
                    if (index >= 0) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                models.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    @SuppressWarnings("unchecked")
    private static Object read(Cursor cursor, int index, Class<?> type) {
        boolean isNull = cursor.isNull(index);
        if (type == int.class || type == Integer.class) {
            return isNull && type == Integer.class ? null : cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return isNull && type == Long.class ? null : cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            return isNull && type == Float.class ? null : cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return isNull && type == Double.class ? null : cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return isNull && type == Boolean.class ? null : cursor.getInt(index) != 0;
        } else if (type == String.class) {
            return cursor.getString(index);
        }
        // Each linked row is loaded as a new object through Model.load; ActiveAndroid first looks
        // in its entity cache and reuses the object found there.
        return isNull ? null : Model.load((Class<? extends Model>) type, cursor.getLong(index));
    }
}
