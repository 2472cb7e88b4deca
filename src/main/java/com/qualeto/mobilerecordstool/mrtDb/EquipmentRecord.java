/*
 * Maps a row of the equipment_info table that holds a name, make, model, indexed serial number and
 * notes, all as strings.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "equipment_info", id = "_id")
public class EquipmentRecord extends Model {

    @Column(name = "equipment_name")
    public String equipmentName;

    @Column(name = "equipment_make")
    public String equipmentMake;

    @Column(name = "equipment_model")
    public String equipmentModel;

    /**
     * The index only speeds up queries on this column; two rows may still share a serial number.
     */
    @Column(name = "equipment_serial_number", index = true)
    public String equipmentSerialNumber;

    @Column(name = "equipment_notes")
    public String equipmentNotes;


    /**
     * ActiveAndroid needs this constructor to build instances for rows it reads from the table.
     */
    public EquipmentRecord(){
        super();
    };

    /**
     * Sets all five columns in memory without touching the database.
     */
    public EquipmentRecord(String equipmentName, String equipmentMake, String equipmentModel, String equipmentSerialNumber,
                        String equipmentNotes){
        super();

        this.equipmentName = equipmentName;
        this.equipmentMake = equipmentMake;
        this.equipmentModel = equipmentModel;
        this.equipmentSerialNumber = equipmentSerialNumber;
        this.equipmentNotes = equipmentNotes;
    }
}
