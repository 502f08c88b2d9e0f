/*
 * Compile-time constants shared across the app: integer codes for the PIN, pattern and guest-mode
 * lock flows, two more request codes, the file-picker result and permission codes, fixed
 * file-picker options and the extensions the picker shows.
 */
package ru.pelberia.exfilepicker.utils;

public class App_Constants {
    /**
     * Each lock code has a distinct value, so a handler can tell them apart. The values don't
     * follow the order of the names; for example pinview_validate is 103 and patternview_validate
     * is 104.
     */
    public static final int pinview_result = 100;
    public static final int patternview_result = 101;
    public static final int changepinview_result = 102;
    public static final int changepatternview_result_guest = 114;
    public static final int patternview_validate = 104;
    public static final int pattern_disable = 106;
    public static final int pinview_disable = 105;
    public static final int pinview_validate = 103;
    public static final int pattern_hidden = 107;
    public static final int pin_hidden = 108;
    public static final int pin_hidden_visible = 110;
    public static final int pattern_hidden_visible = 109;
    public static final int pin_guestmode = 111;
    public static final int pattern_guestmode = 112;
    public static final int changepinview_result_guest = 113;
    public static final int guestmode_validation_enable_pin = 115;
    public static final int guestmode_validation_enable_pattern = 1156;
    public static final int guestmode_validation_disable = 117;


    /**
     * Ten lower-case extensions: four video and six image. The field isn't final, so both the
     * array and its contents can change at run time.
     */
    public static String[] mShowOnlyExtensions = {"avi", "mp4", "3gp", "mov", "jpeg", "jpg", "png", "gif", "bmp", "wbmp"};
    public static final int EX_FILE_PICKER_RESULT = 0;

    /**
     * As static final booleans these are inlined into every class that reads them, so changing one
     * needs those classes recompiled.
     */
    public static final boolean mCanChooseOnlyOneItem = false;
    public static final boolean mIsQuitButtonEnabled = false;
    public static final boolean mHideHiddenFilesEnabled = false;
    public static final boolean mIsSortButtonDisabled = false;
    public static final boolean mUseFirstItemAsUpEnabled = false;

    public static final int DPM_ACTIVATION_REQUEST_CODE = 118;
    public static final int REQUEST_CODE_Google = 119;

    public static final int PERMISSION_ALL = 1;
}
