/*
 * Maps a row of the customer_info table that holds a name and an indexed integer customer number;
 * Record stores a reference to it.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "customer_info", id = "_id")
public class CustomerRecord extends Model {


    @Column(name = "customer_name")
    public String customerName;

    /**
     * This is an int, so a number that was never set reads back as 0.
     */
    @Column(name = "customer_number", index = true)
    public int customerNumber;


    public CustomerRecord(){
        super();
    };

    public CustomerRecord(String customerName, int customerNumber){
        super();
        this.customerName = customerName;
        this.customerNumber = customerNumber;
    }
}
