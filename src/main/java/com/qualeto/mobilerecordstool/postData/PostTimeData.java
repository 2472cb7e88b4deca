/*
 * Writes one time-tracking Record's operation, odometer, status, notes and GPS fields to Firebase
 * under time_records/<branch>/<date>/<techId>/<time>, returning a status code. The flow matches
 * PostPmrData: the asynchronous completion listener sets volatile result fields, and on success
 * marks the record posted, notifies threads waiting on the record and saves it. Meanwhile the
 * caller waits through SyncronizeObj.doWaits(5000) if no response has come yet.
 */
package com.qualeto.mobilerecordstool.postData;

import android.util.Log;

import com.qualeto.mobilerecordstool.SyncronizeObj;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.HashMap;
import java.util.Map;

public class PostTimeData {
    /**
     * 0, the initial syncResult, can also be returned when the callback has not finished before
     * the method returns.
     */
    public final static int POST_SUCESSFULL = 1;
    public final static int POST_UNSUCESSFULL = 2;
    public final static int NO_RECORDS_TO_POST = 3;
    /**
     * volatile because it is written on Firebase's callback thread and read on the calling thread.
     */
    private volatile int syncResult = 0;

    private volatile Boolean postResult;
    private volatile String mResponse;
    private static final String TAG = PostTimeData.class.getSimpleName();

    public int performFirebasePost(final Record record) {
        if (record != null) {
            final Map<String, Object> values = new HashMap<String, Object>();
            final SyncronizeObj sync = new SyncronizeObj();
            String date = record.date;
            String time = record.time;
            String operation = record.operation;
            String woNum = record.workOrderNumber;
            String odometerStart = record.odometerStart;
            String odometerFinish = record.odometerFinish;
            String status = record.status;
            String latitude = String.valueOf(record.gpsLocation.gpsLatitude);
            String longitude = String.valueOf(record.gpsLocation.gpsLongitude);
            String accuracy = String.valueOf(record.gpsLocation.gpsAccuracy);
            String gpsTime = String.valueOf(record.gpsLocation.gpsTime);
            String techId = String.valueOf(record.userData.employeeNumber);
            String firebaseUid = record.userData.firebaseUid;
            String timeNotes = record.timeNotes;
            String branchNumber = record.userData.branchLocation;
            // Cleared on each call so results from an earlier record do not leak into this one.
            mResponse = null;
            postResult = false;
            syncResult = 0;


            // Without a session, the record is reported as unsuccessful and stays unposted for a
            // later retry.
            if (LocalFirebaseInstance.firebaseLoggedIn) {
                // Nests by technician under the date: branch "12", date D, techId "345" and time T
                // give time_records/12/D/345/T, so one technician's entries for a day share a
                // parent node.
                Firebase firebaseTimePost = LocalFirebaseInstance.firebaseInstance.child("time_records/" + branchNumber + "/" + date + "/" + techId + "/" + time);

                values.put("operation", operation);
                values.put("tech_notes", timeNotes);
                values.put("odometerstart", odometerStart);
                values.put("odometerfinish", odometerFinish);
                values.put("status", status);
                values.put("wonum", woNum);
                values.put("latitude", latitude);
                values.put("longitude", longitude);
                values.put("accuracy", accuracy);
                values.put("gpstime", gpsTime);
                values.put("time", time);
                values.put("date", date);
                values.put("clocknum", techId);
                values.put("xUserID", firebaseUid);

                Log.d(TAG, branchNumber);
                Log.d(TAG, values.toString());

                firebaseTimePost.updateChildren(values, new Firebase.CompletionListener() {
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

                            // posted is set before the notify, so a thread woken on the record
                            // already sees the new value.
                            record.posted = 1;

                            // notifyAll requires holding the record's monitor; calling it outside
                            // a synchronized block throws IllegalMonitorStateException.
                            synchronized (record) {
                                record.notifyAll();
                            }
                            // Saving persists posted = 1, which removes the record from the
                            // unposted-record query.
                            record.save();
                            syncResult = POST_SUCESSFULL;
                            Log.d(TAG, "Data saved successfully, postResult = true");

                        }
                    }
                });
                // A single check: a response that arrived during updateChildren skips the wait
                // entirely.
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
        // Returns 0 if the wait ended before the callback set a code.
        return syncResult;
    }

}
