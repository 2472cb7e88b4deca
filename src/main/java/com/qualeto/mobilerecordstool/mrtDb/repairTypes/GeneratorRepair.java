/*
 * ActiveAndroid model for the generator_repair table. It links an EngineRecord, an AtsRecord and a
 * GeneratorRecord, each stored as a reference to that record's row, so those should be saved
 * before this one.
 */
package com.qualeto.mobilerecordstool.mrtDb.repairTypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.qualeto.mobilerecordstool.mrtDb.AtsRecord;
import com.qualeto.mobilerecordstool.mrtDb.EngineRecord;
import com.qualeto.mobilerecordstool.mrtDb.GeneratorRecord;

@Table(id= "_id", name = "generator_repair")
public class GeneratorRepair extends Model {

    /**
     * Required by ActiveAndroid to instantiate loaded rows; its fields stay null until the columns
     * are read.
     */
    public GeneratorRepair(){
        super();
    }

    public GeneratorRepair(EngineRecord engineRecord, AtsRecord atsRecord, GeneratorRecord generatorRecord){
        super();

        engineInfo = engineRecord;
        atsInfo = atsRecord;
        generatorInfo = generatorRecord;

    }

    @Column(name = "engine_info")
    public EngineRecord engineInfo;

    @Column(name = "ats_info")
    public AtsRecord atsInfo;

    @Column(name = "generator_info")
    public GeneratorRecord generatorInfo;

}
