/*
 * Shows a read-only review of one stored repair record and lets the user email it again. onCreate
 * reads recordNumber and repairType from the intent extras and loads the record with
 * Query.getSpecificRecord. It then runs four steps in a fixed order: initialVariables sets
 * defaults, loadValues copies the fields that repairType selects, setViews finds the text views,
 * and setTextViewItems writes each non-empty value under its view's hint and sets that view
 * visible. The email button asks for confirmation, checks the network and sends the record on an
 * AsyncTask, and a successful send closes the activity.
 */
package com.qualeto.mobilerecordstool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualeto.mobilerecordstool.emailData.EmailRepairRecord;
import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.queries.Query;

public class ActivityRepairReview extends ActionBarActivity
{
    /**
     * Holds one of the Record type constants and selects which sections loadValues copies and
     * setTextViewItems writes. It stays 0 when the intent carries no extras.
     */
    private int repairType;
    /**
     * Key handed to Query.getSpecificRecord; it stays 0 when the intent carries no extras.
     */
    private long recordNumber;
    private Record repairRecord;
    /**
     * Asked in performSend before every send attempt.
     */
    private NetworkCheck networkCheck;

    /**
     * Set visible when the user confirms a send, and set invisible again after the send finishes
     * or is refused because the device is offline.
     */
    private ProgressBar progressBar;

    private static final String TAG = "ActivityRepairReview";

    // pm info
    private String pmServiceType;
    private int customerNumber;
    private String customerName;
    private int pmNumber;
    private boolean pmPmrNeeded;
    private String pmRiskOfFailure;
    private String pmImpactOfFailure;
    private double pmRepairTime;
    private String pmPartsNeeded;

    // engine info
    private String engineMake;
    private String engineModel;
    private String engineSerialNumber;
    private String engineCpl;
    private double engineDistance;
    private int distanceType;
    private String engineNotes;

    // Equipment info
    private String equipmentMake;
    private String equipmentModel;
    private String equipmentSerialNumber;
    private String equipmentNotes;

    // ATS info
    private String atsMake;
    private String atsModel;
    private String atsSerialNumber;
    private String atsSpec;
    private String atsNotes;

    // Generator info
    private String generatorMake;
    private String generatorModel;
    private String generatorSerialNumber;
    private String generatorSpec;
    private String generatorNotes;
    private double generatorHours;

    //Repair info
    private String repairDsid;
    private String technicianWriteUp;
    private String workOrderNumber;
    private String repairStatus;

    // gps info
    private double gpsLatitude;
    private double gpsLongitude;
    private double gpsAccuracy;
    private long gpsTime;
    private int technicianClockNumber;

    /**
     * These view references are null until setViews runs, so setTextViewItems must be called after
     * it.
     */
    private TextView engineMakeTv;
    private TextView engineModelTv;
    private TextView engineSerialNumberTv;
    private TextView engineCplTv;
    private TextView engineDistanceTv;
    private TextView engineNotesTv;
    private TextView equipmentMakeTv;
    private TextView equipmentModelTv;
    private TextView equipmentSerialNumberTv;
    private TextView equipmentNotesTv;

    private TextView customerNumberTv;
    private TextView customerNameTv;
    private TextView pmNumberTv;
    private TextView pmServiceTypeTv;
    private TextView pmPmrNeededTv;
    private TextView pmRiskOfFailureTv;
    private TextView pmImpactOfFailureTv;
    private TextView pmRepairTimeTv;
    private TextView pmPartsNeededTv;

    private TextView atsMakeTv;
    private TextView atsModelTv;
    private TextView atsSerialNumberTv;
    private TextView atsSpecTv;
    private TextView atsNotesTv;
    private TextView generatorMakeTv;
    private TextView generatorModelTv;
    private TextView generatorSerialNumberTv;
    private TextView generatorSpecTv;
    private TextView generatorNotesTv;
    private TextView generatorHoursTv;



    private TextView equipmentNameTv;
    private TextView generatorNameTv;
    private String generatorName;
    private String equimentModel;
    private String equipmentName;

    private TextView repairDsidTv;
    private TextView technicianWriteUpTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_review);

        // getExtras() can return null when the activity is started without extras; recordNumber
        // and repairType then keep their field default of 0.
        Bundle extras = getIntent().getExtras();

        progressBar = (ProgressBar) findViewById(R.id.progressbarRecordEmail);

        networkCheck = new NetworkCheck(this);

        if(extras != null)
        {
            recordNumber = extras.getLong("recordNumber");
            repairType = extras.getInt("repairType");
        }


        // repairRecord is dereferenced in initialVariables and loadValues, so it has to be loaded
        // before either of them runs.
        repairRecord = Query.getSpecificRecord(recordNumber);

        // Defaults go in first so that every field the chosen repairType leaves alone holds an
        // empty string, zero or false, which the setSetViewData helpers then skip.
        initialVariables();


        // Values must be loaded and views found before setTextViewItems writes one into the other.
        loadValues();
        setViews();

        setTextViewItems();
    }


    private void initialVariables()
    {
        engineMake = "";
        engineModel = "";
        engineSerialNumber = "";
        engineCpl = "";
        engineDistance = 0;
        distanceType = 0;
        engineNotes = "";
        equipmentName = "";
        equipmentMake = "";
        equimentModel = "";
        equipmentSerialNumber = "";
        equipmentNotes = "";
        repairDsid = "";
        technicianWriteUp = "";
        // The status is copied here and again after the switch in loadValues, so both paths see
        // the same value.
        repairStatus = repairRecord.status;
        gpsLatitude =0;
        gpsLongitude = 0;
        gpsAccuracy = 0;
        gpsTime = 0;
        technicianClockNumber = 0;
        workOrderNumber = "";

        generatorName = "";
        generatorMake = "";
        generatorModel = "";
        generatorSerialNumber = "";
        generatorSpec = "";
        generatorNotes = "";
        generatorHours = 0;

        atsMake = "";
        atsModel = "";
        atsSerialNumber = "";
        atsSpec = "";
        atsNotes = "";

        pmServiceType = "";
        customerNumber = 0;
        customerName = "";
        pmNumber = 0;
        pmPmrNeeded = false;
        pmRiskOfFailure = "";
        pmImpactOfFailure = "";
        pmRepairTime = 0;
        pmPartsNeeded = "";
    }

    /**
     * Copies the parts of the record that belong to repairType: an engine repair gives equipment
     * and engine, a PM record gives customer and PM data, and a generator repair gives generator,
     * ATS and engine. Any other type keeps the defaults. The repair and GPS fields after the switch
     * are copied for every type.
     */
    private void loadValues()
    {
        switch (repairType)
        {
            case Record.ENGINEREPAIRRECORD:

                equipmentName = repairRecord.engineRepair.equipmentInfo.equipmentName;
                equipmentMake = repairRecord.engineRepair.equipmentInfo.equipmentMake;
                equimentModel = repairRecord.engineRepair.equipmentInfo.equipmentModel;
                equipmentSerialNumber = repairRecord.engineRepair.equipmentInfo.equipmentSerialNumber;
                equipmentNotes = repairRecord.engineRepair.equipmentInfo.equipmentNotes;


                engineMake = repairRecord.engineRepair.engineInfo.engineMake;
                engineModel = repairRecord.engineRepair.engineInfo.engineModel;
                engineSerialNumber = repairRecord.engineRepair.engineInfo.engineSerialNumber;
                engineCpl = repairRecord.engineRepair.engineInfo.engineCpl;
                engineDistance = repairRecord.unitDistance;
                distanceType = repairRecord.unitDistanceType;
                engineNotes = repairRecord.engineRepair.engineInfo.engineNotes;
                break;
            // Time and marine records copy nothing type-specific, so only the fields set after the
            // switch change for them.
            case Record.TIMERECORD:
                break;
            case Record.PMRRECORD:

                customerNumber = repairRecord.customerRecord.customerNumber;
                customerName = repairRecord.customerRecord.customerName;
                pmNumber = repairRecord.generatorService.pmInfo.pmNumber;
                pmServiceType = repairRecord.generatorService.pmInfo.pmServiceType;
                generatorName = repairRecord.generatorService.generatorRecord.generatorName;
                // The record's unitDistance is shown as generator hours for PM records and
                // generator repairs. For engine and generator repairs the same value is also the
                // engine distance.
                generatorHours = repairRecord.unitDistance;

                // All PM detail fields are copied whatever pmPmrNeeded says; setTextViewItems
                // decides whether they are shown.
                pmPmrNeeded = repairRecord.generatorService.pmInfo.pmPmrNeeded;
                pmRiskOfFailure = repairRecord.generatorService.pmInfo.pmRiskOfFailure;
                pmImpactOfFailure = repairRecord.generatorService.pmInfo.pmImpactOfFailure;
                pmRepairTime = repairRecord.generatorService.pmInfo.pmRepairTime;
                pmPartsNeeded = repairRecord.generatorService.pmInfo.pmPartsNeeded;

                break;
            case Record.MARINEREPAIRRECORD:
                break;
            case Record.GENERATORREPAIRRECORD:

                generatorName = repairRecord.generatorRepair.generatorInfo.generatorName;
                generatorMake = repairRecord.generatorRepair.generatorInfo.generatorMake;
                generatorModel = repairRecord.generatorRepair.generatorInfo.generatorModel;
                generatorSerialNumber = repairRecord.generatorRepair.generatorInfo.generatorSerialNumber;
                generatorSpec = repairRecord.generatorRepair.generatorInfo.generatorSpec;
                generatorNotes = repairRecord.generatorRepair.generatorInfo.generatorNotes;
                generatorHours = repairRecord.unitDistance;

                atsMake = repairRecord.generatorRepair.atsInfo.atsMake;
                atsModel = repairRecord.generatorRepair.atsInfo.atsModel;
                atsSerialNumber = repairRecord.generatorRepair.atsInfo.atsSerialNumber;
                atsSpec = repairRecord.generatorRepair.atsInfo.atsSpec;
                atsNotes = repairRecord.generatorRepair.atsInfo.atsNotes;

                engineMake = repairRecord.generatorRepair.engineInfo.engineMake;
                engineModel = repairRecord.generatorRepair.engineInfo.engineModel;
                engineSerialNumber = repairRecord.generatorRepair.engineInfo.engineSerialNumber;
                engineCpl = repairRecord.generatorRepair.engineInfo.engineCpl;
                engineDistance = repairRecord.unitDistance;
                distanceType = repairRecord.unitDistanceType;
                engineNotes = repairRecord.generatorRepair.engineInfo.engineNotes;


                break;
        }

        // These fields sit on the record itself rather than in a type-specific part, so they are
        // set for every repairType. A null string taken from here is tolerated later, because
        // setSetViewData skips null.
        repairDsid = repairRecord.repairDsid;
        technicianWriteUp = repairRecord.repairNotes;

        workOrderNumber = repairRecord.workOrderNumber;
        repairStatus = repairRecord.status;
        gpsLatitude = repairRecord.gpsLocation.gpsLatitude;
        gpsLongitude = repairRecord.gpsLocation.gpsLongitude;
        gpsAccuracy = repairRecord.gpsLocation.gpsAccuracy;
        gpsTime = repairRecord.gpsLocation.gpsTime;
    }

    /**
     * Finds the views for every section whatever the record type, so each reference is non-null
     * when setTextViewItems writes to the sections that type uses.
     */
    private void setViews()
    {
        engineMakeTv = (TextView) findViewById(R.id.textViewReviewEngineMake);
        engineModelTv = (TextView) findViewById(R.id.textViewReviewEngineModel);
        engineSerialNumberTv = (TextView) findViewById(R.id.textViewReviewEngineSerialNumber);
        engineCplTv = (TextView) findViewById(R.id.textViewReviewEngineCpl);
        engineDistanceTv = (TextView) findViewById(R.id.textViewReviewEngineDistance);
        engineNotesTv = (TextView) findViewById(R.id.textViewReviewEngineNotes);

        equipmentNameTv = (TextView) findViewById(R.id.textViewReviewEquipmentName);
        equipmentMakeTv = (TextView) findViewById(R.id.textViewReviewEquipmentMake);
        equipmentModelTv = (TextView) findViewById(R.id.textViewReviewEquipmentModel);
        equipmentSerialNumberTv = (TextView) findViewById(R.id.textViewReviewEquipmentSerialNumber);
        equipmentNotesTv = (TextView) findViewById(R.id.textViewReviewEquipmentNotes);

        // generator and ATS info
        generatorNameTv = (TextView) findViewById(R.id.textViewReviewGeneratorName);
        generatorMakeTv = (TextView) findViewById(R.id.textViewReviewGeneratorMake);
        generatorModelTv = (TextView) findViewById(R.id.textViewReviewGeneratorModel);
        generatorSerialNumberTv = (TextView) findViewById(R.id.textViewReviewGeneratorSerialNumber);
        generatorSpecTv = (TextView) findViewById(R.id.textViewReviewGeneratorSpec);
        generatorHoursTv = (TextView) findViewById(R.id.textViewReviewGeneratorHours);
        generatorNotesTv = (TextView) findViewById(R.id.textViewReviewGeneratorNotes);

        atsMakeTv = (TextView) findViewById(R.id.textViewReviewAtsMake);
        atsModelTv = (TextView) findViewById(R.id.textViewReviewAtsModel);
        atsSerialNumberTv = (TextView) findViewById(R.id.textViewReviewAtsSerialNumber);
        atsSpecTv = (TextView) findViewById(R.id.textViewReviewAtsSpec);
        atsNotesTv = (TextView) findViewById(R.id.textViewReviewAtsNotes);

        // pm Info
        customerNumberTv = (TextView) findViewById(R.id.textViewReviewCustomerNumber);
        customerNameTv = (TextView) findViewById(R.id.textViewReviewCustomerName);
        pmNumberTv = (TextView) findViewById(R.id.textViewReviewPmNumber);
        pmServiceTypeTv = (TextView) findViewById(R.id.textViewReviewPmServiceType);
        pmPmrNeededTv = (TextView) findViewById(R.id.textViewReviewPmrNeeded);
        pmRiskOfFailureTv = (TextView) findViewById(R.id.textViewReviewRiskOfFailure);
        pmImpactOfFailureTv = (TextView) findViewById(R.id.textViewReviewImpactOfFailure);
        pmRepairTimeTv = (TextView) findViewById(R.id.textViewReviewRepairTime);
        pmPartsNeededTv = (TextView) findViewById(R.id.textViewReviewPartsNeeded);

        // Repair info
        repairDsidTv = (TextView) findViewById(R.id.textViewReviewRepairDsid);
        technicianWriteUpTv = (TextView) findViewById(R.id.textViewReviewRepairNotes);
    }

    /**
     * Writes the type-specific sections first, then the engine and repair lines for every type.
     * For a PM or time record the engine strings are still the empty defaults from
     * initialVariables, so those views are left untouched.
     */
    private void setTextViewItems()
    {
        switch (repairType)
        {
            case Record.ENGINEREPAIRRECORD:
                // The distance goes through the String overload. For example, 0 becomes "0.0",
                // which that overload treats as empty and skips, while 125.5 is shown as "125.5".
                setSetViewDataForNumber(engineDistanceTv, String.valueOf(engineDistance));
                setSetViewData(equipmentNameTv,equipmentName);
                setSetViewData(equipmentMakeTv,equipmentMake);
                setSetViewData(equipmentModelTv, equimentModel);
                setSetViewData(equipmentSerialNumberTv, equipmentSerialNumber);
                setSetViewData(equipmentNotesTv, equipmentNotes);

                break;
            case Record.TIMERECORD:
                break;
            case Record.PMRRECORD:
                // The int overload hides 0, so a customer or PM number of 0 is never displayed.
                setSetViewDataForNumber(customerNumberTv, customerNumber);
                setSetViewData(customerNameTv, customerName);
                setSetViewDataForNumber(pmNumberTv, pmNumber);
                setSetViewData(generatorNameTv, generatorName);
                setSetViewData(pmServiceTypeTv, pmServiceType);
                // Zero hours leaves the view untouched; any other value, such as 1500.0, is shown
                // with its decimal part.
                setSetViewDataForNumber(generatorHoursTv, generatorHours);


                // The PMR line is always written, as Yes or No. The four detail lines below follow
                // only when the flag is true, even though loadValues copied them in both cases.
                setSetViewDataForBool(pmPmrNeededTv, pmPmrNeeded);
                if(pmPmrNeeded)
                {
                    setSetViewData(pmRiskOfFailureTv, pmRiskOfFailure);
                    setSetViewData(pmImpactOfFailureTv, pmImpactOfFailure);
                    setSetViewDataForNumber(pmRepairTimeTv, pmRepairTime);
                    setSetViewData(pmPartsNeededTv, pmPartsNeeded);

                }

                break;
            case Record.MARINEREPAIRRECORD:
                break;
            case Record.GENERATORREPAIRRECORD:
                setSetViewData(generatorNameTv, generatorName);
                setSetViewData(generatorMakeTv, generatorMake);
                setSetViewData(generatorModelTv, generatorModel);
                setSetViewData(generatorSerialNumberTv, generatorSerialNumber);
                setSetViewData(generatorSpecTv, generatorSpec);
                setSetViewDataForNumber(generatorHoursTv, generatorHours);
                setSetViewData(generatorNotesTv, generatorNotes);

                setSetViewData(atsMakeTv, atsMake);
                setSetViewData(atsModelTv, atsModel);
                setSetViewData(atsSerialNumberTv, atsSerialNumber);
                setSetViewData(atsSpecTv, atsSpec);
                setSetViewData(atsNotesTv ,atsNotes);

                break;
        }

        // For a generator repair these engine strings come from generatorRepair.engineInfo, and
        // for an engine repair from engineRepair.engineInfo.
        setSetViewData(engineMakeTv, engineMake);
        setSetViewData(engineModelTv, engineModel);
        setSetViewData(engineSerialNumberTv, engineSerialNumber);
        setSetViewData(engineCplTv, engineCpl);
        setSetViewData(engineNotesTv, engineNotes);
        setSetViewData(repairDsidTv, repairDsid);
        setSetViewData(technicianWriteUpTv, technicianWriteUp);


    }

    /**
     * Leaves the view as it is for null or empty text. Otherwise it writes the view's hint, a
     * space, a line break and then the value: a hint "Make:" with value "A1" gives "Make:" on one
     * line and "A1" on the next. String.valueOf on a missing hint yields the text null.
     */
    private void setSetViewData(TextView tv, String value)
    {
        if(!(value == null || value.equals("")))
        {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint+" \n"+value);
        }
    }

    private void setSetViewDataForNumber(TextView tv, String value)
    {
        // Treats "", "0" and "0.0" as having no value. The equals calls on value come before the
        // null test, so callers must pass a non-null string; the caller in this class passes
        // String.valueOf of a double.
        if(!(value.equals("0.0") || (value.equals("0")) || value == null || value.equals("")))
        {

            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint+" \n"+value);
        }
    }

    /**
     * Zero counts as absent; any other value, negatives included, is shown after the hint.
     */
    private void setSetViewDataForNumber(TextView tv, int value)
    {
        if(!(value == 0))
        {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint+" \n"+value);
        }
    }

    /**
     * Only a value equal to 0.0 is skipped; for example, 0.5 hours is shown as 0.5. Because -0.0
     * == 0.0 in Java, negative zero is skipped too.
     */
    private void setSetViewDataForNumber(TextView tv, double value)
    {
        if(!(value == 0.0))
        {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint+" \n"+value);
        }
    }



    /**
     * Unlike the other helpers, this one always sets its view visible, because both true and false
     * carry information: it writes Yes or No after the hint.
     */
    private void setSetViewDataForBool(TextView tv, boolean value)
    {
        if(value)
        {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint + " \nYes");
        }
        else
        {
            tv.setVisibility(View.VISIBLE);
            String hint = String.valueOf(tv.getHint());
            tv.setText(hint+" \nNo");
        }
    }

    /**
     * Asks for confirmation first. Only Ok sets the progress bar visible and calls performSend;
     * Cancel just shows a toast and sends nothing.
     */
    public void onEmailButtonClick(View view)
    {
        AlertDialog.Builder woEmailAlert = new AlertDialog.Builder(this);

        woEmailAlert.setTitle("Email Record");
        woEmailAlert.setMessage("Resend repair record?");

        woEmailAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                progressBar.setVisibility(View.VISIBLE);
                performSend();
            }
        });

        woEmailAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                showMsg("canceled");
            }
        });

        woEmailAlert.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_repair_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is reported as handled but triggers nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    ////////////////////////////////////////////////////////////

    /////          email methods
    private class EmailThread extends AsyncTask<Integer, Integer, Boolean>
    {
        /**
         * Runs off the main thread: it builds an EmailRepairRecord from the record loaded in
         * onCreate and returns the result of sendEmail.
         */
        @Override
        protected Boolean doInBackground(Integer... params)
        {
            EmailRepairRecord email = new EmailRepairRecord(repairRecord, getApplicationContext());
            return email.sendEmail();
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean resultStatus)
        {
            super.onPostExecute(resultStatus);

            // Runs on the main thread. On success the activity finishes after the toast. On
            // failure it stays open so the user can press the email button again. The progress bar
            // is hidden in both cases.
            if(resultStatus)
            {
                showMsg(getString(R.string.email_successful_message));
                finish();
            }else
            {
                showMsg(getString(R.string.email_error_message));
            }

            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks connectivity before starting a task. When the device is offline it sets the bar
     * invisible here, because no onPostExecute will run to do it. Each confirmed Ok creates a
     * fresh EmailThread, since an AsyncTask instance can be executed only once.
     */
    private void performSend()
    {


        if(networkCheck.isOnline())
        {
            EmailThread emailThread = new EmailThread();
            emailThread.execute();
        }else
        {
            showMsg(getString(R.string.not_online_email_error));
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showMsg(String message)
    {
        // Uses the application context rather than the activity, so the message can be shown from
        // onPostExecute right before finish().
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
