// Stand-in for WizarDroid's BasicWizardLayout: a support Fragment that shows the steps of the flow
// from onSetup() one at a time in step_container, with Previous and Next buttons. Fields marked
// @ContextVariable are shared by name: a step's are filled from the wizard's values when it is
// shown and saved back when it is left; the layout's own are filled before onWizardComplete().
// Each step is made once: a step left is detached, which keeps its view state, so a step shown
// again still holds what was typed, picked and switched.
package org.priratra.wizardroid.layouts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.priratra.wizardroid.R;
import org.priratra.wizardroid.WizardFlow;
import org.priratra.wizardroid.WizardStep;
import org.priratra.wizardroid.persistence.ContextVariable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasicWizardLayout extends Fragment implements View.OnClickListener {

    private final Map<String, Object> values = new HashMap<>();
    private WizardFlow flow;
    private WizardStep[] steps;
    private WizardStep currentStep;
    private int position;
    private String finishButtonText;
    private Button nextButton, previousButton;

    /** Gives the steps of this wizard. */
    public abstract WizardFlow onSetup();

    /** Called when Next is pressed on the last step, after that step has been left. */
    public void onWizardComplete() {
    }

    /** Called each time another step is shown. */
    public void onStepChanged() {
    }

    /** Text of the Next button on the last step (action_finish when not set). */
    public void setFinishButtonText(String text) {
        finishButtonText = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wizard, container, false);
        nextButton = (Button) v.findViewById(R.id.wizard_next_button);
        previousButton = (Button) v.findViewById(R.id.wizard_previous_button);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        flow = onSetup();
        steps = new WizardStep[flow.getStepsCount()];
        showStep(0);
    }

    @Override
    public void onClick(View v) {
        boolean next = v.getId() == R.id.wizard_next_button;
        if (!next && position == 0) {
            return;
        }
        currentStep.onExit(next ? WizardStep.EXIT_NEXT : WizardStep.EXIT_PREVIOUS);
        save(currentStep);
        if (!next) {
            showStep(position - 1);
        } else if (position < flow.getStepsCount() - 1) {
            showStep(position + 1);
        } else {
            load(this);
            onWizardComplete();
        }
    }

    private void showStep(int newPosition) {
        FragmentTransaction show = getChildFragmentManager().beginTransaction();
        if (currentStep != null) {
            show.detach(currentStep);
        }
        position = newPosition;
        currentStep = steps[position];
        if (currentStep == null) {
            currentStep = steps[position] = (WizardStep) Fragment.instantiate(getActivity(), flow.getStep(position).getName());
            show.add(R.id.step_container, currentStep);
        } else {
            show.attach(currentStep);
        }
        load(currentStep);
        show.commit();
        getChildFragmentManager().executePendingTransactions();

        boolean last = position == flow.getStepsCount() - 1;
        previousButton.setEnabled(position > 0);
        nextButton.setText(!last ? getString(R.string.action_next)
                : finishButtonText != null ? finishButtonText : getString(R.string.action_finish));
        onStepChanged();
    }

    private static List<Field> contextFields(Object o) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(ContextVariable.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private void load(Object target) {
        for (Field f : contextFields(target)) {
            Object value = values.get(f.getName());
            if (value == null) {
                continue;
            }
            try {
                f.set(target, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // a value of another type under the same name is not this field's
            }
        }
    }

    private void save(Object source) {
        for (Field f : contextFields(source)) {
            try {
                values.put(f.getName(), f.get(source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
