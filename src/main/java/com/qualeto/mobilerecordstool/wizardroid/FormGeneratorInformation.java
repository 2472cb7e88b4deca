/*
 * Wizard step for generator name, make, model, serial number, spec, hours and notes. On a forward
 * exit bindDataFields copies the inputs into context variables and sets repairType and
 * distanceType. Hours go through getDouble, so blank or unparsable input is stored as 0, which the
 * review skips.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.qualeto.mobilerecordstool.R;
import com.qualeto.mobilerecordstool.mrtDb.Record;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

/**
 * Wizard step for generator details. A forward exit also marks the repair as a generator repair,
 * which makes the review show the generator, engine and ATS sections.
 */
public class FormGeneratorInformation extends WizardStep {

    static final String TAG = "FormGeneratorInformation";
    EditText editTextGeneratorNameEt, editTextGeneratorSerialNumberEt,generatorNotesEt, editTextGeneratorSpecEt, editTextGeneratorHoursEt;
    AutoCompleteTextView editTextGeneratorMakeEt, editTextGeneratorModelEt;

    @ContextVariable
    private String generatorName, generatorMake, generatorModel, generatorSerialNumber,
            generatorNotes, generatorSpec;
    @ContextVariable
    private double generatorHours;
    /**
     * Both are written only by bindDataFields. repairType picks the sections FormEntryReview
     * shows, and distanceType is set to Record.HOURS.
     */
    @ContextVariable
    private int distanceType, repairType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.generator_information, container, false);

        editTextGeneratorNameEt = (EditText)v.findViewById(R.id.editTextGeneratorName);
        editTextGeneratorModelEt = (AutoCompleteTextView)v.findViewById(R.id.editTextGeneratorModel);
        editTextGeneratorMakeEt = (AutoCompleteTextView)v.findViewById(R.id.editTextGeneratorMake);
        editTextGeneratorSerialNumberEt = (EditText)v.findViewById(R.id.editTextGeneratorSerialNumber);
        editTextGeneratorSpecEt = (EditText)v.findViewById(R.id.editTextGeneratorSpec);
        editTextGeneratorHoursEt = (EditText) v.findViewById(R.id.editTextGeneratorHours);
        generatorNotesEt = (EditText) v.findViewById(R.id.editTextGeneratorNotes);

        return v;
    }

    @Override
    public void onExit(int exitCode) {
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields();
                break;
            default:

                break;
        }
    }

    /**
     * An empty field gives 0, which the review treats as not entered, and so does text that does
     * not parse as a number, such as "." or "-". For example, "12.5" gives 12.5.
     */
    private double getDouble(EditText input){
        try {
            return  input.getText().length() > 0 ? Double.parseDouble(input.getText().toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void bindDataFields() {
        // Set on every forward exit, even when all the generator fields are blank, so passing this
        // step always selects the generator review.
        repairType = Record.GENERATORREPAIRRECORD;
        generatorName = editTextGeneratorNameEt.getText().toString();
        generatorModel = editTextGeneratorModelEt.getText().toString();
        generatorMake = editTextGeneratorMakeEt.getText().toString();
        generatorSerialNumber = editTextGeneratorSerialNumberEt.getText().toString();
        generatorSpec= editTextGeneratorSpecEt.getText().toString();
        generatorNotes = generatorNotesEt.getText().toString();
        // For example, "250" gives 250.0, while "" or "abc" gives 0 and the hours view stays
        // hidden in the review.
        generatorHours = getDouble(editTextGeneratorHoursEt);
        distanceType = Record.HOURS;

    }


}
