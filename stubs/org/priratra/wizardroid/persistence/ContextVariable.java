// Stand-in for WizarDroid's ContextVariable: marks a field whose value is shared by name among the
// steps of a wizard and its layout (see BasicWizardLayout).
package org.priratra.wizardroid.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContextVariable {
}
