/*
 * ActiveAndroid model for the engine_repair table that links one EngineRecord to one
 * EquipmentRecord. ActiveAndroid stores each model-typed column as the referenced row's id, so
 * both records should be saved first.
 */
package com.qualeto.mobilerecordstool.mrtDb.repairTypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.EquipmentRecord;

@Table(id= "_id", name = "engine_repair")

public class EngineRepair extends Model {


    /**
     * ActiveAndroid needs this no-argument constructor to build instances when it loads rows.
     */
    public EngineRepair(){
        super();
    }

    public EngineRepair(EngineRecord engineRecord, EquipmentRecord equipmentRecord){
        super();

        engineInfo = engineRecord;
        equipmentInfo = equipmentRecord;

    }

    @Column(name = "engine_info")
    public EngineRecord engineInfo;

    @Column(name = "equipment_info")
    public EquipmentRecord equipmentInfo;




}
