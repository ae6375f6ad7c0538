package com.htc.android.richpad;

/** Origin class: com.htc.android.richpad.R */
public final class R {

    /** Animations for this application */
    public static final class anim {
        /** For grid show with animation */
        public static final int grid_enter = 2130968576;
        /** For grid hide with animation */
        public static final int grid_fade = 2130968577;
        /** For grid view animation */
        public static final int grid_view_enter = 2130968578;
        /** For layout RICHPAD_GRID animation */
        public static final int layout_grid_enter = 2130968579;
        /** For layout RICHPAD_PAGE animation show */
        public static final int page_enter = 2130968580;
        /** For layout RICHPAD_PAGE animation hide */
        public static final int page_fade = 2130968581;
        /** For PopupWindow in RICHPAD_PAGE animation show */
        public static final int pop_tool_enter = 2130968582;
        /** For PopupWindow in RICHPAD_PAGE animation hide */
        public static final int pop_tool_exit = 2130968583;
    }

    /** Arrays for this application */
    public static final class array {
        /** List of default font color */
        public static final int default_font_color = 2131034115;
        /** List of default font size */
        public static final int default_font_size = 2131034114;
        /** List of default pen width */
        public static final int default_pen_width = 2131034116;
        /** List of reminder second */
        public static final int reminder_second_selections = 2131034117;
        /** List of reminder time */
        public static final int reminder_selections = 2131034118;
        /** List of default smiley names */
        public static final int default_smiley_names = 2131034113;
        /** List of default smiley text */
        public static final int default_smiley_texts = 2131034112;
        public static final int default_font_type = 2131034119;
    }

    /** Attributes for this application */
    public static final class attr {
        public static final int offsetLeft = 2130771968;
        public static final int offsetRight = 2130771969;
        public static final int penWidth = 2130771970;
    }

    /** Drawable resources for this application */
    public static final class drawable {
        /** For EditorTitle in RICHPAD_EDIT add Paint note */
        public static final int addpaint_button_drawable = 2130837504;
        /** For EditorTitle in RICHPAD_EDIT add Text note */
        public static final int addtext_button_drawable = 2130837505;
        public static final int bj0 = 2130837506;
        public static final int bj0_bg = 2130837507;
        public static final int bj0_left = 2130837508;
        public static final int bj0_lie = 2130837509;
        public static final int bj0_right = 2130837510;
        public static final int bj1 = 2130837511;
        public static final int bj10 = 2130837512;
        public static final int bj10_bg = 2130837513;
        public static final int bj10_left = 2130837514;
        public static final int bj10_lie = 2130837515;
        public static final int bj10_right = 2130837516;
        public static final int bj11 = 2130837517;
        public static final int bj11_bg = 2130837518;
        public static final int bj11_left = 2130837519;
        public static final int bj11_lie = 2130837520;
        public static final int bj11_right = 2130837521;
        public static final int bj12 = 2130837522;
        public static final int bj12_bg = 2130837523;
        public static final int bj12_left = 2130837524;
        public static final int bj12_lie = 2130837525;
        public static final int bj12_right = 2130837526;
        public static final int bj13 = 2130837527;
        public static final int bj13_bg = 2130837528;
        public static final int bj13_left = 2130837529;
        public static final int bj13_lie = 2130837530;
        public static final int bj13_right = 2130837531;
        public static final int bj1_bg = 2130837532;
        public static final int bj1_left = 2130837533;
        public static final int bj1_lie = 2130837534;
        public static final int bj1_right = 2130837535;
        public static final int bj2 = 2130837536;
        public static final int bj2_bg = 2130837537;
        public static final int bj2_left = 2130837538;
        public static final int bj2_lie = 2130837539;
        public static final int bj2_right = 2130837540;
        public static final int bj3 = 2130837541;
        public static final int bj3_bg = 2130837542;
        public static final int bj3_left = 2130837543;
        public static final int bj3_lie = 2130837544;
        public static final int bj3_right = 2130837545;
        public static final int bj4 = 2130837546;
        public static final int bj4_bg = 2130837547;
        public static final int bj4_left = 2130837548;
        public static final int bj4_lie = 2130837549;
        public static final int bj4_right = 2130837550;
        public static final int bj5 = 2130837551;
        public static final int bj5_bg = 2130837552;
        public static final int bj5_left = 2130837553;
        public static final int bj5_lie = 2130837554;
        public static final int bj5_right = 2130837555;
        public static final int bj6 = 2130837556;
        public static final int bj6_bg = 2130837557;
        public static final int bj6_left = 2130837558;
        public static final int bj6_lie = 2130837559;
        public static final int bj6_right = 2130837560;
        public static final int bj7 = 2130837561;
        public static final int bj7_bg = 2130837562;
        public static final int bj7_left = 2130837563;
        public static final int bj7_lie = 2130837564;
        public static final int bj7_right = 2130837565;
        public static final int bj8 = 2130837566;
        public static final int bj8_bg = 2130837567;
        public static final int bj8_left = 2130837568;
        public static final int bj8_lie = 2130837569;
        public static final int bj8_right = 2130837570;
        public static final int bj9 = 2130837571;
        public static final int bj9_bg = 2130837572;
        public static final int bj9_left = 2130837573;
        public static final int bj9_lie = 2130837574;
        public static final int bj9_right = 2130837575;
        public static final int bottom_bar = 2130837576;
        public static final int button_selector = 2130837577;
        public static final int delete_button_drawable = 2130837578;
        public static final int dialog_icon_delete = 2130837579;
        public static final int dialog_icon_delete_all = 2130837580;
        public static final int dialog_icon_discard = 2130837581;
        public static final int dialog_icon_edit_title = 2130837582;
        public static final int dialog_icon_insert_text = 2130837583;
        public static final int dialog_icon_reminder = 2130837584;
        public static final int dialog_icon_save = 2130837585;
        public static final int edit_button_drawable = 2130837586;
        public static final int emo_im_angel = 2130837587;
        public static final int emo_im_basketball = 2130837588;
        public static final int emo_im_basketball_b = 2130837589;
        public static final int emo_im_bread = 2130837590;
        public static final int emo_im_bread_b = 2130837591;
        public static final int emo_im_brush = 2130837592;
        public static final int emo_im_brush_b = 2130837593;
        public static final int emo_im_butter = 2130837594;
        public static final int emo_im_butter_b = 2130837595;
        public static final int emo_im_car = 2130837596;
        public static final int emo_im_car_b = 2130837597;
        public static final int emo_im_colorball = 2130837598;
        public static final int emo_im_colorball_b = 2130837599;
        public static final int emo_im_cool = 2130837600;
        public static final int emo_im_cream = 2130837601;
        public static final int emo_im_cream_b = 2130837602;
        public static final int emo_im_cry = 2130837603;
        public static final int emo_im_cry_b = 2130837604;
        public static final int emo_im_crying = 2130837605;
        public static final int emo_im_dic = 2130837606;
        public static final int emo_im_dic_b = 2130837607;
        public static final int emo_im_drink = 2130837608;
        public static final int emo_im_drink_b = 2130837609;
        public static final int emo_im_embarrased = 2130837610;
        public static final int emo_im_fleer = 2130837611;
        public static final int emo_im_fleer_b = 2130837612;
        public static final int emo_im_flower = 2130837613;
        public static final int emo_im_flower_b = 2130837614;
        public static final int emo_im_foot_in_mouth = 2130837615;
        public static final int emo_im_football = 2130837616;
        public static final int emo_im_football_b = 2130837617;
        public static final int emo_im_glass = 2130837618;
        public static final int emo_im_glass_b = 2130837619;
        public static final int emo_im_handset = 2130837620;
        public static final int emo_im_handset_b = 2130837621;
        public static final int emo_im_happy = 2130837622;
        public static final int emo_im_hat = 2130837623;
        public static final int emo_im_hat_b = 2130837624;
        public static final int emo_im_kissing = 2130837625;
        public static final int emo_im_laugh = 2130837626;
        public static final int emo_im_laugh_b = 2130837627;
        public static final int emo_im_laughing = 2130837628;
        public static final int emo_im_light = 2130837629;
        public static final int emo_im_light_b = 2130837630;
        public static final int emo_im_lips_are_sealed = 2130837631;
        public static final int emo_im_love = 2130837632;
        public static final int emo_im_love_b = 2130837633;
        public static final int emo_im_money_mouth = 2130837634;
        public static final int emo_im_music = 2130837635;
        public static final int emo_im_music_b = 2130837636;
        public static final int emo_im_neckcloth = 2130837637;
        public static final int emo_im_neckcloth_b = 2130837638;
        public static final int emo_im_purple = 2130837639;
        public static final int emo_im_purple_b = 2130837640;
        public static final int emo_im_redbutter = 2130837641;
        public static final int emo_im_redbutter_b = 2130837642;
        public static final int emo_im_redhat = 2130837643;
        public static final int emo_im_redhat_b = 2130837644;
        public static final int emo_im_redlove = 2130837645;
        public static final int emo_im_redlove_b = 2130837646;
        public static final int emo_im_ring = 2130837647;
        public static final int emo_im_ring_b = 2130837648;
        public static final int emo_im_run = 2130837649;
        public static final int emo_im_run_b = 2130837650;
        public static final int emo_im_sad = 2130837651;
        public static final int emo_im_sad_b = 2130837652;
        public static final int emo_im_sading = 2130837653;
        public static final int emo_im_sading_b = 2130837654;
        public static final int emo_im_san = 2130837655;
        public static final int emo_im_san_b = 2130837656;
        public static final int emo_im_sea = 2130837657;
        public static final int emo_im_sea_b = 2130837658;
        public static final int emo_im_smile = 2130837659;
        public static final int emo_im_smile_b = 2130837660;
        public static final int emo_im_star = 2130837661;
        public static final int emo_im_star_b = 2130837662;
        public static final int emo_im_surprised = 2130837663;
        public static final int emo_im_talk = 2130837664;
        public static final int emo_im_talk_b = 2130837665;
        public static final int emo_im_tea = 2130837666;
        public static final int emo_im_tea_b = 2130837667;
        public static final int emo_im_tongue_sticking_out = 2130837668;
        public static final int emo_im_undecided = 2130837669;
        public static final int emo_im_winking = 2130837670;
        public static final int emo_im_wtf = 2130837671;
        public static final int emo_im_yelling = 2130837672;
        public static final int emo_im_yellow = 2130837673;
        public static final int emo_im_yellow_b = 2130837674;
        public static final int ic_add_paint = 2130837675;
        public static final int ic_add_paint_press = 2130837676;
        public static final int ic_add_text = 2130837677;
        public static final int ic_add_text_press = 2130837678;
        public static final int ic_background = 2130837679;
        public static final int ic_erase = 2130837680;
        public static final int ic_font = 2130837681;
        public static final int ic_font_size = 2130837682;
        public static final int ic_manage = 2130837683;
        public static final int ic_manage_press = 2130837684;
        public static final int ic_paint_move = 2130837685;
        public static final int ic_pen = 2130837686;
        public static final int ic_redo = 2130837687;
        public static final int ic_redo_disable = 2130837688;
        public static final int ic_symbol = 2130837689;
        public static final int ic_text = 2130837690;
        public static final int ic_undo = 2130837691;
        public static final int ic_undo_disable = 2130837692;
        public static final int ic_zoom = 2130837693;
        /** For small icon, note, etc. */
        public static final int icon = 2130837694;
        public static final int live_folder_notes = 2130837695;
        /** For menu in RICHPAD_GRID add Paint note */
        public static final int menu_add_paint = 2130837696;
        /** For menu in RICHPAD_GRID add Text note */
        public static final int menu_add_text = 2130837697;
        public static final int menu_background = 2130837698;
        /** For menu in RICHPAD_GRID remove all notes */
        public static final int menu_delete_all = 2130837699;
        public static final int menu_edit = 2130837700;
        public static final int menu_exptosd = 2130837701;
        public static final int menu_font = 2130837702;
        public static final int menu_multiselect = 2130837703;
        public static final int menu_set_wallpaper = 2130837704;
        public static final int menu_share = 2130837705;
        public static final int menu_symbol = 2130837706;
        public static final int next_button_drawable = 2130837707;
        public static final int ot_button_bg = 2130837708;
        public static final int ot_hdr_default = 2130837709;
        public static final int ot_title_alarm = 2130837710;
        public static final int ot_title_remind = 2130837711;
        public static final int previous_button_drawable = 2130837712;
        public static final int redo_button_selector = 2130837713;
        public static final int remind_button_drawable = 2130837714;
        public static final int revert_button_drawable = 2130837715;
        public static final int save_button_drawable = 2130837716;
        public static final int title0_bg = 2130837717;
        public static final int title1_bg = 2130837718;
        public static final int toolbar_button_drawable = 2130837719;
        public static final int tools_bar_bg = 2130837720;
        public static final int tools_delete = 2130837721;
        public static final int tools_delete_press = 2130837722;
        public static final int tools_edit = 2130837723;
        public static final int tools_edit_press = 2130837724;
        public static final int tools_next = 2130837725;
        public static final int tools_next_enable = 2130837726;
        public static final int tools_next_press = 2130837727;
        public static final int tools_previous = 2130837728;
        public static final int tools_previous_enable = 2130837729;
        public static final int tools_previous_press = 2130837730;
        public static final int tools_remind = 2130837731;
        public static final int tools_remind_press = 2130837732;
        public static final int tools_revert = 2130837733;
        public static final int tools_revert_press = 2130837734;
        public static final int tools_save = 2130837735;
        public static final int tools_save_press = 2130837736;
        public static final int undo_button_selector = 2130837737;
        /** For translucent background window */
        public static final int translucent_background = 2130837738;
    }

    /** IDs for views */
    public static final class id {
        /** For menu in RICHPAD_EDIT add Paint note */
        public static final int addPaint = 2131296285;
        /** For menu in RICHPAD_EDIT add Text note */
        public static final int addText = 2131296286;
        /** For dialog to zoom paint note image */
        public static final int btn_zoom_bar = 2131296331;
        /** EditText in RICHPAD_EDIT */
        public static final int edit_text = 2131296276;
        /** EditText in EditorTitle */
        public static final int edit_title = 2131296312;
        /** FrameLayout of RICHPAD_PAGE */
        public static final int frame_layout = 2131296307;
        public static final int idBgGallery = 2131296256;
        /** ListView empty view in RICHPAD_GRID */
        public static final int idEmpty = 2131296292;
        /** FrameLayout that holds list view in RICHPAD_GRID */
        public static final int idFrameBack = 2131296293;
        /** LinearLayout to hold multi select CheckBox in RICHPAD_GRID */
        public static final int idIcon = 2131296278;
        public static final int idIcons = 2131296277;
        /** RelativeLayout to hold floating buttons in RICHPAD_PAGE */
        public static final int idMyPageBottom = 2131296306;
        /** ListView in RICHPAD_GRID */
        public static final int idRichpadGridView = 2131296291;
        public static final int listview_color = 2131296275;
        public static final int listview_font = 2131296271;
        public static final int listview_pen_color = 2131296282;
        public static final int listview_pen_width = 2131296280;
        public static final int listview_size = 2131296273;
        /** button All of multi select bar in RICHPAD_GRID */
        public static final int multi_select_all = 2131296289;
        /** Multi Select control bar:Layout in RICHPAD_GRID */
        public static final int multi_select_bar = 2131296287;
        /** button Cancel of multi select bar in RICHPAD_GRID */
        public static final int multi_select_cancel = 2131296290;
        /** button Del of multi select bar in RICHPAD_GRID */
        public static final int multi_select_delete = 2131296288;
        /** EditText view of EditorContent */
        public static final int page_content = 2131296283;
        /** EditText view of EditorTitle */
        public static final int page_title = 2131296284;
        /** Container for all of paint note:drawing native */
        public static final int paint_image_area = 2131296313;
        /** Layout that holds PopupWindow buttons in RICHPAD_PAGE */
        public static final int pop_tool_container = 2131296319;
        /** For PopupWindow background color */
        public static final int popup_tools_background = 2131296323;
        /** For PopupWindow erase button in RICHPAD_PAGE */
        public static final int popup_tools_erase = 2131296324;
        /** For PopupWindow font setting button in RICHPAD_PAGE */
        public static final int popup_tools_fontset = 2131296327;
        /** For PopupWindow pen button in RICHPAD_PAGE */
        public static final int popup_tools_pen = 2131296321;
        /** For PopupWindow pen setting button in RICHPAD_PAGE */
        public static final int popup_tools_penset = 2131296326;
        /** For PopupWindow redo button in RICHPAD_PAGE */
        public static final int popup_tools_redo = 2131296330;
        /** For PopupWindow symbol button in RICHPAD_PAGE */
        public static final int popup_tools_symbol = 2131296328;
        /** For PopupWindow text button in RICHPAD_PAGE */
        public static final int popup_tools_text = 2131296322;
        /** For PopupWindow undo button in RICHPAD_PAGE */
        public static final int popup_tools_undo = 2131296325;
        /** For PopupWindow zoom button in RICHPAD_PAGE */
        public static final int popup_tools_zoom = 2131296329;
        public static final int rich_dialog_button1 = 2131296265;
        public static final int rich_dialog_button3 = 2131296266;
        public static final int rich_dialog_button2 = 2131296267;
        public static final int rich_dialog_buttonPanel = 2131296263;
        public static final int rich_dialog_leftSpacer = 2131296264;
        public static final int rich_dialog_rightSpacer = 2131296268;
        /** Container for whole view in custom dialog */
        public static final int rich_dialog_container = 2131296257;
        public static final int rich_dialog_content = 2131296262;
        public static final int rich_dialog_left_icon = 2131296259;
        public static final int rich_dialog_right_icon = 2131296261;
        /** Title in custom dialog */
        public static final int rich_dialog_title = 2131296260;
        /** Container contains title text in custom dialog */
        public static final int rich_dialog_title_container = 2131296258;
        /** RICHPAD_TEXT content layout view */
        public static final int richpad_content = 2131296303;
        /** RICHPAD_TEXT title and content layout view */
        public static final int richpad_edit = 2131296304;
        public static final int scroll_font = 2131296270;
        public static final int scroll_font_color = 2131296274;
        public static final int scroll_font_size = 2131296272;
        public static final int scroll_pen_color = 2131296281;
        public static final int scroll_pen_width = 2131296279;
        /** GridView in smile_gird_layout */
        public static final int smile_gird_id = 2131296308;
        /** ImageView of smiley icon image in smile_gird_layout */
        public static final int smiley_icon = 2131296309;
        /** TextView of smiley note */
        public static final int smiley_name = 2131296310;
        /** TextView of smiley text */
        public static final int smiley_text = 2131296311;
        /** For sample text view on font setting */
        public static final int textview_sample = 2131296269;
        /** Layout that holds reminder information in EditorTitle */
        public static final int title_alarm_area = 2131296317;
        /** Text view for reminder information in EditorTitle */
        public static final int title_alarm_time = 2131296318;
        /** EditorTitle container of edit title */
        public static final int title_area = 2131296294;
        /** EditText for content title in EditorTitle */
        public static final int title_text = 2131296315;
        /**
         * Text view for time in EditorTitle
         * @see R.layout#title_editor
         * @see R.layout#title_layout
         */
        public static final int title_time = 2131296316;
        /** EditorTitle tools area in EditorTitle */
        public static final int title_tools = 2131296314;
        public static final int toolbar_group = 2131296320;
        public static final int tools_area = 2131296295;
        /** button Delete in EditorTitle */
        public static final int tools_delete = 2131296301;
        /** button Discard in EditorTitle */
        public static final int tools_discard = 2131296300;
        /** button Edit in EditorTitle */
        public static final int tools_edit = 2131296298;
        /** button Next in EditorTitle */
        public static final int tools_next = 2131296302;
        /** button Previous in EditorTitle */
        public static final int tools_previous = 2131296296;
        /** button Reminder in EditorTitle */
        public static final int tools_remind = 2131296299;
        /** button Save in EditorTitle */
        public static final int tools_save = 2131296297;
        public static final int layout_container = 2131296305;
    }

    /** Integers used in this application */
    public static final class integer {
        /** Fade animation transition duration */
        public static final int config_longAnimTime = 2131230720;
    }

    /** Layout resource values for this application */
    public static final class layout {
        /** Background Gallery activity */
        public static final int bg_selection = 2130903040;
        public static final int bg_selection_item = 2130903041;
        /** Custom dialog buttons layout */
        public static final int dialog_button_layout = 2130903042;
        public static final int font_set_layout = 2130903043;
        public static final int insert_text_editor = 2130903044;
        public static final int inserticon_gridview = 2130903045;
        public static final int inserticon_item = 2130903046;
        /** RichPad live folder List item */
        public static final int noteslist_item = 2130903047;
        public static final int pen_set_layout = 2130903048;
        /** RichPad main view */
        public static final int richpad_gridview = 2130903049;
        /** Rich note Page activity */
        public static final int richpad_page = 2130903050;
        /** RichPad PAINT note view */
        public static final int richpad_paint = 2130903051;
        /** RichPad switcher */
        public static final int richpad_switch_layout = 2130903052;
        /** RichPad TEXT note view */
        public static final int richpad_text = 2130903053;
        public static final int smile_gird_layout = 2130903054;
        public static final int smiley_menu_item = 2130903055;
        public static final int title_editor = 2130903056;
        /** RICHPAD_PAGE Title Layout */
        public static final int title_layout = 2130903057;
        /** RichPad Tool bar */
        public static final int tools_layout = 2130903058;
        public static final int zommbar_layout = 2130903059;
    }

    /** String resources for this application */
    public static final class string {
        public static final int app_name = 2131099649;
        /** For Reminder time */
        public static final int day_label = 2131099680;
        /** For confirm draft message if note remove from list */
        public static final int delete_confirmation = 2131099682;
        /** For confirm draft message if multi note remove from list */
        public static final int delete_selected_confirmation = 2131099696;
        /** For confirm draft message if all of notes remove from list */
        public static final int deleteall_confirmation = 2131099683;
        /** For confirm draft message if confirm discard action */
        public static final int discard_text = 2131099692;
        /** For confirm draft message if confirm discard action */
        public static final int discart_title = 2131099691;
        /** For Reminder time */
        public static final int due_in = 2131099681;
        public static final int edit_title = 2131099667;
        /** For warning message if export fail */
        public static final int export_failed = 2131099670;
        /** For warning message if export success */
        public static final int export_success = 2131099671;
        /** For Reminder time */
        public static final int hour_label = 2131099679;
        public static final int insert_sdcard = 2131099669;
        public static final int insert_text = 2131099668;
        public static final int live_folder_name = 2131099650;
        public static final int menu_add_paint = 2131099653;
        public static final int menu_add_text = 2131099652;
        public static final int menu_background = 2131099662;
        public static final int menu_delete = 2131099654;
        public static final int menu_deleteall = 2131099659;
        public static final int menu_edit = 2131099655;
        /** For menu item for export SD card */
        public static final int menu_export = 2131099660;
        public static final int menu_font = 2131099663;
        public static final int menu_insert_smiley = 2131099661;
        public static final int menu_melti_select = 2131099693;
        public static final int menu_remind = 2131099664;
        public static final int menu_select_all = 2131099694;
        public static final int menu_setwallpaper = 2131099658;
        /** For menu item for share */
        public static final int menu_share = 2131099657;
        public static final int menu_unselect_all = 2131099695;
        public static final int menu_view = 2131099656;
        public static final int minute_label = 2131099678;
        public static final int note_editor_title = 2131099651;
        /** For message if Export list is empty */
        public static final int notes_empty = 2131099686;
        public static final int paint_note_name = 2131099665;
        public static final int sample_text = 2131099690;
        /** For confirm draft message if save text note title */
        public static final int save_confirm_title = 2131099685;
        /** For confirm draft message if save the all of text change */
        public static final int save_confirmation = 2131099684;
        /** For confirm draft message if save paint note title */
        public static final int save_paint = 2131099689;
        /** For Reminder time */
        public static final int second_label = 2131099677;
        /** For Background setting title in layout RICHPAD_GRID */
        public static final int set_backgrount_title = 2131099676;
        /** For warning message if wallpaper set fail */
        public static final int setwall_failed = 2131099673;
        /** For warning message if wallpaper set success */
        public static final int setwall_success = 2131099672;
        /** For warning message if shortcut create fail */
        public static final int shortcut_failed = 2131099675;
        /** For warning message if shortcut create success */
        public static final int shortcut_success = 2131099674;
        /** For confirm draft message when start paint */
        public static final int start_paint = 2131099688;
        /** For Text note title */
        public static final int text_note_name = 2131099666;
        public static final int widget_name = 2131099648;
        /** For confirm draft message paint note restore to original zoom */
        public static final int zoom_original = 2131099687;
    }

    /** Styles for this application */
    public static final class style {
        public static final int Theme = 2131165184;
        public static final int Theme_Translucent = 2131165185;
    }

    /** Attributes for ColorStripView */
    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link attr#offsetLeft}
         * attribute's value can be found in the {@link #ColorStripView} array.
         * @attr name com.htc.android.richpad:offsetLeft
         */
        public static final int ColorStripView_offsetLeft = 0;
        /**
         * <p>This symbol is the offset where the {@link attr#offsetRight}
         * attribute's value can be found in the {@link #ColorStripView} array.
         * @attr name com.htc.android.richpad:offsetRight
         */
        public static final int ColorStripView_offsetRight = 1;
        /**
         * <p>This symbol is the offset where the {@link attr#penWidth}
         * attribute's value can be found in the {@link #ColorStripView} array.
         * @attr name com.htc.android.richpad:penWidth
         */
        public static final int ColorStripView_penWidth = 2;
        /** Attributes that can be used with a ColorStripView */
        public static final int[] ColorStripView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
    }
}
