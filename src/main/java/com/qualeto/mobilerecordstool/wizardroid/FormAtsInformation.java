/*
 * Wizard step that collects five ATS text fields. onCreateView inflates the form and keeps
 * references to its inputs. When the wizard leaves the step with a forward exit, onExit copies
 * each input's text into the matching @ContextVariable field. The view references must be set by
 * onCreateView before onExit runs, because bindDataFields reads them without a null check.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.qualeto.mobilerecordstool.R;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormAtsInformation extends WizardStep {

    static final String TAG = "ATS Information Wizard";

    /**
     * These fields are written here only by bindDataFields, each as the raw input text, which may
     * be empty.
     */
    @ContextVariable
    private String atsSpec;
    @ContextVariable
    private String atsModel;
    @ContextVariable
    private String atsMake;
    @ContextVariable
    private String atsSerialNumber;
    @ContextVariable
    private String atsNotes;


    /**
     * Package-private view references that stay null until onCreateView assigns them.
     */
    AutoCompleteTextView atsMakeEt;
    AutoCompleteTextView atsModelEt;
    EditText atsSpecEt;
    EditText atsSerialNumberEt;
    EditText atsNotesEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ats_information, container, false);

        atsMakeEt = v.findViewById(R.id.editTextAtsMake);
        atsModelEt = v.findViewById(R.id.editTextAtsModel);
        atsSpecEt = v.findViewById(R.id.editTextAtsSpec);
        atsSerialNumberEt = v.findViewById(R.id.editTextAtsSerialNumber);
        atsNotesEt = v.findViewById(R.id.editTextAtsNotes);

        return v ;
    }


    @Override
    public void onExit(int exitCode) {
        // Only EXIT_NEXT (moving forward) copies the inputs; on any other code the context
        // values keep whatever they held before.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                // Moving forward: store the entered values
                bindDataFields();
                break;
            default:
                break;
        }
    }

    /**
     * Copies text without validation, so an empty input becomes an empty string, not null.
     */
    private void bindDataFields()
    {
        atsSpec = atsSpecEt.getText().toString();
        atsModel = atsModelEt.getText().toString();
        atsMake = atsMakeEt.getText().toString();
        atsSerialNumber = atsSerialNumberEt.getText().toString();
        atsNotes = atsNotesEt.getText().toString();
    }
}
