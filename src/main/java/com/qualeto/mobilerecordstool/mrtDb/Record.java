/*
 * Maps the central records table through ActiveAndroid, one row per logged job. Plain columns hold
 * the record type, date and time strings, work order number, a distance reading with its unit
 * code, notes, and the posted and emailed ints. Fields typed as other Model classes (customer,
 * user, GPS and the four repair kinds) are stored as the referenced row's id, so those rows need
 * saving before this one. The int constants give the codes used in recordType and
 * unitDistanceType.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.EngineRepair;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorRepair;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.GeneratorService;
import com.qualeto.mobilerecordstool.mrtDb.repairTypes.MarineEngineRepair;

import java.util.List;

@Table(name = "records", id = "_id")
public class Record extends Model {
    //mileage = 0
    public static final int MILEAGE = 0;
    //hours = 1
    public static final int HOURS = 1;
    //kilometers = 2
    public static final int KILOMETERS = 2;

    /**
     * Codes for recordType start at 1, so a row whose type was never set holds 0 and matches none
     * of them; the unit codes start at 0, so an unset unitDistanceType reads as MILEAGE.
     */
    public static final int ENGINEREPAIRRECORD = 1;
    public static final int TIMERECORD = 2;
    public static final int PMRRECORD = 3;
    public static final int MARINEREPAIRRECORD = 4;
    public static final int GENERATORREPAIRRECORD = 5;


    @Column(name = "record_type", index = true)
    public int recordType;

    @Column(name = "time")
    public String time;

    @Column(name = "date", index = true)
    public String date;

    @Column(name = "work_order_number", index = true)
    public String workOrderNumber;

    @Column(name = "unit_distance")
    public double unitDistance;

    /**
     * Holds one of MILEAGE, HOURS or KILOMETERS; for example, 1 means unitDistance is a count of
     * hours.
     */
    @Column(name = "unit_distance_type")
    public int unitDistanceType;

    @Column(name = "customer_info")
    public CustomerRecord customerRecord;

    @Column(name = "engine_repair")
    public EngineRepair engineRepair;

    @Column(name = "generator_repair")
    public GeneratorRepair generatorRepair;

    @Column(name = "pm_event")
    public GeneratorService generatorService;

    @Column(name = "marine_repair")
    public MarineEngineRepair marineEngineRepair;

    @Column(name = "user_info")
    public UserRecord userData;

    @Column(name = "status")
    public String status;


    @Column(name = "time_notes")
    public String timeNotes;

    @Column(name ="odometer_start")
    public String odometerStart;

    @Column(name ="odometer_finish")
    public String odometerFinish;

    @Column(name ="operation")
    public String operation;

    @Column(name ="gps_location")
    public GpsRecord gpsLocation;

    @Column(name ="repair_notes")
    public String repairNotes;

    @Column(name ="repair_dsid")
    public String repairDsid;

    /**
     * These ints are indexed so rows can be selected by value; like every int column, they read 0
     * when never set.
     */
    @Column(name ="posted", index = true)
    public int posted;

    @Column(name ="emailed", index = true)
    public int emailed;

    public Record(){
        super();
    };

    /**
     * Arguments put date before time, unlike the field order, so positional calls must follow this
     * signature exactly.
     */
    public Record(int recordType, String date, String time, String workOrderNumber,
                  double unitDistance, int unitDistanceType, CustomerRecord customerRecord, EngineRepair engineRepair,
                  GeneratorRepair generatorRepair, GeneratorService generatorService, MarineEngineRepair marineEngineRepair,
                  UserRecord userData, String status, String timeNotes, String odometerStart, String odometerFinish,
                  String operation, GpsRecord gpsLocation, String repairNotes, String repairDsid, int posted, int emailed){
        super();

        this.recordType = recordType;
        this.time = time;
        this.date = date;
        this.workOrderNumber = workOrderNumber;
        this.unitDistance = unitDistance;
        this.unitDistanceType = unitDistanceType;
        this.customerRecord = customerRecord;
        this.engineRepair = engineRepair;
        this.generatorRepair = generatorRepair;
        this.generatorService = generatorService;
        this.marineEngineRepair = marineEngineRepair;
        this.userData = userData;
        this.status = status;
        this.timeNotes = timeNotes;
        this.odometerStart = odometerStart;
        this.odometerFinish = odometerFinish;
        this.operation = operation;
        this.gpsLocation = gpsLocation;
        this.repairNotes = repairNotes;
        this.repairDsid = repairDsid;
        this.posted = posted;
        this.emailed = emailed;
    }

    /**
     * Calls Model.getMany, which selects GpsRecord rows whose named column holds this record's id;
     * the location stored in gpsLocation is a separate single reference.
     */
    public List<GpsRecord>items(){
        return getMany(GpsRecord.class, "gps_info");
    }
}
