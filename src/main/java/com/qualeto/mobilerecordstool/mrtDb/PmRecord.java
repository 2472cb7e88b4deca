/*
 * Maps a row of the pm_info table describing one service event: an int number, a service type, a
 * boolean flag, risk and impact texts, a double repair time and a parts text.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "pm_info", id = "_id")
public class PmRecord extends Model {

    @Column(name = "pm_number")
    public int pmNumber;

    @Column(name = "pm_service_type")
    public String pmServiceType;

    /**
     * ActiveAndroid keeps booleans in SQLite as the integers 0 and 1 and converts them back when
     * the row loads.
     */
    @Column(name = "pm_pmr_needed")
    public boolean pmPmrNeeded;

    @Column(name = "pm_risk_of_failure")
    public String pmRiskOfFailure;

    @Column(name = "pm_impact_of_failure")
    public String pmImpactOfFailure;

    @Column(name = "pm_repair_time")
    public double pmRepairTime;

    @Column(name = "pm_parts_needed")
    public String pmPartsNeeded;


    public PmRecord(){
        super();
    };

    /**
     * Sets all seven columns in memory; on the no-argument path the number and repair time stay at
     * 0.
     */
    public PmRecord(int pmNumber, String pmServiceType, boolean pmPmrNeeded, String pmRiskOfFailure,
                     String pmImpactOfFailure, double pmRepairTime, String pmPartsNeeded){
        super();
        this.pmNumber = pmNumber;
        this.pmServiceType = pmServiceType;
        this.pmPmrNeeded = pmPmrNeeded;
        this.pmRiskOfFailure = pmRiskOfFailure;
        this.pmImpactOfFailure = pmImpactOfFailure;
        this.pmRepairTime = pmRepairTime;
        this.pmPartsNeeded = pmPartsNeeded;
    }
}
