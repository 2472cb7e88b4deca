package org.priratra.wizardroid;

public final class R {
    public static final class id {
        public static final int step_container=0x7f0b0008;
        public static final int horizontal_line=0x7f0b0130;
        public static final int wizard_button_bar=0x7f0b0131;
        public static final int wizard_next_button=0x7f0b000a;
        public static final int wizard_previous_button=0x7f0b000b;
    }
    public static final class layout {
        public static final int wizard=0x7f030041;
    }
    public static final class string {
        public static final int action_finish=0x7f0d001b;
        public static final int action_next=0x7f0d001c;
        public static final int action_previous=0x7f0d001d;
    }
}
