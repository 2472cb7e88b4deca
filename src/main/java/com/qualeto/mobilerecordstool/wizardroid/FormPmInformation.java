/*
 * Shows the first PM step: fields for PM number, unit hours, customer and unit name, plus a
 * service type spinner. onCreateView finds the widgets. When the user moves forward, onExit copies
 * their parsed values into the @ContextVariable fields, which FormGroupPmService reads when
 * saving. Number fields go through getInt or getDouble, which turn blank or unparseable text into
 * 0.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.qualeto.mobilerecordstool.R;
import com.qualeto.mobilerecordstool.mrtDb.Record;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormPmInformation extends WizardStep {

    private static final String TAG = "FormPmInformation";

    @ContextVariable private String generatorName;
    @ContextVariable public String pmServiceType;
    @ContextVariable private double engineDistance;
    @ContextVariable public int pmNumber;
    @ContextVariable public String customerName;
    @ContextVariable public int customerNumber;
    @ContextVariable private int repairType;

    /**
     * These are assigned in onCreateView and read by bindDataFields, so the view must exist before
     * onExit runs.
     */
    private EditText pmNumberTv, unitHoursTv, customerNumberTv, customerNameTv, unitNameTv;
    private Spinner pmServiceTypeSpinner;


    public FormPmInformation() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wizard_pm_information, container, false);

        pmNumberTv = (EditText)v.findViewById(R.id.wizard_pm_pm_number);
        unitHoursTv = (EditText)v.findViewById(R.id.wizard_pm_unit_hours);
        customerNumberTv = (EditText)v.findViewById(R.id.wizard_pm_customer_number);
        customerNameTv = (EditText)v.findViewById(R.id.wizard_pm_customer_name);
        unitNameTv = (EditText)v.findViewById(R.id.wizard_pm_unit_name);
        pmServiceTypeSpinner = (Spinner)v.findViewById(R.id.wizard_pmr_service_type_spinner);

        return v;
    }

    @Override
    public void onExit(int exitCode) {
        // Only EXIT_NEXT binds values; going back leaves the context fields as any earlier forward
        // exit set them.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields(); //persists the @ContextVariable fields for the following steps
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void bindDataFields() {
        // An empty field gives 0, and so does text that is not an integer.
        pmNumber = getInt(pmNumberTv);
        customerNumber = getInt(customerNumberTv);
        customerName = customerNameTv.getText().toString();
        // The unit hours field is stored as engineDistance, which FormGroupPmService saves as the
        // record's unitDistance.
        engineDistance = getDouble(unitHoursTv);
        // The unit name field feeds generatorName, which becomes the name on the saved
        // GeneratorRecord.
        generatorName = unitNameTv.getText().toString();
        // The text of the spinner's selected item becomes the service type.
        pmServiceType = pmServiceTypeSpinner.getSelectedItem().toString();
        // Matches the recordType that FormGroupPmService saves.
        repairType = Record.PMRRECORD;
    }

    /**
     * Returns 0 for an empty field or one that is not an int, so "" gives 0 and "12" gives 12.
     */
    private int getInt(EditText input){
        try {
            // Text too large for an int, such as "3000000000", also throws NumberFormatException
            // and so gives 0.
            return input.getText().length() > 0 ? Integer.parseInt(input.getText().toString()):0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns 0.0 for an empty field or a non-number, so "" and "." give 0.0 and "1.5" gives 1.5.
     */
    private double getDouble(EditText input){
        try {
            // Accepts any form Double.parseDouble does, so "1e3" gives 1000.0, and " 2 " gives 2.0
            // because surrounding spaces are trimmed.
            return input.getText().length() > 0 ? Double.parseDouble(input.getText().toString()):0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
