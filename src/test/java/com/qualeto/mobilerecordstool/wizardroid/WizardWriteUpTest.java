/*
 * Robolectric tests that run the engine, generator and PM write-up wizards step by step and check
 * both the review screen and the record that Save stores. setUp saves a technician, two time
 * records and a GPS fix for every test. drive fills each step's views and presses Next. press
 * drains the paused AsyncTask executor and then the main looper, so each step's background work
 * has finished before the next one. save presses Save and checks the fields that every write-up
 * copies from that setup: the latest work order, user id 1, the GPS fix, and emailed 0.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.R;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.mrtDb.queries.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WizardWriteUpTest {

    /**
     * AsyncTasks are queued here instead of running at once; nothing runs until press() calls
     * runAll, which makes the timing of each step repeatable.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Wizard navigation buttons from the wizard library's layout; on the review step the Next
     * button reads "Save", as save() asserts.
     */
    private static final int NEXT = org.priratra.wizardroid.R.id.wizard_next_button;
    private static final int PREVIOUS = org.priratra.wizardroid.R.id.wizard_previous_button;

    /** The technician (row 1), two time records (the last one's work order is current) and a GPS fix. */
    @Before
    public void setUp() {
        // This must be installed before any activity is built, so that tasks started while a
        // wizard is created are queued here too.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Saved before any other row so that save() can expect this technician's id to be 1.
        UserRecord user = new UserRecord("Pat", "pat@example.com", "", 42, "North", "uid");
        user.save();
        // The save order matters: save() expects "WO-77", the work order of the time record saved
        // last, not "WO-OLD".
        for (String workOrder : new String[]{"WO-OLD", "WO-77"}) {
            Record time = new Record();
            time.recordType = Record.TIMERECORD;
            time.workOrderNumber = workOrder;
            time.userData = user;
            time.save();
        }
        // These four values are the ones save() compares against the saved record's gpsLocation,
        // including accuracy 8 and time 1234567.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.5);
        fix.setLongitude(-87.25);
        fix.setAccuracy(8f);
        fix.setTime(1234567L);
        // The fix is registered as the last known GPS location on the shadow LocationManager, so
        // the wizards get it without waiting for a real location update.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Starts the wizard and, per step, sets its views (id, then a text, a spinner position or
     * true to check) and presses Next; ends on the review step with its fields loaded.
     */
    private Activity drive(Class<? extends Activity> wizard, Object[]... steps) {
        // setup() takes the activity through create, start and resume, so the first step's views
        // exist before any of them is looked up.
        Activity activity = Robolectric.buildActivity(wizard).setup().get();
        for (Object[] step : steps) {
            // A step is a flat list of pairs: a view id, then its value. An empty step just
            // presses Next, which skips a step the test does not fill.
            for (int i = 0; i < step.length; i += 2) {
                View view = activity.findViewById((Integer) step[i]);
                // The value's type picks the view cast: Integer means a spinner position, any
                // Boolean checks the view (false also checks it), and anything else is set as
                // text.
                if (step[i + 1] instanceof Integer) {
                    ((Spinner) view).setSelection((Integer) step[i + 1]);
                } else if (step[i + 1] instanceof Boolean) {
                    ((CompoundButton) view).setChecked(true);
                } else {
                    ((TextView) view).setText((String) step[i + 1]);
                }
            }
            // Each step ends with Next, so a wizard needs exactly as many arrays as it has input
            // steps for the activity to land on the review step.
            press(activity, NEXT);
        }
        return activity;
    }

    private void press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Background tasks run first, because their results are posted to the main looper; idling
        // the looper then delivers them and any UI updates queued by the click.
        background.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private static String shown(Activity activity, int reviewId) {
        TextView view = activity.findViewById(reviewId);
        // Hidden sections (GONE or INVISIBLE) give null, so a test can assert that a section is
        // absent, for example the generator fields on the engine wizard.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Presses Save on the review step and checks what every write-up record shares. */
    private static Record save(Activity activity, int type, String status, String writeUp) {
        // Reaching the review step is checked by the label: Next becomes "Save" only there.
        Button save = activity.findViewById(NEXT);
        assertEquals("Save", save.getText().toString());
        save.performClick();
        // This is asserted straight after the click, with no executor drain or looper idle. The
        // test therefore requires the save and finish() to happen within the click itself.
        assertTrue(activity.isFinishing());
        // The newest record of this type is fetched, so records left by earlier saves of the same
        // type in one test, as in the PM loop, do not interfere.
        Record record = Query.getLastRecord(type);
        assertEquals(status, record.status);
        assertEquals(writeUp, record.repairNotes);
        assertEquals("WO-77", record.workOrderNumber);
        // Row 1 is the technician saved in setUp, because that is the only UserRecord the tests
        // create.
        assertEquals(Long.valueOf(1), record.userData.getId());
        assertEquals(41.5, record.gpsLocation.gpsLatitude, 0);
        assertEquals(-87.25, record.gpsLocation.gpsLongitude, 0);
        assertEquals(8, record.gpsLocation.gpsAccuracy, 0);
        assertEquals(1234567L, record.gpsLocation.gpsTime);
        assertEquals(0, record.emailed);
        return record;
    }

    @Test
    public void engineRepairReviewsAndSavesTypeOneRecord() {
        // The four steps are engine, equipment, DSID with the write-up, and status; the review
        // step follows.
        Activity activity = drive(EngineWriteUpActivity.class,
                new Object[]{R.id.editTextEngineMake, "Cummins", R.id.editTextEngineModel, "QSK60",
                        R.id.editTextEngineSerialNumber, "E-1", R.id.editTextEngineCpl, "CPL-9",
                        R.id.editTextEngineDistance, "1234.5", R.id.radioButtonHours, true,
                        R.id.editTextEngineNotes, "Leaks"},
                new Object[]{R.id.editTextEquipmentName, "Pump", R.id.editTextEquipmentMake, "Acme",
                        R.id.editTextEquipmentModel, "P-2", R.id.editTextEquipmentSerialNumber, "Q-3",
                        R.id.editTextEquipmentNotes, "Old"},
                new Object[]{R.id.editTextGenericWriteUpDsid, "D-5", R.id.editTextGenericWriteUp, "Replaced seal"},
                new Object[]{R.id.rbOrderParts, true});

        // Review text is the label, a space, a newline, then the value, as in "Engine Make
        // \nCummins".
        assertEquals("Engine Make \nCummins", shown(activity, R.id.textViewReviewEngineMake));
        // Engine distance is shown exactly as typed, "1234.5". The generator and PM hours are
        // instead shown parsed, so "812" appears as "812.0".
        assertEquals("Miles / Hours \n1234.5", shown(activity, R.id.textViewReviewEngineDistance));
        assertEquals("Equipment Model \nP-2", shown(activity, R.id.textViewReviewEquipmentModel));
        assertEquals("DSID \nD-5", shown(activity, R.id.textViewReviewRepairDsid));
        assertEquals("Status \nNeed to Order Parts", shown(activity, R.id.textViewReviewStatus));
        // The generator section stays hidden on an engine write-up.
        assertNull(shown(activity, R.id.textViewReviewGeneratorName));

        Record record = save(activity, Record.ENGINEREPAIRRECORD, "Need to Order Parts", "Replaced seal");
        assertEquals(1234.5, record.unitDistance, 0);
        // The checked Hours radio button gives HOURS; the typed 1234.5 becomes unitDistance.
        assertEquals(Record.HOURS, record.unitDistanceType);
        assertEquals("D-5", record.repairDsid);
        assertEquals("Cummins", record.engineRepair.engineInfo.engineMake);
        assertEquals("CPL-9", record.engineRepair.engineInfo.engineCpl);
        assertEquals("Leaks", record.engineRepair.engineInfo.engineNotes);
        assertEquals("Pump", record.engineRepair.equipmentInfo.equipmentName);
        assertEquals("P-2", record.engineRepair.equipmentInfo.equipmentModel);
    }

    @Test
    public void generatorRepairReviewsAndSavesTypeFiveRecord() {
        // This wizard has five steps: generator, ATS, engine, write-up with no DSID, and status.
        Activity activity = drive(GeneratorWriteUpActivity.class,
                new Object[]{R.id.editTextGeneratorName, "Gen-3", R.id.editTextGeneratorMake, "Kohler",
                        R.id.editTextGeneratorModel, "80REOZJ", R.id.editTextGeneratorSerialNumber, "G-8",
                        R.id.editTextGeneratorSpec, "80kW", R.id.editTextGeneratorHours, "812",
                        R.id.editTextGeneratorNotes, "Noisy"},
                new Object[]{R.id.editTextAtsMake, "ASCO", R.id.editTextAtsModel, "300",
                        R.id.editTextAtsSerialNumber, "A-4", R.id.editTextAtsSpec, "200A", R.id.editTextAtsNotes, "Ok"},
                new Object[]{R.id.editTextEngineMake, "John Deere", R.id.editTextEngineModel, "4045",
                        R.id.editTextEngineSerialNumber, "E-6", R.id.editTextEngineCpl, "C-1",
                        R.id.editTextEngineNotes, "Worn belt"},
                new Object[]{R.id.editTextGenericWriteUp, "Belt changed"},
                new Object[]{R.id.rbWorkInProcess, true});

        assertEquals("Unit Name \nGen-3", shown(activity, R.id.textViewReviewGeneratorName));
        // "812" is parsed to a number before it is shown, hence "812.0".
        assertEquals("Unit Hours \n812.0", shown(activity, R.id.textViewReviewGeneratorHours));
        assertEquals("ATS Spec \n200A", shown(activity, R.id.textViewReviewAtsSpec));
        assertEquals("Engine Make \nJohn Deere", shown(activity, R.id.textViewReviewEngineMake));
        assertEquals("Technician Write-Up \nBelt changed", shown(activity, R.id.textViewReviewRepairNotes));
        assertNull(shown(activity, R.id.textViewReviewEquipmentName));

        Record record = save(activity, Record.GENERATORREPAIRRECORD, "Work in Process", "Belt changed");
        assertEquals(812, record.unitDistance, 0);
        // No hours or miles choice is made in this wizard, yet the generator hours are still saved
        // as HOURS.
        assertEquals(Record.HOURS, record.unitDistanceType);
        assertEquals("Kohler", record.generatorRepair.generatorInfo.generatorMake);
        assertEquals("80kW", record.generatorRepair.generatorInfo.generatorSpec);
        assertEquals("ASCO", record.generatorRepair.atsInfo.atsMake);
        assertEquals("A-4", record.generatorRepair.atsInfo.atsSerialNumber);
        assertEquals("John Deere", record.generatorRepair.engineInfo.engineMake);
    }

    @Test
    public void pmServiceReviewsAndSavesTypeThreeRecordWithAndWithoutPmr() {
        // Both PMR cases run in one test. Each pass builds a new activity, and save() reads the
        // newest PM record, so the first pass's record is not the one checked in the second.
        for (boolean pmr : new boolean[]{true, false}) {
            // With PMR off, the step is empty but Next is still pressed. Spinner positions 2 and 1
            // are expected to give "High" and "Medium".
            Object[] pmrStep = pmr ? new Object[]{R.id.wizard_pmr_needed_switch, true,
                    R.id.wizard_pm_risk_spinner, 2, R.id.wizard_pm_impact_spinner, 1,
                    R.id.wizard_pm_repair_time, "3.5", R.id.wizard_pm_parts_needed, "Filter"} : new Object[0];
            Activity activity = drive(PmWriteUpActivity.class,
                    new Object[]{R.id.wizard_pm_pm_number, "17", R.id.wizard_pm_customer_number, "305",
                            R.id.wizard_pm_customer_name, "Acme Foods", R.id.wizard_pm_unit_name, "Gen-3",
                            R.id.wizard_pm_unit_hours, "250", R.id.wizard_pmr_service_type_spinner, 2},
                    pmrStep,
                    new Object[]{R.id.editTextGenericWriteUp, "Changed oil"},
                    new Object[0]);

            assertEquals("PM Number \n17", shown(activity, R.id.textViewReviewPmNumber));
            assertEquals("Customer Name \nAcme Foods", shown(activity, R.id.textViewReviewCustomerName));
            assertEquals("Unit Hours \n250.0", shown(activity, R.id.textViewReviewGeneratorHours));
            // Service-type spinner position 2 is expected to read "Quarterly" on review and in
            // pmServiceType.
            assertEquals("Service Type \nQuarterly", shown(activity, R.id.textViewReviewPmServiceType));
            assertEquals("PMR Needed \n" + (pmr ? "Yes" : "No"), shown(activity, R.id.textViewReviewPmrNeeded));
            // Risk and parts lines show only when PMR is on; otherwise shown() gives null for
            // them.
            assertEquals(pmr ? "Risk of Failure \nHigh" : null, shown(activity, R.id.textViewReviewRiskOfFailure));
            assertEquals(pmr ? "Parts Needed \nFilter" : null, shown(activity, R.id.textViewReviewPartsNeeded));
            assertNull(shown(activity, R.id.textViewReviewEngineMake));

            Record record = save(activity, Record.PMRRECORD, "Complete", "Changed oil");
            assertEquals(250, record.unitDistance, 0);
            assertEquals("Acme Foods", record.customerRecord.customerName);
            // The customer number typed as "305" is stored as the int 305.
            assertEquals(305, record.customerRecord.customerNumber);
            assertEquals("Gen-3", record.generatorService.generatorRecord.generatorName);
            assertEquals(17, record.generatorService.pmInfo.pmNumber);
            assertEquals("Quarterly", record.generatorService.pmInfo.pmServiceType);
            assertEquals(pmr, record.generatorService.pmInfo.pmPmrNeeded);
            if (pmr) {
                assertEquals("High", record.generatorService.pmInfo.pmRiskOfFailure);
                assertEquals("Medium", record.generatorService.pmInfo.pmImpactOfFailure);
                assertEquals(3.5, record.generatorService.pmInfo.pmRepairTime, 0);
                assertEquals("Filter", record.generatorService.pmInfo.pmPartsNeeded);
            }
        }
    }

    @Test
    public void stepsGoneBackToKeepWhatWasTypedUntilSaved() {
        Activity activity = drive(PmWriteUpActivity.class,
                new Object[]{R.id.wizard_pm_pm_number, "17", R.id.wizard_pm_customer_name, "Acme Foods",
                        R.id.wizard_pmr_service_type_spinner, 2},
                new Object[]{R.id.wizard_pmr_needed_switch, true, R.id.wizard_pm_risk_spinner, 2,
                        R.id.wizard_pm_parts_needed, "Filter"},
                new Object[]{R.id.editTextGenericWriteUp, "Changed oil"},
                new Object[]{R.id.rbWorkInProcess, true});
        // The review step is the fifth screen. Four Previous presses reach the first step and four
        // Next presses return to review, so every step's entries must survive being left and
        // revisited.
        for (int button : new int[]{PREVIOUS, PREVIOUS, PREVIOUS, PREVIOUS, NEXT, NEXT, NEXT, NEXT}) {
            press(activity, button);
        }
        assertEquals("Risk of Failure \nHigh", shown(activity, R.id.textViewReviewRiskOfFailure));

        // The status radio button checked before going back still holds after the round trip.
        Record record = save(activity, Record.PMRRECORD, "Work in Process", "Changed oil");
        assertEquals("Acme Foods", record.customerRecord.customerName);
        assertEquals(17, record.generatorService.pmInfo.pmNumber);
        assertEquals("Quarterly", record.generatorService.pmInfo.pmServiceType);
        assertTrue(record.generatorService.pmInfo.pmPmrNeeded);
        assertEquals("High", record.generatorService.pmInfo.pmRiskOfFailure);
        assertEquals("Filter", record.generatorService.pmInfo.pmPartsNeeded);
    }

    @Test
    public void numberFieldsThatDoNotParseAreSavedAsZero() {
        // One filled step plus three empty ones reach review. The distance "." does not parse, and
        // the write-up is left empty, so repairNotes is expected to be "".
        Activity engine = drive(EngineWriteUpActivity.class, new Object[]{R.id.editTextEngineDistance, "."},
                new Object[0], new Object[0], new Object[]{R.id.rbWorkInProcess, true});
        assertEquals(0, save(engine, Record.ENGINEREPAIRRECORD, "Work in Process", "").unitDistance, 0);

        // "-" alone does not parse as hours either, and gives 0.
        Activity generator = drive(GeneratorWriteUpActivity.class, new Object[]{R.id.editTextGeneratorHours, "-"},
                new Object[0], new Object[0], new Object[0], new Object[]{R.id.rbWorkInProcess, true});
        assertEquals(0, save(generator, Record.GENERATORREPAIRRECORD, "Work in Process", "").unitDistance, 0);

        // "99999999999" is beyond the int range, so pmNumber falls back to 0 just as "." does for
        // the hours and the repair time.
        Activity pm = drive(PmWriteUpActivity.class,
                new Object[]{R.id.wizard_pm_pm_number, "99999999999", R.id.wizard_pm_unit_hours, ".",
                        R.id.wizard_pmr_service_type_spinner, 2},
                new Object[]{R.id.wizard_pmr_needed_switch, true, R.id.wizard_pm_repair_time, "."},
                new Object[0], new Object[]{R.id.rbWorkInProcess, true});
        Record record = save(pm, Record.PMRRECORD, "Work in Process", "");
        assertEquals(0, record.generatorService.pmInfo.pmNumber);
        assertEquals(0, record.unitDistance, 0);
        assertEquals(0, record.generatorService.pmInfo.pmRepairTime, 0);
    }
}
