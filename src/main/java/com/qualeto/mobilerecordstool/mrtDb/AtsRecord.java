/*
 * Maps one row of the ats_info table through ActiveAndroid: each annotated public field is a text
 * column, and the row key is _id.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ats_info", id = "_id")
public class AtsRecord extends Model {

    @Column(name = "ats_make")
    public String atsMake;

    @Column(name = "ats_model")
    public String atsModel;

    @Column(name = "ats_serial_number")
    public String atsSerialNumber;

    @Column(name = "ats_spec")
    public String atsSpec;


    @Column(name = "ats_notes")
    public String atsNotes;

    /**
     * ActiveAndroid uses the no-argument constructor to create an instance before it fills the
     * fields from a loaded row.
     */
    public AtsRecord(){
        super();
    };

    /**
     * Fills every column in memory only; nothing is written until save() is called.
     */
    public AtsRecord(String atsMake, String atsModel, String atsSerialNumber,
                        String atsSpec, String atsNotes){
        super();

        this.atsMake = atsMake;
        this.atsModel = atsModel;
        this.atsSerialNumber = atsSerialNumber;
        this.atsSpec = atsSpec;
        this.atsNotes = atsNotes;
    }
}
