/*
 * Defines a flat set of public string constants, mostly lower-case snake_case keys, grouped by
 * blank lines and short section comments, with no methods and no mutable state. Every field is
 * static final and set from a string literal, which makes it a Java compile-time constant. Such
 * constants are copied into each class that reads them, so a changed value reaches those classes
 * only after they are recompiled too. Most values repeat the field name in lower case, so a key
 * can be found from either its name or its text. Nothing here keeps values unique, and two fields
 * with the same text cannot be told apart by value.
 */
package com.daltedex.module_callershow.constants;

/**
 * The class is neither final nor given a private constructor, so Java supplies a public
 * no-argument one and instances can be made. Since every member is static, an instance adds
 * nothing over using the class name.
 */
public class StatConst {
  /**
   * This field and the next hold identical text, so equals cannot tell them apart. Because both
   * literals are compile-time constants they are interned, so even a == comparison between the two
   * fields yields true.
   */
  public static final String PATH = "path_matrix_show_caller";
  public static final String EXP_PATH_INCOMING_CALL = "path_matrix_show_caller";
 /**
  * Every value in this class starts with key_ except five: the two path values above, the cookie
  * key in the ringtone group, and the two contact-target values, which are plain words.
  */
 public static final String KEY_HIDE_BUTTONS = "key_hide_buttons";
  public static final String KEY_SHOW_BUTTONS = "key_show_buttons";
  public static final String KEY_CLICK_CANCEL_BTN = "key_click_cancel_btn";
  public static final String KEY_CLICK_SAVE_BTN = "key_click_save_btn";
  public static final String KEY_FIRST_ITEM_SHOWN = "key_first_item_shown";



  //self upload page
  public static final String KEY_SELF_UPLOAD_SHOW_SET = "key_self_upload_show_set";
  /**
   * The _done suffix turns the set key above into a separate value. The same pattern recurs with
   * KEY_SHOW_SET and KEY_SHOW_FIRST_SET further down, and with _set_done appended to the
   * transparent-theme key.
   */
  public static final String KEY_SELF_UPLOAD_SHOW_SET_DONE = "key_self_upload_show_set_done";
  public static final String KEY_SELF_UPLOAD_SHOW_DELETE = "key_self_upload_show_delete";


  public static final String KEY_GRAVITY_BALL_CALLER_SHOW_DETAIL_SHOW = "key_gravity_ball_caller_show_detail_show";

  //新播放页
  public static final String KEY_REVERT_USER_RINGTONE_TYPE = "key_revert_user_ringtone_type";
  public static final String KEY_REVERT_KDXF_RINGTONE_TYPE = "key_revert_kdxf_ringtone_type";



  /**
   * The first-permission keys come as show, click and result. The later keys have a result key
   * plus a separate _recorded key, so a recorded flag is stored under a name distinct from the
   * result itself.
   */
  public static final String KEY_SET_CALLERSHOW_FIRST_PERMISSION_SHOW = "key_set_callershow_first_permission_show";
  public static final String KEY_SET_CALLERSHOW_FIRST_PERMISSION_CLICK = "key_set_callershow_first_permission_click";
  public static final String KEY_SET_CALLERSHOW_FIRST_PERMISSION_RESULT = "key_set_callershow_first_permission_result";
  public static final String KEY_SET_CALLERSHOW_SET_RINGTONE_FAIL = "key_set_callershow_set_ringtone_fail";
  public static final String KEY_SET_CALLERSHOW_FAIL = "key_set_callershow_fail";
  public static final String KEY_SET_CALLERSHOW_SECEND_PERMISSION_RESULT = "key_set_callershow_secend_permission_result";
  public static final String KEY_SET_CALLERSHOW_SECEND_PERMISSION_RESULT_RECORDED = "key_set_callershow_secend_permission_result_recorded";

  //new detail display count
  public static final String KEY_CALLER_SHOW_DETAIL_DISPLAY_EVER = "key_caller_show_detail_display_ever";
  /**
   * Some keys in this group have a sibling ending in _cat_id that shares their prefix.
   * pages_contained sits beside pages_contained_cat_id, and page_stay_duration beside
   * page_stay_cat_id.
   */
  public static final String KEY_CALLER_SHOW_DETAIL_PAGES_CONTAINED_CAT_ID = "key_caller_show_detail_pages_contained_cat_id";
  public static final String KEY_CALLER_SHOW_DETAIL_PAGES_CONTAINED = "key_caller_show_detail_pages_contained";
  public static final String KEY_CALLER_SHOW_DETAIL_DISPLAY_COMPLETE = "key_caller_show_detail_display_complete";
  public static final String KEY_CALLER_SHOW_DETAIL_PAGE_DISPLAY_COUNT = "key_caller_show_detail_page_display_count";
  public static final String KEY_CALLER_SHOW_DETAIL_PAGE_STAY_CAT_ID = "key_caller_show_detail_page_stay_cat_id";
  public static final String KEY_CALLER_SHOW_DETAIL_PAGE_STAY_DURATION = "key_caller_show_detail_page_stay_duration";
  public static final String KEY_CALLER_SHOW_DETAIL_DISPLAY_COUNT_CAT_ID = "key_caller_show_detail_display_count_cat_id";

  /**
   * Keys ending in _type_page hold different text from their unsuffixed forms. For example,
   * key_show_buttons_type_page never equals key_show_buttons, so recording under one never matches
   * a lookup by the other, though the shorter one is a prefix of the longer.
   */
  public static final String KEY_SHOW_BUTTONS_TYPE_PAGE = "key_show_buttons_type_page";
  public static final String KEY_CLICK_COLLECT_BTN = "key_click_collect_btn";//点击收藏按钮
  public static final String KEY_CLICK_TONE_BTN = "key_click_tone_btn";//点击设置来电按钮
  public static final String KEY_CLICK_GO_TO_COLLECT = "key_click_go_to_collect";    //点击去收藏
  public static final String KEY_CLICK_ONE_KEY_VOLUME_UP_BTN = "key_click_one_key_volume_up_btn";    //点击了一键调大音量按钮
  /**
   * Every field whose name ends in _ME here and in the volume group below has a value ending in
   * _me. A pair such as key_click_recovery_volume_btn and key_click_recovery_volume_btn_me
   * therefore stays distinct by that suffix alone.
   */
  public static final String KEY_CLICK_ONE_KEY_VOLUME_UP_BTN_ME = "key_click_one_key_volume_up_btn_me";
  public static final String KEY_CLICK_RECOVERY_VOLUME_BTN = "key_click_recovery_volume_btn";
  public static final String KEY_CLICK_RECOVERY_VOLUME_BTN_ME= "key_click_recovery_volume_btn_me";
  public static final String KEY_SHOW_ONE_KEY_RECOVERY_VOLUME_BTN = "key_show_one_key_recovery_volume_page";
  public static final String KEY_SHOW_ONE_KEY_RECOVERY_VOLUME_BTN_ME = "key_show_one_key_recovery_volume_btn_me";
  /**
   * Fields with ONE_KEY in their name hold values distinct from their counterparts without it. For
   * example, key_click_one_key_recovery_volume_btn differs from the KEY_CLICK_RECOVERY_VOLUME_BTN
   * value above.
   */
  public static final String KEY_CLICK_ONE_KEY_RECOVERY_VOLUME_BTN = "key_click_one_key_recovery_volume_btn";
  public static final String KEY_CLICK_ONE_KEY_RECOVERY_VOLUME_BTN_ME = "key_click_one_key_recovery_volume_btn_me";

  public static final String KEY_SHOW_DIALOG_CHANGE_HEAD_ICON = "key_show_dialog_change_head_icon";//点击头像显示弹框
  public static final String KEY_CLICK_TO_SELECT_PIC = "key_click_to_select_pic";//点击选择图片
  public static final String KEY_CLICK_TO_TAKE_PHOTO = "key_click_to_take_photo";//点击拍照
  public static final String KEY_CLICK_TO_CHANGE_HEAD_ICON = "key_click_to_change_head_icon";//点击更换头像
  public static final String KEY_CLICK_TO_EDIT_NAME = "key_click_to_edit_name";//点击编辑名字

  public static final String KEY_SHOW_COLLECT_LIST = "key_show_collect_list";//显示收藏列表
  public static final String KEY_CLICK_COLLECT_LIST = "key_click_collect_list";//点击收藏列表某一个view
  public static final String KEY_CLICK_PLAY_RING_COLLECT_PAGE = "key_click_play_ring_collect_page";//播放某一个collect
  public static final String KEY_CLICK_SET_RING_COLLECT_PAGE = "key_set_ring_collect_page";//设置某一个collect
  public static final String KEY_CLICK_COLLECT_BTN_COLLECT_PAGE = "key_hide_buttons_collect_page";//点击某一个collect的收藏按钮
  public static final String KEY_CLICK_MY_CALLER_SHOW_ENTRY = "key_click_my_caller_show_entry";//点击个人主页入口
  //type
  public static final String KEY_CLICK_COLLECT_TYPE_PAGE = "key_click_collect_type_page";//点击收藏

  /**
   * This value differs from KEY_CLICK_SET_RING_COLLECT_PAGE by its type_ word and its different
   * middle, so the two are kept as separate keys.
   */
  public static final String KEY_TYPE_SET_RING_COLLECT_PAGE = "key_type_set_ring_collect_page";//设置某一个collect

  public static final String KEY_CLICK_TONE_BTN_COLLECT_PAGE = "key_click_tone_btn_collect_page";//点击某一个collect的铃声按钮

  public static final String KEY_CLICK_SET_TONE_TYPE_PAGE =  "key_click_set_tone_type_page";//点击设置铃声


  //默认拨号应用判断
  public static final String KEY_DEFAULT_DIALER_CHANGE = "key_default_dialer_change";//默认拨号应用有变更
  /**
   * The first-time keys further down mirror this group by inserting first_ after the dialer or
   * dialog word. For example, key_default_dialog_ok becomes key_default_dialog_first_ok, so each
   * has its own value.
   */
  public static final String KEY_DEFAULT_DIALOG_SHOW = "key_default_dialog_show";//展示弹框
  public static final String KEY_DEFAULT_DIALOG_OK = "key_default_dialog_ok";//点击弹框同意
  public static final String KEY_DEFAULT_DIALOG_CANCEL = "key_default_dialog_cancel";//点击弹框拒绝
  public static final String KEY_DEFAULT_PAGE_INCOMING = "key_default_page_incoming";//来电页面展示
  public static final String KEY_DEFAULT_PAGE_OUTGOING = "key_default_page_outgoing";//呼出页面展示
  public static final String KEY_DEFAULT_PAGE_INCOMING_ANSWER = "key_default_page_incoming_answer";//来电页面-点击接听
  public static final String KEY_DEFAULT_PAGE_INCOMING_HANGUP = "key_default_page_incoming_hangup";//来电页面-点击挂断
  public static final String KEY_FLOAT_CALLING_HINT_DISPLAY = "key_float_calling_hint_display";//展示浮动提示框
  public static final String KEY_FLOAT_CALLING_HINT_CLICK = "key_float_calling_hint_click";//点击浮动提示框
  public static final String KEY_CLICK_GO_LOTTERY = "key_click_go_lottery";//点击去抽奖按钮
  public static final String KEY_CLICK_I_KNOW_BTN = "key_click_i_know_btn";//点击我知道了按钮

  public static final String KEY_DEFAULT_DIALER_FIRST_CHANGE = "key_default_dialer_first_change";//默认拨号应用第一次有变更
  public static final String KEY_DEFAULT_DIALOG_FIRST_CANCEL = "key_default_dialog_first_cancel";//第一次点击弹框拒绝
  public static final String KEY_DEFAULT_DIALOG_FIRST_OK = "key_default_dialog_first_ok";//第一次点击弹框同意
  public static final String KEY_DEFAULT_DIALOG_FIRST_SHOW = "key_default_dialog_first_show";    //第一次展示弹框

  /**
   * These four keys form a two-by-two set, first versus any and plain versus _done. That gives
   * four distinct values, with key_show_set a prefix of key_show_set_done.
   */
  public static final String KEY_SHOW_SET = "key_show_set";
  public static final String KEY_SHOW_SET_DONE = "key_show_set_done";
  public static final String KEY_SHOW_FIRST_SET = "key_show_first_set";
  public static final String KEY_SHOW_FIRST_SET_DONE = "key_show_first_set_done";
  public static final String KEY_CLICK_LOTTERY_IMMEDIATELY = "key_click_lottery_immediately";
  public static final String KEY_CLICK_VOLUME_AMPLIFIER = "key_click_volume_amplifier";
  public static final String KEY_SHOW_EDIT_INFO_PAGE = "key_show_edit_info_page";
  public static final String KEY_CLICK_SUBMIT_BTN = "key_click_submit_btn";

  public static final String KEY_SHOW_REWARD_INFO_PAGE = "key_show_reward_info_page";
  public static final String KEY_SHOW_SUBMIT_SUCCESS_PAGE = "key_show_submit_success_page";

  //铃声替代与保留
  public static final String KEY_RINGTONE_REPLACE = "key_ringtone_replace";
  /**
   * The replace and keep values share the key_ringtone_ start and differ only in the final word.
   */
  public static final String KEY_RINGTONE_KEEP = "key_ringtone_keep";
  public static final String KEY_BACK_SET_RING = "key_back_set_ring";
  /**
   * This value has no key_ prefix and separates its words differently from the field name. A
   * lower-case search for the field's spelling will therefore not find the stored text.
   */
  public static final String KEY_BAIDUURL_COOKIE = "baidu_url_cookie";

//ad
  public static final String KEY_LIKE_CLICK = "key_like_click";
  public static final String KEY_MENU_ITEM_CLICK = "key_menu_item_click";
  public static final String KEY_LIST_AD_ED = "key_list_ad_ed";
  public static final String KEY_LIST_AD_CLICK = "key_list_ad_click";
  public static final String KEY_DETAIL_VIDEO_DAVINCI_AD = "key_detail_video_davinci_ad";
  public static final String KEY_SHARE_ID = "key_share_id";

  //draw ad
  public static final String KEY_DRAW_AD_REQUEST = "key_draw_ad_request";
  /**
   * The five draw-ad keys share the key_draw_ad_ prefix and differ in one trailing word: request,
   * shown, click, empty or play. A match on that prefix selects exactly these five values in this
   * class.
   */
  public static final String KEY_DRAW_AD_SHOWN = "key_draw_ad_shown";
  public static final String KEY_DRAW_AD_CLICK = "key_draw_ad_click";
  public static final String KEY_DRAW_AD_EMPTY = "key_draw_ad_empty";
  public static final String KEY_DRAW_AD_PLAY = "key_draw_ad_play";

  //权限督导
  public static final String KEY_PERMISSION_TOAST = "key_permission_toast";//权限弹窗
  /**
   * Each first-time wizard key differs from its general counterpart below only by the extra first_
   * word, so the two never compare equal.
   */
  public static final String KEY_PERMISSION_WIZARD_FIRST_SHOW = "key_permission_wizard_first_show";//第一次权限向导展示
  public static final String KEY_PERMISSION_WIZARD_FIRST_CLICK = "key_permission_wizard_first_click";//第一次权限向导点击
  public static final String KEY_PERMISSION_WIZARD_SHOW = "key_permission_wizard_show";//权限督导展示
  public static final String KEY_PERMISSION_WIZARD_CLICK = "key_permission_wizard_click";//权限督导点击
  public static final String KEY_HAI_WIZARD_SHOW = "key_hai_wizard_show";//hai向导展示
  public static final String KEY_HAI_WIZARD_CLICK = "key_hai_wizard_click";//hai向导点击
  public static final String KEY_PERMISSION_SET_CLOSE = "key_permission_set_close";//权限设置关闭
  public static final String KEY_PERMISSION_NOTI = "key_permission_noti";//权限通知来电秀
  public static final String KEY_PERMISSION_SETTING = "key_permission_setting";//点击设置权限
  public static final String KEY_HAI_WIZARD_RINGTONE = "key_hai_wizard_ringtone";//hai向导铃声

  //我的个人页改版入口
  public static final String KEY_MY_CALLER_SHOW_PAGE_DISPLAY = "key_my_caller_show_page_display";//我的个人页收藏页面按钮展示
  public static final String KEY_UPLOAD_MY_CALLER_SHOW_PAGE_DISPLAY = "key_upload_my_caller_show_page_display";//我的个人页上传页面按钮展示

  //回铃音外呼相关
  public static final String KEY_SHOW_SET_RING_SUCCESS_TYPE_PAGE = "key_show_set_ring_success_type_page";
  /**
   * The horn keys vary along show versus click and dialog versus view. KEY_SHOW_HORN_DIALOG and
   * KEY_SHOW_HORN_VIEW hold separate values.
   */
  public static final String KEY_SHOW_HORN_DIALOG = "key_show_horn_dialog";
  public static final String KEY_CLICK_HORN_VIEW = "key_click_horn_view";
  public static final String KEY_SHOW_HORN_VIEW = "key_show_horn_view";

  //回铃音音量提升相关
  public static final String KEY_SHOW_VOLUME_UP_BTN = "key_show_volume_up_btn";
  /**
   * Most keys in this group come in plain and _me pairs. Exactly four have no _me partner: the
   * show and click volume-up button keys, and the show and click dialog-to-volume-up keys.
   */
  public static final String KEY_CLICK_VOLUME_UP_BTN = "key_click_volume_up_btn";
  public static final String KEY_SHOW_CURRENT_VOLUME_PAGE = "key_show_current_volume_page";
  public static final String KEY_SHOW_CURRENT_VOLUME_PAGE_ME = "key_show_current_volume_page_me";
  public static final String KEY_CLICK_DIALOG_OPEN_PERMISSION = "key_click_dialog_open_permission";
  public static final String KEY_CLICK_DIALOG_OPEN_PERMISSION_ME = "key_click_dialog_open_permission_me";
  public static final String KEY_CLICK_DIALOG_TO_VOLUME_UP = "key_click_dialog_to_volume_up";
  public static final String KEY_SHOW_DIALOG_OPEN_PERMISSION = "key_show_dialog_open_permission";
  public static final String KEY_SHOW_DIALOG_OPEN_PERMISSION_ME = "key_show_dialog_open_permission_me";
  public static final String KEY_SHOW_DIALOG_TO_VOLUME_UP = "key_show_dialog_to_volume_up";
  public static final String KEY_GET_NOT_DISTURB_PERMISSION = "key_get_not_disturb_permission";
  public static final String KEY_GET_NOT_DISTURB_PERMISSION_ME = "key_get_not_disturb_permission_me";
  public static final String KEY_RESULT_OPEN_PERMISSION = "key_result_open_permission";
  public static final String KEY_RESULT_OPEN_PERMISSION_ME = "key_result_open_permission_me";
  public static final String KEY_CLOSE_DIALOG_OPEN_PERMISSION = "key_close_dialog_open_permission";
  public static final String KEY_CLOSE_DIALOG_OPEN_PERMISSION_ME = "key_close_dialog_open_permission_me";
  public static final String KEY_SHOW_VOLUME_OPTIMIZE_PAGE = "key_show_volume_optimize_page";
  public static final String KEY_SHOW_VOLUME_OPTIMIZE_PAGE_ME = "key_show_volume_optimize_page_me";
  public static final String KEY_VOLUME_VALUE_IN_VOLUME_OPTIMIZE_PAGE = "key_volume_value_in_volume_optimize_page";
  public static final String KEY_VOLUME_VALUE_IN_VOLUME_OPTIMIZE_PAGE_ME = "key_volume_value_in_volume_optimize_page_me";
  public static final String KEY_SHOW_RECOVERY_VOLUME_PAGE = "key_show_recovery_volume_page";
  public static final String KEY_SHOW_RECOVERY_VOLUME_PAGE_ME = "key_show_recovery_volume_page_me";
  public static final String KEY_SHOW_RECOVERY_VOLUME_BTN= "key_show_recovery_volume_btn";
  public static final String KEY_SHOW_RECOVERY_VOLUME_BTN_ME = "key_show_recovery_volume_btn_me";
  public static final String KEY_SHOW_RECOVERY_VOLUME_RESULT_PAGE = "key_show_recovery_volume_result_page";
  public static final String KEY_SHOW_RECOVERY_VOLUME_RESULT_PAGE_ME = "key_show_recovery_volume_result_page_me";
  /**
   * The up and recover endings keep the two listen-more-ring button keys apart. Each has its own
   * _me twin, giving four distinct values.
   */
  public static final String KEY_CLICK_LISTEN_MORE_RING_BTN_UP = "key_click_listen_more_ring_btn_up";
  public static final String KEY_CLICK_LISTEN_MORE_RING_BTN_UP_ME = "key_click_listen_more_ring_btn_up_me";
  public static final String KEY_CLICK_LISTEN_MORE_RING_BTN_RECOVER = "key_click_listen_more_ring_btn_recover";
  public static final String KEY_CLICK_LISTEN_MORE_RING_BTN_RECOVER_ME = "key_click_listen_more_ring_btn_recover_me";


  //通话中展示相关
  public static final String KEY_CALLING_PAGE_OFF_LIGHT = "key_calling_page_off_light";
  /**
   * The mute, hang-up-click and answer-click keys share no common prefix with the calling-page key
   * above, so they cannot be selected together by prefix.
   */
  public static final String KEY_SOUND_MUTE = "key_sound_mute";
  public static final String KEY_SHOW_HANGUP_CLICK = "key_show_hangup_click";
  public static final String KEY_SHOW_ANSWER_CLICK = "key_show_answer_click";
  //来电触发来电秀相关
  public static final String KEY_INCOMING_CALL_SHOW = "key_incoming_call_show";
  /**
   * The key_incoming_call_show value is a prefix of this value and of the _error value. Any prefix
   * match on it also matches both, so only whole-string comparison keeps the three apart.
   */
  public static final String KEY_INCOMING_CALL_SHOW_SUCCESS = "key_incoming_call_show_success";
  public static final String KEY_INCOMING_CALL_SHOW_ERROR = "key_incoming_call_show_error";
  public static final String KEY_INCOMING_CALL_CALLING_PAGE_DISPLAY = "key_incoming_call_calling_page_display";
  public static final String KEY_INCOMING_CALL_END_WAY = "key_incoming_call_end_way";
  public static final String KEY_INCOMING_CALL_ANSWER_WAY = "key_incoming_call_answer_way";
  public static final String KEY_INCOMING_CALL_END_ERROR = "key_incoming_call_end_error";
  public static final String KEY_END_INCOMING_CALL = "key_end_incoming_call";


  //推送相关
  public static final String KEY_REACTIVE_TOKEN = "key_reactive_token";
  /**
   * Every value in this group begins key_push_msg_ except the reactive-token key. A filter on
   * key_push_msg_ selects exactly the other eight and leaves that one out.
   */
  public static final String KEY_PUSH_MSG_REQUEST = "key_push_msg_request";
  public static final String KEY_PUSH_MSG_SHOULD_DISPLAY = "key_push_msg_should_display";
  public static final String KEY_PUSH_MSG_NOTIFICATION_REALLY_DISPLAY = "key_push_msg_notification_really_display";
  public static final String KEY_PUSH_MSG_NOTIFICATION_CLICK = "key_push_msg_notification_click";
  public static final String KEY_PUSH_MSG_ALARM_SET_UP = "key_push_msg_alarm_set_up";
  public static final String KEY_PUSH_MSG_ALARM_TRIGGER = "key_push_msg_alarm_trigger";
  public static final String KEY_PUSH_MSG_CLICK_FROM = "key_push_msg_click_from";

  public static final String KEY_SHOW_WEEKLY_REWARD_LIST = "key_show_weekly_reward_list";
  public static final String KEY_RESULT_LOGOUT = "key_result_logout";
  public static final String KEY_CLICK_LOGOUT_BTN = "key_click_logout_btn";
  /**
   * This value starts with key_caller_show_, as do the request keys below and the detail and
   * transparent-theme keys elsewhere. A prefix match on key_caller_show_ therefore spans all of
   * those groups.
   */
  public static final String KEY_CALLER_SHOW_HOME = "key_caller_show_home";
  public static final String KEY_CALLER_SHOW_REQUEST_PAGE = "key_caller_show_request_page";
  public static final String KEY_CALLER_SHOW_REQUEST_CAT_ID = "key_caller_show_request_cat_id";

  //新版联系人选择页
  public static final String KEY_CONTACT_SELECT_PAGE_SHOW = "key_contact_select_page_show";
  public static final String KEY_CONTACT_TARGET_SELECT = "key_contact_target_select";
  /**
   * These two plain-word values are not keys, and nothing in this class ties them to the
   * target-select key except the shared CONTACT_TARGET in their names. Each is distinct from every
   * key value because none of the keys is just default or special.
   */
  public static final String VALUE_CONTACT_TARGET_DEFAULT = "default";
  public static final String VALUE_CONTACT_TARGET_SPECIAL = "special";
  public static final String KEY_CONTACT_SELECT_COUNT = "key_contact_select_count";
  //incoming处理
  public static final String KEY_INCOMING_CALL = "key_incoming_call";

  /**
   * The shorter key_incoming_call value above is a prefix of this one and of every
   * key_incoming_call_ value in the earlier incoming group. Only whole-string comparison
   * distinguishes them.
   */
  public static final String KEY_INCOMING_CALL_LISTENED = "key_incoming_call_listened";

  //transparent theme 透明主题设置来电秀
  public static final String KEY_CALLER_SHOW_DETAIL_TRANSPARENT_THEME = "key_caller_show_detail_transparent_theme";
  public static final String KEY_CALLER_SHOW_DETAIL_TRANSPARENT_THEME_CAMERA_PERMISSION = "key_caller_show_detail_transparent_theme_camera_permission";
  /**
   * This key extends the plain transparent-theme value with _set_done, as the camera-permission
   * key extends it with its own suffix. That plain value is therefore a prefix of both.
   */
  public static final String KEY_CALLER_SHOW_DETAIL_TRANSPARENT_THEME_SET_DONE = "key_caller_show_detail_transparent_theme_set_done";
  public static final String KEY_SHOW_DETAIL_ENTER = "key_show_detail_enter";

  //旧设来电秀页
  public static final String KEY_CLICK_CALLER_SHOW_SET_DONE_AD_CLICK = "key_click_caller_show_set_done_ad_click";

  //激励广告与图标弹窗
  public static final String KEY_TAB_TT_UNLOCK_AD_REQUEST = "key_tab_tt_unlock_ad_request";
  /**
   * The request and done keys share the key_tab_tt_unlock_ad_ prefix, and the two dialog keys
   * share key_click_tab_tt_dialog_. All four values are distinct.
   */
  public static final String KEY_TAB_TT_UNLOCK_AD_DONE = "key_tab_tt_unlock_ad_done";
  public static final String KEY_CLICK_TAB_TT_DIALOG_UNLOCK = "key_click_tab_tt_dialog_unlock";
  public static final String KEY_CLICK_TAB_TT_DIALOG_CLOSE = "key_click_tab_tt_dialog_close";
}
