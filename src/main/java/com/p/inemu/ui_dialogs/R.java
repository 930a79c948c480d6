package com.p.inemu.ui_dialogs;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int default_dialog_in = 2130771992;
        public static int default_dialog_out = 2130771993;
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034146;
        public static int transparent = 2131034859;
        public static int white = 2131034860;
    }

    public static final class style {
        private style() {
        }

        public static int DialogFragment_Default_Animation = 2131755293;
        public static int DialogFragment_Default_Animation_Restore = 2131755294;
        public static int DialogFragment_Null_Animation = 2131755295;
        public static int EdgeToEdge = 2131755296;
        public static int EdgeToEdgeBase = 2131755297;
    }
}
