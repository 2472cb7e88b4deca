/*
 * Runs a six-step wizard for a generator repair and, on finish, saves it as one database
 * transaction. The @ContextVariable fields receive what the steps gathered. onWizardComplete
 * copies them into new generator, ATS and engine rows, a GeneratorRepair row linking those three,
 * a GPS row and a top-level Record. Each row is saved before any row that refers to it. The
 * hosting activity closes only when the transaction ends without an exception.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import com.activeandroid.ActiveAndroid;
import com.qualeto.mobilerecordstool.Timestamp;
import com.qualeto.mobilerecordstool.mrtDb.AtsRecord;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.GeneratorRecord;
import com.qualeto.mobilerecordstool.mrtDb.GpsRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorRepair;

import org.priratra.wizardroid.WizardFlow;
import org.priratra.wizardroid.layouts.BasicWizardLayout;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormGroupGeneratorRepair extends BasicWizardLayout {

    /**
     * GPS values are copied unchanged into the GpsRecord built in onWizardComplete.
     */
    @ContextVariable private long gpsTime;
    @ContextVariable private float gpsAccuracy;
    @ContextVariable private double gpsLongitude;
    @ContextVariable private double gpsLatitude;
    @ContextVariable private int technicianClockNumber;
    @ContextVariable private String workOrderNumber;

    /**
     * Generator fields go one-to-one into GeneratorRecord.
     */
    @ContextVariable private String generatorName;
    @ContextVariable private String generatorNotes;
    @ContextVariable private String generatorSerialNumber;
    @ContextVariable private String generatorMake;
    @ContextVariable private String generatorModel;
    @ContextVariable private String generatorSpec;

    /**
     * generatorHours is stored as the record's unitDistance, paired with the HOURS distance type.
     */
    @ContextVariable private double generatorHours;
    @ContextVariable private int distanceType;
    /**
     * repairStatus holds the label chosen in FormStatusInformation and becomes Record.status.
     */
    @ContextVariable private String repairStatus;
    @ContextVariable private String technicianWriteUp;

    /**
     * ATS fields fill AtsRecord, and the engine fields below fill EngineRecord.
     */
    @ContextVariable private String atsSpec;
    @ContextVariable private String atsNotes;
    @ContextVariable private String atsSerialNumber;
    @ContextVariable private String atsMake;
    @ContextVariable private String atsModel;
    @ContextVariable private String engineSerialNumber;
    @ContextVariable private String engineCpl;
    @ContextVariable private String engineNotes;
    @ContextVariable private double engineDistance;
    @ContextVariable private String engineMake ;
    @ContextVariable private String engineModel;

    public FormGroupGeneratorRepair() {
        super();

    }

    /**
     * Only delegates to the base class; onSetup uses it to label the finish button Save.
     */
    @Override
    public void setFinishButtonText(String text) {
        super.setFinishButtonText(text);
    }

    @Override
    public WizardFlow onSetup() {
        setFinishButtonText("Save");
        // FormStatusInformation and FormEntryReview end this flow, just as they end the engine
        // repair wizard.
        return new WizardFlow.Builder()
                .addStep(FormGeneratorInformation.class)
                .addStep(FormAtsInformation.class)
                .addStep(FormGeneratorEngineInformation.class)
                .addStep(FormGeneratorWriteUpInformation.class)
                .addStep(FormStatusInformation.class)
                .addStep(FormEntryReview.class)
                .create();
    }

    @Override
    public void onWizardComplete() {
        super.onWizardComplete();

        // All rows go into one transaction, so a throwing save leaves none of them committed.
        ActiveAndroid.beginTransaction();

        try {
            // Tables To Use
            Record record = new Record();
            GpsRecord gpsRecord = new GpsRecord();
            EngineRecord engineRecord = new EngineRecord();
            GeneratorRepair generatorRepair = new GeneratorRepair();
            // Loads the user row with id 1 and links it to the new record.
            UserRecord userRecord =  UserRecord.load(UserRecord.class, 1L);
            Timestamp timeStamp = new Timestamp();
            GeneratorRecord generatorRecord = new GeneratorRecord();
            AtsRecord atsRecord = new AtsRecord();

            //Operation

            //0 - Creating Generator Table Entry
            generatorRecord.generatorName = generatorName;
            generatorRecord.generatorMake = generatorMake;
            generatorRecord.generatorModel = generatorModel;
            generatorRecord.generatorSerialNumber = generatorSerialNumber;
            generatorRecord.generatorSpec = generatorSpec;
            generatorRecord.generatorNotes = generatorNotes;
            // The generator, ATS and engine rows are each saved before generatorRepair, so that it
            // can refer to all three by row id.
            generatorRecord.save();
            //0 - Creating Ats Table Entry
            atsRecord.atsMake = atsMake;
            atsRecord.atsModel = atsModel;
            atsRecord.atsSerialNumber = atsSerialNumber;
            atsRecord.atsSpec = atsSpec;
            atsRecord.atsNotes = atsNotes;
            atsRecord.save();
            //1 - Creating Engine Table Entry
            engineRecord.engineMake = engineMake;
            engineRecord.engineModel = engineModel;
            engineRecord.engineSerialNumber = engineSerialNumber;
            engineRecord.engineCpl = engineCpl;
            engineRecord.engineNotes = engineNotes;
            engineRecord.save();
            //4 - Creating Generator Repair Table Entry & Linking
            generatorRepair.atsInfo = atsRecord;
            generatorRepair.engineInfo = engineRecord;
            generatorRepair.generatorInfo = generatorRecord;
            // Saved before record, which refers to it as record.generatorRepair.
            generatorRepair.save();
            //5 - Creating Gps Row & Linking
            gpsRecord.gpsLongitude = gpsLongitude;
            gpsRecord.gpsLatitude = gpsLatitude;
            gpsRecord.gpsTime = gpsTime;
            gpsRecord.gpsAccuracy = gpsAccuracy;
            gpsRecord.save();
            //6 - Linking System Record
            record.recordType = Record.GENERATORREPAIRRECORD; //Setting Repair Type
            record.workOrderNumber = workOrderNumber;
            record.generatorRepair = generatorRepair;
            record.unitDistance = generatorHours;
            // The distance type is fixed at HOURS. The distanceType context variable is not read.
            record.unitDistanceType = Record.HOURS;
            record.repairNotes = technicianWriteUp;
            record.status = repairStatus;
            // Each new record starts with emailed at 0.
            record.emailed = 0;
            record.gpsLocation = gpsRecord;
            record.userData = userRecord;
            record.time = timeStamp.getTime();
            record.date = timeStamp.getDate();
            //6 - Saving System Record
            record.save();

            // Reached only if every save above returned normally; without it, endTransaction in
            // the finally block discards all the rows.
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }

        // Runs only after a normal end of the transaction; if a save throws, the activity stays
        // open.
        getActivity().finish();

    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onStepChanged() {
        super.onStepChanged();
    }
}
