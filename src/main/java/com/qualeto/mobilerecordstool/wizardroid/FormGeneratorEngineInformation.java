/*
 * Wizard step that collects the engine make, model, serial number, CPL and notes. On EXIT_NEXT the
 * text is copied into context variables, which FormEntryReview shows for engine and generator
 * repairs. Leaving the step any other way keeps the earlier values.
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

public class FormGeneratorEngineInformation extends WizardStep {

    static final String TAG = "Generator Engine Information";

    private EditText  engineCplEt, engineSerialNumberEt, engineNotesEt;
    private AutoCompleteTextView  engineModelEt, engineMakeEt;

    /**
     * These names match the engine fields in FormEntryReview, which reads the values back for
     * display.
     */
    @ContextVariable
    private String engineModel, engineMake, engineSerialNumber,
            engineCpl, engineNotes;

    public FormGeneratorEngineInformation() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.generator_engine_information, container, false);

        engineMakeEt = (AutoCompleteTextView) v.findViewById(R.id.editTextEngineMake);
        engineModelEt= (AutoCompleteTextView) v. findViewById(R.id.editTextEngineModel);
        engineSerialNumberEt = (EditText) v.findViewById(R.id.editTextEngineSerialNumber);
        engineCplEt = (EditText) v.findViewById(R.id.editTextEngineCpl);
        engineNotesEt = (EditText) v.findViewById(R.id.editTextEngineNotes);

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
     * Copies the text as typed. Blank inputs become "", so the review leaves those engine views
     * hidden.
     */
    private void bindDataFields() {
        //Engine Inforamtoin
        engineMake = engineMakeEt.getText().toString();
        engineModel = engineModelEt.getText().toString();
        engineSerialNumber = engineSerialNumberEt.getText().toString();
        engineCpl = engineCplEt.getText().toString();
        engineNotes = engineNotesEt.getText().toString();
    }
}
