/*
 * ActiveAndroid model for the marine_engine_repair table. It holds two EngineRecord references,
 * port and starboard, plus one EquipmentRecord.
 */
package com.qualeto.mobilerecordstool.mrtDb.repairTypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.EquipmentRecord;

@Table(id= "_id", name = "marine_engine_repair")
public class MarineEngineRepair extends Model {

    public MarineEngineRepair(){
        super();
    }

    /**
     * Both engine arguments have the same type, so swapping them compiles but stores port data in
     * the starboard column; argument order decides which side is which.
     */
    public MarineEngineRepair(EngineRecord engineRecordPort, EngineRecord engineRecordStarboard, EquipmentRecord equipmentRecord){
        super();

        engineInfoPort = engineRecordPort;
        engineInfoStarboard = engineRecordStarboard;
        equipmentInfo = equipmentRecord;

    }

    @Column(name = "engine_info_port")
    public EngineRecord engineInfoPort;

    @Column(name = "engine_info_starboard")
    public EngineRecord engineInfoStarboard;

    @Column(name = "equipment_info")
    public EquipmentRecord equipmentInfo;




}
