/*
 * Tests ActivitySearch on a fixed set of records. saveRecords is shared with
 * ActivityRepairReviewTest: it saves technician row 1, a GPS fix, engine and generator units, and
 * four records of different types and dates, with notes and DSID built from each work order. The
 * test opens the search screen and expects today's repair records by default. Picking yesterday
 * from the date dialog lists only the generator repair and closes the previous cursor. A work
 * order query then lists matches regardless of the date shown and hides the date header. A row
 * click starts the review with that record's id and type, and destroying the activity closes the
 * adapter's cursor.
 */
package com.qualeto.mobilerecordstool;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.qualeto.mobilerecordstool.mrtDb.AtsRecord;
import com.qualeto.mobilerecordstool.mrtDb.CustomerRecord;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.EquipmentRecord;
import com.qualeto.mobilerecordstool.mrtDb.GeneratorRecord;
import com.qualeto.mobilerecordstool.mrtDb.GpsRecord;
import com.qualeto.mobilerecordstool.mrtDb.PmRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.EngineRepair;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorRepair;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    /**
     * Technician row 1, then today a time record (WO-100), an engine repair (WO-100) and a PM
     * service (WO-200), and yesterday a generator repair (GEN-300); returned in that order.
     */
    static Record[] saveRecords() {
        // One Timestamp gives today's and yesterday's dates from the same instant.
        Timestamp ts = new Timestamp();
        UserRecord user = saved(new UserRecord("Jane Tech", "tech@example.com",
                "boss@example.com, office@example.com", 4711, "North", null));
        // GpsRecord takes longitude first, so this fix is latitude 40.75, longitude -73.98.
        GpsRecord gps = saved(new GpsRecord(-73.98, 40.75, 5, 0, null));
        EngineRecord engine = saved(new EngineRecord("CAT", "C15", "ESN-1", "CPL-9", "oil leak"));
        GeneratorRecord generator = saved(new GeneratorRecord("Gen A", "Kohler", "20RESA", "GS-5", "noisy", "480V"));
        // The order of this array is the index order that both test classes rely on.
        return new Record[]{
                record(Record.TIMERECORD, ts.getDate(), "WO-100", 0, null, null, null, null, user, gps),
                record(Record.ENGINEREPAIRRECORD, ts.getDate(), "WO-100", 1234.5, null,
                        saved(new EngineRepair(engine, saved(new EquipmentRecord("Truck 7", "Kenworth", "T800", "VIN-7", "cab")))),
                        null, null, user, gps),
                record(Record.PMRRECORD, ts.getDate(), "WO-200", 300, saved(new CustomerRecord("Acme", 55)), null, null,
                        saved(new GeneratorService(saved(new PmRecord(9, "Annual", true, "High", "Outage", 2.5, "filter")), generator)),
                        user, gps),
                record(Record.GENERATORREPAIRRECORD, ts.getYesterdaysDate(), "GEN-300", 800, null, null,
                        saved(new GeneratorRepair(engine, saved(new AtsRecord("ASCO", "300", "ATS-1", "100A", "ok")), generator)),
                        null, user, gps)};
    }

    private static Record record(int type, String date, String workOrder, double distance, CustomerRecord customer,
                                 EngineRepair engineRepair, GeneratorRepair generatorRepair, GeneratorService service,
                                 UserRecord user, GpsRecord gps) {
        // Every record gets the time "09:30:00" and the HOURS unit. For example, work order
        // "WO-100" gives the notes "notes WO-100" and the DSID "DS-WO-100". The distance argument
        // fills the value shown as engine distance or unit hours.
        return saved(new Record(type, date, "09:30:00", workOrder, distance, Record.HOURS, customer, engineRepair,
                generatorRepair, service, null, user, "Complete", null, null, null, null, gps,
                "notes " + workOrder, "DS-" + workOrder, 0, 0));
    }

    private static <T extends Model> T saved(T model) {
        // The model is saved before it is returned, so it already has an id when another record
        // links to it.
        model.save();
        return model;
    }

    private static List<String> workOrders(ListView list) {
        List<String> shown = new ArrayList<>();
        // Each row is built with a null convertView, so no views are reused. The row's saWoNum
        // text gives the work order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.saWoNum)).getText().toString());
        }
        return shown;
    }

    @Test
    public void searchByDateOrWorkOrderListsRepairRecordsAndARowOpensItsReview() {
        Record[] records = saveRecords();
        ActivityController<ActivitySearch> controller = Robolectric.buildActivity(ActivitySearch.class).setup();
        ActivitySearch activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        TextView header = (TextView) activity.findViewById(R.id.search_activity_header);

        // today's repair records, never the time record
        assertEquals(new Timestamp().getDate(), header.getText().toString());
        // Only today's two repair records appear, in save order; the time record is left out even
        // though it shares WO-100.
        assertEquals(Arrays.asList("WO-100", "WO-200"), workOrders(list));

        // The cursor is kept so the test can check it is closed after the list switches dates.
        Cursor today = ((CursorAdapter) list.getAdapter()).getCursor();
        activity.findViewById(R.id.sa_button_spinner).performClick();
        // Item 1 of the date dialog selects yesterday, as the header assertion below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new Timestamp().getYesterdaysDate(), header.getText().toString());
        assertEquals(Arrays.asList("GEN-300"), workOrders(list));
        // The old cursor is closed once the adapter switches to the new one.
        assertTrue(today.isClosed());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.search_toolbar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                toolbar.getMenu().findItem(R.id.search_options_menu_action_search));
        // The lowercase "wo-" still matches WO-100 and WO-200, both dated today while yesterday is
        // selected, and it skips GEN-300. So the match ignores case and the chosen date.
        searchView.setQuery("wo-", false);
        assertEquals(View.INVISIBLE, header.getVisibility());
        assertEquals(Arrays.asList("WO-100", "WO-200"), workOrders(list));

        // Position 1 in the query results is the WO-200 PM record, records[2].
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRepairReview.class.getName(), review.getComponent().getClassName());
        assertEquals((long) records[2].getId(), review.getLongExtra("recordNumber", -1));
        assertEquals(Record.PMRRECORD, review.getIntExtra("repairType", -1));
        // After destroy, the adapter's current cursor must be closed too.
        controller.pause().stop().destroy();
        assertTrue(((CursorAdapter) list.getAdapter()).getCursor().isClosed());
    }
}
