/*
 * Turns one Record into an HTML email and sends it through GmailSender. The constructor copies the
 * user's addresses, technician details and common record fields. sendEmail then builds a subject
 * and a body from those copies and from the record's nested data, chosen by recordType, and
 * returns the sender's result. The body also carries a street address looked up from the record's
 * GPS point and the installed app version, and round trims decimals for display.
 */
package com.qualeto.mobilerecordstool.emailData;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qualeto.mobilerecordstool.LocationAddress;
import com.qualeto.mobilerecordstool.mrtDb.Record;

public class EmailRepairRecord {
    private Record record;
    private Context context;
    private String targetEmail;
    private String ccEmail;
    private String techName;
    private int techNumber;
    private String workOrder;
    /**
     * Selects both the subject format and the body section; Record.PMRRECORD is the only type with
     * its own subject.
     */
    private int recordType;
    private String time;
    private String date;

    /**
     * record.userData must be non-null. Header lines in the body use these copied fields, while
     * type-specific lines read record directly.
     */
    public EmailRepairRecord(Record record, Context context){
        this.context = context;
        this.record = record;
        this.targetEmail = record.userData.emailAddress;
        this.ccEmail = record.userData.ccEmailAddress;
        this.techNumber = record.userData.employeeNumber;
        this.techName = record.userData.employeeName;
        this.workOrder = record.workOrderNumber;
        this.recordType = record.recordType;
        this.time = record.time;
        this.date = record.date;
    }

    /**
     * Subject and body, including the address lookup, are built on the caller's thread before
     * sending, and the sender's result is returned unchanged. targetEmail is passed as both the
     * third and the fifth argument.
     */
    public boolean sendEmail(){
        GmailSender gmailSender = new GmailSender();
        return gmailSender.sendEmail(woSubject(), woEmailBody(), targetEmail, ccEmail, targetEmail);
    }

    private String woSubject(){
        String subjectString;
        // A PM record builds the subject from customer data, and pmPmrNeeded picks the prefix, for
        // example "*PMR NEEDED* : X-12, WO: 34". Every other type uses techName, the work order
        // and the date.
        switch(recordType){
            // PM records also need a non-null customerRecord. Both subject branches add the same
            // name, number and work-order text and differ only in prefix.
            case Record.PMRRECORD:
                subjectString = "";
                // generatorService and pmInfo must be non-null for PM records.
                if (!record.generatorService.pmInfo.pmPmrNeeded) {
                    subjectString += "PM Completed: ";
                    subjectString += record.customerRecord.customerName;
                    subjectString += "-";
                    subjectString += record.customerRecord.customerNumber;
                    subjectString += ", WO: ";
                    subjectString += record.workOrderNumber;
                } else { // PM Repair Record
                    subjectString += "*PMR NEEDED* : ";
                    subjectString += record.customerRecord.customerName;
                    subjectString += "-";
                    subjectString += record.customerRecord.customerNumber;
                    subjectString += ", WO: ";
                    subjectString += record.workOrderNumber;
                }
                break;
            default:
                // Example: techName Jo, work order 34 and date d give "Jo - WO: 34 - d".
                subjectString  = techName + " - WO: " + workOrder + " - "+ record.date;
        }
        return subjectString;
    }

    /**
     * Built by plain string concatenation as HTML, with each value in bold on its own line; a null
     * field prints as the text null.
     */
    private String woEmailBody() {
        String emailBodyString;
        // record.gpsLocation must be non-null; its coordinates feed both this lookup and the GPS
        // line in the footer.
        String currentAddress = LocationAddress.getAddressFromLocation(record.gpsLocation.gpsLatitude, record.gpsLocation.gpsLongitude, context);
        // Stays empty if the package lookup throws, so the footer then shows the label with no
        // version after it.
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        emailBodyString = "";
        // Common header for every type: technician, ID, work order, date, time and status.
        emailBodyString += "Technician: <b>" + techName + "</b><br>";
        emailBodyString += "Technician ID: <b>" + techNumber + "</b><br>";
        emailBodyString += "Work Order: <b> " + workOrder + "</b><br>";
        emailBodyString += "Date: <b>" + date + "</b><br>";
        emailBodyString += "Time: <b>" + time + "</b><br>";
        emailBodyString += "Status <b>" + record.status + "</b><br>";

        // Engine, PM, marine and generator records add type-specific lines. Any other type gets
        // only the common header and footer.
        switch (recordType) {
            case Record.ENGINEREPAIRRECORD: // engine repair
                // Engine repair records need engineRepair with non-null engineInfo and
                // equipmentInfo.
                emailBodyString += "Make: <b>" + record.engineRepair.engineInfo.engineMake + "</b><br>";
                emailBodyString += "Model: <b>" + record.engineRepair.engineInfo.engineModel + "</b><br>";
                emailBodyString += "Engine Serial #: <b>" + record.engineRepair.engineInfo.engineSerialNumber + "</b><br>";
                emailBodyString += "CPL/SPEC: <b>" + record.engineRepair.engineInfo.engineCpl + "</b><br>";
                emailBodyString += "Engine Notes: <b>" + record.engineRepair.engineInfo.engineNotes + "</b><br>";

                // unitDistanceType picks miles, hours or kilometres. Any other value leaves the
                // distance line out.
                switch(record.unitDistanceType) {
                    case Record.MILEAGE:
                        // Distance is shown to one decimal place, so 12345.67 becomes 12345.7.
                        emailBodyString += "Mileage: <b>" + round(record.unitDistance, 1) + "</b><br>";
                        break;
                    case Record.HOURS:
                        emailBodyString += "Hours: <b>" +round(record.unitDistance, 1) + "</b><br>";
                        break;
                    case Record.KILOMETERS:
                        emailBodyString += "Mileage (km): <b>" + round(record.unitDistance, 1) + "</b><br>";
                        break;
                }

                // equipmentInfo supplies the equipment block, and record.repairDsid closes the
                // engine section.
                emailBodyString += "Equipment Name: <b>" + record.engineRepair.equipmentInfo.equipmentName + "</b><br>";
                emailBodyString += "Equipment Make: <b>" + record.engineRepair.equipmentInfo.equipmentMake + "</b><br>";
                emailBodyString += "Equipment Model: <b>" + record.engineRepair.equipmentInfo.equipmentModel + "</b><br>";
                emailBodyString += "Equipment VIN: <b>" + record.engineRepair.equipmentInfo.equipmentSerialNumber + "</b><br>";
                emailBodyString += "Equipment Notes: <b>" + record.engineRepair.equipmentInfo.equipmentNotes + "</b><br>";
                emailBodyString += "DSID: <b>" + record.repairDsid + "</b><br>";
                break;
            case Record.PMRRECORD: // generator PM
                // Reads the same pmPmrNeeded flag as woSubject, so the subject prefix and the body
                // section match for a record.
                if (!record.generatorService.pmInfo.pmPmrNeeded) {
                    emailBodyString += "<u><b><br>" + "PM Event Completed" + "</b></u><br><br>";
                    emailBodyString += "Service Type: <b>" + record.generatorService.pmInfo.pmServiceType + "</b><br><br>";
                    emailBodyString += "Unit Name: <b>" + record.generatorService.generatorRecord.generatorName + "</b><br>";
                    // Unit hours in PM records are printed without rounding, so 1234.56 stays
                    // 1234.56.
                    emailBodyString += "Unit Hours: <b>" + record.unitDistance + "</b><br>";
                    emailBodyString += "Customer Name: <b>" + record.customerRecord.customerName + "</b><br>";
                    emailBodyString += "Customer Number: <b>" + record.customerRecord.customerNumber + "</b><br>";
                    emailBodyString += "PM Number: <b>" + record.generatorService.pmInfo.pmNumber + "</b><br>";
                } else { // PM Repair Record
                    // Besides the completed-PM fields, the PMR branch adds risk, impact, repair
                    // time and parts, under a red heading.
                    emailBodyString += "<br>";
                    emailBodyString += "<font color=\"red\"><b>***PMR Needed***</b><br></font>";
                    emailBodyString += "<br>";
                    emailBodyString += "Service Type: <b>" + record.generatorService.pmInfo.pmServiceType + "</b><br><br>";
                    emailBodyString += "Unit Name: <b>" + record.generatorService.generatorRecord.generatorName + "</b><br>";
                    emailBodyString += "Unit Hours: <b>" + record.unitDistance + "</b><br>";
                    emailBodyString += "Customer Name: <b>" + record.customerRecord.customerName + "</b><br>";
                    emailBodyString += "Customer Number: <b>" + record.customerRecord.customerNumber + "</b><br>";
                    emailBodyString += "PM Number: <b>" + record.generatorService.pmInfo.pmNumber + "</b><br>";
                    emailBodyString += "Risk of Failure: <b>" + record.generatorService.pmInfo.pmRiskOfFailure + "</b><br>";
                    emailBodyString += "Impact of Failure: <b>" + record.generatorService.pmInfo.pmImpactOfFailure + "</b><br>";
                    // Example: a repair time of 2.25 scales to 22.5, rounds to 23 and prints as
                    // 2.3.
                    emailBodyString += "Repair Time Needed: <b>" + round(record.generatorService.pmInfo.pmRepairTime, 1) + "</b><br>";
                    emailBodyString += "Parts Needed: <b><br>" + record.generatorService.pmInfo.pmPartsNeeded + "</b><br>";
                }
                break;

            case Record.GENERATORREPAIRRECORD: // generator repair
                // Generator repair records need generatorRepair with non-null generatorInfo,
                // atsInfo and engineInfo.
                emailBodyString += "Generator Name: <b>" + record.generatorRepair.generatorInfo.generatorName + "</b><br>";
                emailBodyString += "Generator Make: <b>" + record.generatorRepair.generatorInfo.generatorMake + "</b><br>";
                emailBodyString += "Generator Model: <b>" + record.generatorRepair.generatorInfo.generatorModel + "</b><br>";
                emailBodyString += "Generator Serial  Number: <b>" + record.generatorRepair.generatorInfo.generatorSerialNumber + "</b><br>";
                // Unlike PM records, generator hours are rounded to one decimal place.
                emailBodyString += "Generator Hours: <b>" + round(record.unitDistance, 1) + "</b><br>";
                emailBodyString += "Generator Spec: <b>" + record.generatorRepair.generatorInfo.generatorSpec + "</b><br>";
                emailBodyString += "Generator Notes: <b>" + record.generatorRepair.generatorInfo.generatorNotes + "</b><br><br>";
                emailBodyString += "ATS Make: <b>" + record.generatorRepair.atsInfo.atsMake + "</b><br>";
                emailBodyString += "ATS Model: <b>" + record.generatorRepair.atsInfo.atsModel + "</b><br>";
                emailBodyString += "ATS Serial #: <b>" + record.generatorRepair.atsInfo.atsSerialNumber + "</b><br>";
                emailBodyString += "ATS Spec: <b>" + record.generatorRepair.atsInfo.atsSpec + "</b><br>";
                emailBodyString += "ATS Notes: <b>" + record.generatorRepair.atsInfo.atsNotes + "</b><br>";
                emailBodyString += "Engine Make: <b>" + record.generatorRepair.engineInfo.engineMake + "</b><br>";
                emailBodyString += "Engine Model: <b>" + record.generatorRepair.engineInfo.engineModel + "</b><br>";
                emailBodyString += "Engine Serial #: <b>" + record.generatorRepair.engineInfo.engineSerialNumber + "</b><br>";
                emailBodyString += "Engine CPL/SPEC: <b>" + record.generatorRepair.engineInfo.engineCpl + "</b><br>";
                emailBodyString += "Engine Notes: <b>" + record.generatorRepair.engineInfo.engineNotes + "</b><br>";
                break;
            case Record.MARINEREPAIRRECORD: // hours only
                emailBodyString += "Hours: <b>" + round(record.unitDistance, 1) + "</b><br>";
                break;
            default:
                break;
        }
        // The footer from here on is added for every record type: GPS point, looked-up address,
        // technician notes and app version.
        emailBodyString += "GPS Coordinates: <b><br>" + record.gpsLocation.gpsLatitude + ", " + record.gpsLocation.gpsLongitude + "</b><br>";
        emailBodyString += "Calculated Address:<br><b>" + currentAddress + "</b><br><br>";
        emailBodyString += "Technician Notes: <br><b>" + record.repairNotes + "</b><br>";
        // Four line breaks separate the app version from the notes.
        emailBodyString += "<br><br><br><br>" + "<b>app version: " + version + "</b>";

        return emailBodyString;
    }

    /**
     * Scales by 10^places, rounds to a long with Math.round and scales back. Math.round rounds
     * halves upward, so round(7.25, 1) gives 7.3 while round(-7.25, 1) gives -7.2. places 0 uses
     * factor 1 and gives a whole number, and negative places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
