/*
 * Flattens one Record, with its generator service, customer, user and GPS sub-records, into a map
 * and writes it to Firebase under pmrRecords/<branch>/<date>; <time>, returning a status code. The
 * write is asynchronous. Its completion listener sets volatile fields, and on success marks the
 * record posted and saves it, while the calling thread calls SyncronizeObj.doWaits(5000) if no
 * response has arrived. The returned code is whatever syncResult holds once that wait returns.
 */
package com.qualeto.mobilerecordstool.postData;

import android.util.Log;

import com.qualeto.mobilerecordstool.SyncronizeObj;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.HashMap;
import java.util.Map;

public class PostPmrData {
    /**
     * Result codes for the caller. 0, the initial value, can also be returned if the callback has
     * not run by the time the method returns.
     */
    public final static int POST_SUCESSFULL = 1;
    public final static int POST_UNSUCESSFULL = 2;
    public final static int NO_RECORDS_TO_POST = 3;
    /**
     * volatile because the Firebase callback thread writes it and the posting thread reads it.
     */
    private volatile int syncResult = 0;

    private volatile Boolean postResult;
    private volatile String mResponse;
    private static final String TAG = PostPmrData.class.getSimpleName();

    public int performFirebasePost(final Record record) {
        // A null record stands for an empty queue, e.g. when no unposted row was found.
        if (record != null) {
            final Map<String, Object> values = new HashMap<String, Object>();

            final SyncronizeObj sync = new SyncronizeObj();
            String date = record.date;
            String time = record.time;
            String technicianName = record.userData.employeeName;
            String techNotes = record.repairNotes;
            // Every nested record read from here on must be present on the record.
            String repairTime = String.valueOf(record.generatorService.pmInfo.pmRepairTime);
            String partsNeeded = record.generatorService.pmInfo.pmPartsNeeded;
            String customerNum = String.valueOf(record.customerRecord.customerNumber);
            String customerName = record.customerRecord.customerName;
            String pmNum = String.valueOf(record.generatorService.pmInfo.pmNumber);
            String unitHours = String.valueOf(record.unitDistance);
            String unitName = record.generatorService.generatorRecord.generatorName;
            String severity = record.generatorService.pmInfo.pmRiskOfFailure;
            String impact = record.generatorService.pmInfo.pmImpactOfFailure;
            String woNum = record.workOrderNumber;
            String latitude = String.valueOf(record.gpsLocation.gpsLatitude);
            String longitude = String.valueOf(record.gpsLocation.gpsLongitude);
            String accuracy = String.valueOf(record.gpsLocation.gpsAccuracy);
            String gpsTime = String.valueOf(record.gpsLocation.gpsTime);
            String techId = String.valueOf(record.userData.employeeNumber);
            String firebaseUid = record.userData.firebaseUid;
            String branchNumber = record.userData.branchLocation;
            // Reset on each call so a reused instance does not return the previous record's
            // outcome.
            mResponse = null;
            postResult = false;
            syncResult = 0;


            // When not signed in, the method fails without any network call, and posted stays 0,
            // so the record is found again on the next attempt.
            if (LocalFirebaseInstance.firebaseLoggedIn) {

                // The key joins date and time with "; ": branch "12", date D and time T give
                // pmrRecords/12/D; T. Two records with the same date and time in one branch land
                // on the same node.
                Firebase firebasePmrPost = LocalFirebaseInstance.firebaseInstance.child("pmrRecords/" + branchNumber + "/" + date + "; " + time);
                values.put("time", time);

                values.put("date", date);
                values.put("clockNum", techId);
                values.put("techName", technicianName);
                values.put("woNum", woNum);
                values.put("customerNumber", customerName + " " + customerNum);
                values.put("pmNumber", pmNum);
                values.put("tech_notes", techNotes);
                values.put("hours",unitHours);
                values.put("unitName", unitName);
                values.put("gpsCoordinates", latitude + ", " + longitude);
                values.put("accuracy", accuracy);
                values.put("gpsTime", gpsTime);

                // When no PMR is needed, the four detail fields are still sent as "n/a", so every
                // post carries the same set of keys.
                if(record.generatorService.pmInfo.pmPmrNeeded){
                    values.put("severity", severity);
                    values.put("impact", impact);
                    values.put("repairTime", repairTime);
                    values.put("partsNeeded", partsNeeded);
                } else {
                    values.put("severity", "n/a");
                    values.put("impact", "n/a");
                    values.put("repairTime", "n/a");
                    values.put("partsNeeded", "n/a");
                }

                values.put("clockNum", techId);
                values.put("status", "open");
                values.put("supervisorNotes", " ");
                values.put("xUserID", firebaseUid);
                values.put("xWoQuote", " ");

                Log.d(TAG, branchNumber);
                Log.d(TAG, values.toString());

                // updateChildren merges only these keys into the node and leaves its other
                // children untouched; the listener runs later on Firebase's thread.
                firebasePmrPost.updateChildren(values, new Firebase.CompletionListener() {
                    @Override
                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                        if (firebaseError != null) {
                            mResponse = "postComplete";
                            Log.d(TAG, "Data could not be saved: " + firebaseError.getMessage());
                            syncResult = POST_UNSUCESSFULL;
                            postResult = false;

                        } else {
                            mResponse = "postComplete";
                            postResult = true;

                            // Setting posted to 1 and saving removes the record from the posted =
                            // 0 query, so the next lookup moves on to the next record.
                            record.posted = 1;
                            record.save();

                            syncResult = POST_SUCESSFULL;
                            Log.d(TAG, "Data saved successfully, postResult = true");

                        }
                    }
                });
                // Checked only once. If the callback has already run, there is no wait; otherwise
                // the thread waits in doWaits(5000) before the result is read.
                if (mResponse == null) {
                    sync.doWaits(5000);
                    Log.d(TAG, "waiting for firebase post response");
                }
            } else {
                syncResult = POST_UNSUCESSFULL;
                postResult = false;

            }
        } else {
            syncResult = NO_RECORDS_TO_POST;

            Log.d(TAG, "no records to post");
        }
        // If the wait ends before the callback, syncResult is still 0 rather than one of the three
        // codes.
        return syncResult;
    }

}
