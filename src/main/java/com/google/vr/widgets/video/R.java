package com.google.vr.widgets.video;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int alignment_marker_color = 2131099674;
        public static final int white_transparent = 2131099853;

        private color() {
        }
    }

    public static final class dimen {
        public static final int alignment_marker_height = 2131165261;
        public static final int alignment_marker_thickness = 2131165262;
        public static final int button_padding = 2131165263;
        public static final int transition_bottom_bar_height = 2131165445;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2131230947;
        public static final int quantum_ic_close_white_24 = 2131230948;
        public static final int quantum_ic_fullscreen_white_24 = 2131230949;
        public static final int quantum_ic_info_white_24 = 2131230950;
        public static final int quantum_ic_settings_white_24 = 2131230951;
        public static final int rippleable = 2131230953;
        public static final int transition = 2131230968;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back_button = 2131296307;
        public static final int control_layout = 2131296386;
        public static final int divider = 2131296425;
        public static final int fullscreen_back_button = 2131296463;
        public static final int fullscreen_button = 2131296464;
        public static final int info_button = 2131296523;
        public static final int transition_bottom_frame = 2131296929;
        public static final int transition_frame = 2131296931;
        public static final int transition_icon = 2131296932;
        public static final int transition_question_text = 2131296935;
        public static final int transition_switch_action = 2131296937;
        public static final int transition_text = 2131296938;
        public static final int transition_top_frame = 2131296939;
        public static final int ui_alignment_marker = 2131296975;
        public static final int ui_back_button = 2131296976;
        public static final int ui_settings_button = 2131296977;
        public static final int vr_mode_button = 2131297008;
        public static final int vrwidget_inner_view = 2131297010;

        private id() {
        }
    }

    public static final class layout {
        public static final int back_button = 2131492931;
        public static final int settings_button = 2131493077;
        public static final int transition_view = 2131493100;
        public static final int ui_layer = 2131493102;
        public static final int ui_layer_with_portrait_support = 2131493103;
        public static final int ui_view_embed = 2131493104;

        private layout() {
        }
    }

    public static final class string {
        public static final int back_button_content_description = 2131689538;
        public static final int cancel_button = 2131689549;
        public static final int dialog_button_got_it = 2131689558;
        public static final int dialog_button_open_help_center = 2131689559;
        public static final int dialog_message_incompatible_phone = 2131689561;
        public static final int dialog_message_no_cardboard = 2131689562;
        public static final int dialog_title = 2131689563;
        public static final int dialog_title_incompatible_phone = 2131689564;
        public static final int dialog_title_vr_core_not_enabled = 2131689565;
        public static final int dialog_title_vr_core_not_installed = 2131689566;
        public static final int dialog_title_warning = 2131689567;
        public static final int dialog_vr_core_not_enabled = 2131689568;
        public static final int dialog_vr_core_not_installed = 2131689569;
        public static final int go_to_playstore_button = 2131689603;
        public static final int go_to_vr_listeners_settings_button = 2131689604;
        public static final int gvr_vr_mode_component = 2131689608;
        public static final int no_browser_text = 2131689632;
        public static final int place_your_phone_into_cardboard = 2131689645;
        public static final int place_your_viewer_into_viewer_format = 2131689646;
        public static final int settings_button_content_description = 2131689685;
        public static final int setup_button = 2131689686;
        public static final int switch_viewer_action = 2131689702;
        public static final int switch_viewer_prompt = 2131689703;

        private string() {
        }
    }

    public static final class style {
        public static final int ControlButton = 2131755218;
        public static final int GvrDialogTheme = 2131755225;
        public static final int NoSystemUI = 2131755265;
        public static final int UiButton = 2131755454;
        public static final int VrActivityTheme = 2131755455;

        private style() {
        }
    }
}
