/*
 * Calls RecordSyncAlarm.onReceive directly and checks, through three channels, what each pass
 * syncs to a local Firebase instance or sends by mail. The channels are the broadcast intents with
 * a status message, the MessageBusEvent codes this test collects over EventBus, and the posted or
 * emailed flags reread from the database. In the full run, the first pass posts the time record,
 * the second the PM record and the third mails the engine repair record through a GreenMail SMTP
 * server. The sync runs on its own thread, so each step polls with await before asserting. The
 * offline case reports at once, and the signed-out case posts nothing.
 */
package com.qualeto.mobilerecordstool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.qualeto.mobilerecordstool.mrtDb.CustomerRecord;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.EquipmentRecord;
import com.qualeto.mobilerecordstool.mrtDb.GeneratorRecord;
import com.qualeto.mobilerecordstool.mrtDb.GpsRecord;
import com.qualeto.mobilerecordstool.mrtDb.PmRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.EngineRepair;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorService;
import com.qualeto.mobilerecordstool.postData.LocalFirebaseInstance;
import com.qualeto.mobilerecordstool.prefs.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RecordSyncAlarmTest {
    private static final String DATE = "2024-05-06";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The sync thread may post events while the test thread reads them, so a copy-on-write list
     * keeps each read consistent.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private UserRecord user;
    private Record timeRecord;

    /**
     * EventBus calls this because the instance is registered in setUp; unregistering in tearDown
     * keeps later tests' events out of this list.
     */
    public void onEvent(MessageBusEvent event) {
        events.add(event.message);
    }

    @Before
    public void setUp() {
        // The sign-in and the Firebase tree are static, so they outlive a test: start signed out and empty.
        new LocalFirebaseInstance(app);
        LocalFirebaseInstance.logOut();
        LocalFirebaseInstance.firebaseInstance.setValue(null);
        EventBus.getDefault().register(this);
        user = new UserRecord("Ann Tech", "ann@example.com", "boss@example.com", 42, "B7", null);
        user.save();
        // Every test starts with one unposted Clock In time record for the signed-in user in
        // setUp.
        timeRecord = save(Record.TIMERECORD, "08:00:00", null, null, null, "Clock In");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void alarmsPostTimeThenPmThenMailTheRepairRecord() throws Exception {
        // Port 0 with dynamicPort lets GreenMail pick a free port, which is then passed on through
        // the gmailsender properties along with SSL turned off.
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        mail.start();
        try {
            System.setProperty("gmailsender.host", "127.0.0.1");
            System.setProperty("gmailsender.port", String.valueOf(mail.getSmtp().getPort()));
            System.setProperty("gmailsender.ssl", "false");
            EngineRecord engine = new EngineRecord("Cummins", "QSB", "E-1", "CPL9", "leaks");
            engine.save();
            EquipmentRecord equipment = new EquipmentRecord("Truck 5", "Ford", "F550", "VIN1", "none");
            equipment.save();
            EngineRepair engineRepair = new EngineRepair(engine, equipment);
            engineRepair.save();
            Record repair = save(Record.ENGINEREPAIRRECORD, "08:30:00", null, engineRepair, null, null);
            PmRecord pmInfo = new PmRecord(3, "Annual", true, "high", "outage", 2.5, "belt");
            pmInfo.save();
            GeneratorRecord generator = new GeneratorRecord("Gen A", "Kohler", "20RES", "G-1", "", "");
            generator.save();
            GeneratorService service = new GeneratorService(pmInfo, generator);
            service.save();
            CustomerRecord customer = new CustomerRecord("Acme", 77);
            customer.save();
            Record pm = save(Record.PMRRECORD, "09:00:00", customer, null, service, null);
            // Signing in must come after setUp's logOut. Without it, the alarms take the
            // signed-out path shown in the last test.
            new LocalFirebaseInstance(app).loginToFirebase("ann@example.com", "secret", "42",
                    "boss@example.com", "B7", "Ann Tech", "2.0.5");

            alarm();
            // Waits for the first status broadcast, since the time record is checked only after
            // this pass ends.
            await(() -> broadcasts().size() == 1);
            assertEquals("Records synced successfully", lastMessage());
            // Only the time-records event has been posted after the first pass.
            assertEquals(Arrays.asList(MessageBusEvent.TIME_RECORDS_SYNCED), events);
            assertEquals(1, reload(timeRecord).posted);
            // The time record sits under time_records, then the user's B7 value, then the date,
            // then employee number 42, then the time. Its wonum WO-2 comes from the "WO-" plus
            // type naming in save().
            Map<?, ?> time = (Map<?, ?>) LocalFirebaseInstance.firebaseInstance
                    .child("time_records/B7/" + DATE + "/42/08:00:00").getValue();
            assertEquals("Clock In", time.get("operation"));
            assertEquals("WO-2", time.get("wonum"));
            // xUserID must match the FIREBASE_UID preference stored at sign-in; the default "none"
            // makes an empty preference fail too.
            assertEquals(UserData.getPrefs(app).getString("FIREBASE_UID", "none"), time.get("xUserID"));

            alarm();
            await(() -> broadcasts().size() == 2);
            assertEquals("Records synced successfully", lastMessage());
            assertEquals(1, reload(pm).posted);
            Map<?, ?> pmr = (Map<?, ?>) LocalFirebaseInstance.firebaseInstance
                    .child("pmrRecords/B7/" + DATE + "; 09:00:00").getValue();
            assertEquals("Acme 77", pmr.get("customerNumber"));
            assertEquals("high", pmr.get("severity"));

            alarm();
            // The mail pass ends by posting its event, so the wait is on the event count rather
            // than on broadcasts.
            await(() -> events.size() == 2);
            // The list only grows, so the leading 0 is the TIME_RECORDS_SYNCED code from the first
            // pass; the PM pass added no event.
            assertEquals(Arrays.asList(0, MessageBusEvent.REPAIR_RECORDS_SYNCED), events);
            assertEquals(1, reload(repair).emailed);
            // The subject joins the user's name, the repair's work order (WO- plus its type) and
            // the record date.
            assertEquals("Ann Tech - WO: WO-1 - " + DATE, mail.getReceivedMessages()[0].getSubject());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void offlineTheAlarmReportsTheNetworkMissing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the message is read right after onReceive without await, so this
        // path broadcasts on the calling thread.
        shadowOf(cm).setActiveNetworkInfo(null);
        alarm();
        assertEquals("Network not available, records not synced", lastMessage());
    }

    @Test
    public void signedOutTheAlarmReportsTheErrorAndPostsNothing() throws Exception {
        alarm();
        await(() -> broadcasts().size() == 1);
        assertEquals("Error, records not synced", lastMessage());
        assertEquals(0, reload(timeRecord).posted);
        // Nothing was written under time_records, and the time record stays unposted.
        assertNull(LocalFirebaseInstance.firebaseInstance.child("time_records").getValue());
        assertTrue(events.isEmpty());
    }

    private Record save(int type, String time, CustomerRecord customer, EngineRepair engineRepair,
                        GeneratorService service, String operation) {
        // Each record gets its own saved GPS row, so records never share a location.
        GpsRecord gps = new GpsRecord(-80.1, 26.1, 5, 1000L, null);
        gps.save();
        Record record = new Record(type, DATE, time, "WO-" + type, 1234.5, Record.HOURS, customer, engineRepair,
                null, service, null, user, "open", "", null, null, operation, gps, "notes", "DS1", 0, 0);
        record.save();
        return record;
    }

    private void alarm() {
        new RecordSyncAlarm().onReceive(app, new Intent(app, RecordSyncAlarm.class));
    }

    /** The alarm posts on its own thread: waits, bounded, for what it does last. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 1500 rounds, about 30 seconds, then checks once more so a
        // timeout fails with a message.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue("the sync thread did not finish", done.getAsBoolean());
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    private String lastMessage() {
        List<Intent> sent = broadcasts();
        Intent last = sent.get(sent.size() - 1);
        // Checks the action before reading the extra, so an unrelated broadcast cannot pass as a
        // status message.
        assertEquals("com.qualeto.intent.action.MESSAGE_PROCESSED", last.getAction());
        return last.getStringExtra(RecordSyncAlarm.BROADCASTMESSAGE);
    }

    private static Record reload(Record record) {
        // Loads a fresh copy from the database, because the sync thread changes the stored row and
        // not the object the test holds.
        return Record.load(Record.class, record.getId());
    }
}
