/*
 * Holds 726 int constants, one per name, whose values run without a gap from 0x7f090000 to
 * 0x7f0902d5 in the same order as the names sorted by UTF-16 code unit. Each value follows the
 * Android resource identifier layout 0xPPTTEEEE: package byte 0x7f, a type byte 0x09 shared by
 * every field, and a 16-bit entry index equal to the field's position in the list. Nothing is
 * computed at run time and no state changes after class loading; the class only supplies fixed
 * numbers to other code. Any edit has to keep names sorted and values consecutive, so one name
 * inserted in the middle shifts the value of every name after it by one.
 */
package com.melvebex.app;

/**
 * Declared final, and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside and serves purely as a namespace of constants. The '$' is an ordinary
 * identifier character in Java, so the type is written R$id wherever it is referenced.
 */
public final class R$id {
  /**
   * Every field is static final int initialised with a literal, which makes it a constant
   * variable: javac copies the number into each class that reads it, and it can serve as a switch
   * case label. A changed value therefore reaches other classes only once they are recompiled. ALT
   * is entry 0, the lowest value in the file.
   */
  public static final int ALT = 0x7f090000;

  /**
   * Sorting is by character code, not by numeric meaning, so ASPECT_16_9 comes before ASPECT_4_3
   * because '1' (0x31) is less than '4' (0x34); it takes entry 1.
   */
  public static final int ASPECT_16_9 = 0x7f090001;

  public static final int ASPECT_4_3 = 0x7f090002;

  /**
   * ASPECT_FILL precedes ASPECT_FIT because the first differing characters are 'L' (0x4C) and 'T'
   * (0x54); that order gives entries 3 and 4.
   */
  public static final int ASPECT_FILL = 0x7f090003;

  public static final int ASPECT_FIT = 0x7f090004;

  public static final int ASPECT_MATCH = 0x7f090005;

  public static final int ASPECT_ORIGIN = 0x7f090006;

  public static final int BOTTOM_END = 0x7f090007;

  public static final int BOTTOM_START = 0x7f090008;

  /**
   * CTRL sits before ChasingDots because at the second character 'T' (0x54) is less than 'h'
   * (0x68), so all-uppercase and mixed-case names interleave by code unit instead of forming
   * separate groups.
   */
  public static final int CTRL = 0x7f090009;

  public static final int ChasingDots = 0x7f09000a;

  public static final int Circle = 0x7f09000b;

  public static final int CubeGrid = 0x7f09000c;

  public static final int DoubleBounce = 0x7f09000d;

  public static final int FUNCTION = 0x7f09000e;

  public static final int FadingCircle = 0x7f09000f;

  public static final int FixedBehind = 0x7f090010;

  public static final int FixedFront = 0x7f090011;

  public static final int FoldingCube = 0x7f090012;

  public static final int META = 0x7f090013;

  /**
   * MatchLayout follows META because 'E' (0x45) is less than 'a' (0x61), giving META entry 0x13 =
   * 19 and MatchLayout entry 0x14 = 20.
   */
  public static final int MatchLayout = 0x7f090014;

  public static final int MultiplePulse = 0x7f090015;

  public static final int MultiplePulseRing = 0x7f090016;

  public static final int NO_DEBUG = 0x7f090017;

  public static final int Pulse = 0x7f090018;

  public static final int PulseRing = 0x7f090019;

  public static final int RotatingCircle = 0x7f09001a;

  public static final int RotatingPlane = 0x7f09001b;

  /**
   * SHIFT (0x1c) comes before SHOW_ALL (0x1d) because 'I' is less than 'O' at the third character.
   */
  public static final int SHIFT = 0x7f09001c;

  public static final int SHOW_ALL = 0x7f09001d;

  public static final int SHOW_PATH = 0x7f09001e;

  public static final int SHOW_PROGRESS = 0x7f09001f;

  public static final int SYM = 0x7f090020;

  /**
   * Scale comes after SYM because 'Y' (0x59) is less than 'c' (0x63); SYM is entry 0x20 and Scale
   * entry 0x21.
   */
  public static final int Scale = 0x7f090021;

  public static final int TOP_END = 0x7f090022;

  public static final int TOP_START = 0x7f090023;

  public static final int ThreeBounce = 0x7f090024;

  public static final int Translate = 0x7f090025;

  public static final int WanderingCubes = 0x7f090026;

  public static final int Wave = 0x7f090027;

  /**
   * First name starting with a lowercase letter. Every uppercase-initial name sorts ahead of it,
   * so the boundary falls at entry 0x28 = 40, right after Wave at 0x27 = 39, meaning exactly 40
   * names precede it.
   */
  public static final int accelerate = 0x7f090028;

  public static final int accessibility_action_clickable_span = 0x7f090029;

  /**
   * The numbered accessibility_custom_action_ names span 0x2a to 0x49, which is 0x49 - 0x2a + 1 =
   * 32 entries covering suffixes 0 through 31, ordered by their text rather than their numeric
   * value.
   */
  public static final int accessibility_custom_action_0 = 0x7f09002a;

  public static final int accessibility_custom_action_1 = 0x7f09002b;

  /**
   * Suffix "10" sorts directly after "1" because a name that is a prefix of another comes first,
   * so _1 is 0x2b and _10 is 0x2c.
   */
  public static final int accessibility_custom_action_10 = 0x7f09002c;

  public static final int accessibility_custom_action_11 = 0x7f09002d;

  public static final int accessibility_custom_action_12 = 0x7f09002e;

  public static final int accessibility_custom_action_13 = 0x7f09002f;

  public static final int accessibility_custom_action_14 = 0x7f090030;

  public static final int accessibility_custom_action_15 = 0x7f090031;

  public static final int accessibility_custom_action_16 = 0x7f090032;

  public static final int accessibility_custom_action_17 = 0x7f090033;

  public static final int accessibility_custom_action_18 = 0x7f090034;

  public static final int accessibility_custom_action_19 = 0x7f090035;

  /**
   * Worked trace of the textual order: _19 ends the "1x" run at 0x35, so _2 takes 0x36 = 54 and
   * _20 follows at 0x37.
   */
  public static final int accessibility_custom_action_2 = 0x7f090036;

  public static final int accessibility_custom_action_20 = 0x7f090037;

  public static final int accessibility_custom_action_21 = 0x7f090038;

  public static final int accessibility_custom_action_22 = 0x7f090039;

  public static final int accessibility_custom_action_23 = 0x7f09003a;

  public static final int accessibility_custom_action_24 = 0x7f09003b;

  public static final int accessibility_custom_action_25 = 0x7f09003c;

  public static final int accessibility_custom_action_26 = 0x7f09003d;

  public static final int accessibility_custom_action_27 = 0x7f09003e;

  public static final int accessibility_custom_action_28 = 0x7f09003f;

  public static final int accessibility_custom_action_29 = 0x7f090040;

  /**
   * Likewise _3 lands at 0x41, after _29 at 0x40, and is followed by _30 and _31 before _4 at
   * 0x44.
   */
  public static final int accessibility_custom_action_3 = 0x7f090041;

  public static final int accessibility_custom_action_30 = 0x7f090042;

  public static final int accessibility_custom_action_31 = 0x7f090043;

  public static final int accessibility_custom_action_4 = 0x7f090044;

  public static final int accessibility_custom_action_5 = 0x7f090045;

  public static final int accessibility_custom_action_6 = 0x7f090046;

  public static final int accessibility_custom_action_7 = 0x7f090047;

  public static final int accessibility_custom_action_8 = 0x7f090048;

  public static final int accessibility_custom_action_9 = 0x7f090049;

  /**
   * action0 precedes action_bar because '0' (0x30) is less than '_' (0x5f).
   */
  public static final int action0 = 0x7f09004a;

  public static final int action_bar = 0x7f09004b;

  public static final int action_bar_activity_content = 0x7f09004c;

  public static final int action_bar_container = 0x7f09004d;

  public static final int action_bar_root = 0x7f09004e;

  public static final int action_bar_spinner = 0x7f09004f;

  public static final int action_bar_subtitle = 0x7f090050;

  public static final int action_bar_title = 0x7f090051;

  public static final int action_container = 0x7f090052;

  public static final int action_context_bar = 0x7f090053;

  public static final int action_divider = 0x7f090054;

  public static final int action_image = 0x7f090055;

  public static final int action_menu_divider = 0x7f090056;

  public static final int action_menu_presenter = 0x7f090057;

  public static final int action_mode_bar = 0x7f090058;

  public static final int action_mode_bar_stub = 0x7f090059;

  public static final int action_mode_close_button = 0x7f09005a;

  public static final int action_text = 0x7f09005b;

  public static final int actions = 0x7f09005c;

  public static final int activity_chooser_view_content = 0x7f09005d;

  /**
   * adWeb (0x5e) precedes add (0x5f) because 'W' (0x57) is less than 'd' (0x64); uppercase letters
   * inside a name pull it ahead of lowercase neighbours.
   */
  public static final int adWeb = 0x7f09005e;

  public static final int add = 0x7f09005f;

  public static final int alertTitle = 0x7f090060;

  public static final int aligned = 0x7f090061;

  public static final int all = 0x7f090062;

  public static final int always = 0x7f090063;

  public static final int animateToEnd = 0x7f090064;

  public static final int animateToStart = 0x7f090065;

  /**
   * appBarLayout and appCompatImageView both come before app_icon (0x69) because 'B' (0x42) and
   * 'C' (0x43) are less than '_' (0x5f).
   */
  public static final int appBarLayout = 0x7f090066;

  public static final int appBarLayout_container = 0x7f090067;

  public static final int appCompatImageView = 0x7f090068;

  public static final int app_icon = 0x7f090069;

  public static final int asConfigured = 0x7f09006a;

  public static final int async = 0x7f09006b;

  public static final int auto = 0x7f09006c;

  public static final int autoComplete = 0x7f09006d;

  public static final int autoCompleteToEnd = 0x7f09006e;

  public static final int autoCompleteToStart = 0x7f09006f;

  public static final int auto_center = 0x7f090070;

  public static final int banner = 0x7f090071;

  public static final int banner_image = 0x7f090072;

  public static final int banner_tile = 0x7f090073;

  public static final int barrier = 0x7f090074;

  public static final int baseline = 0x7f090075;

  public static final int beginning = 0x7f090076;

  public static final int bidirectional = 0x7f090077;

  public static final int blocking = 0x7f090078;

  public static final int bottom = 0x7f090079;

  public static final int bounce = 0x7f09007a;

  /**
   * Three names with the same prefix come out as ConstraintLayout, Name, img, since 'C' (0x43) <
   * 'N' (0x4e) < 'i' (0x69); values 0x7b, 0x7c, 0x7d.
   */
  public static final int browsing_history_ConstraintLayout = 0x7f09007b;

  public static final int browsing_history_Name = 0x7f09007c;

  public static final int browsing_history_img = 0x7f09007d;

  public static final int buttonPanel = 0x7f09007e;

  public static final int button_down = 0x7f09007f;

  public static final int button_ok = 0x7f090080;

  public static final int button_vip_exchange = 0x7f090081;

  public static final int cancel_action = 0x7f090082;

  public static final int cancel_button = 0x7f090083;

  public static final int center = 0x7f090084;

  public static final int center_horizontal = 0x7f090085;

  public static final int center_vertical = 0x7f090086;

  public static final int chain = 0x7f090087;

  public static final int chains = 0x7f090088;

  public static final int checkbox = 0x7f090089;

  public static final int checked = 0x7f09008a;

  /**
   * chip (0x8b) precedes chip1, chip2 and chip3 by the prefix rule, and chip_group follows at 0x8f
   * because '3' (0x33) is less than '_' (0x5f).
   */
  public static final int chip = 0x7f09008b;

  public static final int chip1 = 0x7f09008c;

  public static final int chip2 = 0x7f09008d;

  public static final int chip3 = 0x7f09008e;

  public static final int chip_group = 0x7f09008f;

  public static final int chronometer = 0x7f090090;

  public static final int circular = 0x7f090091;

  public static final int cleanPlayerCacheAll = 0x7f090092;

  public static final int cleanPlayerCacheConstraintLayout = 0x7f090093;

  public static final int cleanPlayerCacheImageView = 0x7f090094;

  public static final int cleanPlayerCacheTextView = 0x7f090095;

  public static final int cleanPlayerCacheView = 0x7f090096;

  public static final int clear_text = 0x7f090097;

  public static final int cling_device_ConstraintLayout = 0x7f090098;

  public static final int cling_device_Name = 0x7f090099;

  public static final int cling_device_img = 0x7f09009a;

  public static final int cling_devices_recycler = 0x7f09009b;

  public static final int clip_horizontal = 0x7f09009c;

  public static final int clip_vertical = 0x7f09009d;

  public static final int collapseActionView = 0x7f09009e;

  public static final int column = 0x7f09009f;

  public static final int column_reverse = 0x7f0900a0;

  public static final int comment_replys_recycler = 0x7f0900a1;

  public static final int confirm_button = 0x7f0900a2;

  public static final int constraintLayout = 0x7f0900a3;

  public static final int constraintLayout6 = 0x7f0900a4;

  public static final int container = 0x7f0900a5;

  public static final int content = 0x7f0900a6;

  public static final int contentPanel = 0x7f0900a7;

  public static final int coordinator = 0x7f0900a8;

  public static final int cos = 0x7f0900a9;

  /**
   * Names sharing the prefix cover_player_controller_ are contiguous, running from 0xaa to 0xba,
   * which is 0xba - 0xaa + 1 = 17 entries.
   */
  public static final int cover_player_controller_bottom_container = 0x7f0900aa;

  public static final int cover_player_controller_bottom_progress = 0x7f0900ab;

  public static final int cover_player_controller_image_view_back_icon = 0x7f0900ac;

  public static final int cover_player_controller_image_view_play_next_episode = 0x7f0900ad;

  public static final int cover_player_controller_image_view_play_state = 0x7f0900ae;

  public static final int cover_player_controller_image_view_switch_screen = 0x7f0900af;

  public static final int cover_player_controller_lock = 0x7f0900b0;

  public static final int cover_player_controller_seek_bar = 0x7f0900b1;

  public static final int cover_player_controller_text_view_curr_time = 0x7f0900b2;

  public static final int cover_player_controller_text_view_episode = 0x7f0900b3;

  public static final int cover_player_controller_text_view_total_time = 0x7f0900b4;

  public static final int cover_player_controller_text_view_video_menu = 0x7f0900b5;

  public static final int cover_player_controller_text_view_video_skip_time_seekbar = 0x7f0900b6;

  public static final int cover_player_controller_text_view_video_skip_time_textview = 0x7f0900b7;

  public static final int cover_player_controller_text_view_video_title = 0x7f0900b8;

  public static final int cover_player_controller_text_view_video_upnp = 0x7f0900b9;

  public static final int cover_player_controller_top_container = 0x7f0900ba;

  /**
   * The cover_player_gesture_operation_ names run from 0xbb to 0xc4, which is 10 entries; inside
   * the group brightness, fast_forward and volume sort alphabetically.
   */
  public static final int cover_player_gesture_operation_brightness_box = 0x7f0900bb;

  public static final int cover_player_gesture_operation_brightness_icon = 0x7f0900bc;

  public static final int cover_player_gesture_operation_brightness_progressBar = 0x7f0900bd;

  public static final int cover_player_gesture_operation_fast_forward_box = 0x7f0900be;

  public static final int cover_player_gesture_operation_fast_forward_text_view_progress_time = 0x7f0900bf;

  public static final int cover_player_gesture_operation_fast_forward_text_view_step_time = 0x7f0900c0;

  public static final int cover_player_gesture_operation_volume_box = 0x7f0900c1;

  public static final int cover_player_gesture_operation_volume_off_white = 0x7f0900c2;

  public static final int cover_player_gesture_operation_volume_progressBar = 0x7f0900c3;

  public static final int cover_player_gesture_operation_volume_up_white = 0x7f0900c4;

  public static final int cover_player_loading_textview = 0x7f0900c5;

  public static final int cover_player_loading_view_ProgressBar = 0x7f0900c6;

  public static final int custom = 0x7f0900c7;

  public static final int customPanel = 0x7f0900c8;

  public static final int custom_text = 0x7f0900c9;

  public static final int cut = 0x7f0900ca;

  public static final int data_RecyclerView = 0x7f0900cb;

  public static final int date_picker_actions = 0x7f0900cc;

  public static final int decelerate = 0x7f0900cd;

  public static final int decelerateAndComplete = 0x7f0900ce;

  public static final int decode = 0x7f0900cf;

  public static final int decode_failed = 0x7f0900d0;

  public static final int decode_succeeded = 0x7f0900d1;

  public static final int decor_content_parent = 0x7f0900d2;

  public static final int default_activity_button = 0x7f0900d3;

  public static final int deltaRelative = 0x7f0900d4;

  public static final int design_bottom_sheet = 0x7f0900d5;

  public static final int design_menu_item_action_area = 0x7f0900d6;

  public static final int design_menu_item_action_area_stub = 0x7f0900d7;

  public static final int design_menu_item_text = 0x7f0900d8;

  public static final int design_navigation_view = 0x7f0900d9;

  public static final int dialog_button = 0x7f0900da;

  public static final int dialog_update_background_ImageView = 0x7f0900db;

  public static final int dialog_update_close = 0x7f0900dc;

  public static final int dialog_update_view = 0x7f0900dd;

  public static final int dimensions = 0x7f0900de;

  public static final int direct = 0x7f0900df;

  public static final int disableHome = 0x7f0900e0;

  public static final int disablePostScroll = 0x7f0900e1;

  public static final int disableScroll = 0x7f0900e2;

  public static final int downAll = 0x7f0900e3;

  public static final int downConstraintLayout = 0x7f0900e4;

  public static final int downImageView = 0x7f0900e5;

  public static final int downTextView = 0x7f0900e6;

  /**
   * downView (0xe7) precedes down_framelayout (0xe8) because 'V' (0x56) is less than '_' (0x5f).
   */
  public static final int downView = 0x7f0900e7;

  public static final int down_framelayout = 0x7f0900e8;

  public static final int down_savePath = 0x7f0900e9;

  public static final int down_savePath_imageView = 0x7f0900ea;

  /**
   * down_save_TextView (0xeb) sorts after down_savePath_imageView (0xea): after the shared
   * "down_save" the next characters are '_' (0x5f) and 'P' (0x50), and the lower code unit wins.
   */
  public static final int down_save_TextView = 0x7f0900eb;

  public static final int down_url_EditText = 0x7f0900ec;

  public static final int down_url_TextView = 0x7f0900ed;

  /**
   * The download_ names come after every down_ name because at the fifth character '_' (0x5f) is
   * less than 'l' (0x6c); download_ConstraintLayout is entry 0xee.
   */
  public static final int download_ConstraintLayout = 0x7f0900ee;

  public static final int download_fileLenth = 0x7f0900ef;

  public static final int download_fileName = 0x7f0900f0;

  public static final int download_img = 0x7f0900f1;

  public static final int download_progress = 0x7f0900f2;

  public static final int download_savePath = 0x7f0900f3;

  public static final int download_speed = 0x7f0900f4;

  public static final int download_status = 0x7f0900f5;

  public static final int downvideo_webview = 0x7f0900f6;

  public static final int dragDown = 0x7f0900f7;

  public static final int dragEnd = 0x7f0900f8;

  public static final int dragLeft = 0x7f0900f9;

  public static final int dragRight = 0x7f0900fa;

  public static final int dragStart = 0x7f0900fb;

  public static final int dragUp = 0x7f0900fc;

  public static final int dropdown_menu = 0x7f0900fd;

  /**
   * easeIn, easeInOut and easeOut take 0xfe, 0xff and 0x100; the prefix rule puts easeIn first,
   * and 'I' is less than 'O'.
   */
  public static final int easeIn = 0x7f0900fe;

  public static final int easeInOut = 0x7f0900ff;

  public static final int easeOut = 0x7f090100;

  public static final int edit_query = 0x7f090101;

  public static final int end = 0x7f090102;

  public static final int end_padder = 0x7f090103;

  public static final int enterAlways = 0x7f090104;

  public static final int enterAlwaysCollapsed = 0x7f090105;

  public static final int episode_RecyclerView = 0x7f090106;

  public static final int episode_main = 0x7f090107;

  public static final int exitUntilCollapsed = 0x7f090108;

  public static final int expand_activities_button = 0x7f090109;

  public static final int expanded_menu = 0x7f09010a;

  public static final int extended_view = 0x7f09010b;

  public static final int fade = 0x7f09010c;

  public static final int feedbackAll = 0x7f09010d;

  public static final int feedbackConstraintLayout = 0x7f09010e;

  public static final int feedbackImageView = 0x7f09010f;

  public static final int feedbackTextView = 0x7f090110;

  public static final int feedbackView = 0x7f090111;

  public static final int feedback_content = 0x7f090112;

  public static final int feedback_submit = 0x7f090113;

  public static final int file_ConstraintLayout = 0x7f090114;

  public static final int file_Name = 0x7f090115;

  public static final int file_img = 0x7f090116;

  public static final int file_path = 0x7f090117;

  public static final int file_recycler = 0x7f090118;

  public static final int fill = 0x7f090119;

  public static final int fill_horizontal = 0x7f09011a;

  public static final int fill_vertical = 0x7f09011b;

  public static final int filled = 0x7f09011c;

  public static final int fitToContents = 0x7f09011d;

  public static final int fixed = 0x7f09011e;

  public static final int flex_end = 0x7f09011f;

  public static final int flex_start = 0x7f090120;

  public static final int flip = 0x7f090121;

  public static final int floating = 0x7f090122;

  public static final int forever = 0x7f090123;

  public static final int forum_addtime = 0x7f090124;

  public static final int forum_content = 0x7f090125;

  public static final int forum_up = 0x7f090126;

  public static final int forum_up_img = 0x7f090127;

  public static final int forum_user_face = 0x7f090128;

  public static final int forum_user_name = 0x7f090129;

  public static final int forums_editText = 0x7f09012a;

  public static final int forums_main_editview = 0x7f09012b;

  public static final int forums_send = 0x7f09012c;

  public static final int ghost_view = 0x7f09012d;

  public static final int ghost_view_holder = 0x7f09012e;

  public static final int glide_custom_view_target_tag = 0x7f09012f;

  public static final int gone = 0x7f090130;

  public static final int graph = 0x7f090131;

  public static final int graph_wrap = 0x7f090132;

  public static final int grid = 0x7f090133;

  public static final int group_divider = 0x7f090134;

  public static final int groups = 0x7f090135;

  public static final int hideable = 0x7f090136;

  /**
   * hlsBandwidth_recycler precedes hls_bandwidth_title because 'B' (0x42) is less than '_' (0x5f).
   */
  public static final int hlsBandwidth_recycler = 0x7f090137;

  public static final int hls_bandwidth_title = 0x7f090138;

  public static final int home = 0x7f090139;

  public static final int homeAsUp = 0x7f09013a;

  public static final int honorRequest = 0x7f09013b;

  public static final int horizontal = 0x7f09013c;

  public static final int icon = 0x7f09013d;

  public static final int icon_banner = 0x7f09013e;

  public static final int icon_group = 0x7f09013f;

  public static final int ifRoom = 0x7f090140;

  /**
   * ignore (0x141) heads its group by the prefix rule; the five ignoreBattery names follow at
   * 0x142 to 0x146, and ignoreRequest takes 0x147 because 'B' is less than 'R'.
   */
  public static final int ignore = 0x7f090141;

  public static final int ignoreBatteryAll = 0x7f090142;

  public static final int ignoreBatteryConstraintLayout = 0x7f090143;

  public static final int ignoreBatteryImageView = 0x7f090144;

  public static final int ignoreBatteryTextView = 0x7f090145;

  public static final int ignoreBatteryView = 0x7f090146;

  public static final int ignoreRequest = 0x7f090147;

  public static final int image = 0x7f090148;

  public static final int image_view_back_icon = 0x7f090149;

  public static final int incoming = 0x7f09014a;

  public static final int info = 0x7f09014b;

  public static final int invisible = 0x7f09014c;

  public static final int isCanPlayerRotateConstraintLayout = 0x7f09014d;

  public static final int isCanPlayerRotateImageView = 0x7f09014e;

  public static final int isCanPlayerRotateSwitchMaterial = 0x7f09014f;

  public static final int isCanPlayerRotateTextView = 0x7f090150;

  public static final int isMobileNetworkDownConstraintLayout = 0x7f090151;

  public static final int isMobileNetworkDownImageView = 0x7f090152;

  public static final int isMobileNetworkDownSwitchMaterial = 0x7f090153;

  public static final int isMobileNetworkDownTextView = 0x7f090154;

  public static final int isMobileNetworkDownView = 0x7f090155;

  public static final int isMobileNetworkPlayerConstraintLayout = 0x7f090156;

  public static final int isMobileNetworkPlayerImageView = 0x7f090157;

  public static final int isMobileNetworkPlayerSwitchMaterial = 0x7f090158;

  public static final int isMobileNetworkPlayerTextView = 0x7f090159;

  public static final int italic = 0x7f09015a;

  public static final int item_touch_helper_previous_elevation = 0x7f09015b;

  public static final int ivTorch = 0x7f09015c;

  public static final int jumpToEnd = 0x7f09015d;

  public static final int jumpToStart = 0x7f09015e;

  public static final int key_textView = 0x7f09015f;

  public static final int labeled = 0x7f090160;

  public static final int largeLabel = 0x7f090161;

  public static final int launch_product_query = 0x7f090162;

  public static final int layout = 0x7f090163;

  public static final int left = 0x7f090164;

  public static final int line = 0x7f090165;

  public static final int line1 = 0x7f090166;

  public static final int line3 = 0x7f090167;

  public static final int linear = 0x7f090168;

  public static final int listMode = 0x7f090169;

  public static final int list_item = 0x7f09016a;

  public static final int loading_SpinKitView = 0x7f09016b;

  /**
   * mainViewPager (0x16c) comes before main_SmartTabLayout (0x16d) since 'V' (0x56) is less than
   * '_' (0x5f), and main_ViewPager (0x16e) is last because 'S' is less than 'V'.
   */
  public static final int mainViewPager = 0x7f09016c;

  public static final int main_SmartTabLayout = 0x7f09016d;

  public static final int main_ViewPager = 0x7f09016e;

  public static final int main_share_img = 0x7f09016f;

  public static final int main_share_view = 0x7f090170;

  public static final int masked = 0x7f090171;

  public static final int media_actions = 0x7f090172;

  public static final int menu_back = 0x7f090173;

  public static final int menu_browsing_history = 0x7f090174;

  public static final int menu_cancel = 0x7f090175;

  public static final int menu_clean_browsing_history = 0x7f090176;

  public static final int menu_delete = 0x7f090177;

  public static final int menu_delete_all = 0x7f090178;

  public static final int menu_down = 0x7f090179;

  public static final int menu_pause = 0x7f09017a;

  public static final int menu_refresh = 0x7f09017b;

  public static final int menu_select_add = 0x7f09017c;

  public static final int menu_select_all = 0x7f09017d;

  public static final int menu_select_reverse = 0x7f09017e;

  public static final int message = 0x7f09017f;

  public static final int middle = 0x7f090180;

  public static final int mini = 0x7f090181;

  public static final int month_grid = 0x7f090182;

  public static final int month_navigation_bar = 0x7f090183;

  public static final int month_navigation_fragment_toggle = 0x7f090184;

  public static final int month_navigation_next = 0x7f090185;

  public static final int month_navigation_previous = 0x7f090186;

  public static final int month_title = 0x7f090187;

  public static final int motion_base = 0x7f090188;

  /**
   * The mtrl_ names are contiguous from 0x189 to 0x19d, which is 0x19d - 0x189 + 1 = 21 entries.
   */
  public static final int mtrl_calendar_day_selector_frame = 0x7f090189;

  public static final int mtrl_calendar_days_of_week = 0x7f09018a;

  public static final int mtrl_calendar_frame = 0x7f09018b;

  public static final int mtrl_calendar_main_pane = 0x7f09018c;

  public static final int mtrl_calendar_months = 0x7f09018d;

  public static final int mtrl_calendar_selection_frame = 0x7f09018e;

  public static final int mtrl_calendar_text_input_frame = 0x7f09018f;

  public static final int mtrl_calendar_year_selector_frame = 0x7f090190;

  public static final int mtrl_card_checked_layer_id = 0x7f090191;

  public static final int mtrl_child_content_container = 0x7f090192;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090193;

  public static final int mtrl_motion_snapshot_view = 0x7f090194;

  public static final int mtrl_picker_fullscreen = 0x7f090195;

  public static final int mtrl_picker_header = 0x7f090196;

  public static final int mtrl_picker_header_selection_text = 0x7f090197;

  public static final int mtrl_picker_header_title_and_selection = 0x7f090198;

  public static final int mtrl_picker_header_toggle = 0x7f090199;

  public static final int mtrl_picker_text_input_date = 0x7f09019a;

  public static final int mtrl_picker_text_input_range_end = 0x7f09019b;

  public static final int mtrl_picker_text_input_range_start = 0x7f09019c;

  public static final int mtrl_picker_title_text = 0x7f09019d;

  public static final int multiply = 0x7f09019e;

  public static final int nav_view = 0x7f09019f;

  public static final int navigation_header_container = 0x7f0901a0;

  public static final int navigation_home = 0x7f0901a1;

  public static final int navigation_share = 0x7f0901a2;

  public static final int navigation_special = 0x7f0901a3;

  public static final int navigation_user = 0x7f0901a4;

  public static final int never = 0x7f0901a5;

  public static final int nightThemeConstraintLayout = 0x7f0901a6;

  public static final int nightThemeImageView = 0x7f0901a7;

  public static final int nightThemeSwitchMaterial = 0x7f0901a8;

  public static final int nightThemeTextView = 0x7f0901a9;

  public static final int nightThemeView = 0x7f0901aa;

  public static final int noScroll = 0x7f0901ab;

  public static final int none = 0x7f0901ac;

  public static final int normal = 0x7f0901ad;

  public static final int notice_view = 0x7f0901ae;

  public static final int notification_background = 0x7f0901af;

  public static final int notification_main_column = 0x7f0901b0;

  public static final int notification_main_column_container = 0x7f0901b1;

  public static final int nowrap = 0x7f0901b2;

  public static final int off = 0x7f0901b3;

  public static final int on = 0x7f0901b4;

  public static final int outgoing = 0x7f0901b5;

  public static final int outline = 0x7f0901b6;

  public static final int packed = 0x7f0901b7;

  public static final int parallax = 0x7f0901b8;

  public static final int parent = 0x7f0901b9;

  public static final int parentPanel = 0x7f0901ba;

  public static final int parentRelative = 0x7f0901bb;

  public static final int parent_matrix = 0x7f0901bc;

  public static final int password_toggle = 0x7f0901bd;

  public static final int path = 0x7f0901be;

  public static final int pathRelative = 0x7f0901bf;

  public static final int peekHeight = 0x7f0901c0;

  public static final int percent = 0x7f0901c1;

  public static final int picture_quality = 0x7f0901c2;

  public static final int picture_quality_RecyclerView = 0x7f0901c3;

  public static final int picture_quality_main = 0x7f0901c4;

  public static final int pin = 0x7f0901c5;

  /**
   * player (0x1c6) leads by the prefix rule, then playerSettingView (0x1c7) before player_button
   * (0x1c8) because 'S' (0x53) is less than '_' (0x5f).
   */
  public static final int player = 0x7f0901c6;

  public static final int playerSettingView = 0x7f0901c7;

  public static final int player_button = 0x7f0901c8;

  public static final int player_item_recycler = 0x7f0901c9;

  public static final int player_likeAll = 0x7f0901ca;

  public static final int player_likeConstraintLayout = 0x7f0901cb;

  public static final int player_likeImageView = 0x7f0901cc;

  public static final int player_likeTextView = 0x7f0901cd;

  public static final int player_likeView = 0x7f0901ce;

  public static final int player_recordAll = 0x7f0901cf;

  public static final int player_recordConstraintLayout = 0x7f0901d0;

  public static final int player_recordImageView = 0x7f0901d1;

  public static final int player_recordTextView = 0x7f0901d2;

  public static final int player_recordView = 0x7f0901d3;

  public static final int player_recyclerView = 0x7f0901d4;

  public static final int player_title = 0x7f0901d5;

  /**
   * playeritem_textview (0x1d6) follows player_title (0x1d5) because '_' (0x5f) is less than 'i'
   * (0x69), and players_all (0x1d7) comes next because 'i' is less than 's'.
   */
  public static final int playeritem_textview = 0x7f0901d6;

  public static final int players_all = 0x7f0901d7;

  public static final int players_all_imageview = 0x7f0901d8;

  public static final int players_down = 0x7f0901d9;

  public static final int players_order = 0x7f0901da;

  public static final int players_recycler = 0x7f0901db;

  public static final int position = 0x7f0901dc;

  public static final int postLayout = 0x7f0901dd;

  public static final int progress_circular = 0x7f0901de;

  public static final int progress_horizontal = 0x7f0901df;

  public static final int qrCode_imgView = 0x7f0901e0;

  public static final int qrCode_time = 0x7f0901e1;

  public static final int quit = 0x7f0901e2;

  public static final int radio = 0x7f0901e3;

  public static final int ratio = 0x7f0901e4;

  public static final int rectangles = 0x7f0901e5;

  public static final int refreshLayout = 0x7f0901e6;

  public static final int restart_preview = 0x7f0901e7;

  public static final int retryConstraintLayout = 0x7f0901e8;

  public static final int retryImageView = 0x7f0901e9;

  public static final int retrySpinner = 0x7f0901ea;

  public static final int retryTextView = 0x7f0901eb;

  public static final int retryView = 0x7f0901ec;

  public static final int return_scan_result = 0x7f0901ed;

  public static final int reverseSawtooth = 0x7f0901ee;

  public static final int right = 0x7f0901ef;

  public static final int right_icon = 0x7f0901f0;

  public static final int right_side = 0x7f0901f1;

  public static final int rounded = 0x7f0901f2;

  public static final int row = 0x7f0901f3;

  public static final int row_index_key = 0x7f0901f4;

  public static final int row_reverse = 0x7f0901f5;

  /**
   * The five savePath names fill 0x1f6 to 0x1fa; save_non_transition_alpha comes after them at
   * 0x1fb because 'P' (0x50) is less than '_' (0x5f).
   */
  public static final int savePathConstraintLayout = 0x7f0901f6;

  public static final int savePathImageView = 0x7f0901f7;

  public static final int savePathTextView = 0x7f0901f8;

  public static final int savePathTitleTextView = 0x7f0901f9;

  public static final int savePathView = 0x7f0901fa;

  public static final int save_non_transition_alpha = 0x7f0901fb;

  public static final int save_overlay_view = 0x7f0901fc;

  public static final int sawtooth = 0x7f0901fd;

  public static final int scale = 0x7f0901fe;

  public static final int score_ext = 0x7f0901ff;

  public static final int score_info = 0x7f090200;

  public static final int score_time = 0x7f090201;

  public static final int screen = 0x7f090202;

  public static final int scroll = 0x7f090203;

  public static final int scrollIndicatorDown = 0x7f090204;

  public static final int scrollIndicatorUp = 0x7f090205;

  public static final int scrollView = 0x7f090206;

  public static final int scrollable = 0x7f090207;

  /**
   * search_TextView (0x208) leads the search_ names because 'T' (0x54) sorts before every
   * lowercase letter.
   */
  public static final int search_TextView = 0x7f090208;

  public static final int search_badge = 0x7f090209;

  public static final int search_bar = 0x7f09020a;

  public static final int search_button = 0x7f09020b;

  public static final int search_close_btn = 0x7f09020c;

  public static final int search_editText = 0x7f09020d;

  public static final int search_edit_frame = 0x7f09020e;

  public static final int search_go_btn = 0x7f09020f;

  public static final int search_imageView = 0x7f090210;

  public static final int search_img = 0x7f090211;

  public static final int search_mag_icon = 0x7f090212;

  public static final int search_main_frame = 0x7f090213;

  public static final int search_plate = 0x7f090214;

  public static final int search_src_text = 0x7f090215;

  public static final int search_voice_btn = 0x7f090216;

  /**
   * seep100 through seep200 take 0x217 to 0x21b; text order matches numeric order here only
   * because every suffix has three digits.
   */
  public static final int seep100 = 0x7f090217;

  public static final int seep125 = 0x7f090218;

  public static final int seep150 = 0x7f090219;

  public static final int seep175 = 0x7f09021a;

  public static final int seep200 = 0x7f09021b;

  public static final int select_dialog_listview = 0x7f09021c;

  public static final int selected = 0x7f09021d;

  public static final int serial_textView = 0x7f09021e;

  public static final int settingView = 0x7f09021f;

  public static final int shadowLayout = 0x7f090220;

  public static final int shortcut = 0x7f090221;

  public static final int showCustom = 0x7f090222;

  public static final int showHome = 0x7f090223;

  public static final int showTitle = 0x7f090224;

  public static final int sin = 0x7f090225;

  public static final int skipCollapsed = 0x7f090226;

  public static final int slide = 0x7f090227;

  public static final int smallLabel = 0x7f090228;

  public static final int smart = 0x7f090229;

  public static final int snackbar_action = 0x7f09022a;

  public static final int snackbar_text = 0x7f09022b;

  public static final int snap = 0x7f09022c;

  public static final int snapMargins = 0x7f09022d;

  public static final int sniffer_video_ConstraintLayout = 0x7f09022e;

  public static final int sniffer_video_img = 0x7f09022f;

  public static final int sniffer_video_recycler = 0x7f090230;

  public static final int sniffer_video_url = 0x7f090231;

  public static final int space_around = 0x7f090232;

  public static final int space_between = 0x7f090233;

  public static final int space_evenly = 0x7f090234;

  public static final int spacer = 0x7f090235;

  public static final int special_ImageView = 0x7f090236;

  public static final int special_score = 0x7f090237;

  public static final int special_title = 0x7f090238;

  public static final int spinKitView = 0x7f090239;

  public static final int splash_ADWeb = 0x7f09023a;

  public static final int splash_AppCompatTextView = 0x7f09023b;

  public static final int spline = 0x7f09023c;

  public static final int split_action_bar = 0x7f09023d;

  public static final int spread = 0x7f09023e;

  public static final int spread_inside = 0x7f09023f;

  public static final int square = 0x7f090240;

  public static final int src_atop = 0x7f090241;

  public static final int src_in = 0x7f090242;

  public static final int src_over = 0x7f090243;

  public static final int srl_classics_arrow = 0x7f090244;

  public static final int srl_classics_progress = 0x7f090245;

  public static final int srl_classics_title = 0x7f090246;

  public static final int srl_tag = 0x7f090247;

  public static final int standard = 0x7f090248;

  public static final int start = 0x7f090249;

  public static final int startHorizontal = 0x7f09024a;

  public static final int startVertical = 0x7f09024b;

  public static final int staticLayout = 0x7f09024c;

  public static final int staticPostLayout = 0x7f09024d;

  public static final int status_bar_latest_event_content = 0x7f09024e;

  public static final int stop = 0x7f09024f;

  public static final int stop_dlna_button = 0x7f090250;

  public static final int stretch = 0x7f090251;

  public static final int submenuarrow = 0x7f090252;

  public static final int submit_area = 0x7f090253;

  public static final int subtitle = 0x7f090254;

  public static final int subtitle_imageview = 0x7f090255;

  public static final int surfaceView = 0x7f090256;

  public static final int tabMode = 0x7f090257;

  /**
   * tag_TextView (0x258) precedes tag_accessibility_actions (0x259) because 'T' (0x54) is less
   * than 'a' (0x61).
   */
  public static final int tag_TextView = 0x7f090258;

  public static final int tag_accessibility_actions = 0x7f090259;

  public static final int tag_accessibility_clickable_spans = 0x7f09025a;

  public static final int tag_accessibility_heading = 0x7f09025b;

  public static final int tag_accessibility_pane_title = 0x7f09025c;

  public static final int tag_layout_helper_bg = 0x7f09025d;

  public static final int tag_screen_reader_focusable = 0x7f09025e;

  public static final int tag_transition_group = 0x7f09025f;

  public static final int tag_unhandled_key_event_manager = 0x7f090260;

  public static final int tag_unhandled_key_listeners = 0x7f090261;

  public static final int taskConstraintLayout = 0x7f090262;

  public static final int taskImageView = 0x7f090263;

  public static final int taskSpinner = 0x7f090264;

  public static final int taskTextView = 0x7f090265;

  public static final int taskView = 0x7f090266;

  public static final int test_checkbox_android_button_tint = 0x7f090267;

  public static final int test_checkbox_app_button_tint = 0x7f090268;

  public static final int test_radiobutton_android_button_tint = 0x7f090269;

  public static final int test_radiobutton_app_button_tint = 0x7f09026a;

  public static final int text = 0x7f09026b;

  public static final int text2 = 0x7f09026c;

  public static final int textEnd = 0x7f09026d;

  public static final int textSpacerNoButtons = 0x7f09026e;

  public static final int textSpacerNoTitle = 0x7f09026f;

  public static final int textStart = 0x7f090270;

  /**
   * textView (0x271) and textView2 (0x272) precede text_input_end_icon (0x273), and the
   * text_input_ names precede the textinput_ names (from 0x275), because '_' (0x5f) is less than
   * 'i' (0x69).
   */
  public static final int textView = 0x7f090271;

  public static final int textView2 = 0x7f090272;

  public static final int text_input_end_icon = 0x7f090273;

  public static final int text_input_start_icon = 0x7f090274;

  public static final int textinput_counter = 0x7f090275;

  public static final int textinput_error = 0x7f090276;

  public static final int textinput_helper_text = 0x7f090277;

  public static final int textinput_placeholder = 0x7f090278;

  public static final int textinput_prefix_text = 0x7f090279;

  public static final int textinput_suffix_text = 0x7f09027a;

  public static final int threadsConstraintLayout = 0x7f09027b;

  public static final int threadsImageView = 0x7f09027c;

  public static final int threadsSpinner = 0x7f09027d;

  public static final int threadsTextView = 0x7f09027e;

  public static final int threadsView = 0x7f09027f;

  public static final int time = 0x7f090280;

  /**
   * title (0x281) leads by the prefix rule, then titleDividerNoCustom (0x282) before
   * title_imageView (0x283) because 'D' (0x44) is less than '_' (0x5f).
   */
  public static final int title = 0x7f090281;

  public static final int titleDividerNoCustom = 0x7f090282;

  public static final int title_imageView = 0x7f090283;

  public static final int title_template = 0x7f090284;

  public static final int toggle = 0x7f090285;

  public static final int toolbar = 0x7f090286;

  public static final int toolbar_textView = 0x7f090287;

  public static final int top = 0x7f090288;

  public static final int topPanel = 0x7f090289;

  public static final int torrent_ConstraintLayout = 0x7f09028a;

  public static final int torrent_fileName = 0x7f09028b;

  public static final int torrent_fileSize = 0x7f09028c;

  public static final int torrent_img = 0x7f09028d;

  public static final int torrent_recycler = 0x7f09028e;

  public static final int touch_outside = 0x7f09028f;

  public static final int transitionToEnd = 0x7f090290;

  public static final int transitionToStart = 0x7f090291;

  public static final int transition_current_scene = 0x7f090292;

  public static final int transition_layout_save = 0x7f090293;

  public static final int transition_position = 0x7f090294;

  public static final int transition_scene_layoutid_cache = 0x7f090295;

  public static final int transition_transform = 0x7f090296;

  public static final int triangle = 0x7f090297;

  public static final int tv_error_info = 0x7f090298;

  public static final int tv_retry = 0x7f090299;

  public static final int unchecked = 0x7f09029a;

  public static final int uniform = 0x7f09029b;

  public static final int unlabeled = 0x7f09029c;

  public static final int up = 0x7f09029d;

  public static final int update_apk_code = 0x7f09029e;

  public static final int update_apk_size = 0x7f09029f;

  public static final int update_button = 0x7f0902a0;

  public static final int update_content = 0x7f0902a1;

  public static final int update_progress = 0x7f0902a2;

  public static final int update_title = 0x7f0902a3;

  public static final int useLogo = 0x7f0902a4;

  public static final int user_avatar = 0x7f0902a5;

  public static final int user_button_view = 0x7f0902a6;

  public static final int user_deadtime = 0x7f0902a7;

  public static final int user_deadtime_img = 0x7f0902a8;

  public static final int user_deadtime_main = 0x7f0902a9;

  public static final int user_invitationSize = 0x7f0902aa;

  public static final int user_invitationSize_img = 0x7f0902ab;

  public static final int user_invitationSize_main = 0x7f0902ac;

  public static final int user_name = 0x7f0902ad;

  public static final int user_refreshLayout = 0x7f0902ae;

  public static final int user_score = 0x7f0902af;

  public static final int user_score_img = 0x7f0902b0;

  public static final int user_score_mian = 0x7f0902b1;

  public static final int user_vip = 0x7f0902b2;

  public static final int vertical = 0x7f0902b3;

  /**
   * videoView (0x2b4) and videoViewFrameLayout (0x2b5) precede video_ImageView (0x2b6), which in
   * turn precedes video_addtime because 'I' (0x49) is less than 'a' (0x61).
   */
  public static final int videoView = 0x7f0902b4;

  public static final int videoViewFrameLayout = 0x7f0902b5;

  public static final int video_ImageView = 0x7f0902b6;

  public static final int video_addtime = 0x7f0902b7;

  public static final int video_all = 0x7f0902b8;

  public static final int video_like = 0x7f0902b9;

  public static final int video_like_records = 0x7f0902ba;

  public static final int video_name = 0x7f0902bb;

  public static final int video_player_records = 0x7f0902bc;

  public static final int video_remarks = 0x7f0902bd;

  public static final int video_score = 0x7f0902be;

  public static final int video_title = 0x7f0902bf;

  public static final int video_webview = 0x7f0902c0;

  public static final int view6 = 0x7f0902c1;

  public static final int view7 = 0x7f0902c2;

  public static final int view_offset_helper = 0x7f0902c3;

  public static final int viewfinderView = 0x7f0902c4;

  /**
   * The five vipExchange names take 0x2c5 to 0x2c9, and vip_exchange_seekBar follows at 0x2ca
   * because 'E' (0x45) is less than '_' (0x5f).
   */
  public static final int vipExchangeAll = 0x7f0902c5;

  public static final int vipExchangeConstraintLayout = 0x7f0902c6;

  public static final int vipExchangeImageView = 0x7f0902c7;

  public static final int vipExchangeTextView = 0x7f0902c8;

  public static final int vipExchangeView = 0x7f0902c9;

  public static final int vip_exchange_seekBar = 0x7f0902ca;

  public static final int vip_exchange_textView = 0x7f0902cb;

  public static final int visible = 0x7f0902cc;

  public static final int vod_actor = 0x7f0902cd;

  public static final int vod_ispay = 0x7f0902ce;

  public static final int vod_vip = 0x7f0902cf;

  public static final int withText = 0x7f0902d0;

  public static final int withinBounds = 0x7f0902d1;

  public static final int wrap = 0x7f0902d2;

  public static final int wrap_content = 0x7f0902d3;

  public static final int wrap_reverse = 0x7f0902d4;

  /**
   * Last and highest entry: 0x2d5 = 2*256 + 13*16 + 5 = 725, so with indices starting at 0 the
   * file holds 726 constants, and a new name sorting after this one would take 0x7f0902d6.
   */
  public static final int zero_corner_chip = 0x7f0902d5;

  /**
   * The only constructor, and private, so no other class can create an instance; since every
   * member is static, callers never need one.
   */
  private R$id() {}
}
