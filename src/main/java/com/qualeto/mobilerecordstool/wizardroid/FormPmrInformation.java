/*
 * Shows the PMR step, where a switch marks whether a PMR is needed. The switch shows or hides a
 * group holding risk and impact spinners, a repair time field and a parts field. onCheckedChanged
 * keeps pmrNeededCheckStatus and the group's visibility in line with the switch. Moving forward
 * copies the flag and the four widget values into the @ContextVariable fields, which
 * FormGroupPmService stores in its PmRecord.
 */
package com.qualeto.mobilerecordstool.wizardroid;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.qualeto.mobilerecordstool.R;

import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

public class FormPmrInformation extends WizardStep implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "FormPmInformation";

    @ContextVariable public String pmPartsNeeded;
    @ContextVariable public boolean pmPmrNeeded;
    @ContextVariable public String pmRiskOfFailure;
    @ContextVariable public String pmImpactOfFailure;
    @ContextVariable public double pmRepairTime;

    private EditText  pmPartsNeededTv, pmRepairTimeTv;
    private Spinner pmRiskOfFailureSpinner, pmImpactOfFailureSpinner;
    private Switch pmPmrNeededSwitch;
    private LinearLayout pmrItemsGroup;
    /**
     * Mirrors the switch's checked state; bindDataFields stores this flag rather than reading the
     * switch.
     */
    private boolean pmrNeededCheckStatus;


    public FormPmrInformation() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wizard_pmr_information, container, false);
        pmrItemsGroup = (LinearLayout)v.findViewById(R.id.pmrItemsGroup);
        pmRiskOfFailureSpinner = (Spinner)v.findViewById(R.id.wizard_pm_risk_spinner);
        pmImpactOfFailureSpinner = (Spinner)v.findViewById(R.id.wizard_pm_impact_spinner);
        pmRepairTimeTv = (EditText)v.findViewById(R.id.wizard_pm_repair_time);
        pmPartsNeededTv = (EditText)v.findViewById(R.id.wizard_pm_parts_needed);
        pmPmrNeededSwitch = (Switch)v.findViewById(R.id.wizard_pmr_needed_switch);
        pmPmrNeededSwitch.setOnCheckedChangeListener(this);
        // Each new view starts with the flag false and the group hidden, whatever an earlier visit
        // stored.
        pmrNeededCheckStatus = false;
        pmrButtonOff();
        return v;
    }

    @Override
    public void onExit(int exitCode) {
        // Only EXIT_NEXT binds values, so going back keeps the context fields from any earlier
        // forward exit.
        switch (exitCode) {
            case WizardStep.EXIT_NEXT:
                bindDataFields(); //persists the @ContextVariable fields for the following steps
                break;
            case WizardStep.EXIT_PREVIOUS:
                break;
        }
    }

    private void bindDataFields() {
        pmPmrNeeded = pmrNeededCheckStatus;
        // The risk, impact, time and parts widgets are read even while their group is hidden, so
        // their current values are stored when no PMR is needed too.
        pmRiskOfFailure = pmRiskOfFailureSpinner.getSelectedItem().toString();
        pmImpactOfFailure = pmImpactOfFailureSpinner.getSelectedItem().toString();
        // A blank repair time gives 0.0.
        pmRepairTime = getDouble(pmRepairTimeTv);
        pmPartsNeeded = pmPartsNeededTv.getText().toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Showing or hiding the group and updating the flag happen together, so the visible state
        // always matches what will be saved.
        if(isChecked){
            pmrButtonOn();
            pmrNeededCheckStatus = true;
        }
        else {
            pmrButtonOff();
            pmrNeededCheckStatus = false;
        }
    }

    private void pmrButtonOn(){
        Log.d(TAG, "Button On");
        pmrItemsGroup.setVisibility(View.VISIBLE);
    }


    private void pmrButtonOff(){
        Log.d(TAG, "Button Off");
        // GONE rather than INVISIBLE takes the group out of the layout, so it uses no space while
        // hidden.
        pmrItemsGroup.setVisibility(View.GONE);
    }

    /**
     * An empty field gives 0.0, and so does non-numeric text such as ".".
     */
    private double getDouble(EditText input){
        try {
            // For example, "2.5" gives 2.5, while "abc" makes parseDouble throw and gives 0.0.
            return input.getText().length() > 0 ? Double.parseDouble(input.getText().toString()):0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
