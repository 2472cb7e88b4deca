/*
 * Lookups on the records table without the type filters Query uses: getAll still returns rows of
 * one type as TimeQuery models. The other methods read Record rows: a random one, the newest of
 * any type, or a raw Cursor for a caller-supplied condition, which the caller must close.
 */
package com.qualeto.mobilerecordstool.mrtDb.queries;

import android.database.Cursor;
import android.util.Log;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.qualeto.mobilerecordstool.mrtDb.Record;

import java.util.List;

@Table(name = "records")
public class TimeQuery extends Model {





    /**
     * Same type match as Query.getAll, bound as a ? argument and ordered oldest first.
     */
    public static List<TimeQuery> getAll(Record record) {
        return new Select()
                .from(TimeQuery.class)
                .where("record_type = ?", record.recordType)
                .orderBy("rowid ASC")
                .execute();
    }



    public static Record getRandom() {
        return new Select()
                .from(Record.class)
                .orderBy("RANDOM()")
                .executeSingle();
    }


    /**
     * Highest rowid across all record types, or null on an empty table.
     */
    public static Record getLastRecord(){
        return new Select()
                .from(Record.class)
                .orderBy("rowid desc")
                .executeSingle();
    }



    /**
     * whereClause is the whole WHERE condition, e.g. "record_type = 0 AND posted = 0", and is
     * inserted into the SQL as written.
     */
    public static Cursor fetchResultCursor(String whereClause) {

        String resultRecords = new Select("*")
                .from(Record.class)
                .where(whereClause)
                .toSql();

        Log.d("time query", resultRecords);
        Cursor resultCursor = Cache.openDatabase().rawQuery(resultRecords, null);

        return resultCursor;
    }




}
