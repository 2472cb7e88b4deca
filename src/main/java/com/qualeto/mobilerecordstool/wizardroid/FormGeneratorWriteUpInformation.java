/*
 * Wizard step with a single write-up box. On a forward exit its text becomes technicianWriteUp,
 * which FormEntryReview shows for every repair type.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualeto.mobilerecordstool.R;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormGeneratorWriteUpInformation extends WizardStep {
    static final String TAG = "EngineWriteUpStep3";

    EditText repairDsidEt,repairWriteUpEt;
    /**
     * Shared with FormEntryReview, which shows it after the section for any repairType.
     */
    @ContextVariable
    private String technicianWriteUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.generator_write_up, container, false);

        //Write up text field
        repairWriteUpEt = (EditText) v.findViewById(R.id.editTextGenericWriteUp);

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
     * An empty box stores "", which the review does not display.
     */
    private void bindDataFields() {
        technicianWriteUp = repairWriteUpEt.getText().toString();
    }
}
