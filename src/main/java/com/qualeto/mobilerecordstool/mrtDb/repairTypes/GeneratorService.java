/*
 * ActiveAndroid model for the generator_service table that pairs a PmRecord with a
 * GeneratorRecord. The post code reads its fields through record.generatorService.
 */
package com.qualeto.mobilerecordstool.mrtDb.repairTypes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.qualeto.mobilerecordstool.mrtDb.GeneratorRecord;
import com.qualeto.mobilerecordstool.mrtDb.PmRecord;

@Table(id= "_id", name = "generator_service")
public class GeneratorService extends Model {

    public GeneratorService(){
        super();
    }

    public GeneratorService(PmRecord pmRecord, GeneratorRecord generatorRecord){
        super();

        pmInfo = pmRecord;
        // "this." is needed because the parameter has the same name as the field; without it the
        // assignment would only overwrite the parameter.
        this.generatorRecord = generatorRecord;

    }

    @Column(name = "pm_info")
    public PmRecord pmInfo;

    @Column(name = "generator_info")
    public GeneratorRecord generatorRecord;

}
