/*
 * Holds a table of int identifiers for drawable resources, one public static final constant per
 * name, with no behaviour, state or call order of its own. Each constant is a compile-time value
 * that other code can pass where an Android drawable resource identifier is expected, compare with
 * ==, or use as a switch case label. The 528 values run consecutively from 2131165184 to
 * 2131165711 in the same order as the names, so every identifier is distinct and its place in the
 * table can be worked out from its value.
 */
package com.brivetor.colobo.live;

/**
 * Final, with only a private constructor, so the class can be neither subclassed nor instantiated.
 * Every member is read statically through the class name, such as R$drawable.back.
 */
public final class R$drawable {
    /**
     * Private and empty, so code outside the class cannot create an instance. Nothing here needs
     * one, because every field is static.
     */
    private R$drawable() {
    }

    /**
     * First and lowest identifier, 2131165184. Each later constant is exactly one higher than the
     * one above it, so an entry's position in the table is its value minus 2131165184; here that
     * gives 0. Every field is a static final int with a constant initializer, so Java copies the
     * literal value into each class that reads it. Changing a number here only reaches other
     * classes once they are recompiled as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
    public static final int abc_action_bar_item_background_material = 2131165185;
    public static final int abc_btn_borderless_material = 2131165186;
    public static final int abc_btn_check_material = 2131165187;
    public static final int abc_btn_check_material_anim = 2131165188;
    /**
     * Names are in character order, which is why the _000 frame comes before the _015 frame. The
     * values rise with that order, from 2131165189 to 2131165190, so position 5 and position 6
     * follow each other.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165189;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165190;
    public static final int abc_btn_colored_material = 2131165191;
    public static final int abc_btn_default_mtrl_shape = 2131165192;
    public static final int abc_btn_radio_material = 2131165193;
    public static final int abc_btn_radio_material_anim = 2131165194;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165197;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165198;
    public static final int abc_cab_background_internal_bg = 2131165199;
    public static final int abc_cab_background_top_material = 2131165200;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165201;
    public static final int abc_control_background_material = 2131165202;
    public static final int abc_dialog_material_background = 2131165203;
    public static final int abc_edit_text_material = 2131165204;
    public static final int abc_ic_ab_back_material = 2131165205;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165206;
    public static final int abc_ic_clear_material = 2131165207;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165208;
    public static final int abc_ic_go_search_api_material = 2131165209;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165210;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165211;
    public static final int abc_ic_menu_overflow_material = 2131165212;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165213;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165214;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165215;
    public static final int abc_ic_search_api_material = 2131165216;
    public static final int abc_ic_star_black_16dp = 2131165217;
    public static final int abc_ic_star_black_36dp = 2131165218;
    public static final int abc_ic_star_black_48dp = 2131165219;
    public static final int abc_ic_star_half_black_16dp = 2131165220;
    public static final int abc_ic_star_half_black_36dp = 2131165221;
    public static final int abc_ic_star_half_black_48dp = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    /**
     * A long name makes no difference to the value. This one is simply one above
     * abc_list_pressed_holo_light: 2131165232 against 2131165231, at position 48.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_switch_thumb_material = 2131165253;
    public static final int abc_switch_track_mtrl_alpha = 2131165254;
    public static final int abc_tab_indicator_material = 2131165255;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165256;
    public static final int abc_text_cursor_material = 2131165257;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165258;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165259;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165260;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165261;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165262;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165263;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165264;
    public static final int abc_textfield_default_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165267;
    public static final int abc_textfield_search_material = 2131165268;
    /**
     * Last entry of the abc_ prefixed run, at position 85 (2131165269 minus 2131165184).
     */
    public static final int abc_vector_test = 2131165269;
    /**
     * Comes after abc_vector_test because 'c' sorts after 'b' at the second character. Its value,
     * 2131165270, is exactly one above the previous entry, so the sequence has no gap where the
     * prefix changes.
     */
    public static final int active_bt_seletor = 2131165270;
    public static final int active_focus = 2131165271;
    public static final int advertise = 2131165272;
    public static final int advertise_button_focus = 2131165273;
    public static final int advertise_button_normal = 2131165274;
    public static final int advertise_timer = 2131165275;
    public static final int alipay = 2131165276;
    public static final int arrow_down = 2131165277;
    public static final int back = 2131165278;
    public static final int banner = 2131165279;
    public static final int banner_huashi = 2131165280;
    public static final int bg_channel_num_focus = 2131165281;
    public static final int bg_channel_num_normal = 2131165282;
    public static final int bg_circle_right = 2131165283;
    public static final int bg_line = 2131165284;
    public static final int bg_menu = 2131165285;
    public static final int bg_no_new_source = 2131165286;
    public static final int bg_playbill = 2131165287;
    public static final int boot_bt_seletor = 2131165288;
    public static final int boot_focus = 2131165289;
    public static final int boot_normal = 2131165290;
    public static final int boot_selector = 2131165291;
    public static final int boot_sure_focus = 2131165292;
    public static final int boot_sure_normal = 2131165293;
    public static final int bottom_epg = 2131165294;
    public static final int bt_buy_focus = 2131165295;
    public static final int bt_buy_normal = 2131165296;
    public static final int bt_buy_selector = 2131165297;
    public static final int bt_diy_normal = 2131165298;
    public static final int bt_diy_selector = 2131165299;
    public static final int bt_promotion_normal = 2131165300;
    public static final int bt_promotion_selector = 2131165301;
    /**
     * The btn_ names follow every bt_ name because, at the third character, '_' (95) sorts before
     * 'n' (110). Here bt_promotion_selector is 2131165301 and this entry is 2131165302.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165302;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165303;
    public static final int btn_checkbox_unchecked_mtrl = 2131165304;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165305;
    public static final int btn_radio_off_mtrl = 2131165306;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165307;
    public static final int btn_radio_on_mtrl = 2131165308;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165309;
    /**
     * Sorts after the btn_ group because 'u' follows 't' at the second character. It is at
     * position 126, since 2131165310 minus 2131165184 is 126.
     */
    public static final int buy_focus = 2131165310;
    public static final int buy_normal = 2131165311;
    public static final int buy_selector = 2131165312;
    public static final int buy_tip = 2131165313;
    public static final int card = 2131165314;
    public static final int card_bg = 2131165315;
    public static final int card_bg_red = 2131165316;
    public static final int card_bg_yellow = 2131165317;
    public static final int card_select_bg = 2131165318;
    public static final int card_tv_bg = 2131165319;
    public static final int card_tv_focus = 2131165320;
    public static final int card_tv_normal = 2131165321;
    public static final int card_tv_selector = 2131165322;
    public static final int card_tv_warning = 2131165323;
    public static final int category_bg = 2131165324;
    public static final int circle_bg = 2131165325;
    public static final int clean_memory_select = 2131165326;
    public static final int collect_empty = 2131165327;
    public static final int collect_normal = 2131165328;
    public static final int collect_ted = 2131165329;
    public static final int collect_tip = 2131165330;
    public static final int default_code = 2131165331;
    public static final int disclaimer = 2131165332;
    public static final int disclaimer_selector = 2131165333;
    public static final int diy_bt_seletor = 2131165334;
    public static final int diy_button_focus = 2131165335;
    public static final int diy_press_focus = 2131165336;
    public static final int download_bar = 2131165337;
    public static final int download_log = 2131165338;
    public static final int download_view_bg = 2131165339;
    /**
     * Sorts after the download_ entries because 's' follows 'o' at the second character. The value
     * 2131165340 is one above download_view_bg's 2131165339.
     */
    public static final int dsj_focus_bg = 2131165340;
    public static final int dsj_normal_bg = 2131165341;
    public static final int dsj_normal_selector = 2131165342;
    public static final int exispode = 2131165343;
    public static final int exit_free_expiring = 2131165344;
    public static final int exit_free_get = 2131165345;
    public static final int exit_free_vip_expired = 2131165346;
    public static final int exit_free_vip_expiring = 2131165347;
    public static final int exit_logo = 2131165348;
    public static final int exit_pay_button_selector = 2131165349;
    /**
     * Sorts before feedback_bt because 'b' comes before 'd' at the fourth character. The values,
     * 2131165350 and then 2131165351, follow that same order.
     */
    public static final int feeback_bt_nor = 2131165350;
    public static final int feedback_bt = 2131165351;
    public static final int feedback_bt_press = 2131165352;
    public static final int fragment_email_bg = 2131165353;
    public static final int fragment_email_icon = 2131165354;
    public static final int fragment_exit_bg = 2131165355;
    public static final int fragment_exit_icon = 2131165356;
    public static final int fragment_icon_diy = 2131165357;
    public static final int fragment_icon_email_txt = 2131165358;
    public static final int fragment_personal_txt_bg = 2131165359;
    public static final int fragment_screen_title = 2131165360;
    public static final int fragment_secret_bg = 2131165361;
    public static final int fragment_secret_icon = 2131165362;
    public static final int fragment_vip_bg = 2131165363;
    public static final int fragment_vip_icon = 2131165364;
    public static final int free_advertise = 2131165365;
    public static final int free_expire = 2131165366;
    public static final int free_expire_focus = 2131165367;
    public static final int free_get_log = 2131165368;
    public static final int gou_normal = 2131165369;
    public static final int gou_select = 2131165370;
    public static final int gou_ted = 2131165371;
    public static final int guide_focus = 2131165372;
    public static final int guide_normal = 2131165373;
    public static final int guide_selector = 2131165374;
    public static final int header_bg = 2131165375;
    public static final int header_vip = 2131165376;
    /**
     * The ic_ run starts here at 2131165377, which is position 193 (2131165377 minus 2131165184).
     */
    public static final int ic_channel_num_focused = 2131165377;
    public static final int ic_channel_num_normal = 2131165378;
    public static final int ic_current_category = 2131165379;
    public static final int ic_dangbei_logo = 2131165380;
    public static final int ic_down_tip = 2131165381;
    /**
     * Position 198, from 2131165382 minus 2131165184. The longer names that begin with ic_launcher
     * come right after it, because a name that is a prefix of another sorts first; each of them is
     * one higher than the name before it.
     */
    public static final int ic_launcher = 2131165382;
    public static final int ic_launcher_chtv = 2131165383;
    public static final int ic_launcher_chtv_bg = 2131165384;
    public static final int ic_launcher_cntv = 2131165385;
    public static final int ic_launcher_google = 2131165386;
    public static final int ic_launcher_huashi = 2131165387;
    public static final int ic_launcher_huashi_bg = 2131165388;
    public static final int ic_launcher_oversea = 2131165389;
    public static final int ic_launcher_swtv = 2131165390;
    public static final int ic_launcher_tv_google = 2131165391;
    public static final int ic_launcher_zeasn = 2131165392;
    public static final int ic_left_right = 2131165393;
    public static final int ic_log = 2131165394;
    public static final int ic_log_huashi = 2131165395;
    public static final int ic_log_oversea = 2131165396;
    public static final int ic_logo = 2131165397;
    public static final int ic_media_buffering = 2131165398;
    public static final int ic_menu = 2131165399;
    public static final int ic_new_icon = 2131165400;
    public static final int ic_ok = 2131165401;
    public static final int ic_play_curmbs = 2131165402;
    public static final int ic_play_focused = 2131165403;
    public static final int ic_play_normal = 2131165404;
    public static final int ic_settings_bind_email = 2131165405;
    public static final int ic_settings_bind_email_focus = 2131165406;
    public static final int ic_settings_boot = 2131165407;
    public static final int ic_settings_boot_focus = 2131165408;
    public static final int ic_settings_channel_settings = 2131165409;
    public static final int ic_settings_channel_settings_focus = 2131165410;
    public static final int ic_settings_check_update = 2131165411;
    public static final int ic_settings_check_update_focus = 2131165412;
    public static final int ic_settings_clear_memory = 2131165413;
    public static final int ic_settings_clear_memory_focus = 2131165414;
    public static final int ic_settings_feedback = 2131165415;
    public static final int ic_settings_feedback_focus = 2131165416;
    public static final int ic_settings_login_out = 2131165417;
    public static final int ic_settings_login_out_focus = 2131165418;
    public static final int ic_settings_net_check = 2131165419;
    public static final int ic_settings_net_check_focus = 2131165420;
    public static final int ic_settings_one_check = 2131165421;
    public static final int ic_settings_one_check_focus = 2131165422;
    public static final int ic_settings_updateword = 2131165423;
    public static final int ic_settings_updateword_focus = 2131165424;
    public static final int ic_settings_vip_sync = 2131165425;
    public static final int ic_settings_vip_sync_focus = 2131165426;
    public static final int ic_up_down = 2131165427;
    /**
     * Sorts after ic_up_down because '_' (95) comes before 'o' (111) at the third character, so
     * every ic_ name comes before every icon name. The value 2131165428 puts this at position 244.
     */
    public static final int icon_1 = 2131165428;
    public static final int icon_2 = 2131165429;
    public static final int icon_3 = 2131165430;
    public static final int icon_4 = 2131165431;
    public static final int icon_5 = 2131165432;
    public static final int icon_active = 2131165433;
    public static final int icon_back = 2131165434;
    public static final int icon_back_noselect = 2131165435;
    public static final int icon_charge = 2131165436;
    public static final int icon_charge_select = 2131165437;
    public static final int icon_facebook = 2131165438;
    public static final int icon_forever = 2131165439;
    public static final int icon_instagram = 2131165440;
    public static final int icon_keyboard_back_normal = 2131165441;
    public static final int icon_keyboard_back_pressed = 2131165442;
    public static final int icon_pay_active = 2131165443;
    public static final int icon_pay_buy_tip = 2131165444;
    public static final int icon_pay_customer = 2131165445;
    public static final int icon_placeholder_land_and_port = 2131165446;
    public static final int icon_plus = 2131165447;
    public static final int icon_qq = 2131165448;
    public static final int icon_settings_keyboard = 2131165449;
    public static final int icon_settings_keyboard_select = 2131165450;
    public static final int icon_svip_logo = 2131165451;
    public static final int icon_twitter = 2131165452;
    public static final int icon_weixin = 2131165453;
    public static final int icon_year_pay = 2131165454;
    /**
     * Follows icon_year_pay because 'n' sorts after 'c' at the second character. The value
     * 2131165455 is one above icon_year_pay's 2131165454.
     */
    public static final int instagram_bg = 2131165455;
    public static final int ip_outer = 2131165456;
    public static final int item_active_default = 2131165457;
    public static final int item_active_demo = 2131165458;
    public static final int item_active_focus = 2131165459;
    public static final int item_active_txt_focus = 2131165460;
    public static final int item_focus = 2131165461;
    public static final int kartun = 2131165462;
    public static final int kefu = 2131165463;
    public static final int key_focus_xml = 2131165464;
    public static final int key_normal = 2131165465;
    public static final int key_selecor = 2131165466;
    public static final int launch_bg = 2131165467;
    public static final int launcher_bg = 2131165468;
    public static final int launcher_divider = 2131165469;
    /**
     * Start of the lb_ run. It sorts after launcher_divider because 'b' follows 'a' at the second
     * character. The value 2131165470 puts it at position 286.
     */
    public static final int lb_action_bg = 2131165470;
    public static final int lb_action_bg_focused = 2131165471;
    public static final int lb_background = 2131165472;
    public static final int lb_card_foreground = 2131165473;
    public static final int lb_card_shadow_focused = 2131165474;
    public static final int lb_card_shadow_normal = 2131165475;
    public static final int lb_control_button_primary = 2131165476;
    public static final int lb_control_button_secondary = 2131165477;
    public static final int lb_headers_right_fading = 2131165478;
    public static final int lb_ic_actions_right_arrow = 2131165479;
    public static final int lb_ic_cc = 2131165480;
    public static final int lb_ic_fast_forward = 2131165481;
    public static final int lb_ic_fast_rewind = 2131165482;
    public static final int lb_ic_guidedactions_item_chevron = 2131165483;
    public static final int lb_ic_hq = 2131165484;
    public static final int lb_ic_in_app_search = 2131165485;
    public static final int lb_ic_loop = 2131165486;
    public static final int lb_ic_loop_one = 2131165487;
    public static final int lb_ic_more = 2131165488;
    public static final int lb_ic_nav_arrow = 2131165489;
    public static final int lb_ic_pause = 2131165490;
    public static final int lb_ic_pip = 2131165491;
    /**
     * Position 308, from 2131165492 minus 2131165184. This matches its place in the list: it is
     * the 309th constant when counting from 1.
     */
    public static final int lb_ic_play = 2131165492;
    public static final int lb_ic_play_fit = 2131165493;
    public static final int lb_ic_playback_loop = 2131165494;
    public static final int lb_ic_replay = 2131165495;
    public static final int lb_ic_sad_cloud = 2131165496;
    public static final int lb_ic_search_mic = 2131165497;
    public static final int lb_ic_search_mic_out = 2131165498;
    public static final int lb_ic_shuffle = 2131165499;
    public static final int lb_ic_skip_next = 2131165500;
    public static final int lb_ic_skip_previous = 2131165501;
    public static final int lb_ic_stop = 2131165502;
    public static final int lb_ic_thumb_down = 2131165503;
    public static final int lb_ic_thumb_down_outline = 2131165504;
    public static final int lb_ic_thumb_up = 2131165505;
    public static final int lb_ic_thumb_up_outline = 2131165506;
    public static final int lb_in_app_search_bg = 2131165507;
    public static final int lb_in_app_search_shadow_focused = 2131165508;
    public static final int lb_in_app_search_shadow_normal = 2131165509;
    public static final int lb_onboarding_start_button_background = 2131165510;
    public static final int lb_playback_now_playing_bar = 2131165511;
    public static final int lb_playback_progress_bar = 2131165512;
    public static final int lb_search_orb = 2131165513;
    public static final int lb_selectable_item_rounded_rect = 2131165514;
    public static final int lb_speech_orb = 2131165515;
    public static final int lb_text_dot_one = 2131165516;
    public static final int lb_text_dot_one_small = 2131165517;
    public static final int lb_text_dot_two = 2131165518;
    public static final int lb_text_dot_two_small = 2131165519;
    /**
     * Sorts after every lb_ name because 'i' follows 'b' at the second character. The value
     * 2131165520 is one above lb_text_dot_two_small's 2131165519.
     */
    public static final int line_vertical = 2131165520;
    /**
     * Sorts after line_vertical because 'v' follows 'n' at the third character.
     */
    public static final int live_navi_rhy_item_background = 2131165521;
    public static final int live_navi_rhy_item_background_select = 2131165522;
    public static final int loading_bg = 2131165523;
    public static final int log_vip = 2131165524;
    public static final int main_menu_bg = 2131165525;
    public static final int man_update_btn_select = 2131165526;
    public static final int man_update_normal = 2131165527;
    public static final int man_update_press = 2131165528;
    public static final int manage_tip = 2131165529;
    public static final int mediacon_bg = 2131165530;
    public static final int message_bt_normal = 2131165531;
    public static final int message_bt_seletor = 2131165532;
    public static final int message_tip = 2131165533;
    public static final int new_user_bg = 2131165534;
    public static final int newuser_big_tip = 2131165535;
    public static final int newuser_content = 2131165536;
    public static final int newuser_dialog_focus = 2131165537;
    public static final int newuser_dialog_normal = 2131165538;
    public static final int newuser_log = 2131165539;
    public static final int newuser_seletor = 2131165540;
    public static final int no_message = 2131165541;
    public static final int no_receive_free = 2131165542;
    public static final int no_receive_free_focus = 2131165543;
    public static final int no_reward = 2131165544;
    public static final int no_souce_tag = 2131165545;
    public static final int no_source_bg = 2131165546;
    public static final int nodiy = 2131165547;
    public static final int normal_bg = 2131165548;
    public static final int normal_bottom_tip = 2131165549;
    public static final int normal_exit = 2131165550;
    public static final int normal_update_bt_focus = 2131165551;
    public static final int normal_update_bt_normal = 2131165552;
    public static final int normal_vip_title = 2131165553;
    /**
     * Follows normal_vip_title because 't' sorts after 'r' at the third character. The values are
     * 2131165553 and then 2131165554.
     */
    public static final int not_read = 2131165554;
    public static final int notice_bg = 2131165555;
    /**
     * The notification_ entries follow notice_bg because 'f' sorts after 'c' at the fifth
     * character. This first one is 2131165556, position 372.
     */
    public static final int notification_action_background = 2131165556;
    public static final int notification_bg = 2131165557;
    public static final int notification_bg_low = 2131165558;
    public static final int notification_bg_low_normal = 2131165559;
    public static final int notification_bg_low_pressed = 2131165560;
    public static final int notification_bg_normal = 2131165561;
    public static final int notification_bg_normal_pressed = 2131165562;
    public static final int notification_icon_background = 2131165563;
    public static final int notification_template_icon_bg = 2131165564;
    public static final int notification_template_icon_low_bg = 2131165565;
    public static final int notification_tile_bg = 2131165566;
    public static final int notify_panel_notification_icon_bg = 2131165567;
    public static final int operate_tip = 2131165568;
    public static final int out_place_bt = 2131165569;
    public static final int papal = 2131165570;
    public static final int pause = 2131165571;
    public static final int pay_bg = 2131165572;
    public static final int pay_bottom_image = 2131165573;
    public static final int pay_bt_seletor = 2131165574;
    public static final int pay_button_focus = 2131165575;
    public static final int pay_img_right_bottom = 2131165576;
    public static final int pay_item_bottom_bg = 2131165577;
    public static final int pay_item_fudai = 2131165578;
    public static final int pay_item_select_title = 2131165579;
    public static final int pay_item_specail_bg = 2131165580;
    public static final int pay_item_specail_select_bg = 2131165581;
    public static final int pay_item_title_normal = 2131165582;
    public static final int pay_item_title_select = 2131165583;
    public static final int pay_item_top_bg = 2131165584;
    public static final int pay_item_top_select = 2131165585;
    public static final int pay_middle_bg = 2131165586;
    public static final int pay_sale_bg = 2131165587;
    public static final int pay_sale_tag = 2131165588;
    public static final int pay_top_bg = 2131165589;
    public static final int pay_top_focus_bg = 2131165590;
    public static final int pay_txt_bg = 2131165591;
    public static final int pay_txt_focus_bg = 2131165592;
    public static final int pay_txt_normal_bg = 2131165593;
    public static final int pay_txt_seletor = 2131165594;
    public static final int pay_view_bg = 2131165595;
    /**
     * The person_ entries sort before the personal_ entries because '_' (95) comes before 'a' (97)
     * at the seventh character. Here that gives 2131165596 for this entry and 2131165604 for
     * personal_bg.
     */
    public static final int person_bg_1 = 2131165596;
    public static final int person_header_select_bg = 2131165597;
    public static final int person_middle_tip_bg = 2131165598;
    public static final int person_new_bg = 2131165599;
    public static final int person_new_header_bg = 2131165600;
    public static final int person_new_header_icon = 2131165601;
    public static final int person_select_bg = 2131165602;
    public static final int person_shadow_bg = 2131165603;
    public static final int personal_bg = 2131165604;
    public static final int personal_big_bg = 2131165605;
    public static final int personal_left_select_bg = 2131165606;
    public static final int phone_bg = 2131165607;
    public static final int phone_pay_normal = 2131165608;
    public static final int play_ball_bg = 2131165609;
    public static final int play_bill_image = 2131165610;
    public static final int play_dr_ball_bg = 2131165611;
    /**
     * Comes before problem_focus because '_' (95) sorts before 'b' (98) at the fourth character.
     */
    public static final int pro_yellow = 2131165612;
    public static final int problem_focus = 2131165613;
    public static final int problem_normal = 2131165614;
    public static final int problem_selector = 2131165615;
    public static final int product_item_bg = 2131165616;
    public static final int product_sale = 2131165617;
    public static final int product_tip = 2131165618;
    /**
     * Comes directly before progress_bar_ct because a name that is a prefix of another sorts
     * first. The two values are 2131165619 and 2131165620.
     */
    public static final int progress_bar = 2131165619;
    public static final int progress_bar_ct = 2131165620;
    public static final int progress_normal = 2131165621;
    public static final int promo_full_tip = 2131165622;
    public static final int promo_tip = 2131165623;
    public static final int promo_tip_bg = 2131165624;
    public static final int promo_tip_chtv = 2131165625;
    public static final int promo_tip_huashi = 2131165626;
    public static final int promotion_bg = 2131165627;
    public static final int promotion_tip_chtv = 2131165628;
    public static final int promotion_tip_huashi = 2131165629;
    public static final int promotion_tips = 2131165630;
    public static final int purcase_bg = 2131165631;
    public static final int qingchu = 2131165632;
    public static final int qq = 2131165633;
    public static final int qqfeedback = 2131165634;
    public static final int read = 2131165635;
    public static final int rect = 2131165636;
    public static final int red_tip = 2131165637;
    public static final int reward_tip = 2131165638;
    public static final int reward_tip_bg = 2131165639;
    public static final int right_arrow_orange = 2131165640;
    public static final int screen_border = 2131165641;
    public static final int screen_bt_shadow = 2131165642;
    public static final int screen_room_bg = 2131165643;
    public static final int screen_room_shadow = 2131165644;
    public static final int screen_room_title = 2131165645;
    public static final int scrollbar_shape = 2131165646;
    /**
     * Follows scrollbar_shape because 'e' sorts after 'c' at the second character.
     */
    public static final int selector_bg_key_board_back = 2131165647;
    public static final int selector_btn_bg = 2131165648;
    public static final int selector_btn_text = 2131165649;
    public static final int selector_channel_current_bg = 2131165650;
    public static final int selector_channel_num_bg = 2131165651;
    public static final int selector_item_number_keyboard = 2131165652;
    public static final int selector_listview = 2131165653;
    public static final int selector_progress = 2131165654;
    public static final int selector_settings_item = 2131165655;
    public static final int selector_text_black_white_70 = 2131165656;
    /**
     * Follows the selector_ entries because 'f' sorts after 'e' at the fourth character. The value
     * 2131165657 is one above selector_text_black_white_70's 2131165656.
     */
    public static final int selfbg = 2131165657;
    public static final int selfcontent_bg = 2131165658;
    public static final int selftip1 = 2131165659;
    public static final int selftip3 = 2131165660;
    public static final int setting_tip = 2131165661;
    public static final int shape_verification_code_bg = 2131165662;
    public static final int shape_verification_code_divider = 2131165663;
    public static final int share_bg = 2131165664;
    public static final int share_icon = 2131165665;
    public static final int space = 2131165666;
    public static final int sreen_home_bt = 2131165667;
    public static final int sreen_tx_bt = 2131165668;
    /**
     * The step entries come before super_sale because 't' sorts before 'u' at the second
     * character. They are numbered 2131165669 through 2131165671.
     */
    public static final int step1 = 2131165669;
    public static final int step2 = 2131165670;
    public static final int step3 = 2131165671;
    public static final int super_sale = 2131165672;
    public static final int super_sale_small = 2131165673;
    public static final int switch_bg = 2131165674;
    public static final int third_bg = 2131165675;
    public static final int third_focus = 2131165676;
    public static final int third_normal = 2131165677;
    public static final int third_selector = 2131165678;
    public static final int title_bg = 2131165679;
    public static final int tooltip_frame_dark = 2131165680;
    public static final int tooltip_frame_light = 2131165681;
    /**
     * Follows the tooltip_ entries because 'u' sorts after 'o' at the third character.
     */
    public static final int touxiang = 2131165682;
    public static final int update_btn_select = 2131165683;
    public static final int update_log = 2131165684;
    public static final int update_seekbar = 2131165685;
    public static final int updategroup = 2131165686;
    public static final int user_bg = 2131165687;
    public static final int userinfo_bg = 2131165688;
    public static final int userinfo_other_bg = 2131165689;
    public static final int viewloading = 2131165690;
    public static final int vip_advertise = 2131165691;
    public static final int vip_bt_seletor = 2131165692;
    public static final int vip_button_focus = 2131165693;
    public static final int vip_button_normal = 2131165694;
    public static final int vip_expired = 2131165695;
    public static final int vip_expired_focus = 2131165696;
    public static final int vip_expired_log = 2131165697;
    public static final int vip_expiring = 2131165698;
    public static final int vip_expiring_focus = 2131165699;
    public static final int vip_log = 2131165700;
    public static final int vip_log_big = 2131165701;
    public static final int vip_log_img = 2131165702;
    public static final int vip_log_small = 2131165703;
    /**
     * Position 520, from 2131165704 minus 2131165184.
     */
    public static final int vip_logo = 2131165704;
    public static final int vip_sale_image = 2131165705;
    /**
     * Sorts after every vip_ name because '_' (95) comes before 'e' (101) at the fourth character.
     * The value 2131165706 keeps the run unbroken.
     */
    public static final int vipexpireadver = 2131165706;
    public static final int vlog = 2131165707;
    public static final int wechatfeedback = 2131165708;
    public static final int wxopen = 2131165709;
    public static final int yuanjiao = 2131165710;
    /**
     * Last and highest identifier, 2131165711, at position 527. The table therefore holds 528
     * entries and fills 2131165184 through 2131165711 with no gaps. A new constant given any value
     * in that span would equal an existing one under ==, and two such names used as case labels in
     * one switch would not compile. Every value is positive and far below Integer.MAX_VALUE
     * (2147483647), so none can be confused with zero or a negative sentinel.
     */
    public static final int zx_bottom = 2131165711;
}
