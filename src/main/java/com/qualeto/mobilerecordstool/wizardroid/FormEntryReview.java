/*
 * Shows a read-only summary of the repair record built up by the earlier wizard steps, and on a
 * forward exit stamps it with a work order number and a location. Values arrive in the fields
 * marked @ContextVariable, which share their names with the fields of the other steps.
 * onCreateView inflates the layout, looks up the review views, creates the location service and
 * then starts LoadDisplayData. That task waits 1500 ms off the UI thread; setTextViewItems then
 * fills the views by repairType and the progress bar is hidden. onExit with EXIT_NEXT calls
 * bindDataFields, which writes the work order number, the GPS fields and, when a location is
 * found, the technician clock number into the context variables.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.FusedLocationService;
import com.qualeto.mobilerecordstool.R;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.queries.Query;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormEntryReview extends WizardStep {
    private final static String TAG = "WizardResultsReview";

    /**
     * Review views, all looked up in onCreateView before LoadDisplayData starts. setTextViewItems
     * and its helpers later write hint-plus-value text into them and make the filled ones visible.
     */
    private TextView wizardStatusTv, engineMakeTv, engineModelTv, engineSerialNumberTv, engineCplTv, engineNotesTv, engineDistanceTv;
    private TextView customerNumberTv, customerNameTv, pmNumberTv, pmServiceTypeTv, pmPmrNeededTv, pmRiskOfFailureTv, pmImpactOfFailureTv, pmRepairTimeTv, pmPartsNeededTv;
    private TextView equipmentNameTv, equipmentMakeTv, equipmentModelTv, equipmentSerialNumberTv, equipmentNotesTv;
    private TextView generatorNameTv, generatorMakeTv, generatorModelTv, generatorSerialNumberTv, generatorSpecTv, generatorHoursTv, generatorNotesTv;
    private TextView atsMakeTv, atsModelTv, atsSerialNumberTv, atsSpecTv, atsNotesTv,repairDsidTv, technicianWriteUpTv;

    private Context thisContext;

    private ProgressBar progressBar;

    /**
     * Values entered in earlier steps. This step only reads them for display, except the work
     * order, technician and GPS fields, which bindDataFields writes.
     */
    @ContextVariable
    public int customerNumber, pmNumber;
    @ContextVariable
    private int technicianClockNumber;
    @ContextVariable
    public boolean pmPmrNeeded;
    @ContextVariable
    public String customerName, pmServiceType, pmRiskOfFailure, pmImpactOfFailure, pmPartsNeeded;
    @ContextVariable
    public double pmRepairTime;
    @ContextVariable
    private String engineMake, engineModel, engineSerialNumber, engineCpl, engineNotes;
    @ContextVariable
    private int distanceType;
    @ContextVariable
    private double engineDistance;
    /**
     * equimentModel keeps the same spelling as the field in FormEquipmentInformation that sets it.
     * The review's equipment model view reads this field.
     */
    @ContextVariable
    private String equipmentName, equipmentSerialNumber, equipmentNotes, equimentModel, equipmentMake;
    @ContextVariable
    private String generatorName, generatorMake, generatorModel, generatorSerialNumber, generatorSpec, generatorNotes;
    @ContextVariable
    private double generatorHours;
    @ContextVariable
    private String atsModel, atsMake, atsNotes, atsSerialNumber, atsSpec;
    @ContextVariable
    private String repairDsid, technicianWriteUp;
    /**
     * workOrderNumber and the GPS fields below are set by bindDataFields on a forward exit.
     * repairStatus is only read here, for the status view.
     */
    @ContextVariable
    private String workOrderNumber, repairStatus;
    @ContextVariable
    private int repairType;
    @ContextVariable
    private double gpsLatitude, gpsLongitude;
    @ContextVariable
    private float gpsAccuracy;
    @ContextVariable
    private long gpsTime;

    //retrieving the GPS location
    private FusedLocationService fusedLocationService;
    private static double lastLatitude;
    private static double lastLongitude;
    private static float lastGpsAccuracy;
    private static long lastGpsTime;



    public FormEntryReview() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wizard_results_review, container, false);

        thisContext = getActivity().getApplicationContext();

        // Built from the hosting activity when the view is created. bindDataFields asks it for the
        // current location when the user moves forward.
        fusedLocationService = new FusedLocationService(getActivity());

        //Engine notes
        engineMakeTv = (TextView) v.findViewById(R.id.textViewReviewEngineMake);
        engineModelTv = (TextView) v.findViewById(R.id.textViewReviewEngineModel);
        engineSerialNumberTv = (TextView) v.findViewById(R.id.textViewReviewEngineSerialNumber);
        engineCplTv = (TextView) v.findViewById(R.id.textViewReviewEngineCpl);
        engineDistanceTv = (TextView) v.findViewById(R.id.textViewReviewEngineDistance);
        engineNotesTv = (TextView) v.findViewById(R.id.textViewReviewEngineNotes);

        //Equipment Notes
        equipmentNameTv = (TextView) v.findViewById(R.id.textViewReviewEquipmentName);
        equipmentMakeTv = (TextView) v.findViewById(R.id.textViewReviewEquipmentMake);
        equipmentModelTv = (TextView) v.findViewById(R.id.textViewReviewEquipmentModel);
        equipmentSerialNumberTv = (TextView) v.findViewById(R.id.textViewReviewEquipmentSerialNumber);
        equipmentNotesTv = (TextView) v.findViewById(R.id.textViewReviewEquipmentNotes);

        //Generator Notes
        generatorNameTv = (TextView) v.findViewById(R.id.textViewReviewGeneratorName);
        generatorMakeTv= (TextView) v.findViewById(R.id.textViewReviewGeneratorMake);
        generatorModelTv = (TextView) v.findViewById(R.id.textViewReviewGeneratorModel);
        generatorSerialNumberTv = (TextView) v.findViewById(R.id.textViewReviewGeneratorSerialNumber);
        generatorSpecTv = (TextView) v.findViewById(R.id.textViewReviewGeneratorSpec);
        generatorHoursTv = (TextView) v.findViewById(R.id.textViewReviewGeneratorHours);
        generatorNotesTv = (TextView) v.findViewById(R.id.textViewReviewGeneratorNotes);

        //Automatic Transfer Switch
        atsMakeTv = (TextView) v.findViewById(R.id.textViewReviewAtsMake);
        atsModelTv = (TextView) v.findViewById(R.id.textViewReviewAtsModel);
        atsSerialNumberTv = (TextView) v.findViewById(R.id.textViewReviewAtsSerialNumber);
        atsSpecTv = (TextView) v.findViewById(R.id.textViewReviewAtsSpec);
        atsNotesTv = (TextView) v.findViewById(R.id.textViewReviewAtsNotes);

        //PM Info
        customerNumberTv = (TextView) v.findViewById(R.id.textViewReviewCustomerNumber);
        customerNameTv = (TextView) v.findViewById(R.id.textViewReviewCustomerName);
        pmNumberTv = (TextView) v.findViewById(R.id.textViewReviewPmNumber);
        pmServiceTypeTv = (TextView) v.findViewById(R.id.textViewReviewPmServiceType);
        pmPmrNeededTv = (TextView) v.findViewById(R.id.textViewReviewPmrNeeded);
        pmRiskOfFailureTv = (TextView) v.findViewById(R.id.textViewReviewRiskOfFailure);
        pmImpactOfFailureTv = (TextView) v.findViewById(R.id.textViewReviewImpactOfFailure);
        pmRepairTimeTv = (TextView) v.findViewById(R.id.textViewReviewRepairTime);
        pmPartsNeededTv = (TextView) v.findViewById(R.id.textViewReviewPartsNeeded);

        //Service Write up
        wizardStatusTv = (TextView) v.findViewById(R.id.textViewReviewStatus);
        repairDsidTv= (TextView) v.findViewById(R.id.textViewReviewRepairDsid);
        technicianWriteUpTv = (TextView) v.findViewById(R.id.textViewReviewRepairNotes);

        //Progress Bar Load
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);


        //Load data fields
        new LoadDisplayData().execute(1500, 1, 1);

        return v;
    }

    /**
     * Only the views for the current repairType are filled: an engine repair gives engine,
     * equipment and DSID; a generator repair gives generator, engine and ATS; a PM record gives PM
     * info. Any other value shows just the write-up
     * and status. A view is made visible only when it gets data, so unfilled views keep their
     * layout visibility.
     */
    private void setTextViewItems(){

        //Set items for the current repair type
        switch(repairType){
            // Engine repair: engine and equipment sections plus the DSID. The generator, ATS and
            // PM views are left as the layout defines them.
            case Record.ENGINEREPAIRRECORD:
                //Engine details
                setSetViewData(engineMakeTv, engineMake);
                setSetViewData(engineModelTv, engineModel);
                setSetViewData(engineSerialNumberTv, engineSerialNumber);
                setSetViewData(engineCplTv, engineCpl);
                setSetViewDataForNumber(engineDistanceTv, engineDistance);
                setSetViewData(engineNotesTv, engineNotes);

                //Equipment details
                setSetViewData(equipmentNameTv, equipmentName);
                setSetViewData(equipmentMakeTv, equipmentMake);
                setSetViewData(equipmentModelTv, equimentModel);
                setSetViewData(equipmentSerialNumberTv, equipmentSerialNumber);
                setSetViewData(equipmentNotesTv, equipmentNotes);

                //Repair Status DSID
                setSetViewData(repairDsidTv, repairDsid);

                break;
            // Generator repair, the value FormGeneratorInformation sets on a forward exit. It
            // shows the generator, engine and ATS sections.
            case Record.GENERATORREPAIRRECORD:
                //Set Generator details
                setSetViewData(generatorNameTv, generatorName);
                setSetViewData(generatorMakeTv, generatorMake);
                setSetViewData(generatorModelTv, generatorModel);
                setSetViewData(generatorSerialNumberTv, generatorSerialNumber);
                setSetViewData(generatorSpecTv, generatorSpec);
                setSetViewDataForNumber(generatorHoursTv, generatorHours);
                setSetViewData(generatorNotesTv, generatorNotes);

                //Set Engine details
                setSetViewData(engineMakeTv, engineMake);
                setSetViewData(engineModelTv, engineModel);
                setSetViewData(engineSerialNumberTv, engineSerialNumber);
                setSetViewData(engineCplTv, engineCpl);
                setSetViewDataForNumber(engineDistanceTv, engineDistance);
                setSetViewData(engineNotesTv, engineNotes);

                //Set ATS Information
                setSetViewData(atsMakeTv, atsMake);
                setSetViewData(atsModelTv, atsModel);
                setSetViewData(atsSerialNumberTv, atsSerialNumber);
                setSetViewData(atsSpecTv, atsSpec);
                setSetViewData(atsNotesTv, atsNotes);

                break;
            // For a PM record, engineDistance is shown in the generator hours view. The PMR needed
            // view is always shown, as Yes or No.
            case Record.PMRRECORD:
                //Set PM Information
                setSetViewDataForNumber(customerNumberTv, customerNumber);
                setSetViewData(customerNameTv, customerName);
                setSetViewDataForNumber(pmNumberTv, pmNumber);
                // A PM record reuses the generator name and hours views for PM entries.
                setSetViewData(generatorNameTv, generatorName);
                setSetViewData(pmServiceTypeTv, pmServiceType);
                setSetViewDataForNumber(generatorHoursTv, engineDistance);
                setSetViewDataForBool(pmPmrNeededTv, pmPmrNeeded);

                // Risk, impact, repair time and parts are filled only when a PMR is needed. When
                // it is not, those views keep their layout visibility even if values were entered.
                if(pmPmrNeeded){
                    //Set PMR Inforamtion
                    setSetViewData(pmRiskOfFailureTv, pmRiskOfFailure);
                    setSetViewData(pmImpactOfFailureTv, pmImpactOfFailure);
                    setSetViewDataForNumber(pmRepairTimeTv, pmRepairTime);
                    setSetViewData(pmPartsNeededTv, pmPartsNeeded);
                }

                break;
        }

        //Set technician write up
        setSetViewData(technicianWriteUpTv, technicianWriteUp);
        setSetViewData(wizardStatusTv, repairStatus);
    }

    /**
     * Leaves the view untouched for null or "". Otherwise it shows the hint, a space, a line break
     * and the value. For example, hint "Make" and data "Cat" give "Make \nCat". A view with no
     * hint gets the text "null" from String.valueOf.
     */
    private void setSetViewData(TextView tv, String data){
        if(data != null && !data.equals("")) {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint + " \n" + data);
        }
    }

    /**
     * String form of the number check: "0", "0.0" and "" count as not entered, so the view is left
     * as it is.
     */
    private void setSetViewDataForNumber(TextView tv, String data){
        if(!data.equals("0.0") && !data.equals("0") && data != null && !data.equals("")) {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint + " \n" + data);
        }
    }

    /**
     * Zero counts as not entered. For example, customerNumber 0 leaves the view alone, while 1234
     * gives "hint \n1234".
     */
    private void setSetViewDataForNumber(TextView tv, int data){
        if(data != 0) {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint + " \n" + data);
        }
    }

    /**
     * 0.0 counts as not entered. The value is printed by string concatenation, so 12.5 shows as
     * "12.5" and 100 shows as "100.0".
     */
    private void setSetViewDataForNumber(TextView tv, double data){
        if(data != 0.0) {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint + " \n" + data);
        }
    }

    /**
     * Unlike the other helpers, this one always makes the view visible, with "Yes" for true and
     * "No" for false.
     */
    private void setSetViewDataForBool(TextView tv, boolean data){
        if(data) {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint + " \nYes");
        }else{
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint + " \nNo");
        }
    }

    @Override
    public void onExit(int exitCode) {
        // Only EXIT_NEXT stores data. Any other exit leaves the context variables as they were.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:

                bindDataFields();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the current location and the latest time record. workOrderNumber comes from that
     * record in both branches. The GPS fields get either the real fix or placeholder values of 1.
     */
    private void bindDataFields() {

        //gps location
        Location mCurrentLocation = fusedLocationService.getLocation();

        //Get user id from the last user data record
        Record mRecord = Query.getLastRecord(Record.TIMERECORD);

        if (mCurrentLocation != null) {
            workOrderNumber = mRecord.workOrderNumber;
            // The clock number is taken only in this branch. With no location,
            // technicianClockNumber keeps whatever value it held before.
            technicianClockNumber = mRecord.userData.employeeNumber;
            gpsLatitude = mCurrentLocation.getLatitude();
            gpsLongitude = mCurrentLocation.getLongitude();
            gpsAccuracy = mCurrentLocation.getAccuracy();
            // Location.getTime gives the fix time in milliseconds since the epoch.
            gpsTime = mCurrentLocation.getTime();

            return;

        } else {

            //Placeholder location values when no location is available
            workOrderNumber = mRecord.workOrderNumber;
            gpsLatitude = 1;
            gpsLongitude = 1;
            gpsAccuracy = 1;
            gpsTime = 1;

            Log.d(TAG, "Location returned null");

        }
    }

    /**
     * Delays filling the review. doInBackground runs off the UI thread and onPostExecute runs on
     * it, which is where the views may be changed.
     */
    private class LoadDisplayData extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {

            //Short delay before the review fields are shown
            SystemClock.sleep(1500);

            // The result is unused; onPostExecute receives null and does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Fill the review fields
            setTextViewItems();
            // Hidden only after the fields are filled, so the spinner covers the 1500 ms wait.
            progressBar.setVisibility(View.GONE);

            super.onPostExecute(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }
}
