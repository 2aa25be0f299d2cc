package com.google.vr.widgets.common;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2131230947;
        public static final int quantum_ic_close_white_24 = 2131230948;
        public static final int quantum_ic_fullscreen_white_24 = 2131230949;
        public static final int quantum_ic_info_white_24 = 2131230950;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int button_padding = 2131165263;

        private dimen() {
        }
    }

    public static final class id {
        public static final int control_layout = 2131296386;
        public static final int fullscreen_back_button = 2131296463;
        public static final int fullscreen_button = 2131296464;
        public static final int info_button = 2131296523;
        public static final int vr_mode_button = 2131297008;
        public static final int vrwidget_inner_view = 2131297010;

        private id() {
        }
    }

    public static final class layout {
        public static final int ui_view_embed = 2131493104;

        private layout() {
        }
    }

    public static final class style {
        public static final int ControlButton = 2131755218;

        private style() {
        }
    }
}
