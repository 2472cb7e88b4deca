/*
 * Runs the time-clock screen. The user picks one of six clock operations in a radio group and
 * presses submit. The radio listener stores that choice in the static clockOperation, and the
 * submit handler switches on it. Each branch then opens a work-order, odometer or clock-out-status
 * dialog, or saves at once for suspend and resume, and each row goes to the host through
 * OnFragmentInteractionListener.saveToTimeTable. After each save, setRadioButtons leaves only the
 * next allowed operations clickable, setCheckBoxNew clears the note and setDisplayText shows the
 * result. On view creation, restoreRadioButtonState rebuilds this from the last stored time
 * record.
 */
package com.qualeto.mobilerecordstool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.queries.Query;
import com.qualeto.mobilerecordstool.postData.LocalFirebaseInstance;
import com.qualeto.mobilerecordstool.prefs.UserData;

/**
 * Must be attached to an activity that implements OnFragmentInteractionListener, because onAttach
 * casts to it and the submit handler calls it without a null check.
 */
public class FragmentTimeClock extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Host activity, cast in onAttach and set to null in onDetach; every save, message and
     * location request passes through it.
     */
    private OnFragmentInteractionListener mListener;

    private static final String TAG = "FragmentTimeClock";
    /**
     * Read by the notes checkbox listener; setCheckBoxNew looks the same two views up again
     * instead of using these fields.
     */
    private CheckBox checkBox;
    private TextView timeNotesTextView;
    /**
     * Taken from the container in onCreateView and used to build every dialog and EditText in this
     * fragment.
     */
    private Context thiscontext;
    /**
     * Holds the login details read when Clock In finds no active Firebase login.
     */
    private SharedPreferences prefs;
    public LocalFirebaseInstance firebaseInstance; // instance to login for each fragment

    public FragmentTimeClock() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentTimeClock.
     */
    public static FragmentTimeClock newInstance(String param1, String param2) {
        FragmentTimeClock fragment = new FragmentTimeClock();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The framework calls onCreateView before onViewCreated, so the context, Firebase helper
        // and preferences exist before any click handler can use them.
        thiscontext = container.getContext();
        firebaseInstance = new LocalFirebaseInstance(thiscontext);
        prefs = UserData.getPrefs(thiscontext);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_time_clock, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is the view just returned by onCreateView, the same object passed in as view.
        Button submitButton = (Button) getView().findViewById(R.id.buttonSubmit);
        RadioGroup timeRadioGroup = (RadioGroup) getView().findViewById(R.id.radioGroupTime);
        checkBox = (CheckBox) getView().findViewById(R.id.checkBoxTimeNotes);
        timeNotesTextView = (TextView) getView().findViewById(R.id.textViewTimeNotes);

        // Runs before the radio group listener is attached, so the unchecking that setRadioButtons
        // does during the restore cannot reach that listener or change clockOperation.
        restoreRadioButtonState();

        // catch a click on the checkbox
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // show() below returns at once, so the second check in this method runs while the
                // dialog is still open and sees the box checked; nothing is cleared on that pass.
                if (checkBox.isChecked()) {
                    Log.d(TAG, "checkbox checked");
                    // display popup and get text input
                    AlertDialog.Builder woAlert = new AlertDialog.Builder(thiscontext);
                    woAlert.setTitle("Time Notes");

                    // Set an EditText view to get user input
                    final EditText timeNotesInput = new EditText(thiscontext);

                    // Shows the soft keyboard when focus changes. post defers the request until
                    // the EditText is in the dialog's window. hasFocus is not tested, so the
                    // request runs on both gaining and losing focus.
                    timeNotesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            timeNotesInput.post(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(timeNotesInput, InputMethodManager.SHOW_IMPLICIT);
                                }
                            });
                        }
                    });
                    timeNotesInput.setSingleLine();
                    woAlert.setView(timeNotesInput);

                    //limit number of chars
                    InputFilter[] filterArray = new InputFilter[1];
                    // Caps the note at 25 characters; anything typed past that is dropped as it is
                    // entered.
                    filterArray[0] = new InputFilter.LengthFilter(25);
                    timeNotesInput.setFilters(filterArray);


                    woAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable value = timeNotesInput.getText();
                            // The note lives only in this text view. The submit handler reads it
                            // from here at press time.
                            timeNotesTextView.setText(String.valueOf(value));
                        }
                    });

                    woAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        // setChecked(false) does not fire the checkbox click listener, so the note
                        // view, never filled on this path, is left as it is.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                            checkBox.setChecked(false);
                        }
                    });

                    woAlert.show();


                }
                // Reached when a tap leaves the box unchecked, so an earlier note is discarded
                // before it can be saved.
                if (!checkBox.isChecked()) {
                    timeNotesTextView.setText(null);
                    Log.d(TAG, "checkbox unchecked");
                }
            }
        });

        // Maps the chosen radio to clockOperation: 1 Clock In, 2 Travel Begin, 3 Travel End, 4
        // Suspend, 5 Resume, 6 Clock Out. These codes must match whatTimeOp and setRadioButtons.
        // An id outside the six leaves the value unchanged.
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioButtonClockIn:
                        clockOperation = 1;
                        break;
                    case R.id.radioButtonTravelBegin:
                        clockOperation = 2;
                        break;
                    case R.id.radioButtonTravelEnd:
                        clockOperation = 3;
                        break;
                    case R.id.radioButtonSuspend:
                        clockOperation = 4;
                        break;
                    case R.id.radioButtonResume:
                        clockOperation = 5;
                        break;
                    case R.id.radioButtonClockOut:
                        clockOperation = 6;
                        break;
                }

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
/////////// NO DOUBLE CLICKS ///////////////
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    // elapsedRealtime only moves forward, so changing the wall clock cannot defeat
                    // the guard. Example: a press at 5000 ms is stored; a press at 5600 ms gives
                    // 600 < 1000 and returns here; a press at 6100 ms gives 1100 and is accepted.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Captured at press time, so every branch displays this moment even when the user
                // confirms its dialog much later.
                Timestamp now = new Timestamp();
                // Each save below reads ActivityMain.lastLatitude, lastLongitude, accuracy and
                // lastGpsTime at the moment it runs, using whatever those static fields hold by
                // then.
                mListener.updateLocation(); // update geo-location data

                // Read once here, so the note on screen when submit is pressed is the one saved,
                // even if the user edits it while a dialog is open.
                String timeNotes = String.valueOf(timeNotesTextView.getText());

                // These resource strings become the operation text stored in each row.
                // restoreRadioButtonState later matches that stored text against the literals in
                // whatTimeOp, so the two must agree for the buttons to come back correctly.
                String buttonLabel1 = getString(R.string.RadioButtonCLockIn);
                String buttonLabel2 = getString(R.string.RadioButtonTravelBegin);
                String buttonLabel3 = getString(R.string.RadioButtonTravelEnd);
                String buttonLabel4 = getString(R.string.RadioButtonSuspend);
                String buttonLabel5 = getString(R.string.RadioButtonResume);
                String buttonLabel6 = getString(R.string.RadioButtonClockOut);


                // clockOperation stays at the chosen code until a save succeeds and sets it back
                // to 0. A cancelled or rejected dialog therefore keeps the choice, and the next
                // press reopens the same dialog.
                switch (clockOperation) {

                    case 0:
                        // Shown when no radio has been chosen since the last successful save.
                        mListener.showMsg("Please select time operation");
                        break;
////////////////////////////// // Clock IN // ///////////////////////////////////////////////////////////////////////
                    case 1: // Clock In
                        // make sure the firebase is logged in.
                        if (!LocalFirebaseInstance.firebaseLoggedIn) {
                            // Retrieve user info from preferences
                            String firebaseLogin = prefs.getString("TARGET_EMAIL_ADDRESS", "none");
                            // Each preference falls back to the text "none" when its key is
                            // absent, and the login call is still made with that value.
                            String firebasePassword = prefs.getString("FIREBASE_TOKEN", "none");
                            String clockNumber = prefs.getString("TECH_ID", "none");
                            String ccAddresses = prefs.getString("TARGET_CC_ADDRESSES", "none");
                            String locationName = prefs.getString("LOCATION_NAME", "none");
                            String userName = prefs.getString("TECH_NAME", "none");
                            //version
                            String appVersion = "2.5";

                            // now call the firebase login program here.
                            firebaseInstance.loginToFirebase(
                                    firebaseLogin,
                                    firebasePassword,
                                    clockNumber,
                                    ccAddresses,
                                    locationName,
                                    userName,
                                    appVersion
                            );
                        }

                        // collect the work order number
                        AlertDialog.Builder woAlert = new AlertDialog.Builder(thiscontext);
                        // The login above runs before this dialog opens, whether or not the user
                        // then confirms a work order.
                        woAlert.setTitle("Work Order");
                        woAlert.setMessage("Input Work Order Number");

                        // Set an EditText view to get user input
                        final EditText wOinput = new EditText(thiscontext);

                        wOinput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {

                                wOinput.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(wOinput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                });
                            }
                        });
                        woAlert.setView(wOinput);

                        woAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                Editable value = wOinput.getText();

                                // An empty entry shows a message and saves nothing. clockOperation
                                // stays 1, so pressing submit again reopens this dialog.
                                if (TextUtils.isEmpty(value)) {
                                    mListener.showMsg(getString(R.string.missing_work_order_number_alert));
                                } else {

                                    // Goes into the static woNum. Later Travel, Suspend, Resume
                                    // and Clock Out rows reuse it until the next Clock In or a
                                    // restore replaces it.
                                    woNum = String.valueOf(value);

                                    //            ------------------------------- //

                                    setRadioButtons(1);
                                    setCheckBoxNew();
                                    setDisplayText(now.getTime(), buttonLabel1, woNum);

                                    clockOperation = 0;

                                    // save to the time table
                                    mListener.saveToTimeTable(buttonLabel1, "", "", "", woNum, ActivityMain.lastLatitude, ActivityMain.lastLongitude, ActivityMain.accuracy, ActivityMain.lastGpsTime, timeNotes);
                                    mListener.showMsg(getString(R.string.toast_clock_in));

                                    //----------------------- //
                                }
                            }
                        });
                        // Cancel leaves clockOperation at 1 and the buttons unchanged.
                        woAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                            }
                        });
                        woAlert.show();

                        break;

//////////////////////////// ///// Travel Begin ///////////////////////////////////////////////////////////////////////

                    case 2:

                        // collect odometer start reading
                        AlertDialog.Builder odometerStartAlert = new AlertDialog.Builder(thiscontext);
                        odometerStartAlert.setTitle("Travel Begin");
                        odometerStartAlert.setMessage("Input Odometer Reading");

                        // Set an EditText view to get user input
                        final EditText odometerStartInput = new EditText(thiscontext);

                        odometerStartInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {

                                odometerStartInput.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(odometerStartInput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                });
                            }
                        });
                        // Limits the keyboard to digits; the reading stays text and is passed on
                        // without being parsed.
                        odometerStartInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        odometerStartAlert.setView(odometerStartInput);

                        odometerStartAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The start reading goes in the odometerStartReading argument;
                                // Travel End uses the odometerEndReading argument instead.
                                String returnValue = odometerStartInput.getText().toString();

                                // Only an empty entry is rejected; then clockOperation stays 2 and
                                // no buttons change.
                                if (TextUtils.isEmpty(returnValue)) {
                                    mListener.showMsg(getString(R.string.mileage_missing_alert));
                                } else {

                                    //            ------------------------------- //
                                    setDisplayText(now.getTime(), buttonLabel2, woNum);

                                    clockOperation = 0;

                                    setRadioButtons(2);
                                    setCheckBoxNew();

                                    // save to the time table
                                    mListener.saveToTimeTable(buttonLabel2, returnValue, "", "", woNum, ActivityMain.lastLatitude, ActivityMain.lastLongitude, ActivityMain.accuracy, ActivityMain.lastGpsTime, timeNotes);
                                    mListener.showMsg(getString(R.string.toast_travel_started));
                                    //          ------------------------------- //
                                }
                            }
                        });
                        // This dialog has only an Ok button. Closing it any other way saves
                        // nothing and leaves clockOperation at 2.
                        odometerStartAlert.show();

                        break;
////////////////////////////// ///// Travel End ///////////////////////////////////////////////////////////////////////
                    case 3:

                        // collect odometer end reading
                        AlertDialog.Builder odometerEndAlert = new AlertDialog.Builder(thiscontext);
                        odometerEndAlert.setTitle("Travel End");
                        odometerEndAlert.setMessage("Input Odometer Reading");

                        // Set an EditText view to get user input
                        final EditText odometerEndInput = new EditText(thiscontext);

                        odometerEndInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {

                                odometerEndInput.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(odometerEndInput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                });
                            }
                        });
                        odometerEndInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        odometerEndAlert.setView(odometerEndInput);

                        odometerEndAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Example: entering 12345 saves a row with empty start reading,
                                // end reading "12345" and empty status.
                                String returnValue = odometerEndInput.getText().toString();

                                if (TextUtils.isEmpty(returnValue)) {
                                    mListener.showMsg(getString(R.string.mileage_missing_alert));
                                } else {

                                    //            ------------------------------- //
                                    setDisplayText(now.getTime(), buttonLabel3, woNum);

                                    clockOperation = 0;
                                    // save to the time table

                                    mListener.saveToTimeTable(buttonLabel3, "", returnValue, "", woNum, ActivityMain.lastLatitude, ActivityMain.lastLongitude, ActivityMain.accuracy, ActivityMain.lastGpsTime, timeNotes);
                                    setRadioButtons(3);
                                    setCheckBoxNew();
                                    mListener.showMsg(getString(R.string.toast_travel_end));
                                }
                            }
                        });
                        odometerEndAlert.show();
                        break;

////////////////////////////// // Suspend // ///////////////////////////////////////////////////////////////////////
                    case 4:

                        // Suspend and Resume need no input, so they display, save and reset at
                        // once with no dialog; the row still carries the stored woNum.
                        setDisplayText(now.getTime(), buttonLabel4, woNum);

                        // save to the time table
                        mListener.saveToTimeTable(buttonLabel4, "", "", "", woNum, ActivityMain.lastLatitude, ActivityMain.lastLongitude, ActivityMain.accuracy, ActivityMain.lastGpsTime, timeNotes);
                        clockOperation = 0;
                        setRadioButtons(4);
                        setCheckBoxNew();
                        mListener.showMsg(getString(R.string.toast_suspend_for_lunch));
                        break;

////////////////////////////// // Resume from Suspend // ///////////////////////////////////////////////////////////////////////
                    case 5:

                        setDisplayText(now.getTime(), buttonLabel5, woNum);
                        //  save this row to the time table
                        mListener.saveToTimeTable(buttonLabel5, "", "", "", woNum, ActivityMain.lastLatitude, ActivityMain.lastLongitude, ActivityMain.accuracy, ActivityMain.lastGpsTime, timeNotes);
                        clockOperation = 0;
                        setRadioButtons(5);
                        setCheckBoxNew();
                        mListener.showMsg(getString(R.string.toast_resume_from_lunch));
                        break;

////////////////////////////// // Clock OUT // ///////////////////////////////////////////////////////////////////////
                    case 6:

                        // Clock-out statuses. The chosen text is saved as the row's status and
                        // also shown as the confirmation message.
                        final CharSequence[] statusList = {"In Process", "PM Completed", "Repair Completed", "Need Quote", "Part(s) Needed"};


                        AlertDialog.Builder alt_bld = new AlertDialog.Builder(thiscontext);
                        alt_bld.setTitle("Clock Out");

                        // sets a click listener method
                        selectedItem = 0;
                        // selectedItem is static, so it is reset to 0 just above to match the item
                        // checked at start. Pressing OK without tapping then saves "In Process"
                        // rather than a choice left over from an earlier clock out. Example:
                        // tapping the fourth item sets selectedItem to 3 and saves "Need Quote".
                        alt_bld.setSingleChoiceItems(statusList, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                selectedItem = item;
                            }
                        });
                        alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The work-order field shows "Clocked Out" here, while the saved
                                // row still carries woNum.
                                setDisplayText(now.getTime(), buttonLabel6, "Clocked Out");

                                //  save this row to the time table
                                mListener.saveToTimeTable(buttonLabel6, "", "", statusList[selectedItem].toString(), woNum, ActivityMain.lastLatitude, ActivityMain.lastLongitude, ActivityMain.accuracy, ActivityMain.lastGpsTime, timeNotes);
                                mListener.showMsg(String.valueOf(statusList[selectedItem]));
                                clockOperation = 0;
                                setRadioButtons(6);
                                setCheckBoxNew();
                            }
                        });
                        // Closing the list without OK saves nothing and keeps clockOperation at 6.
                        alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //  user closed the alert
                            }
                        });
                        AlertDialog alert = alt_bld.create();
                        alert.show();
                        break;
                    default:
                        break;
                }
            }

        });

        setCheckBoxNew();

    }

////////////////////////////// ///// MISC METHODS ///////////////////////////////////////////////////////////////////////
    private static int clockOperation; // store the clock operation
    /**
     * Static fields outlive this fragment instance and are shared by every instance of it.
     * selectedItem is written only by the single-choice list and read only by its OK button.
     */
    private static int selectedItem; // store the chosen clock out status
    /**
     * Set by Clock In and by restoreRadioButtonState, and passed with every saved row.
     */
    private static String woNum; // store the work order number
    /**
     * Elapsed-realtime of the last accepted submit press.
     */
    private static long mLastClickTime = 0; // block double click

    /**
     * Acts as a state machine after each operation. Every radio is unchecked so that choosing one
     * changes the group's selection and fires its listener. Then only the operations allowed next
     * are made clickable and black, and the rest grey and unclickable. Code 0 or any other value
     * hits default and leaves the buttons as they are.
     */
    private void setRadioButtons(int operation) {

        RadioButton radio1 = (RadioButton) getView().findViewById(R.id.radioButtonClockIn);
        RadioButton radio2 = (RadioButton) getView().findViewById(R.id.radioButtonTravelBegin);
        RadioButton radio3 = (RadioButton) getView().findViewById(R.id.radioButtonTravelEnd);
        RadioButton radio4 = (RadioButton) getView().findViewById(R.id.radioButtonSuspend);
        RadioButton radio5 = (RadioButton) getView().findViewById(R.id.radioButtonResume);
        RadioButton radio6 = (RadioButton) getView().findViewById(R.id.radioButtonClockOut);

        switch (operation) {
            // After Clock In, Travel Begin, Suspend and Clock Out are allowed.
            case 1: // radio1 has been pushed.

                radio1.setChecked(false);
                radio1.setClickable(false);
                radio1.setTextColor(Color.GRAY);
                radio2.setChecked(false);
                radio2.setClickable(true);
                radio2.setTextColor(Color.BLACK);
                radio3.setChecked(false);
                radio3.setClickable(false);
                radio3.setTextColor(Color.GRAY);
                radio4.setChecked(false);
                radio4.setClickable(true);
                radio4.setTextColor(Color.BLACK);
                radio5.setChecked(false);
                radio5.setClickable(false);
                radio5.setTextColor(Color.GRAY);
                radio6.setChecked(false);
                radio6.setClickable(true);
                radio6.setTextColor(Color.BLACK);
                break;

            // After Travel Begin only Travel End is allowed, so travel must be closed before
            // anything else can be recorded.
            case 2:// radio2 has been pushed.
                radio1.setChecked(false);
                radio1.setClickable(false);
                radio1.setTextColor(Color.GRAY);
                radio2.setChecked(false);
                radio2.setClickable(false);
                radio2.setTextColor(Color.GRAY);
                radio3.setChecked(false);
                radio3.setClickable(true);
                radio3.setTextColor(Color.BLACK);
                radio4.setChecked(false);
                radio4.setClickable(false);
                radio4.setTextColor(Color.GRAY);
                radio5.setChecked(false);
                radio5.setClickable(false);
                radio5.setTextColor(Color.GRAY);
                radio6.setChecked(false);
                radio6.setClickable(false);
                radio6.setTextColor(Color.GRAY);

                break;

            // Travel End allows the same next steps as Clock In.
            case 3:// radio3 has been pushed

                radio1.setChecked(false);
                radio1.setClickable(false);
                radio1.setTextColor(Color.GRAY);
                radio2.setChecked(false);
                radio2.setClickable(true);
                radio2.setTextColor(Color.BLACK);
                radio3.setChecked(false);
                radio3.setClickable(false);
                radio3.setTextColor(Color.GRAY);
                radio4.setChecked(false);
                radio4.setClickable(true);
                radio4.setTextColor(Color.BLACK);
                radio5.setChecked(false);
                radio5.setClickable(false);
                radio5.setTextColor(Color.GRAY);
                radio6.setChecked(false);
                radio6.setClickable(true);
                radio6.setTextColor(Color.BLACK);
                break;

            // While suspended only Resume is allowed.
            case 4:// radio4 has been pushed

                radio1.setChecked(false);
                radio1.setClickable(false);
                radio1.setTextColor(Color.GRAY);
                radio2.setChecked(false);
                radio2.setClickable(false);
                radio2.setTextColor(Color.GRAY);
                radio4.setChecked(false);
                radio4.setClickable(false);
                radio4.setTextColor(Color.GRAY);
                radio3.setChecked(false);
                radio3.setClickable(false);
                radio3.setTextColor(Color.GRAY);
                radio5.setChecked(false);
                radio5.setClickable(true);
                radio5.setTextColor(Color.BLACK);
                radio6.setChecked(false);
                radio6.setClickable(false);
                radio6.setTextColor(Color.GRAY);

                break;

            // Resume allows the same next steps as Clock In.
            case 5:// radio5 has been pushed

                radio1.setChecked(false);
                radio1.setClickable(false);
                radio1.setTextColor(Color.GRAY);
                radio2.setChecked(false);
                radio2.setClickable(true);
                radio2.setTextColor(Color.BLACK);
                radio3.setChecked(false);
                radio3.setClickable(false);
                radio3.setTextColor(Color.GRAY);
                radio4.setChecked(false);
                radio4.setClickable(true);
                radio4.setTextColor(Color.BLACK);
                radio5.setChecked(false);
                radio5.setClickable(false);
                radio5.setTextColor(Color.GRAY);
                radio6.setChecked(false);
                radio6.setClickable(true);
                radio6.setTextColor(Color.BLACK);
                break;

            // After Clock Out only Clock In is allowed, which starts a new cycle.
            case 6: // Radio6  //Clock Out

                radio1.setChecked(false);
                radio1.setClickable(true);
                radio1.setTextColor(Color.BLACK);
                radio2.setChecked(false);
                radio2.setClickable(false);
                radio2.setTextColor(Color.GRAY);
                radio3.setChecked(false);
                radio3.setClickable(false);
                radio3.setTextColor(Color.GRAY);
                radio4.setChecked(false);
                radio4.setClickable(false);
                radio4.setTextColor(Color.GRAY);
                radio5.setChecked(false);
                radio5.setClickable(false);
                radio5.setTextColor(Color.GRAY);
                radio6.setChecked(false);
                radio6.setClickable(false);
                radio6.setTextColor(Color.GRAY);
                break;

            default:
                break;
        }

    }

    /**
     * Runs after each save and at the end of onViewCreated, so a note applies to one row only.
     * setChecked does not fire the checkbox click listener, so no dialog opens here.
     */
    void setCheckBoxNew() {

        CheckBox checkBox = (CheckBox) getView().findViewById(R.id.checkBoxTimeNotes);
        TextView timeNotesTextView = (TextView) getView().findViewById(R.id.textViewTimeNotes);
        checkBox.setChecked(false);
        timeNotesTextView.setText(null);

    }

    /**
     * Fills the three last-action fields. The woNum parameter hides the static field, so Clock Out
     * can show other text without changing the stored work order.
     */
    void setDisplayText(String time, String operation, String woNum) {
        TextView timeOutput = (TextView) getView().findViewById(R.id.textViewLastTimeOutput);
        TextView lastOperation = (TextView) getView().findViewById(R.id.textViewLastOpOutput);
        TextView woNumber = (TextView) getView().findViewById(R.id.textViewWoNumOutput);

        lastOperation.setText(operation);
        timeOutput.setText(time);
        woNumber.setText(woNum);
    }

    /**
     * Continues the display and the allowed buttons from the last saved time record, so the
     * sequence survives leaving and reopening the screen.
     */
    private void restoreRadioButtonState() {

        // read the last line of the time card
        Record record = Query.getLastRecord(Record.TIMERECORD);
        if (record == null) return; // fresh install: no time record yet, keep the layout's buttons


        // Restoring woNum lets rows saved after a restart keep the work order of the last Clock
        // In.
        woNum = record.workOrderNumber;
        String operation = record.operation;

        setDisplayText(record.date, operation, woNum);
        // Operation text that matches none of the literals gives 0, which setRadioButtons ignores,
        // so the layout's initial buttons stay.
        setRadioButtons(whatTimeOp(operation));
    }


    /**
     * Turns a saved operation label into the 1 to 6 code used by setRadioButtons. Matching is
     * exact and case-sensitive, so "clock in" gives 0.
     */
    private int whatTimeOp(String label) {

        String clockIn = "Clock In";
        String travelBegin = "Travel Begin";
        String travelEnd = "Travel End";
        String suspend = "Suspend For Lunch";
        String resume = "Resume From Lunch";
        String clockOut = "Clock Out";

        if (label.equals(clockIn))
            return 1;
        else if (label.equals(travelBegin))
            return 2;
        else if (label.equals(travelEnd))
            return 3;
        else if (label.equals(suspend))
            return 4;
        else if (label.equals(resume))
            return 5;
        else if (label.equals(clockOut))
            return 6;
        else
            return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Forwards a Uri to the host and does nothing once detached, when mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails at once with a ClassCastException naming the activity if it lacks the listener, since
     * every save and message needs it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity on detach; onButtonPressed checks for this null.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        /**
         * Called once for each recorded operation. The odometer readings and status are empty
         * strings when the operation has none, as every call site shows.
         */
        void saveToTimeTable(String operation, String odometerStartReading, String odometerEndReading, String status, String woNum, double latitude, double longitude, double accuracy, long gpsTime, String notes);
        /**
         * Called on each accepted submit press, before the switch opens any dialog.
         */
        void updateLocation();
        /**
         * Used for prompts, validation errors and confirmations.
         */
        void showMsg(String message);
    }
}
