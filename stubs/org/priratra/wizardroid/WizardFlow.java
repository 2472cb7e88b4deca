// Stand-in for WizarDroid's WizardFlow: the ordered list of step classes a wizard shows.
package org.priratra.wizardroid;

import java.util.ArrayList;
import java.util.List;

public class WizardFlow {

    private final List<Class<? extends WizardStep>> steps;

    private WizardFlow(List<Class<? extends WizardStep>> steps) {
        this.steps = steps;
    }

    public int getStepsCount() {
        return steps.size();
    }

    public Class<? extends WizardStep> getStep(int position) {
        return steps.get(position);
    }

    public static class Builder {
        private final List<Class<? extends WizardStep>> steps = new ArrayList<>();

        public Builder addStep(Class<? extends WizardStep> stepClass) {
            steps.add(stepClass);
            return this;
        }

        public WizardFlow create() {
            return new WizardFlow(new ArrayList<>(steps));
        }
    }
}
