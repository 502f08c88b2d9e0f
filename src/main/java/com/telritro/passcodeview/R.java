package com.telritro.passcodeview;

public final class R {

	private R() {
	}

	public static final class attr {
		public static final int dividerColor = 2130968714;
		public static final int fingerprintDefaultText = 2130968755;
		public static final int fingerprintEnable = 2130968756;
		public static final int fingerprintTextColor = 2130968757;
		public static final int fingerprintTextSize = 2130968758;
		public static final int giveTactileFeedback = 2130968772;
		public static final int noOfColumns = 2130968838;
		public static final int noOfRows = 2130968839;
		public static final int patternLineColor = 2130968855;
		public static final int pin_titleText = 2130968856;
		public static final int pin_titleTextColor = 2130968857;
		public static final int titleText = 2130968975;
		public static final int titleTextColor = 2130968977;

		private attr() {
		}
	}

	public static final class color {
		public static final int colorAccent = 2131099694;
		public static final int colorPrimary = 2131099695;
		public static final int colorPrimaryDark = 2131099696;
		public static final int lib_divider_color = 2131099734;
		public static final int lib_indicator_filled_color = 2131099735;
		public static final int lib_indicator_stroke_color = 2131099736;
		public static final int lib_key_background_color = 2131099737;
		public static final int lib_key_default_color = 2131099738;
		public static final int pathcolor = 2131099754;
		public static final int title_text = 2131099786;

		private color() {
		}
	}

	public static final class dimen {
		public static final int lib_divider_horizontal_margin = 2131165344;
		public static final int lib_divider_vertical_margin = 2131165345;
		public static final int lib_dot_cell_radius_radius = 2131165346;
		public static final int lib_fingerprint_status_text_size = 2131165347;
		public static final int lib_indicator_padding = 2131165348;
		public static final int lib_indicator_radius = 2131165349;
		public static final int lib_indicator_stroke_width = 2131165350;
		public static final int lib_key_padding = 2131165351;
		public static final int lib_key_stroke_width = 2131165352;
		public static final int lib_key_text_size = 2131165353;
		public static final int lib_min_touch_radius = 2131165354;
		public static final int lib_title_text_size = 2131165355;
		public static final int lib_title_vertical_margin = 2131165356;
		public static final int finger_print_text_size = 2131165324;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int ic_back_space = 2131230887;
		public static final int ic_fingerprint = 2131230898;

		private drawable() {
		}
	}

	public static final class string {
		public static final int Confirm_New_PIN = 2131623940;
		public static final int Confirm_New_Pattern = 2131623941;
		public static final int Confirm_PIN = 2131623942;
		public static final int Confirm_Pattern = 2131623943;
		public static final int Enter_New_PIN = 2131623946;
		public static final int Enter_New_Pattern = 2131623947;
		public static final int Fingerprint_recognized = 2131623949;
		public static final int RoorDirectory = 2131623959;
		public static final int RoorDirectory_guest = 2131623960;
		public static final int Scan_finger = 2131623961;
		public static final int current_pattern = 2131624036;
		public static final int current_pin = 2131624037;
		public static final int enter_pattern = 2131624065;
		public static final int enter_pin = 2131624066;
		public static final int key_0 = 2131624093;
		public static final int key_1 = 2131624094;
		public static final int key_2 = 2131624095;
		public static final int key_3 = 2131624096;
		public static final int key_4 = 2131624097;
		public static final int key_5 = 2131624098;
		public static final int key_6 = 2131624099;
		public static final int key_7 = 2131624100;
		public static final int key_8 = 2131624101;
		public static final int key_9 = 2131624102;
		public static final int not_Fingerprint_recognized = 2131624117;
		public static final int pattern_cannot_be_same = 2131624128;
		public static final int pin_cannot_be_same = 2131624136;
		public static final int regular = 2131624143;

		private string() {
		}
	}

	public static final class styleable {
		public static final int[] PasscodeView = {2130968714, 2130968755, 2130968756, 2130968757, 2130968758, 2130968772};
		public static final int PasscodeView_dividerColor = 0;
		public static final int PasscodeView_fingerprintDefaultText = 1;
		public static final int PasscodeView_fingerprintEnable = 2;
		public static final int PasscodeView_fingerprintTextColor = 3;
		public static final int PasscodeView_fingerprintTextSize = 4;
		public static final int PasscodeView_giveTactileFeedback = 5;
		public static final int[] PatternView = {2130968838, 2130968839, 2130968855, 2130968975, 2130968977};
		public static final int PatternView_noOfColumns = 0;
		public static final int PatternView_noOfRows = 1;
		public static final int PatternView_patternLineColor = 2;
		public static final int PatternView_titleText = 3;
		public static final int PatternView_titleTextColor = 4;
		public static final int[] PinView = {2130968856, 2130968857};
		public static final int PinView_pin_titleText = 0;
		public static final int PinView_pin_titleTextColor = 1;

		private styleable() {
		}
	}

}
