/*
 * Wizard step that collects equipment name, make, model, serial number and notes. On a forward
 * exit it copies the text into context variables, which FormEntryReview shows for engine repairs.
 * Any other exit stores nothing.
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

public class FormEquipmentInformation extends WizardStep {

    static final String TAG = "EngineWriteUpStep2";

    EditText equipmentNameEt, equipmentSerialNumberEt, equipmentNotesEt;
    AutoCompleteTextView equipmentModelEt, equipmentMakeEt;

    /**
     * equimentModel is spelled the same way as the field FormEntryReview reads. Both names must
     * stay identical for the value to carry over.
     */
    @ContextVariable
    private String equipmentName, equimentModel, equipmentSerialNumber;
    @ContextVariable
    private String equipmentMake, equipmentNotes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.equipment_information, container, false);

        equipmentNameEt = (EditText) v.findViewById(R.id.editTextEquipmentName);
        equipmentModelEt = (AutoCompleteTextView) v.findViewById(R.id.editTextEquipmentModel);
        equipmentMakeEt = (AutoCompleteTextView) v.findViewById(R.id.editTextEquipmentMake);
        equipmentSerialNumberEt = (EditText) v.findViewById(R.id.editTextEquipmentSerialNumber);
        equipmentNotesEt = (EditText) v.findViewById(R.id.editTextEquipmentNotes);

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
     * Stores the raw text with no trimming or checks. An empty field gives "", which the review
     * treats as not entered and does not show.
     */
    private void bindDataFields() {
        equipmentName = equipmentNameEt.getText().toString();
        equimentModel = equipmentModelEt.getText().toString();
        equipmentMake = equipmentMakeEt.getText().toString();
        equipmentSerialNumber = equipmentSerialNumberEt.getText().toString();
        equipmentNotes = equipmentNotesEt.getText().toString();

    }
}
