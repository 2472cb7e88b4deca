/*
 * Runs a five-step PM service wizard and saves the entry in one database transaction.
 * FormPmInformation supplies the unit, customer and PM number values, and FormPmrInformation
 * supplies the PMR details, all through the @ContextVariable fields. onWizardComplete writes a GPS
 * row, a PmRecord, a GeneratorRecord holding only the unit name, a GeneratorService linking those
 * two, and a CustomerRecord. It then writes the top-level Record that points at all of them,
 * commits, and closes the activity.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import com.activeandroid.ActiveAndroid;
import com.qualeto.mobilerecordstool.Timestamp;
import com.qualeto.mobilerecordstool.mrtDb.CustomerRecord;
import com.qualeto.mobilerecordstool.mrtDb.GeneratorRecord;
import com.qualeto.mobilerecordstool.mrtDb.GpsRecord;
import com.qualeto.mobilerecordstool.mrtDb.PmRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorService;

import org.priratra.wizardroid.WizardFlow;
import org.priratra.wizardroid.layouts.BasicWizardLayout;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormGroupPmService extends BasicWizardLayout {

    /**
     * GPS values are copied unchanged into the GpsRecord built in onWizardComplete.
     */
    @ContextVariable private long gpsTime;
    @ContextVariable private float gpsAccuracy;
    @ContextVariable private double gpsLongitude;
    @ContextVariable private double gpsLatitude;
    @ContextVariable private String generatorName;
    @ContextVariable private int technicianClockNumber;
    @ContextVariable private String workOrderNumber;
    @ContextVariable private String technicianWriteUp;
    /**
     * engineDistance carries the unit hours entered in FormPmInformation and is stored as
     * Record.unitDistance.
     */
    @ContextVariable private double engineDistance;
    @ContextVariable private String repairStatus;

    /**
     * pmNumber and pmServiceType come from FormPmInformation; the other pm fields come from
     * FormPmrInformation and all go into PmRecord.
     */
    @ContextVariable public int pmNumber;
    @ContextVariable public String pmServiceType;
    @ContextVariable public boolean pmPmrNeeded;
    @ContextVariable public String pmPartsNeeded;
    @ContextVariable public String pmImpactOfFailure;
    @ContextVariable public String pmRiskOfFailure;
    @ContextVariable public double pmRepairTime;
    /**
     * customerName and customerNumber come from FormPmInformation and go into a new
     * CustomerRecord.
     */
    @ContextVariable public String customerName;
    @ContextVariable public int customerNumber;

    public FormGroupPmService() {

    }

    @Override
    public void setFinishButtonText(String text) {
        super.setFinishButtonText(text);
    }

    @Override
    public WizardFlow onSetup() {
        setFinishButtonText("Save");
        // FormGeneratorWriteUpInformation is shared with the generator repair wizard; status and
        // review end the flow as in the other wizards.
        return new WizardFlow.Builder()
                .addStep(FormPmInformation.class)
                .addStep(FormPmrInformation.class)
                .addStep(FormGeneratorWriteUpInformation.class)
                .addStep(FormStatusInformation.class)
                .addStep(FormEntryReview.class)
                .create();
    }

    @Override
    public void onWizardComplete() {
        super.onWizardComplete();

        Timestamp timeStamp = new Timestamp();

        // If a save throws, the commit is skipped and endTransaction discards every row written so
        // far.
        ActiveAndroid.beginTransaction();

        try {
            // Tables To Use
            Record record = new Record();
            GpsRecord gpsRecord = new GpsRecord();
            // Loads the user row with id 1 and links it to the new record.
            UserRecord userRecord =  UserRecord.load(UserRecord.class, 1L);
            PmRecord pmRecord = new PmRecord();
            GeneratorService generatorService = new GeneratorService();
            CustomerRecord customerRecord = new CustomerRecord();
            GeneratorRecord generatorRecord = new GeneratorRecord();

            // Operation

            //Creating Gps Row & Linking
            gpsRecord.gpsLongitude = gpsLongitude;
            gpsRecord.gpsLatitude = gpsLatitude;
            gpsRecord.gpsAccuracy = gpsAccuracy;
            gpsRecord.gpsTime = gpsTime;
            gpsRecord.save();

            //Creating Pm Table Entry & Linking
            pmRecord.pmRepairTime = pmRepairTime;
            pmRecord.pmImpactOfFailure = pmImpactOfFailure;
            pmRecord.pmRiskOfFailure = pmRiskOfFailure;
            pmRecord.pmRepairTime = pmRepairTime;
            pmRecord.pmServiceType = pmServiceType;
            pmRecord.pmPartsNeeded = pmPartsNeeded;
            pmRecord.pmPmrNeeded = pmPmrNeeded;
            pmRecord.pmNumber = pmNumber;
            // Saved before generatorService, which refers to it as pmInfo.
            pmRecord.save();

            //Creating Generator Record & Linking
            generatorRecord.generatorName = generatorName;
            // Only the unit name is set on this new generator row, which is saved before
            // generatorService refers to it.
            generatorRecord.save();//Generator Service Table Entry & Linking
            generatorService.pmInfo = pmRecord;
            generatorService.generatorRecord = generatorRecord;
            generatorService.save();

            //Creating Customer Info Table Entry & Linking
            customerRecord.customerName = customerName;
            customerRecord.customerNumber = customerNumber;
            // Saved before record, which refers to it as customerRecord.
            customerRecord.save();

            //Linking System Record
            record.gpsLocation = gpsRecord;
            record.userData = userRecord;
            record.customerRecord = customerRecord;
            record.generatorService = generatorService;
            // Each new record starts with emailed at 0.
            record.emailed = 0;
            record.unitDistance = engineDistance;
            record.status = repairStatus;
            record.workOrderNumber = workOrderNumber;
            record.repairNotes = technicianWriteUp;
            // Marks a PM service, the same value FormPmInformation puts in repairType.
            record.recordType = Record.PMRRECORD;
            record.time = timeStamp.getTime();
            record.date = timeStamp.getDate();
            //Saving System Record
            record.save();

            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }

        // Reached only after the transaction ends normally; an exception from a save leaves the
        // activity open.
        getActivity().finish();

    }

    /**
     * Does nothing when the step changes.
     */
    @Override
    public void onStepChanged() {
    }
}
