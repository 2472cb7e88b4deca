/*
 * Wizard step that collects engine details, a distance reading, and whether that reading is in
 * miles or hours. onCreateView inflates the form, keeps its inputs and sets the radio group to
 * miles by default. On a forward exit, bindDataFields copies the text fields as strings, parses
 * the distance to a double and maps the checked radio id to a Record constant. Changing the radio
 * selection only logs it; the stored distance type is read from the group at exit.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qualeto.mobilerecordstool.R;
import com.qualeto.mobilerecordstool.mrtDb.Record;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormEngineInformation extends WizardStep implements RadioGroup.OnCheckedChangeListener {

    static final String TAG = "EngineWriteUpStep1";

    @ContextVariable
    private String engineSerialNumber;
    @ContextVariable
    private String engineMake;
    @ContextVariable
    private String engineModel;
    @ContextVariable
    private String engineCpl;
    /**
     * Parsed from the distance input at exit; it is 0 when the input is empty or not a number.
     */
    @ContextVariable
    private double engineDistance;
    @ContextVariable
    private int repairType;
    /**
     * Holds Record.MILEAGE or Record.HOURS, never a raw view id.
     */
    @ContextVariable
    private int distanceType;
    @ContextVariable
    private String engineNotes;

    private AutoCompleteTextView engineMakeEt;
    private AutoCompleteTextView engineModelEt;
    private EditText engineSerialNumberEt;
    /**
     * All view fields are null until onCreateView runs, and bindDataFields relies on them being
     * set.
     */
    private EditText engineCplEt, engineDistanceEt, engineNotesEt;
    private RadioGroup rg;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.engine_information, container, false);

        engineMakeEt = v.findViewById(R.id.editTextEngineMake);
        engineModelEt = v.findViewById(R.id.editTextEngineModel);
        engineSerialNumberEt = v.findViewById(R.id.editTextEngineSerialNumber);
        engineCplEt = v.findViewById(R.id.editTextEngineCpl);
        engineDistanceEt = v.findViewById(R.id.editTextEngineDistance);
        engineNotesEt = v.findViewById(R.id.editTextEngineNotes);

        rg = v.findViewById(R.id.radioGroupDistanceType);
        RadioButton rbMiles = v.findViewById(R.id.radioButtonMiles);
        // Miles is checked before the listener is attached, so this default does not trigger
        // onCheckedChanged, and the group never starts with no selection.
        rbMiles.setChecked(true);
        rg.setOnCheckedChangeListener(this);

        return v ;
    }


    @Override
    public void onExit(int exitCode) {
        switch (exitCode) {
            // Only EXIT_NEXT stores the inputs; other codes leave the context values unchanged.
            case WizardStep.EXIT_NEXT:
                // Moving forward: store the entered values
                bindDataFields();
                break;
            default:
                break;
        }
    }

    private double getDouble(EditText input)
    {
        // Empty input yields 0, and so does text that is not a number, such as "." or "12a".
        // "12.5" gives 12.5.
        try {
            return (input.getText().length() > 0) ? Double.parseDouble(input.getText().toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Returns the distance type: Record.MILEAGE or Record.HOURS
    private int getRadioSelection(int id)
    {
        int distanceType = Record.MILEAGE;

        // Example: checking the hours button passes R.id.radioButtonHours and yields Record.HOURS.
        switch (id) {
            case R.id.radioButtonMiles:
                Log.d(TAG, "use mileage = true");
                distanceType = Record.MILEAGE;
                break;
            case R.id.radioButtonHours:
                Log.d(TAG, "use hours = true");
                distanceType = Record.HOURS;
                break;
            // Any other id, including -1 for no selection, falls back to miles.
            default:
                Log.d(TAG, "use mileage = true");
                distanceType = Record.MILEAGE;
                break;
        }

        return distanceType;
    }

    private void bindDataFields() {
        // repairType is always stored as an engine repair for this step, whatever was entered.
        repairType = Record.ENGINEREPAIRRECORD;
        engineMake = engineMakeEt.getText().toString();
        engineModel = engineModelEt.getText().toString();
        engineSerialNumber = engineSerialNumberEt.getText().toString();
        engineCpl = engineCplEt.getText().toString();
        // For the input "12.5" this stores 12.5; the unit comes from distanceType below.
        engineDistance = getDouble(engineDistanceEt);
        engineNotes = engineNotesEt.getText().toString();
        // Returns the checked button id, or -1 if none is checked, which getRadioSelection maps to
        // miles.
        int id = rg.getCheckedRadioButtonId();
        distanceType = getRadioSelection(id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The mapped value is not stored here, so the only effect is the log line; distanceType is
        // set later from the group in bindDataFields.
        getRadioSelection(checkedId);
    }
}
