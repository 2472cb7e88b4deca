/*
 * Static ActiveAndroid lookups over the records table. They return either Record models through
 * Select...executeSingle, or raw Cursors made by rendering a Select to SQL with toSql and running
 * it through Cache.openDatabase().rawQuery. The class is mapped to the same records table, so
 * getAll can return it as a model type, while every other method reads Record.class. Nothing here
 * closes the returned Cursors; the caller owns them.
 */
package com.qualeto.mobilerecordstool.mrtDb.queries;

import android.database.Cursor;
import android.util.Log;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.qualeto.mobilerecordstool.mrtDb.Record;

import java.util.List;

@Table(name = "records")
public class Query extends Model {





    /**
     * Rows whose record_type equals the given record's type, oldest first by rowid; the type is
     * bound as a ? argument rather than concatenated.
     */
    public static List<Query> getAll(Record record) {
        return new Select()
                .from(Query.class)
                .where("record_type = ?", record.recordType)
                .orderBy("rowid ASC")
                .execute();
    }



    /**
     * executeSingle returns null when the table has no rows.
     */
    public static Record getRandom() {
        return new Select()
                .from(Record.class)
                .orderBy("RANDOM()")
                .executeSingle();
    }


    /**
     * Newest record of the type: descending rowid puts the highest first, so rowids 3, 7 and 9 of
     * type 1 yield the row with rowid 9.
     */
    public static Record getLastRecord(int recordType){
        return new Select()
                .from(Record.class)
                .where("record_type = " + recordType)
                .orderBy("rowid desc")
                .executeSingle();
    }

    /**
     * rowid is unique, so at most one row matches and the ordering has no effect; null when the
     * number does not exist.
     */
    public static Record getSpecificRecord(long recordNumber){
        return new Select()
                .from(Record.class)
                .where("rowid = " + recordNumber)
                .orderBy("rowid desc")
                .executeSingle();
    }



    /**
     * whereClause is appended after "and", so it must be a complete SQL condition: recordType 1
     * with "posted = 0" gives "record_type = 1 and posted = 0". A clause containing OR needs its
     * own parentheses, because AND binds tighter.
     */
    public static Cursor fetchResultCursor(String whereClause, int recordType) {

        String resultRecords = new Select("*")
                .from(Record.class)
                .where("record_type = "+recordType+" and " + whereClause)
                .toSql();

        Log.d("time query", resultRecords);
        // Null selection args because nothing was bound with ?.
        Cursor resultCursor = Cache.openDatabase().rawQuery(resultRecords, null);

        return resultCursor;
    }

    /**
     * All type-1 records in whatever order SQLite returns them, since there is no ORDER BY.
     */
    public static Cursor fetchRepairsCursor(){

        String resultRecords = new Select("*")
                .from(Record.class)
                .where("record_type = 1")

                .toSql();

        Log.d("time query", resultRecords);
        Cursor resultCursor = Cache.openDatabase().rawQuery(resultRecords, null);

        return resultCursor;
    }

    /**
     * Matches records not of type 2 whose work order number contains the text anywhere, e.g. "42"
     * matches "WO-4213"; ActiveAndroid joins the two where calls with AND.
     */
    public static Cursor fetchRepairsCursorWhere(String whereClause){

        // the search text is bound as an argument instead of being pasted into the SQL
        From repairsQuery = new Select("*")
                .from(Record.class)
                .where("record_type != 2")
                .where("work_order_number LIKE ?", "%" + whereClause + "%");
        String resultRecords = repairsQuery.toSql();

        Log.d("time query", resultRecords);
        // toSql keeps the ? placeholder, so getArguments must be passed alongside it or the
        // parameter would stay unbound.
        Cursor resultCursor = Cache.openDatabase().rawQuery(resultRecords, repairsQuery.getArguments());
        return resultCursor;

    }

    /**
     * Exact string equality on the date column, so the argument must be in the same format the
     * records store.
     */
    public static Cursor fetchRepairsCursorDate(String whereClause){

        From repairsQuery = new Select("*")
                .from(Record.class)
                .where("record_type != 2")
                .where("date = ?", whereClause);
        String resultRecords = repairsQuery.toSql();

        Log.d("date query", resultRecords);
        Cursor resultCursor = Cache.openDatabase().rawQuery(resultRecords, repairsQuery.getArguments());
        return resultCursor;

    }


    /**
     * Every record not of type 2, unordered.
     */
    public static Cursor fetchRepairsCursorLast(){

        String resultRecords = new Select("*")
                .from(Record.class)
                .where("record_type != 2")

                .toSql();

        Log.d("time query", resultRecords);
        Cursor resultCursor = Cache.openDatabase().rawQuery(resultRecords, null);
        return resultCursor;

    }

    /**
     * Oldest record of the type not yet posted. The post classes set posted to 1 and save after a
     * successful upload, so repeated calls walk the queue oldest first.
     */
    public static Record getRecordToPost(int recordAction){

        return new Select()
                .from(Record.class)
                .where("record_type = " + recordAction + " AND posted = 0")
                .orderBy("rowid asc")
                .executeSingle();

    }


    /**
     * Oldest non-type-2 record with emailed = 0; and() adds the second condition with AND.
     */
    public static Record getRecordToEmail(){

        return new Select()
                .from(Record.class)
                .where("record_type != 2")
                .and("emailed = 0")
                .orderBy("rowid asc")
                .executeSingle();

    }



}
