/*
 * Saves a small mix of time, engine-repair and PM records, with their linked rows, then checks
 * each Query lookup against them. The lookups cover the latest record of a type, the unposted
 * record to post, the unmailed record to mail, a full record with its linked models, and Cursor
 * searches by date, text and recency. The second test checks an empty database. It also shows that
 * a rolled-back ActiveAndroid transaction leaves no rows, while a committed one is seen by the
 * queries. Cursor results are read by work order through workOrders, which also closes the cursor.
 */
package com.qualeto.mobilerecordstool.mrtDb.queries;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.EquipmentRecord;
import com.qualeto.mobilerecordstool.mrtDb.GeneratorRecord;
import com.qualeto.mobilerecordstool.mrtDb.GpsRecord;
import com.qualeto.mobilerecordstool.mrtDb.PmRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.EngineRepair;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /**
     * Sets only the fields the queries filter on; type, date, posted and emailed flags decide
     * which lookups match.
     */
    private static Record record(int type, String date, String workOrder, int posted, int emailed) {
        Record record = new Record();
        record.recordType = type;
        record.date = date;
        record.workOrderNumber = workOrder;
        record.posted = posted;
        record.emailed = emailed;
        return record;
    }

    private static List<String> workOrders(Cursor cursor) {
        List<String> workOrders = new ArrayList<>();
        // Gets the column by name so a missing column fails loudly, and closes the cursor after
        // draining it.
        while (cursor.moveToNext()) {
            workOrders.add(cursor.getString(cursor.getColumnIndexOrThrow("work_order_number")));
        }
        cursor.close();
        return workOrders;
    }

    @Test
    public void queriesReturnTheMatchingRecordsWithTheirLinkedRows() {
        UserRecord user = new UserRecord("Pat", "pat@example.com", "", 42, "North", "uid");
        user.save();
        Record firstTime = record(Record.TIMERECORD, "2024-05-01", "WO-1", 0, 0);
        firstTime.save();
        // Of the three time records only firstTime is unposted, and the 2024-05-02 one is saved
        // last.
        record(Record.TIMERECORD, "2024-05-01", "WO-1", 1, 0).save();
        record(Record.TIMERECORD, "2024-05-02", "WO-2", 1, 0).save();

        EngineRecord engine = new EngineRecord();
        engine.engineMake = "Cummins";
        engine.save();
        EquipmentRecord equipment = new EquipmentRecord();
        equipment.equipmentName = "Pump";
        equipment.save();
        EngineRepair engineRepair = new EngineRepair(engine, equipment);
        engineRepair.save();
        Record repair = record(Record.ENGINEREPAIRRECORD, "2024-05-01", "WO-123", 0, 1);
        repair.engineRepair = engineRepair;
        repair.userData = user;
        repair.save();

        PmRecord pm = new PmRecord();
        pm.pmPmrNeeded = true;
        pm.pmRepairTime = 2.5;
        pm.save();
        GeneratorService service = new GeneratorService(pm, new GeneratorRecord());
        // The generator row is saved before the service, so the service's save has a stored row to
        // refer to.
        service.generatorRecord.save();
        service.save();
        GpsRecord gps = new GpsRecord(-80.1, 26.5, 5, 1000L, null);
        gps.save();
        Record pmRecord = record(Record.PMRRECORD, "2024-05-02", "ABC-9", 0, 0);
        pmRecord.generatorService = service;
        pmRecord.gpsLocation = gps;
        pmRecord.save();

        assertEquals("2024-05-02", Query.getLastRecord(Record.TIMERECORD).date);
        assertNull(Query.getLastRecord(Record.MARINEREPAIRRECORD));
        // firstTime is returned because it is the only unposted time record.
        assertEquals(firstTime.getId(), Query.getRecordToPost(Record.TIMERECORD).getId());
        assertEquals(pmRecord.getId(), Query.getRecordToPost(Record.PMRRECORD).getId());
        // time records and emailed repairs are never mailed
        assertEquals(pmRecord.getId(), Query.getRecordToEmail().getId());
        pmRecord.emailed = 1;
        pmRecord.save();
        assertNull(Query.getRecordToEmail());

        Record readRepair = Query.getSpecificRecord(repair.getId());
        assertEquals(42, readRepair.userData.employeeNumber);
        assertEquals("Cummins", readRepair.engineRepair.engineInfo.engineMake);
        assertEquals("Pump", readRepair.engineRepair.equipmentInfo.equipmentName);
        Record readPm = Query.getSpecificRecord(pmRecord.getId());
        assertTrue(readPm.generatorService.pmInfo.pmPmrNeeded);
        assertEquals(2.5, readPm.generatorService.pmInfo.pmRepairTime, 0);
        assertEquals(26.5, readPm.gpsLocation.gpsLatitude, 0);
        assertEquals(1, readPm.emailed);
        // No user was set on the PM record, so the read leaves userData null.
        assertNull(readPm.userData);

        // Only repair-kind records are searched: the two WO-1 time records on the same date stay
        // out.
        assertEquals(Arrays.asList("WO-123"), workOrders(Query.fetchRepairsCursorDate("2024-05-01")));
        assertEquals(Arrays.asList("WO-123"), workOrders(Query.fetchRepairsCursorWhere("WO")));
        // A lowercase fragment finds ABC-9, so the text search does not depend on case.
        assertEquals(Arrays.asList("ABC-9"), workOrders(Query.fetchRepairsCursorWhere("c-9")));
        // A term made of quotes and OR matches no row.
        assertEquals(0, workOrders(Query.fetchRepairsCursorWhere("' OR '1'='1")).size());
        // Repairs come back in save order, engine repair before PM record, and time records are
        // left out.
        assertEquals(Arrays.asList("WO-123", "ABC-9"), workOrders(Query.fetchRepairsCursorLast()));
        assertEquals(Arrays.asList("WO-1", "WO-1"),
                workOrders(Query.fetchResultCursor("date = \"2024-05-01\"", Record.TIMERECORD)));

        // the query models list the records of one kind, and a row's date lists that day's records
        assertEquals(3, Query.getAll(firstTime).size());
        assertEquals(repair.getId(), TimeQuery.getAll(repair).get(0).getId());
        assertEquals(pmRecord.getId(), TimeQueryReference.getAll(pmRecord).get(0).getId());
        // The repair's date is 2024-05-01, so that day's list holds both WO-1 time records and the
        // repair itself, with the 2024-05-02 records left out.
        assertEquals(Arrays.asList("WO-1", "WO-1", "WO-123"),
                workOrders(TimeQueryReference.fetchResultCursorByDate(repair.getId())));
    }

    @Test
    public void freshDatabaseIsEmptyAndARolledBackSaveLeavesNoRow() {
        // Nothing is seeded here, so both the cursor and getLastRecord start empty.
        assertEquals(0, Query.fetchResultCursor("date = \"2024-05-01\"", Record.TIMERECORD).getCount());
        assertNull(Query.getLastRecord(Record.TIMERECORD));

        EngineRecord engine = new EngineRecord();
        ActiveAndroid.beginTransaction();
        try {
            engine.save();
            Record record = record(Record.ENGINEREPAIRRECORD, "2024-05-01", "WO-7", 0, 0);
            record.save();
            // Throwing before setTransactionSuccessful makes endTransaction roll back both saves.
            throw new IllegalStateException("save failed");
        } catch (IllegalStateException expected) {
            // setTransactionSuccessful is skipped, as in the write-up wizards
        } finally {
            ActiveAndroid.endTransaction();
        }
        // The engine object still holds its id after the rollback, but loading by that id finds no
        // row.
        assertNull(EngineRecord.load(EngineRecord.class, engine.getId()));
        assertEquals(0, workOrders(Query.fetchRepairsCursorLast()).size());
        assertNull(Query.getRecordToEmail());

        ActiveAndroid.beginTransaction();
        try {
            record(Record.ENGINEREPAIRRECORD, "2024-05-01", "WO-8", 0, 0).save();
            // Marking the transaction successful before endTransaction commits it, so the unmailed
            // repair WO-8 becomes the record to email.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        assertEquals("WO-8", Query.getRecordToEmail().workOrderNumber);
    }
}
