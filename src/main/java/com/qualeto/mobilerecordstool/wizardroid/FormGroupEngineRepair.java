/*
 * Runs a five-step wizard for an engine repair entry and, on finish, writes it to the database as
 * one transaction. The @ContextVariable fields receive the values the steps gathered, under
 * matching names. onWizardComplete copies them into new engine, equipment, repair-link, GPS and
 * top-level record rows, saving each referenced row before the row that points to it. If every
 * save succeeds, the transaction is committed and the hosting activity is closed.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import com.activeandroid.ActiveAndroid;
import com.qualeto.mobilerecordstool.FusedLocationService;
import com.qualeto.mobilerecordstool.Timestamp;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.EquipmentRecord;
import com.qualeto.mobilerecordstool.mrtDb.GpsRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.UserRecord;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.EngineRepair;

import org.priratra.wizardroid.WizardFlow;
import org.priratra.wizardroid.layouts.BasicWizardLayout;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormGroupEngineRepair extends BasicWizardLayout {

    /**
     * GPS values go unchanged into the GpsRecord built in onWizardComplete.
     */
    @ContextVariable private long gpsTime;
    @ContextVariable private float gpsAccuracy;
    @ContextVariable private double gpsLongitude;
    @ContextVariable private double gpsLatitude;
    @ContextVariable private int technicianClockNumber;
    @ContextVariable private String workOrderNumber;
    /**
     * Engine fields are copied one-to-one into EngineRecord, but engineDistance and distanceType
     * go on the top-level Record as unitDistance and unitDistanceType.
     */
    @ContextVariable private String engineMake ;
    @ContextVariable private String engineModel;
    @ContextVariable private String engineSerialNumber;
    @ContextVariable private String engineCpl;
    @ContextVariable private String engineNotes;
    @ContextVariable private double engineDistance;
    @ContextVariable private int distanceType;
    /**
     * Equipment fields are copied into EquipmentRecord, with equimentModel as the source of
     * equipmentModel.
     */
    @ContextVariable private String equipmentName;
    @ContextVariable private String equipmentMake;
    @ContextVariable private String equipmentSerialNumber;
    @ContextVariable private String equimentModel;
    @ContextVariable private String equipmentNotes;
    /**
     * repairStatus holds the label FormStatusInformation picked, and it is stored as
     * Record.status.
     */
    @ContextVariable private String technicianWriteUp;
    @ContextVariable private String repairStatus;
    @ContextVariable private String repairDsid;

    private FusedLocationService fusedLocationService;


    public FormGroupEngineRepair() {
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
        // The user pages through the steps in this order, with the review step last.
        return new WizardFlow.Builder()
                .addStep(FormEngineInformation.class)
                .addStep(FormEquipmentInformation.class)
                .addStep(FormWriteUpInformation.class)
                .addStep(FormStatusInformation.class)
                .addStep(FormEntryReview.class)
                .create();
    }

    @Override
    public void onWizardComplete() {
        super.onWizardComplete();

        // If a save throws, setTransactionSuccessful is never reached, so endTransaction in the
        // finally block discards every row written so far.
        ActiveAndroid.beginTransaction();

        try {
            // Tables To Use
            Record record = new Record();
            EngineRecord engineRecord = new EngineRecord();
            EquipmentRecord equipmentRecord = new EquipmentRecord();
            GpsRecord gpsRecord = new GpsRecord();
            EngineRepair engineRepair = new EngineRepair();
            // Loads the user row with id 1 and links it to the new record.
            UserRecord userRecord =  UserRecord.load(UserRecord.class, 1L);

            Timestamp timeStamp = new Timestamp();

            //Operation
            //1 - Creating Engine Table Entry
            engineRecord.engineMake = engineMake;
            engineRecord.engineModel = engineModel;
            engineRecord.engineSerialNumber = engineSerialNumber;
            engineRecord.engineCpl = engineCpl;
            engineRecord.engineNotes = engineNotes;
            // Saved before engineRepair so that it has a row id when engineRepair refers to it;
            // the equipment row is saved first for the same reason.
            engineRecord.save();
            //2 - Creating Equipment Table Entry
            equipmentRecord.equipmentName = equipmentName;
            equipmentRecord.equipmentMake = equipmentMake;
            equipmentRecord.equipmentModel = equimentModel;
            equipmentRecord.equipmentSerialNumber = equipmentSerialNumber;
            equipmentRecord.equipmentNotes = equipmentNotes;
            equipmentRecord.save();
            //3 - Creating Engine Repair Table Entry & Linking
            engineRepair.engineInfo = engineRecord;
            engineRepair.equipmentInfo = equipmentRecord;
            // Saved before record, which refers to it as record.engineRepair.
            engineRepair.save();
            //4 - Creating Gps Row & Linking
            gpsRecord.gpsLongitude = gpsLongitude;
            gpsRecord.gpsLatitude = gpsLatitude;
            gpsRecord.gpsTime = gpsTime;
            gpsRecord.gpsAccuracy = gpsAccuracy;
            gpsRecord.save();
            //5 - Linking System Record
            record.recordType = Record.ENGINEREPAIRRECORD; //Setting Repair Type
            record.engineRepair = engineRepair;
            record.workOrderNumber = workOrderNumber;
            record.unitDistance = engineDistance;
            record.unitDistanceType = distanceType;
            record.repairNotes = technicianWriteUp;
            record.repairDsid = repairDsid;
            record.status = repairStatus;
            record.userData = userRecord;
            record.gpsLocation = gpsRecord;
            // Each new record starts with emailed at 0.
            record.emailed = 0;
            record.time = timeStamp.getTime();
            record.date = timeStamp.getDate();
            //6 - Saving System Record
            record.save();

            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }

        // Reached only when the transaction ended normally; an exception from a save leaves
        // through the finally block, and the activity stays open.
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
