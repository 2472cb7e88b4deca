/*
 * Maps a row of the engine_info table through ActiveAndroid, with five string columns keyed by
 * _id.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "engine_info",  id = "_id")
public class EngineRecord extends Model {

    @Column(name = "engine_make")
    public String engineMake;

    @Column(name = "engine_model")
    public String engineModel;

    /**
     * The index lets lookups by serial number avoid scanning the table, but it does not make the
     * values unique.
     */
    @Column(name = "engine_serial_number", index = true)
    public String engineSerialNumber;

    @Column(name = "engine_cpl")
    public String engineCpl;

    @Column(name = "engine_Notes")
    public String engineNotes;


    public EngineRecord(){
        super();
    };

    /**
     * Arguments go in the same order as the fields are declared, and the row exists only after
     * save().
     */
    public EngineRecord(String engineMake, String engineModel, String engineSerialNumber,
                        String engineCpl, String engineNotes){
        super();

        this.engineMake = engineMake;
        this.engineModel = engineModel;
        this.engineSerialNumber = engineSerialNumber;
        this.engineCpl = engineCpl;
        this.engineNotes = engineNotes;
    }
}
