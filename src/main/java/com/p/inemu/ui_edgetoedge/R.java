package com.p.inemu.ui_edgetoedge;

public final class R {
    private R() {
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

        public static int EdgeToEdge = 2131755296;
        public static int EdgeToEdgeBase = 2131755297;
        public static int EdgeToEdgeDayNight = 2131755298;
        public static int EdgeToEdgeDayNightBase = 2131755299;
        public static int EdgeToEdgeMaterial = 2131755300;
        public static int EdgeToEdgeMaterialBase = 2131755301;
        public static int EdgeToEdgeMaterialDayNight = 2131755302;
        public static int EdgeToEdgeMaterialDayNightBase = 2131755303;
    }
}
