/*
 * Maps a row of the user_info table describing one employee: name, primary and copy email
 * addresses, an int employee number, branch location and a Firebase user id string.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "user_info", id = "_id")
public class UserRecord extends Model {

    @Column(name = "employee_name")
    public String employeeName;

    @Column(name = "email_address")
    public String emailAddress;

    @Column(name = "cc_email_address")
    public String ccEmailAddress;

    /**
     * Unlike the customer number, this column is not indexed; a value that was never set reads as
     * 0.
     */
    @Column(name = "employee_number")
    public int employeeNumber;

    @Column(name = "branch_location")
    public String branchLocation;

    @Column(name = "firebase_uid")
    public String firebaseUid;



    public UserRecord(){
        super();
    };

    /**
     * Fills all six columns in memory; save() is what writes them to the table.
     */
    public UserRecord(String employeeName, String emailAddress, String ccEmailAddress, int employeeNumber,
                      String branchLocation, String firebaseUid){
        super();

        this.employeeName = employeeName;
        this.emailAddress = emailAddress;
        this.ccEmailAddress = ccEmailAddress;
        this.employeeNumber = employeeNumber;
        this.branchLocation = branchLocation;
        this.firebaseUid = firebaseUid;
    }
}
