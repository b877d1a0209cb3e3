package com.belrenor.sdk;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static int sdm_confirm_dialog_margin = 2131100123;
        public static int sdm_confirm_dialog_btn_height = 2131100122;
        public static int sdm_confirm_dialog_text_size_large = 2131100124;
        public static int sdm_confirm_dialog_text_size_normal = 2131100125;
        public static int sdm_splash_1001_top_chrome_margin_land = 2131100161;
        public static int sdm_splash_1001_top_chrome_margin_port = 2131100162;
        public static int sdm_splash_1001_assembly_land_content_inset_top = 2131100160;

        public static int sdm_myoffer_banner_ad_logo_width = 2131100133;
        public static int sdm_myoffer_banner_ad_logo_height = 2131100129;
        public static int sdm_myoffer_ad_choice_margin_bottom = 2131100126;
        public static int sdm_myoffer_ad_choice_margin_right = 2131100127;
        public static int sdm_myoffer_ad_choice_margin_right_media_view = 2131100128;

        public static int sdm_myoffer_banner_ad_logo_width_s = 2131100135;
        public static int sdm_myoffer_banner_ad_logo_height_s = 2131100131;
        public static int sdm_myoffer_banner_ad_logo_width_xs = 2131100136;
        public static int sdm_myoffer_banner_ad_logo_height_xs = 2131100132;

        public static int sdm_myoffer_banner_ad_logo_width_l = 2131100134;
        public static int sdm_myoffer_banner_ad_logo_height_l = 2131100130;

        public static int sdm_myoffer_normal_ad_logo_width = 2131100148;
        public static int sdm_myoffer_normal_ad_logo_height = 2131100147;

        public static int sdm_myoffer_splash_cta_height = 2131100152;
        public static int sdm_myoffer_splash_cta_text_size = 2131100155;
        public static int sdm_myoffer_splash_cta_padding_horizontal = 2131100153;
        public static int sdm_myoffer_splash_cta_padding_horizontal_v2 = 2131100154;
        public static int sdm_myoffer_spread_max_distance_normal = 2131100157;
        public static int sdm_myoffer_spread_max_distance_large = 2131100156;

        public static int sdm_myoffer_panel_text_size_large = 2131100149;
        public static int sdm_myoffer_panel_text_size_middle = 2131100150;
        public static int sdm_myoffer_panel_text_size_small = 2131100151;

        public static int sdm_myoffer_half_screen_button_size = 2131100137;
        public static int sdm_myoffer_half_screen_title_size_portrait = 2131100144;
        public static int sdm_myoffer_half_screen_title_size_landscape = 2131100143;
        public static int sdm_myoffer_half_screen_desc_size_portrait = 2131100139;
        public static int sdm_myoffer_half_screen_desc_size_landscape = 2131100138;
        public static int sdm_myoffer_half_screen_icon_size = 2131100142;
        public static int sdm_myoffer_half_screen_feedback_button_padding_top_bottom = 2131100141;
        public static int sdm_myoffer_half_screen_feedback_button_padding_left_right = 2131100140;

        public static int sdm_myoffer_landscape_banner_cta_max_width = 2131100145;
        public static int sdm_myoffer_landscape_banner_cta_padding_horizontal = 2131100146;
        public static int sdm_myoffer_template_margin_white = 2131100159;
        public static int sdm_myoffer_template_margin_bottom = 2131100158;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int sdm_confirm_dialog_btn_cta = 2131165985;

        public static int sdm_myoffer_ad_logo = 2131165998;
        public static int sdm_myoffer_ad_logo_default = 2131165999;

        public static int sdm_myoffer_bg_white_radius_14 = 2131166038;
        public static int sdm_myoffer_bg_splash_card_bottom = 2131166034;
        public static int sdm_myoffer_bg_splash_card_top = 2131166036;
        public static int sdm_myoffer_bg_bottom_banner = 2131166009;
        public static int sdm_myoffer_bg_banner = 2131166006;
        public static int sdm_myoffer_bg_ambience_border = 2131166005;
        public static int sdm_myoffer_bg_banner_native = 2131166008;
        public static int sdm_myoffer_bg_banner_ad_choice = 2131166007;
        public static int sdm_myoffer_bg_feedback_dialog = 2131166017;
        public static int sdm_myoffer_bg_feedback_submit = 2131166018;
        public static int sdm_myoffer_bg_feedback_button = 2131166016;
        public static int sdm_myoffer_bg_feedback_textview_cta_color = 2131166023;
        public static int sdm_myoffer_bg_feedback_textview_color = 2131166022;
        public static int sdm_myoffer_bg_feedback_textview = 2131166021;
        public static int sdm_myoffer_bg_btn_cta_banner_radius_24 = 2131166011;
        public static int sdm_myoffer_bg_btn_cta_banner = 2131166010;
        public static int sdm_myoffer_bg_button_round_border_white = 2131166014;
        public static int sdm_myoffer_bg_button_radius_12 = 2131166013;
        public static int sdm_myoffer_red_packet_ec_bottom = 2131166081;
        public static int sdm_myoffer_rp_second_endcard_bg = 2131166092;
        public static int sdm_myoffer_red_packet_ec_icon = 2131166082;
        public static int sdm_myoffer_bg_splash_bottom = 2131166033;
        public static int sdm_myoffer_bg_splash_enter_immediately = 2131166037;
        public static int sdm_myoffer_splash_bg_skip = 2131166108;
        public static int sdm_myoffer_mask_half_shadow_bg = 2131166071;
        public static int sdm_myoffer_bg_red_radius_4 = 2131166026;
        public static int sdm_myoffer_splash_bg_shake_hint_text = 2131166107;
        public static int sdm_myoffer_splash_bg_info = 2131166101;
        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem = 2131166102;
        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor = 2131166105;

        public static int sdm_myoffer_bg_circle_white = 2131166015;
        public static int sdm_myoffer_banner_close = 2131166002;
        public static int sdm_myoffer_bg_rv_double_retention_card = 2131166027;
        public static int sdm_myoffer_invalid_button_shape = 2131166066;
        public static int sdm_myoffer_red_packet_cta_button = 2131166080;
        public static int sdm_myoffer_bg_shake_thumb_hint = 2131166031;
        public static int sdm_myoffer_splash_ad_label_bg = 2131166100;
        public static int sdm_myoffer_invalid_button_shape_radius_24 = 2131166067;

        public static int sdm_myoffer_reward_icon = 2131166090;
        public static int sdm_myoffer_letter_bottom = 2131166069;

        public static int sdm_myoffer_bg_feedback_textview_normal = 2131166024;
        public static int sdm_myoffer_bg_feedback_textview_pressed = 2131166025;
        public static int sdm_myoffer_red_packet_bottom_half = 2131166079;

        public static int sdm_myoffer_bg_rv_double_retention_primary_btn = 2131166028;

        public static int sdm_browser_close_icon = 2131165979;
        public static int sdm_browser_left_icon = 2131165980;
        public static int sdm_browser_refresh_icon = 2131165981;
        public static int sdm_browser_right_icon = 2131165982;
        public static int sdm_browser_unleft_icon = 2131165983;
        public static int sdm_browser_unright_icon = 2131165984;
        public static int sdm_core_blue_corner_button_bg = 2131165986;
        public static int sdm_core_icon_close = 2131165987;
        public static int sdm_core_loading = 2131165988;
        public static int sdm_core_warn_icon = 2131165989;
        public static int sdm_interaction_arrow_hor = 2131165990;
        public static int sdm_interaction_arrow_up = 2131165991;
        public static int sdm_interaction_arrow_vert = 2131165992;
        public static int sdm_interaction_gesture = 2131165993;
        public static int sdm_interaction_swipe_tv_bg = 2131165994;
        public static int sdm_interaction_twist_icon = 2131165995;
        public static int sdm_interaction_twist_left_arrow = 2131165996;
        public static int sdm_interaction_twist_right_arrow = 2131165997;
        public static int sdm_myoffer_arrow_down_v2 = 2131166000;
        public static int sdm_myoffer_arrow_up = 2131166001;
        public static int sdm_myoffer_base_close_icon = 2131166003;
        public static int sdm_myoffer_base_skip_icon = 2131166004;
        public static int sdm_myoffer_bg_btn_player_action_36 = 2131166012;
        public static int sdm_myoffer_bg_feedback_submit_normal = 2131166019;
        public static int sdm_myoffer_bg_feedback_submit_pressed = 2131166020;
        public static int sdm_myoffer_bg_shake_border_thumb = 2131166029;
        public static int sdm_myoffer_bg_shake_native_border_thumb = 2131166030;
        public static int sdm_myoffer_bg_single_pic_splash_shake = 2131166032;
        public static int sdm_myoffer_bg_splash_card_cta = 2131166035;
        public static int sdm_myoffer_bubble_vibration_fallback_icon = 2131166039;
        public static int sdm_myoffer_close_icon = 2131166040;
        public static int sdm_myoffer_dash_white_line = 2131166041;
        public static int sdm_myoffer_feedback_dialog_close = 2131166042;
        public static int sdm_myoffer_feedback_icon = 2131166043;
        public static int sdm_myoffer_finger_white_v1 = 2131166044;
        public static int sdm_myoffer_g2c_fullori_bg = 2131166045;
        public static int sdm_myoffer_g2c_fullori_corner_bg = 2131166046;
        public static int sdm_myoffer_g2c_fullori_finger = 2131166047;
        public static int sdm_myoffer_g2c_gesture_arrow = 2131166048;
        public static int sdm_myoffer_g2c_gesture_bg = 2131166049;
        public static int sdm_myoffer_g2c_gift_chop = 2131166050;
        public static int sdm_myoffer_g2c_jump_confirm_bg = 2131166051;
        public static int sdm_myoffer_g2c_jump_confirm_cta_bg = 2131166052;
        public static int sdm_myoffer_g2c_lucky_bag_arrow = 2131166053;
        public static int sdm_myoffer_g2c_lucky_bag_mask = 2131166054;
        public static int sdm_myoffer_g2c_question_dialog_bg = 2131166055;
        public static int sdm_myoffer_g2c_question_dialog_cta_bg = 2131166056;
        public static int sdm_myoffer_g2c_seek_bar_bg = 2131166057;
        public static int sdm_myoffer_g2c_slide_finger = 2131166058;
        public static int sdm_myoffer_g2c_white_line = 2131166059;
        public static int sdm_myoffer_g2c_white_line_2 = 2131166060;
        public static int sdm_myoffer_g2c_white_point = 2131166061;
        public static int sdm_myoffer_half_screen_bg_feedback_normal = 2131166062;
        public static int sdm_myoffer_half_screen_bg_feedback_pressed = 2131166063;
        public static int sdm_myoffer_icon_close_with_border = 2131166064;
        public static int sdm_myoffer_icon_red_packet = 2131166065;
        public static int sdm_myoffer_left_white_arrow = 2131166068;
        public static int sdm_myoffer_loading = 2131166070;
        public static int sdm_myoffer_native_bg_desc = 2131166072;
        public static int sdm_myoffer_open_icon_gold = 2131166073;
        public static int sdm_myoffer_panel_textview_2 = 2131166074;
        public static int sdm_myoffer_panel_textview_banner = 2131166075;
        public static int sdm_myoffer_player_fail = 2131166076;
        public static int sdm_myoffer_player_replay = 2131166077;
        public static int sdm_myoffer_player_resume = 2131166078;
        public static int sdm_myoffer_red_packet_frame1 = 2131166083;
        public static int sdm_myoffer_red_packet_frame2 = 2131166084;
        public static int sdm_myoffer_red_packet_frame3 = 2131166085;
        public static int sdm_myoffer_red_packet_frame4 = 2131166086;
        public static int sdm_myoffer_red_packet_frame5 = 2131166087;
        public static int sdm_myoffer_red_packet_frame6 = 2131166088;
        public static int sdm_myoffer_red_packet_receive_page_top = 2131166089;
        public static int sdm_myoffer_right_arrow = 2131166091;
        public static int sdm_myoffer_second_endcard_bg = 2131166093;
        public static int sdm_myoffer_seek_bar_icon = 2131166094;
        public static int sdm_myoffer_shake_icon = 2131166095;
        public static int sdm_myoffer_skip_icon = 2131166096;
        public static int sdm_myoffer_slide_up_arrow_1 = 2131166097;
        public static int sdm_myoffer_slide_up_arrow_2 = 2131166098;
        public static int sdm_myoffer_slide_up_arrow_3 = 2131166099;
        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor = 2131166103;
        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor_white = 2131166104;
        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor_active = 2131166106;
        public static int sdm_myoffer_splash_star = 2131166109;
        public static int sdm_myoffer_splash_star_gray = 2131166110;
        public static int sdm_myoffer_video_mute_icon = 2131166111;
        public static int sdm_myoffer_video_mute_icon_s = 2131166112;
        public static int sdm_myoffer_video_mute_v2 = 2131166113;
        public static int sdm_myoffer_video_no_mute_v2 = 2131166114;
        public static int sdm_myoffer_webview_bg_reload_button = 2131166115;
        public static int sdm_myoffer_webview_reload_icon = 2131166116;
        public static int sdm_player_view_placeholder_icon = 2131166117;
        public static int sdm_reward_tips_icon = 2131166118;
        public static int sdm_reward_tips_icon_check = 2131166119;
    }

    public static final class style {
        private style() {
        }

        public static int sdm_system_dialog = 2131689988;

        public static int sdm_myoffer_banner_close_view = 2131689976;
        public static int sdm_myoffer_banner_versionname_text_style = 2131689978;
        public static int sdm_myoffer_banner_privacy_text_style = 2131689977;
        public static int sdm_myoffer_feedback_title = 2131689982;
        public static int sdm_myoffer_feedback_textview_style = 2131689980;
        public static int sdm_myoffer_feedback_dialog = 2131689979;
        public static int sdm_myoffer_single_line = 2131689985;
        public static int sdm_myoffer_single_line_nofontpadding = 2131689986;
        public static int sdm_myoffer_half_screen = 2131689983;
        public static int sdm_myoffer_feedback_textview_style_land = 2131689981;
        public static int sdm_myoffer_half_screen_fit_by_o = 2131689984;

        public static int sdm_style_full_screen_translucent_dialog = 2131689987;
    }

    public static final class color {
        private color() {
        }

        public static int sdm_confirm_dialog_cccccc = 2131034386;
        public static int sdm_confirm_dialog_d9000000 = 2131034388;
        public static int sdm_confirm_dialog_d8d8d8 = 2131034387;
        public static int sdm_confirm_dialog_0244e5 = 2131034385;
        public static int sdm_splash_background_color = 2131034390;
        public static int sdm_splash_cta_color_single = 2131034391;

        public static int sdm_color_40000000 = 2131034371;
        public static int sdm_color_73000000 = 2131034372;
        public static int sdm_color_99000000 = 2131034373;
        public static int sdm_color_999999 = 2131034374;
        public static int sdm_color_cccccc = 2131034375;
        public static int sdm_color_confirm_dialog_continue = 2131034376;
        public static int sdm_color_confirm_dialog_line = 2131034377;
        public static int sdm_color_cta_text = 2131034378;
        public static int sdm_color_d9ffffff = 2131034379;
        public static int sdm_color_ff000000 = 2131034380;
        public static int sdm_color_red_packet_glod = 2131034381;
        public static int sdm_color_red_packet_glod2 = 2131034382;
        public static int sdm_color_reload_button = 2131034383;
        public static int sdm_color_spread = 2131034384;
        public static int sdm_dailog_background_color = 2131034389;
    }

    public static final class layout {
        private layout() {
        }

        public static int sdm_confirm = 2131427843;

        public static int sdm_myoffer_special_note = 2131427940;
        public static int sdm_myoffer_close_header_view = 2131427857;

        public static int sdm_myoffer_banner_ad_layout_no_main_res_320x90 = 2131427848;
        public static int sdm_myoffer_banner_ad_layout_pure_picture = 2131427849;
        public static int sdm_myoffer_banner_ad_layout_template = 2131427850;

        public static int sdm_myoffer_web_banner_ad_layout = 2131427962;
        public static int sdm_myoffer_banner_native_ad_layout_no_main_res_320x90 = 2131427855;
        public static int sdm_myoffer_feedback = 2131427863;

        public static int sdm_myoffer_feedback_land = 2131427865;
        public static int sdm_myoffer_web_splash_ad_layout = 2131427963;
        public static int sdm_myoffer_feedback_button = 2131427864;
        public static int sdm_myoffer_cta_button_layout = 2131427859;

        public static int sdm_myoffer_large_cta_button_layout = 2131427904;
        public static int sdm_myoffer_close_cta_button_layout = 2131427856;

        public static int sdm_myoffer_full_screen_top_panel = 2131427867;

        public static int sdm_myoffer_half_screen_empty_info = 2131427885;
        public static int sdm_myoffer_include_4_element = 2131427889;
        public static int sdm_myoffer_include_4_element_banner = 2131427890;
        public static int sdm_myoffer_include_4_element_with_disclaimer = 2131427891;

        public static int sdm_myoffer_include_4_element_with_feedback = 2131427892;

        public static int sdm_myoffer_panel_view_horizontal = 2131427918;

        public static int sdm_myoffer_panel_view_horizontal_without_icon = 2131427919;
        public static int sdm_myoffer_panel_view_letter = 2131427920;
        public static int sdm_myoffer_letter_top_layout = 2131427906;

        public static int sdm_myoffer_letter_full_screen = 2131427905;
        public static int sdm_myoffer_panel_view_vertical_without_icon = 2131427922;
        public static int sdm_myoffer_panel_view_vertical = 2131427921;

        public static int sdm_myoffer_banner_ad_layout_320x50 = 2131427845;
        public static int sdm_myoffer_banner_ad_layout_320x90 = 2131427846;
        public static int sdm_myoffer_banner_ad_layout_728x90 = 2131427847;
        public static int sdm_myoffer_banner_ad_layout_300x250 = 2131427844;
        public static int sdm_myoffer_include_splash_ad_layout_ad_label = 2131427898;
        public static int sdm_myoffer_include_splash_ad_layout_skip_area = 2131427899;
        public static int sdm_myoffer_thirdparty_full_screen = 2131427961;
        public static int sdm_myoffer_confirm_dialog = 2131427858;
        public static int sdm_swipe_g2c_v2_guide = 2131427964;

        public static int sdm_twist_g2c_v2_guide = 2131427965;

        public static int sdm_base_myoffer_media_ad_view = 2131427842;
        public static int sdm_myoffer_banner_native_ad_layout_300x250 = 2131427851;
        public static int sdm_myoffer_banner_native_ad_layout_320x50 = 2131427852;
        public static int sdm_myoffer_banner_native_ad_layout_320x90 = 2131427853;
        public static int sdm_myoffer_banner_native_ad_layout_728x90 = 2131427854;
        public static int sdm_myoffer_endcard_improve_red_packet = 2131427860;
        public static int sdm_myoffer_endcard_improve_rp_second_endcard = 2131427861;
        public static int sdm_myoffer_endcard_improve_second_endcard = 2131427862;
        public static int sdm_myoffer_full_screen = 2131427866;
        public static int sdm_myoffer_g2c_inner_count_down_view = 2131427868;
        public static int sdm_myoffer_g2c_v2_chop_once = 2131427869;
        public static int sdm_myoffer_g2c_v2_finger_slide_up = 2131427870;
        public static int sdm_myoffer_g2c_v2_finger_slide_up_s = 2131427871;
        public static int sdm_myoffer_g2c_v2_full_orientation = 2131427872;
        public static int sdm_myoffer_g2c_v2_gesture = 2131427873;
        public static int sdm_myoffer_g2c_v2_gesture_v2 = 2131427874;
        public static int sdm_myoffer_g2c_v2_hint_text = 2131427875;
        public static int sdm_myoffer_g2c_v2_jump_confirm = 2131427876;
        public static int sdm_myoffer_g2c_v2_lucky_bag = 2131427877;
        public static int sdm_myoffer_g2c_v2_pic_vertify = 2131427878;
        public static int sdm_myoffer_g2c_v2_puzzle_v2 = 2131427879;
        public static int sdm_myoffer_g2c_v2_question_dialog = 2131427880;
        public static int sdm_myoffer_guide_to_click = 2131427881;
        public static int sdm_myoffer_guide_to_click_v2 = 2131427882;
        public static int sdm_myoffer_h5_template_half_screen = 2131427883;
        public static int sdm_myoffer_h5_template_splash = 2131427884;
        public static int sdm_myoffer_half_screen_horizontal = 2131427886;
        public static int sdm_myoffer_half_screen_letter_vertical = 2131427887;
        public static int sdm_myoffer_half_screen_vertical = 2131427888;
        public static int sdm_myoffer_include_4_element_withbg = 2131427893;
        public static int sdm_myoffer_include_banner_video_play_fail = 2131427894;
        public static int sdm_myoffer_include_guide2click_container = 2131427895;
        public static int sdm_myoffer_include_guide2click_mask = 2131427896;
        public static int sdm_myoffer_include_invalid_button = 2131427897;
        public static int sdm_myoffer_include_video_play_fail = 2131427900;
        public static int sdm_myoffer_inctask_count_down_skip = 2131427901;
        public static int sdm_myoffer_inctask_count_down_skip_double = 2131427902;
        public static int sdm_myoffer_inctask_qa = 2131427903;
        public static int sdm_myoffer_media_ad_view = 2131427907;
        public static int sdm_myoffer_native_player_view = 2131427908;
        public static int sdm_myoffer_panel_view_bottom_banner = 2131427909;
        public static int sdm_myoffer_panel_view_bottom_banner_without_icon = 2131427910;
        public static int sdm_myoffer_panel_view_empty_info = 2131427911;
        public static int sdm_myoffer_panel_view_endcard_horizontal_portrait = 2131427912;
        public static int sdm_myoffer_panel_view_endcard_landscape = 2131427913;
        public static int sdm_myoffer_panel_view_endcard_landscape_without_icon = 2131427914;
        public static int sdm_myoffer_panel_view_endcard_portrait_without_icon = 2131427915;
        public static int sdm_myoffer_panel_view_endcard_vertical_portrait = 2131427916;
        public static int sdm_myoffer_panel_view_full_screen_empty_info = 2131427917;
        public static int sdm_myoffer_rv_double_task_retention_dialog = 2131427923;
        public static int sdm_myoffer_scale_first = 2131427924;
        public static int sdm_myoffer_scale_second = 2131427925;
        public static int sdm_myoffer_scale_third = 2131427926;
        public static int sdm_myoffer_shake_border_thumb = 2131427927;
        public static int sdm_myoffer_shake_native_border_thumb = 2131427928;
        public static int sdm_myoffer_shake_text_hint = 2131427929;
        public static int sdm_myoffer_shake_text_hint_splash = 2131427930;
        public static int sdm_myoffer_shake_text_hint_splash_bottom = 2131427931;
        public static int sdm_myoffer_shake_text_hint_white = 2131427932;
        public static int sdm_myoffer_simple_guide_to_click = 2131427933;
        public static int sdm_myoffer_simple_guide_to_click_cta = 2131427934;
        public static int sdm_myoffer_simple_guide_to_click_s = 2131427935;
        public static int sdm_myoffer_simple_media_ad_view = 2131427936;
        public static int sdm_myoffer_simple_player_banner_media_ad_view = 2131427937;
        public static int sdm_myoffer_simple_player_media_ad_view = 2131427938;
        public static int sdm_myoffer_simple_player_no_g2c_media_ad_view = 2131427939;
        public static int sdm_myoffer_special_note_simple = 2131427941;
        public static int sdm_myoffer_splash_ad_layout_asseblem_card_horizontal = 2131427942;
        public static int sdm_myoffer_splash_ad_layout_asseblem_card_vertical = 2131427943;
        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_land = 2131427944;
        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_land_left_skip = 2131427945;
        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_port = 2131427946;
        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_port_left_skip = 2131427947;
        public static int sdm_myoffer_splash_ad_layout_single_bottom_slide = 2131427948;
        public static int sdm_myoffer_splash_ad_layout_single_land = 2131427949;
        public static int sdm_myoffer_splash_ad_layout_single_land_left_skip = 2131427950;
        public static int sdm_myoffer_splash_ad_layout_single_port = 2131427951;
        public static int sdm_myoffer_splash_ad_layout_single_port_left_skip = 2131427952;
        public static int sdm_myoffer_splash_endcard = 2131427953;
        public static int sdm_myoffer_splash_shake_button = 2131427954;
        public static int sdm_myoffer_splash_shake_hint_text = 2131427955;
        public static int sdm_myoffer_template_left_image = 2131427956;
        public static int sdm_myoffer_template_left_text = 2131427957;
        public static int sdm_myoffer_template_text_float = 2131427958;
        public static int sdm_myoffer_template_top_image = 2131427959;
        public static int sdm_myoffer_template_top_text = 2131427960;
        public static int sdm_web_load_fail_refresh = 2131427966;
    }

    public static final class id {
        private id() {
        }

        public static int sdm_confirm_dialog_publisher_name = 2131232833;
        public static int sdm_confirm_dialog_privacy_agreement = 2131232832;
        public static int sdm_confirm_dialog_version_name = 2131232835;
        public static int sdm_confirm_dialog_desc = 2131232827;
        public static int sdm_confirm_dialog_download_now = 2131232828;
        public static int sdm_confirm_dialog_permission_manage = 2131232831;
        public static int sdm_confirm_dialog_give_up = 2131232829;
        public static int sdm_confirm_dialog_title = 2131232834;
        public static int sdm_confirm_dialog_icon = 2131232830;
        public static int sdm_confirm_dialog_center_line2 = 2131232825;
        public static int sdm_confirm_dialog_center_line = 2131232824;
        public static int sdm_confirm_dialog_container = 2131232826;

        public static int sdm_myoffer_title_desc = 2131233082;
        public static int sdm_myoffer_feedback_ll_abnormal = 2131232895;

        public static int sdm_myoffer_rl = 2131233027;
        public static int sdm_myoffer_tv_reward_tips_id = 2131233089;
        public static int sdm_myoffer_version_name = 2131233091;
        public static int sdm_myoffer_feedback_tv_commit = 2131232911;

        public static int sdm_myoffer_feedback_tv_abnormal = 2131232910;
        public static int sdm_myoffer_feedback_tv_2 = 2131232902;
        public static int sdm_myoffer_feedback_tv_1 = 2131232901;
        public static int sdm_myoffer_feedback_tv_4 = 2131232904;
        public static int sdm_myoffer_feedback_tv_3 = 2131232903;
        public static int sdm_myoffer_feedback_tv_6 = 2131232906;
        public static int sdm_myoffer_feedback_tv_other_suggestion = 2131232912;

        public static int sdm_myoffer_privacy_agreement = 2131233011;
        public static int sdm_myoffer_publisher_name = 2131233012;
        public static int sdm_myoffer_feedback_iv_close = 2131232894;
        public static int sdm_myoffer_panel_view_blank = 2131233001;
        public static int sdm_myoffer_feedback_et = 2131232893;
        public static int sdm_myoffer_cta_button_major = 2131232888;
        public static int sdm_myoffer_permission_manage = 2131233002;

        public static int sdm_myoffer_cta_button_minor = 2131232889;
        public static int sdm_myoffer_feedback_ll_report_ad_2 = 2131232899;
        public static int sdm_myoffer_feedback_ll_report_ad_1 = 2131232898;
        public static int sdm_myoffer_disclaimer = 2131232890;

        public static int sdm_myoffer_banner_web = 2131232871;
        public static int sdm_myoffer_feedback_tv_5 = 2131232905;
        public static int sdm_myoffer_feedback_tv_8 = 2131232908;
        public static int sdm_myoffer_feedback_tv_7 = 2131232907;

        public static int sdm_myoffer_feedback_tv_9 = 2131232909;
        public static int sdm_myoffer_function_manage = 2131232924;
        public static int view_main = 2131233343;

        public static int sdm_myoffer_tv_reward_tips_icon_id = 2131233088;
        public static int sdm_myoffer_banner_desc = 2131232862;
        public static int sdm_myoffer_iv_banner_icon = 2131232981;
        public static int sdm_myoffer_tv_banner_desc2 = 2131233084;

        public static int sdm_myoffer_ll_top_content = 2131232988;
        public static int sdm_myoffer_feedback_tv_title = 2131232914;

        public static int sdm_myoffer_tv_banner_desc = 2131233083;
        public static int sdm_myoffer_tv_banner_title = 2131233085;
        public static int sdm_myoffer_feedback_privacy_web_container = 2131232900;
        public static int sdm_myoffer_ad_logo_container = 2131232852;
        public static int sdm_myoffer_ad_logo = 2131232851;
        public static int sdm_myoffer_ad_local_logo = 2131232850;
        public static int sdm_myoffer_banner_close = 2131232861;
        public static int sdm_myoffer_banner_icon_container = 2131232864;
        public static int sdm_myoffer_banner_icon = 2131232863;
        public static int sdm_myoffer_banner_ad_install_btn = 2131232855;
        public static int sdm_myoffer_ad_lable = 2131232849;
        public static int sdm_myoffer_center_line3 = 2131232881;
        public static int sdm_myoffer_banner_ad_from = 2131232854;
        public static int sdm_myoffer_ll_title_desc_container = 2131232987;
        public static int sdm_myoffer_center_line2 = 2131232880;
        public static int sdm_myoffer_banner_ad_title = 2131232858;
        public static int sdm_myoffer_center_line1 = 2131232879;
        public static int sdm_myoffer_center_line = 2131232878;

        public static int sdm_myoffer_banner_ad_desc = 2131232853;
        public static int sdm_myoffer_banner_ad_logo_container = 2131232857;
        public static int sdm_myoffer_banner_ad_install_btn_container = 2131232856;
        public static int sdm_myoffer_banner_center_line = 2131232859;
        public static int sdm_myoffer_banner_self_ad_logo = 2131232866;

        public static int sdm_myoffer_banner_self_ad_logo_label = 2131232867;
        public static int sdm_myoffer_media_ad_main_image_container = 2131232997;

        public static int sdm_myoffer_media_ad_main_image = 2131232996;
        public static int sdm_myoffer_media_ad_cta_container = 2131232994;
        public static int sdm_myoffer_media_ad_icon = 2131232995;
        public static int sdm_myoffer_media_ad_cta = 2131232993;

        public static int sdm_myoffer_main_resouce_container = 2131232990;
        public static int sdm_myoffer_btn_close_header_view_id = 2131232873;

        public static int sdm_myoffer_btn_close_ch_id = 2131232872;
        public static int sdm_myoffer_banner_template_view = 2131232868;

        public static int sdm_myoffer_player_view_container_id = 2131233003;

        public static int sdm_myoffer_banner_center_line2 = 2131232860;

        public static int sdm_myoffer_shake_text_hint_img = 2131233041;
        public static int sdm_myoffer_shake_text_hint_title = 2131233042;
        public static int sdm_myoffer_banner_view_id = 2131232870;
        public static int sdm_myoffer_count_down_view_id = 2131232887;
        public static int sdm_myoffer_loading_id = 2131232989;

        public static int sdm_myoffer_end_card_id = 2131232891;
        public static int sdm_myoffer_rl_root = 2131233028;
        public static int sdm_myoffer_full_screen_view_id = 2131232923;

        public static int sdm_myoffer_banner_view_for_anim_player_id = 2131232869;
        public static int sdm_myoffer_header_panel_view_id = 2131232962;
        public static int sdm_myoffer_half_screen_view_id = 2131232961;
        public static int sdm_myoffer_btn_close_id = 2131232874;
        public static int sdm_myoffer_player_view_id = 2131233007;

        public static int sdm_myoffer_player_view_cover_img_id = 2131233005;
        public static int sdm_myoffer_player_view_cover_icon_id = 2131233004;
        public static int sdm_myoffer_player_view_resume_img_id = 2131233010;
        public static int sdm_myoffer_player_view_replay_img_id = 2131233009;
        public static int sdm_myoffer_player_view_progress_bar_id = 2131233008;

        public static int sdm_myoffer_player_view_fail_id = 2131233006;
        public static int sdm_myoffer_btn_countdown_close_id = 2131232875;
        public static int sdm_myoffer_btn_mute_id = 2131232876;
        public static int sdm_myoffer_four_element_container = 2131232916;

        public static int sdm_iv_left_top = 2131232842;
        public static int sdm_iv_left_01 = 2131232837;
        public static int sdm_iv_left_02 = 2131232838;
        public static int sdm_iv_left_03 = 2131232839;
        public static int sdm_iv_left_04 = 2131232840;
        public static int sdm_iv_left_bottom = 2131232841;
        public static int sdm_iv_left = 2131232836;
        public static int sdm_iv_right_01 = 2131232843;
        public static int sdm_iv_right_02 = 2131232844;
        public static int sdm_iv_right_03 = 2131232845;
        public static int sdm_iv_right_top = 2131232847;

        public static int sdm_iv_right_bottom = 2131232846;
        public static int sdm_myoffer_guide2click_container = 2131232957;
        public static int sdm_myoffer_guide2click_mask = 2131232958;
        public static int sdm_myoffer_simple_main_image = 2131233044;
        public static int sdm_myoffer_simple_background = 2131233043;
        public static int sdm_myoffer_media_ad_simple_player_view_no_g2c = 2131232998;
        public static int sdm_myoffer_splash_ad_bottom_slide_hint = 2131233049;
        public static int sdm_myoffer_splash_ad_bottom_slide_icon = 2131233050;
        public static int sdm_myoffer_splash_ad_bottom_slide_title = 2131233051;
        public static int sdm_swipe_interaction_host = 2131233102;
        public static int sdm_swipe_arrow_horizontal_full = 2131233094;
        public static int sdm_swipe_stack_horizontal = 2131233104;
        public static int sdm_swipe_arrow_vertical_full = 2131233095;
        public static int sdm_swipe_stack_vertical = 2131233105;
        public static int sdm_swipe_finger_horizontal = 2131233099;
        public static int sdm_swipe_finger_vertical = 2131233100;
        public static int sdm_swipe_hint_text = 2131233101;
        public static int sdm_tv_splash_shake_hint_icon = 2131233106;
        public static int sdm_tv_splash_shake_hint_text = 2131233107;
        public static int sdm_myoffer_ll_ad_mute = 2131232984;
        public static int sdm_myoffer_tv_countdown_text = 2131233086;

        public static int sdm_myoffer_img_red_packet_header = 2131232963;

        public static int sdm_myoffer_red_packet_anim_open_icon = 2131233020;
        public static int sdm_myoffer_red_packet_receive_page = 2131233026;
        public static int sdm_myoffer_red_packet_half_topbg = 2131233024;
        public static int sdm_myoffer_tv_red_packet_number = 2131233087;
        public static int sdm_myoffer_ll_red_packet_price = 2131232986;

        public static int sdm_myoffer_red_packet_open_icon = 2131233025;
        public static int sdm_myoffer_red_packet_ad_hint_link = 2131233015;
        public static int sdm_myoffer_red_packet_ad_bless = 2131233013;
        public static int sdm_myoffer_red_packet_ad_bless_2 = 2131233014;
        public static int sdm_myoffer_red_packet_ad_title = 2131233018;
        public static int sdm_myoffer_red_packet_ad_title_2 = 2131233019;
        public static int sdm_myoffer_red_packet_ad_icon = 2131233016;
        public static int sdm_myoffer_red_packet_ad_icon_2 = 2131233017;

        public static int sdm_myoffer_wave_anim_image = 2131233092;

        public static int sdm_myoffer_wave_anim_image2 = 2131233093;
        public static int sdm_myoffer_feedback_container = 2131232892;

        public static int sdm_myoffer_splash_root = 2131233075;
        public static int sdm_myoffer_splash_bg = 2131233058;
        public static int sdm_myoffer_splash_ambience_bg = 2131233057;

        public static int sdm_myoffer_second_ec_container = 2131233037;
        public static int sdm_myoffer_second_ec_ad_icon = 2131233034;
        public static int sdm_myoffer_second_ec_ad_title = 2131233036;
        public static int sdm_myoffer_second_ec_ad_desc = 2131233033;
        public static int sdm_myoffer_second_ec_cta = 2131233038;

        public static int sdm_myoffer_inctask_icon = 2131232974;

        public static int sdm_twist_bottom_guide_container = 2131233110;
        public static int sdm_twist_phone_icon = 2131233112;
        public static int sdm_tv_splash_shake_view_icon = 2131233109;
        public static int sdm_tv_splash_shake_view_hint_text = 2131233108;

        public static int sdm_base_media_ad_close = 2131232820;
        public static int sdm_base_media_view_content = 2131232821;
        public static int sdm_bubble_delay_runnable_tag = 2131232822;
        public static int sdm_bubble_vm_pending_runnables = 2131232823;
        public static int sdm_ll_title_desc = 2131232848;
        public static int sdm_myoffer_banner_root = 2131232865;
        public static int sdm_myoffer_button_group = 2131232877;
        public static int sdm_myoffer_confirm_continue = 2131232882;
        public static int sdm_myoffer_confirm_give_up = 2131232883;
        public static int sdm_myoffer_confirm_line_1 = 2131232884;
        public static int sdm_myoffer_confirm_line_2 = 2131232885;
        public static int sdm_myoffer_confirm_msg = 2131232886;
        public static int sdm_myoffer_feedback_ll_id = 2131232896;
        public static int sdm_myoffer_feedback_ll_nobg_id = 2131232897;
        public static int sdm_myoffer_feedback_tv_report_ad = 2131232913;
        public static int sdm_myoffer_fl_invalid_btn = 2131232915;
        public static int sdm_myoffer_four_element_container_bg = 2131232917;
        public static int sdm_myoffer_four_element_container_subinfo = 2131232918;
        public static int sdm_myoffer_full_screen_top_banner_cta = 2131232919;
        public static int sdm_myoffer_full_screen_top_banner_desc = 2131232920;
        public static int sdm_myoffer_full_screen_top_banner_icon = 2131232921;
        public static int sdm_myoffer_full_screen_top_banner_title = 2131232922;
        public static int sdm_myoffer_g2c_click_text = 2131232925;
        public static int sdm_myoffer_g2c_ct_cta = 2131232926;
        public static int sdm_myoffer_g2c_ct_min = 2131232927;
        public static int sdm_myoffer_g2c_ct_sec = 2131232928;
        public static int sdm_myoffer_g2c_fullori_bg = 2131232929;
        public static int sdm_myoffer_g2c_fullori_container = 2131232930;
        public static int sdm_myoffer_g2c_fullori_finger = 2131232931;
        public static int sdm_myoffer_g2c_fullori_text = 2131232932;
        public static int sdm_myoffer_g2c_gift_chop = 2131232933;
        public static int sdm_myoffer_g2c_gift_group = 2131232934;
        public static int sdm_myoffer_g2c_hint_text = 2131232935;
        public static int sdm_myoffer_g2c_item_close_iv = 2131232936;
        public static int sdm_myoffer_g2c_item_container = 2131232937;
        public static int sdm_myoffer_g2c_item_finger = 2131232938;
        public static int sdm_myoffer_g2c_item_g2c_finger = 2131232939;
        public static int sdm_myoffer_g2c_item_g2c_fingerview = 2131232940;
        public static int sdm_myoffer_g2c_item_gift_icon = 2131232941;
        public static int sdm_myoffer_g2c_item_line = 2131232942;
        public static int sdm_myoffer_g2c_item_lucky_bag_icon = 2131232943;
        public static int sdm_myoffer_g2c_item_lucky_bag_iv = 2131232944;
        public static int sdm_myoffer_g2c_item_lucky_bag_mask_iv = 2131232945;
        public static int sdm_myoffer_g2c_item_point = 2131232946;
        public static int sdm_myoffer_g2c_item_ribbon = 2131232947;
        public static int sdm_myoffer_g2c_jump_confirm_ignore = 2131232948;
        public static int sdm_myoffer_g2c_picvertify = 2131232949;
        public static int sdm_myoffer_g2c_picvertify_seekbar = 2131232950;
        public static int sdm_myoffer_g2c_question_answer1 = 2131232951;
        public static int sdm_myoffer_g2c_question_answer2 = 2131232952;
        public static int sdm_myoffer_g2c_question_title = 2131232953;
        public static int sdm_myoffer_g2c_slide_finger = 2131232954;
        public static int sdm_myoffer_g2c_slide_hint = 2131232955;
        public static int sdm_myoffer_g2c_white_line = 2131232956;
        public static int sdm_myoffer_guide_to_click_finger = 2131232959;
        public static int sdm_myoffer_guide_to_click_hint = 2131232960;
        public static int sdm_myoffer_include_4_element = 2131232964;
        public static int sdm_myoffer_include_invalid_button_full_screen = 2131232965;
        public static int sdm_myoffer_inctask_answer_hint = 2131232966;
        public static int sdm_myoffer_inctask_answer_right = 2131232967;
        public static int sdm_myoffer_inctask_answer_wrong = 2131232968;
        public static int sdm_myoffer_inctask_close_view = 2131232969;
        public static int sdm_myoffer_inctask_container = 2131232970;
        public static int sdm_myoffer_inctask_cta = 2131232971;
        public static int sdm_myoffer_inctask_desc = 2131232972;
        public static int sdm_myoffer_inctask_double_second_reward_text = 2131232973;
        public static int sdm_myoffer_inctask_overlay_subtitle = 2131232975;
        public static int sdm_myoffer_inctask_overlay_title = 2131232976;
        public static int sdm_myoffer_inctask_right_hint = 2131232977;
        public static int sdm_myoffer_inctask_subtitle = 2131232978;
        public static int sdm_myoffer_inctask_title = 2131232979;
        public static int sdm_myoffer_invalid_btn = 2131232980;
        public static int sdm_myoffer_letter_icon = 2131232982;
        public static int sdm_myoffer_letter_top = 2131232983;
        public static int sdm_myoffer_ll_jump_confirm_container = 2131232985;
        public static int sdm_myoffer_media_ad_bg_blur = 2131232991;
        public static int sdm_myoffer_media_ad_container = 2131232992;
        public static int sdm_myoffer_media_ad_video_player = 2131232999;
        public static int sdm_myoffer_panel_cta_layout = 2131233000;
        public static int sdm_myoffer_red_packet_cover = 2131233021;
        public static int sdm_myoffer_red_packet_cta = 2131233022;
        public static int sdm_myoffer_red_packet_half_bottombg = 2131233023;
        public static int sdm_myoffer_rl_title = 2131233029;
        public static int sdm_myoffer_rv_double_retention_btn_accept = 2131233030;
        public static int sdm_myoffer_rv_double_retention_tv_message = 2131233031;
        public static int sdm_myoffer_rv_double_retention_tv_reject = 2131233032;
        public static int sdm_myoffer_second_ec_ad_poster = 2131233035;
        public static int sdm_myoffer_shake_border_view = 2131233039;
        public static int sdm_myoffer_shake_hint_text = 2131233040;
        public static int sdm_myoffer_special_cancel_text = 2131233045;
        public static int sdm_myoffer_special_countdown_text = 2131233046;
        public static int sdm_myoffer_splash_ad_bottom_bg = 2131233047;
        public static int sdm_myoffer_splash_ad_bottom_container = 2131233048;
        public static int sdm_myoffer_splash_ad_content_image_area = 2131233052;
        public static int sdm_myoffer_splash_ad_cta_layout = 2131233053;
        public static int sdm_myoffer_splash_ad_lable = 2131233054;
        public static int sdm_myoffer_splash_ad_lable_area = 2131233055;
        public static int sdm_myoffer_splash_ad_title = 2131233056;
        public static int sdm_myoffer_splash_cta_shake = 2131233059;
        public static int sdm_myoffer_splash_cta_text = 2131233060;
        public static int sdm_myoffer_splash_desc = 2131233061;
        public static int sdm_myoffer_splash_endcard_count_down_text = 2131233062;
        public static int sdm_myoffer_splash_endcard_cta = 2131233063;
        public static int sdm_myoffer_splash_endcard_desc = 2131233064;
        public static int sdm_myoffer_splash_endcard_header_container = 2131233065;
        public static int sdm_myoffer_splash_endcard_icon = 2131233066;
        public static int sdm_myoffer_splash_endcard_shake_hint_text = 2131233067;
        public static int sdm_myoffer_splash_endcard_title = 2131233068;
        public static int sdm_myoffer_splash_endcard_top_bg = 2131233069;
        public static int sdm_myoffer_splash_enter_immediately = 2131233070;
        public static int sdm_myoffer_splash_enter_immediately_area = 2131233071;
        public static int sdm_myoffer_splash_enter_immediately_icon = 2131233072;
        public static int sdm_myoffer_splash_enter_immediately_row = 2131233073;
        public static int sdm_myoffer_splash_icon = 2131233074;
        public static int sdm_myoffer_splash_shake_border_img = 2131233076;
        public static int sdm_myoffer_splash_shake_hint_text = 2131233077;
        public static int sdm_myoffer_splash_skip = 2131233078;
        public static int sdm_myoffer_splash_skip_area = 2131233079;
        public static int sdm_myoffer_splash_web = 2131233080;
        public static int sdm_myoffer_template_bg_desc = 2131233081;
        public static int sdm_myoffer_tv_reward_tips_ll_id = 2131233090;
        public static int sdm_swipe_cross_horizontal_full = 2131233096;
        public static int sdm_swipe_cross_vertical_full = 2131233097;
        public static int sdm_swipe_finger_cross = 2131233098;
        public static int sdm_swipe_stack_cross = 2131233103;
        public static int sdm_twist_main_title = 2131233111;
        public static int sdm_twist_subtitle = 2131233113;
        public static int sdm_web_load_fail_refresh = 2131233114;
    }

    public static final class string {

        private string() {
        }

        public static int sdm_btn_cancel = 2131624433;
        public static int sdm_btn_install = 2131624434;
        public static int sdm_btn_open = 2131624436;
        public static int sdm_location_ask_title = 2131624454;
        public static int sdm_location_allow = 2131624453;
        public static int sdm_location_deny = 2131624455;

        public static int sdm_myoffer_feedback_plagiarism = 2131624472;
        public static int sdm_myoffer_feedback_video_freeze = 2131624477;
        public static int sdm_myoffer_feedback_black_white_screen = 2131624466;
        public static int sdm_myoffer_feedback_fraud_ads = 2131624468;
        public static int sdm_myoffer_feedback_can_not_close = 2131624467;
        public static int sdm_myoffer_feedback_vulgar_porn = 2131624479;
        public static int sdm_myoffer_feedback_violation_of_laws = 2131624478;
        public static int sdm_myoffer_feedback_not_interesting = 2131624471;
        public static int sdm_myoffer_feedback_induce_click = 2131624470;
        public static int sdm_myoffer_confirm_msg = 2131624459;

        public static int sdm_myoffer_feedback_hint = 2131624469;
        public static int sdm_myoffer_feedback_text = 2131624476;
        public static int sdm_myoffer_feedback_abnormal = 2131624465;
        public static int sdm_myoffer_feedback_report = 2131624473;
        public static int sdm_myoffer_feedback_suggestion = 2131624475;
        public static int sdm_myoffer_feedback_submit = 2131624474;
        public static int sdm_myoffer_continue = 2131624460;
        public static int sdm_myoffer_give_up = 2131624505;

        public static int sdm_myoffer_count_down_to_rewarded = 2131624462;
        public static int sdm_myoffer_tap_for_detail = 2131624577;
        public static int sdm_myoffer_cta_install_now = 2131624463;
        public static int sdm_myoffer_cta_learn_more = 2131624464;
        public static int sdm_myoffer_g2c_inner_ct_title = 2131624490;
        public static int sdm_myoffer_g2c_inner_ct_subtitle = 2131624487;

        public static int sdm_myoffer_panel_permission = 2131624533;
        public static int sdm_myoffer_panel_version = 2131624535;
        public static int sdm_myoffer_panel_funtion = 2131624532;
        public static int sdm_myoffer_panel_privacy = 2131624534;

        public static int sdm_cta_download_finished = 2131624446;
        public static int sdm_cta_download_paused = 2131624448;
        public static int sdm_cta_download_installed = 2131624447;
        public static int sdm_cta_downloading = 2131624449;

        public static int sdm_btn_install_tip = 2131624435;

        public static int sdm_btn_open_tip = 2131624437;
        public static int sdm_confirm_dialog_publisher = 2131624444;
        public static int sdm_confirm_dialog_version = 2131624445;
        public static int sdm_confirm_dialog_privacy_agreement = 2131624443;
        public static int sdm_confirm_dialog_application_desc = 2131624438;
        public static int sdm_confirm_dialog_download_now = 2131624440;
        public static int sdm_confirm_dialog_application_permission = 2131624439;
        public static int sdm_confirm_dialog_give_up = 2131624441;
        public static int sdm_confirm_dialog_install_give_up = 2131624442;

        public static int sdm_basead_click_empty = 2131624431;
        public static int sdm_basead_click_fail = 2131624432;
        public static int sdm_basead_ad_text = 2131624430;
        public static int sdm_myoffer_minor_cta_text = 2131624529;

        public static int sdm_myoffer_inctask_qa_default_wrong = 2131624523;

        public static int sdm_myoffer_count_down_finish_rewarded = 2131624461;
        public static int sdm_myoffer_reward_tips = 2131624546;
        public static int sdm_myoffer_inctask_qa_title = 2131624525;
        public static int sdm_myoffer_inctask_qa_subtitle = 2131624524;

        public static int sdm_myoffer_shake_title = 2131624562;
        public static int sdm_myoffer_shake_desc = 2131624556;
        public static int sdm_myoffer_shake_simple_title2= 2131624560;

        public static int sdm_myoffer_red_packet_currency = 2131624538;
        public static int sdm_myoffer_red_packet_bless_text = 2131624536;

        public static int sdm_myoffer_red_packet_hint_link4_text = 2131624539;
        public static int sdm_myoffer_red_packet_hint_linkother_text = 2131624540;

        public static int sdm_myoffer_splash_enter_immediately = 2131624571;

        public static int sdm_myoffer_sub_close_default_text = 2131624575;

        public static int sdm_myoffer_inctask_cts_title = 2131624513;

        public static int sdm_myoffer_inctask_cts_subtitle = 2131624511;
        public static int sdm_myoffer_inctask_cts_time = 2131624512;

        public static int sdm_myoffer_inctask_cts_completed_cta = 2131624507;
        public static int sdm_myoffer_inctask_cts_cta_text = 2131624508;
        public static int sdm_myoffer_inctask_cts_hint = 2131624509;
        public static int sdm_myoffer_rv_double_retention_leave = 2131624551;
        public static int sdm_myoffer_rv_double_retention_stay = 2131624554;

        public static int sdm_myoffer_rv_double_retention_main_allow = 2131624552;
        public static int sdm_myoffer_rv_double_retention_main_disallow = 2131624553;
        public static int sdm_myoffer_reward_tips_rewarded = 2131624547;

        public static int sdm_myoffer_sub_close_default_skip_text = 2131624574;

        public static int sdm_myoffer_sub_close_default_title = 2131624576;

        public static int sdm_myoffer_rp_second_endcard_title = 2131624548;
        public static int sdm_myoffer_rp_second_hint_link4_text = 2131624549;
        public static int sdm_myoffer_rp_second_hint_linkother_text = 2131624550;

        public static int sdm_myoffer_second_endcard_title = 2131624555;

        public static int sdm_myoffer_splash_left_count_hot_hint = 2131624572;
        public static int sdm_myoffer_splash_skip_text = 2131624573;

        public static int sdm_myoffer_inctask_cts_hint2 = 2131624510;

        public static int sdm_myoffer_inctask_double_task_title_link14 = 2131624522;

        public static int sdm_myoffer_inctask_double_completed_title = 2131624515;
        public static int sdm_myoffer_inctask_double_cta_continue = 2131624516;
        public static int sdm_myoffer_inctask_double_completed_cta = 2131624514;

        public static int sdm_myoffer_inctask_double_cta_continue_experience = 2131624517;
        public static int sdm_myoffer_inctask_double_second_reward_hint = 2131624521;

        public static int sdm_myoffer_inctask_cts_completed = 2131624506;
        public static int sdm_myoffer_inctask_double_cta_initial = 2131624518;

        public static int sdm_myoffer_g2c_inner_ct_cta = 2131624485;
        public static int sdm_myoffer_click_no_response = 2131624458;

        public static int sdm_myoffer_g2c_chop_once_title = 2131624481;
        public static int sdm_myoffer_g2c_chop_once_subtitle = 2131624480;
        public static int sdm_myoffer_g2c_puzzle_v2_title = 2131624498;

        public static int sdm_myoffer_g2c_puzzle_v2_subtitle = 2131624497;
        public static int sdm_myoffer_g2c_lucky_bag_title = 2131624495;

        public static int sdm_myoffer_g2c_lucky_bag_subtitle = 2131624494;

        public static int sdm_myoffer_inctask_qa_toast_wrong = 2131624527;

        public static int sdm_myoffer_shake_full_title_download_type = 2131624558;
        public static int sdm_myoffer_shake_full_title = 2131624557;

        public static int sdm_g2c_swipe_hint_text = 2131624450;
        public static int sdm_g2c_twist_main_title = 2131624451;
        public static int sdm_g2c_twist_subtitle = 2131624452;
        public static int sdm_myoffer_anim_reward_exit_confirm_continue = 2131624456;
        public static int sdm_myoffer_anim_reward_exit_confirm_msg = 2131624457;
        public static int sdm_myoffer_g2c_fuu_ori_hint = 2131624482;
        public static int sdm_myoffer_g2c_fuu_ori_hint_small = 2131624483;
        public static int sdm_myoffer_g2c_hint_text = 2131624484;
        public static int sdm_myoffer_g2c_inner_ct_hint = 2131624486;
        public static int sdm_myoffer_g2c_inner_ct_tile_end = 2131624488;
        public static int sdm_myoffer_g2c_inner_ct_tile_start = 2131624489;
        public static int sdm_myoffer_g2c_jump_confirm_hint_text1 = 2131624491;
        public static int sdm_myoffer_g2c_jump_confirm_hint_text2 = 2131624492;
        public static int sdm_myoffer_g2c_jump_confirm_ignore = 2131624493;
        public static int sdm_myoffer_g2c_puzzle_v2_hint = 2131624496;
        public static int sdm_myoffer_g2c_question_dialog_default_answer = 2131624499;
        public static int sdm_myoffer_g2c_question_dialog_hint = 2131624500;
        public static int sdm_myoffer_g2c_question_dialog_title = 2131624501;
        public static int sdm_myoffer_g2c_seek_to_click = 2131624502;
        public static int sdm_myoffer_g2c_slide_to_click = 2131624503;
        public static int sdm_myoffer_g2c_slide_to_click2 = 2131624504;
        public static int sdm_myoffer_inctask_double_overlay_subtitle = 2131624519;
        public static int sdm_myoffer_inctask_double_overlay_title = 2131624520;
        public static int sdm_myoffer_inctask_qa_toast_right = 2131624526;
        public static int sdm_myoffer_intercept_web_file_download = 2131624528;
        public static int sdm_myoffer_next_step = 2131624530;
        public static int sdm_myoffer_panel_disclaimer = 2131624531;
        public static int sdm_myoffer_red_packet_cta_text = 2131624537;
        public static int sdm_myoffer_red_packet_title_text = 2131624541;
        public static int sdm_myoffer_reward_exit_confirm_continue = 2131624542;
        public static int sdm_myoffer_reward_exit_confirm_give_up = 2131624543;
        public static int sdm_myoffer_reward_exit_confirm_msg = 2131624544;
        public static int sdm_myoffer_reward_exit_tips_msg = 2131624545;
        public static int sdm_myoffer_shake_simple_title = 2131624559;
        public static int sdm_myoffer_shake_splash_line1_short = 2131624561;
        public static int sdm_myoffer_slide_hint = 2131624563;
        public static int sdm_myoffer_special_note_cancel = 2131624564;
        public static int sdm_myoffer_special_note_delay_click = 2131624565;
        public static int sdm_myoffer_special_note_delay_click_simple = 2131624566;
        public static int sdm_myoffer_splash_asseblem_card_cta_text = 2131624567;
        public static int sdm_myoffer_splash_asseblem_card_title = 2131624568;
        public static int sdm_myoffer_splash_bottom_hint = 2131624569;
        public static int sdm_myoffer_splash_bottom_hint2 = 2131624570;
        public static int sdm_myoffer_tap_for_detail2 = 2131624578;
        public static int sdm_myoffer_video_paly_fail_tips = 2131624579;
        public static int sdm_myoffer_webview_reload = 2131624580;
        public static int sdm_notification_click_to_install = 2131624581;
        public static int sdm_notification_click_to_open = 2131624582;
        public static int sdm_notification_click_to_retry = 2131624583;
        public static int sdm_notification_continue_to_download = 2131624584;
        public static int sdm_notification_in_download = 2131624585;
        public static int sdm_notification_in_download_or_pause = 2131624586;
        public static int sdm_notification_waiting_for_download = 2131624587;
        public static int sdm_notification_waiting_for_download_or_pause = 2131624588;
        public static int sdm_sample_dialog_confirm = 2131624589;
        public static int sdm_sample_dialog_download_app = 2131624590;
        public static int sdm_sample_dialog_give_up = 2131624591;
        public static int sdm_sample_dialog_install_app = 2131624592;
        public static int sdm_web_download_file_cancel = 2131624593;
        public static int sdm_web_download_file_confirm = 2131624594;
        public static int sdm_web_download_file_confirm_title = 2131624595;
        public static int sdm_web_land_page_dialog_stay = 2131624596;
        public static int sdm_web_land_page_dialog_title = 2131624597;
        public static int sdm_web_land_page_dialog_yes = 2131624598;
        public static int sdm_web_load_fail_hint = 2131624599;
        public static int sdm_web_load_fail_refresh = 2131624600;
    }

    public static final class xml {
        private xml() {
        }

        public static int sdm_file_paths = 2131820565;
    }
}
