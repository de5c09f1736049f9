/*
 * Gathers string constants: Chinese display labels, some in full and short pairs, and key strings
 * named with PREF_ or KEY_ prefixes. It holds only compile-time constants, with no state or
 * methods.
 */
package com.daltedex.module_callershow.constants;

public class PrefKeys {
    /**
     * The short label is the first two characters of the full one, as with the gravity pair below.
     */
    public static final String TRANSPARENT_FULL_NAME = "透明主题";
    public static final String TRANSPARENT_NAME = "透明";
    public static final String UPLOAD_NAME = "上传";
    public static final String SHOUCANG_NAME = "收藏";
    public static final String LATEST_NAME = "最新";
    public static final String HOT_NAME = "热门";

    public static final String GRAVITY_FULL_NAME = "重力感应";
    public static final String GRAVITY_NAME = "重力";


    public static final String PREF_OPEN_FLASH = "open_flash";
    public static final String PREF_OEPN_WALL_PAPER = "open_wall_paper";

    /**
     * These values repeat the constant name exactly, while the flash, wallpaper and first-enter
     * keys use lowercase values.
     */
    public static final String KEY_NEED_SHOW_SIM2_DIALOG = "KEY_NEED_SHOW_SIM2_DIALOG";
    public static final String KEY_HAS_SHOW_SIM2_DIALOG = "KEY_HAS_SHOW_SIM2_DIALOG";
    public static final String PREF_FIRST_ENTER_SHOW_LIST = "first_enter_show_list";
    public static final String PREF_HAVE_PLAY_GUIDE_SCROLL = "PREF_HAVE_PLAY_GUIDE_SCROLL";
    public static final String PREF_HAVE_PLAY_GUIDE_PREVIEW = "PREF_HAVE_PLAY_GUIDE_PREVIEW";

    public static final String PREF_HAVE_RINGTONE_HINT = "PREF_HAVE_RINGTONE_HINT";

    public static final String PREF_HAVE_BOTTOM_SET_HINT_SHOWN = "PREF_HAVE_BOTTOM_SET_HINT_SHOWN";

    /**
     * The three TTDRAW keys share one lowercase prefix.
     */
    public static final String PREF_TTDRAW_DATE = "pref_ttdraw_date";
    public static final String PREF_TTDRAW_COUNT = "pref_ttdraw_count";
    public static final String PREF_TTDRAW_HINT = "pref_ttdraw_hint";
    public static final String PREF_LAST_USER_ID = "PREF_LAST_USER_ID";
}
