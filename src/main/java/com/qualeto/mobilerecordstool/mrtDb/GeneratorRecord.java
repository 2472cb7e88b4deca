/*
 * Maps a row of the generator_info table with six string columns, of which the serial number is
 * indexed for lookups.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "generator_info", id = "_id")
public class GeneratorRecord extends Model {


    @Column(name = "generator_name")
    public String generatorName;

    @Column(name = "generator_make")
    public String generatorMake;

    @Column(name = "generator_model")
    public String generatorModel;

    @Column(name = "generator_serial_number", index = true)
    public String generatorSerialNumber;

    @Column(name = "generator_notes")
    public String generatorNotes;

    /**
     * This field is declared last, after notes, and the full constructor takes its arguments in
     * the same field order.
     */
    @Column(name = "generator_spec")
    public String generatorSpec;

    /**
     * ActiveAndroid uses this constructor when it rebuilds a record from a loaded row.
     */
    public GeneratorRecord(){
        super();
    };

    /**
     * Builds an unsaved record; save() inserts it and assigns its _id.
     */
    public GeneratorRecord(String generatorName, String generatorMake, String generatorModel,
                           String generatorSerialNumber, String generatorNotes, String generatorSpec){
        super();

        this.generatorName = generatorName;
        this.generatorMake = generatorMake;
        this.generatorModel = generatorModel;
        this.generatorSerialNumber = generatorSerialNumber;
        this.generatorNotes = generatorNotes;
        this.generatorSpec = generatorSpec;
    }
}
