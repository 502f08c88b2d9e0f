package com.telritro.passcodeview;

final class Constants {

    public static final String app_sharedpreference = "Private_Photo_Vault";
    /**
     * A different name from app_sharedpreference, so values stored under it stay apart from the
     * main ones.
     */
    public static final String app_sharedpreference_guest = "Private_Photo_Vault_guest";
    public static final String KEY_lock_pattern = "lock_pattern";
    public static final String KEY_lock_fingerprint = "lock_fingerprint";
    public static final String KEY_guest_mode = "guest_mode";
    public static final String KEY_lock_pin = "lock_pin";
    public static final String KEY_from_home = "from_home";
    //Number of rows on numeric key board
    static final int NO_OF_KEY_BOARD_ROWS = 4;

    //Number of columns on numeric key board
    static final int NO_OF_KEY_BOARD_COLUMNS = 3;

    //Weight of top view with pass code in %.
    static final float KEY_BOARD_TOP_WEIGHT = .2f;

    //Weight of numeric key board in %
    static final float KEY_BOARD_BOTTOM_WEIGHT = .14f;

    static final int DEF_PATTERN_LENGTH = 3;

    /**
     * Private so this holder of static values is never instantiated; together with the final
     * class, no instance or subclass can exist.
     */
    private Constants() {

    }
}
