// Stand-in for ActiveAndroid's Model, written from this app's callers: a row of the model's @Table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId;

    /** The row id, or null while the model has not been saved. */
    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row, or updates the row of this id. A linked model must be saved first. */
    public final void save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase database = Cache.openDatabase();
        ContentValues values = info.toValues(this);
        if (mId != null) {
            if (database.update(info.getTableName(), values, info.getIdName() + " = ?",
                    new String[]{mId.toString()}) > 0) {
                return;
            }
            values.put(info.getIdName(), mId);
        }
        mId = database.insertOrThrow(info.getTableName(), info.getIdName(), values);
    }

    /** The row of this id with its linked rows, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        List<T> rows = info.query("SELECT * FROM " + info.getTableName() + " WHERE "
                + info.getIdName() + " = ?", new String[]{Long.toString(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of type whose column foreignKey holds this model's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }
}
