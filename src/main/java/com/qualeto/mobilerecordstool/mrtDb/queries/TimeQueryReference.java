/*
 * Record lookups on the records table in the same shape as TimeQuery, plus
 * fetchResultCursorByDate, which returns a Cursor of every record sharing one row's date. Cursors
 * come from rawQuery on the ActiveAndroid database and are left open for the caller.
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
public class TimeQueryReference extends Model {





    public static List<TimeQueryReference> getAll(Record record) {
        return new Select()
                .from(TimeQueryReference.class)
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


    public static Record getLastRecord(){
        return new Select()
                .from(Record.class)
                .orderBy("rowid desc")
                .executeSingle();
    }



    /**
     * Runs the caller's condition as the full WHERE clause with no bound arguments.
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

    /**
     * The table name is taken from ActiveAndroid's table info, so the subquery reads the same
     * table as the outer FROM. rcName.* qualifies the selected columns. The ? inside the subquery
     * survives toSql and is filled with rowNumber as a string. If no row has that _id, the
     * subquery yields NULL, "date = NULL" matches nothing, and the cursor is empty.
     */
    public static Cursor fetchResultCursorByDate(long rowNumber) {

        String rcName = Cache.getTableInfo(Record.class).getTableName();

        // the records on the given row's date; the id column is already named _id for cursor adapters
        String resultRecords = new Select(rcName+".*")
                .from(Record.class)
                .where("date = (SELECT date FROM " + rcName + " WHERE _id = ?)")
                .toSql();

        Cursor resultCursor = Cache.openDatabase().rawQuery(resultRecords, new String[]{String.valueOf(rowNumber)});
        return resultCursor;
    }

}
