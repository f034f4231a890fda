package com.sensetime.sample.common.motion.liveness;

public final class R {

    public static final class attr {
        public static final int circle_color = 2130968674;
        public static final int circle_width = 2130968675;
        public static final int font = 2130968763;
        public static final int fontProviderAuthority = 2130968765;
        public static final int fontProviderCerts = 2130968766;
        public static final int fontProviderFetchStrategy = 2130968767;
        public static final int fontProviderFetchTimeout = 2130968768;
        public static final int fontProviderPackage = 2130968769;
        public static final int fontProviderQuery = 2130968770;
        public static final int fontStyle = 2130968771;
        public static final int fontWeight = 2130968772;
        public static final int max_time = 2130968835;
        public static final int redus_color = 2130968896;
        public static final int text_color = 2130968996;
        public static final int text_redus = 2130968998;
        public static final int text_size = 2130969001;
    }


    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }


    public static final class color {
        public static final int common_light_gray = 2131099743;
        public static final int notification_action_color_filter = 2131099795;
        public static final int notification_icon_bg_color = 2131099796;
        public static final int ripple_material_light = 2131099818;
        public static final int secondary_text_default_material_light = 2131099821;
    }


    public static final class dimen {
        public static final int common_text_size_normal = 2131165308;
        public static final int compat_button_inset_horizontal_material = 2131165309;
        public static final int compat_button_inset_vertical_material = 2131165310;
        public static final int compat_button_padding_horizontal_material = 2131165311;
        public static final int compat_button_padding_vertical_material = 2131165312;
        public static final int compat_control_corner_material = 2131165313;
        public static final int notification_action_icon_size = 2131165377;
        public static final int notification_action_text_size = 2131165378;
        public static final int notification_big_circle_margin = 2131165379;
        public static final int notification_content_margin_start = 2131165380;
        public static final int notification_large_icon_height = 2131165381;
        public static final int notification_large_icon_width = 2131165382;
        public static final int notification_main_column_padding_top = 2131165383;
        public static final int notification_media_narrow_margin = 2131165384;
        public static final int notification_right_icon_size = 2131165385;
        public static final int notification_right_side_padding_top = 2131165386;
        public static final int notification_small_icon_background_padding = 2131165387;
        public static final int notification_small_icon_size_as_large = 2131165388;
        public static final int notification_subtext_size = 2131165389;
        public static final int notification_top_pad = 2131165390;
        public static final int notification_top_pad_large_text = 2131165391;
    }


    public static final class drawable {
        public static final int common_background = 2131230868;
        public static final int common_bg_motion_image = 2131230869;
        public static final int common_ic_back = 2131230870;
        public static final int common_ic_detection = 2131230871;
        public static final int common_ic_mute = 2131230872;
        public static final int common_ic_voice = 2131230873;
        public static final int common_img_blink = 2131230874;
        public static final int common_img_blink_1 = 2131230875;
        public static final int common_img_blink_2 = 2131230876;
        public static final int common_img_mouth = 2131230877;
        public static final int common_img_mouth_1 = 2131230878;
        public static final int common_img_mouth_2 = 2131230879;
        public static final int common_img_nod = 2131230880;
        public static final int common_img_nod_1 = 2131230881;
        public static final int common_img_nod_2 = 2131230882;
        public static final int common_img_nod_3 = 2131230883;
        public static final int common_img_nod_4 = 2131230884;
        public static final int common_img_nod_5 = 2131230885;
        public static final int common_img_yaw = 2131230886;
        public static final int common_img_yaw_1 = 2131230887;
        public static final int common_img_yaw_2 = 2131230888;
        public static final int common_img_yaw_3 = 2131230889;
        public static final int common_img_yaw_4 = 2131230890;
        public static final int common_img_yaw_5 = 2131230891;
        public static final int common_step_10_normal = 2131230892;
        public static final int common_step_10_selected = 2131230893;
        public static final int common_step_1_normal = 2131230894;
        public static final int common_step_1_selected = 2131230895;
        public static final int common_step_2_normal = 2131230896;
        public static final int common_step_2_selected = 2131230897;
        public static final int common_step_3_normal = 2131230898;
        public static final int common_step_3_selected = 2131230899;
        public static final int common_step_4_normal = 2131230900;
        public static final int common_step_4_selected = 2131230901;
        public static final int common_step_5_normal = 2131230902;
        public static final int common_step_5_selected = 2131230903;
        public static final int common_step_6_normal = 2131230904;
        public static final int common_step_6_selected = 2131230905;
        public static final int common_step_7_normal = 2131230906;
        public static final int common_step_7_selected = 2131230907;
        public static final int common_step_8_normal = 2131230908;
        public static final int common_step_8_selected = 2131230909;
        public static final int common_step_9_normal = 2131230910;
        public static final int common_step_9_selected = 2131230911;
        public static final int notification_action_background = 2131231131;
        public static final int notification_bg = 2131231132;
        public static final int notification_bg_low = 2131231133;
        public static final int notification_bg_low_normal = 2131231134;
        public static final int notification_bg_low_pressed = 2131231135;
        public static final int notification_bg_normal = 2131231136;
        public static final int notification_bg_normal_pressed = 2131231137;
        public static final int notification_icon_background = 2131231138;
        public static final int notification_template_icon_bg = 2131231139;
        public static final int notification_template_icon_low_bg = 2131231140;
        public static final int notification_tile_bg = 2131231141;
        public static final int notify_panel_notification_icon_bg = 2131231142;
    }


    public static final class id {
        public static final int action_container = 2131296294;
        public static final int action_divider = 2131296296;
        public static final int action_image = 2131296297;
        public static final int action_text = 2131296303;
        public static final int actions = 2131296304;
        public static final int async = 2131296313;
        public static final int blocking = 2131296354;
        public static final int btn_back = 2131296361;
        public static final int btn_voice = 2131296362;
        public static final int camera_preview = 2131296373;
        public static final int chronometer = 2131296382;
        public static final int forever = 2131296446;
        public static final int icon = 2131296456;
        public static final int icon_group = 2131296458;
        public static final int img_image = 2131296469;
        public static final int info = 2131296471;
        public static final int italic = 2131296473;
        public static final int layout_detect = 2131296624;
        public static final int layout_steps = 2131296627;
        public static final int line1 = 2131296635;
        public static final int line3 = 2131296636;
        public static final int normal = 2131296674;
        public static final int notification_background = 2131296676;
        public static final int notification_main_column = 2131296677;
        public static final int notification_main_column_container = 2131296678;
        public static final int pager_action = 2131296687;
        public static final int right_icon = 2131296707;
        public static final int right_side = 2131296708;
        public static final int text = 2131296775;
        public static final int text2 = 2131296776;
        public static final int time = 2131296792;
        public static final int time_view = 2131296793;
        public static final int title = 2131296795;
        public static final int txt_note = 2131297008;
        public static final int txt_title = 2131297011;
    }


    public static final class integer {
        public static final int common_animation_duration = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361805;
    }


    public static final class layout {
        public static final int common_activity_liveness = 2131427376;
        public static final int common_item_motion_step = 2131427378;
        public static final int common_view_motion = 2131427379;
        public static final int notification_action = 2131427537;
        public static final int notification_action_tombstone = 2131427538;
        public static final int notification_template_custom_big = 2131427545;
        public static final int notification_template_icon_group = 2131427546;
        public static final int notification_template_part_chronometer = 2131427550;
        public static final int notification_template_part_time = 2131427551;
    }


    public static final class raw {
        public static final int common_notice_blink = 2131623937;
        public static final int common_notice_mouth = 2131623938;
        public static final int common_notice_nod = 2131623939;
        public static final int common_notice_yaw = 2131623940;
    }


    public static final class string {
        public static final int common_blink = 2131689603;
        public static final int common_detecting = 2131689604;
        public static final int common_face_too_close = 2131689605;
        public static final int common_face_too_far = 2131689606;
        public static final int common_mouth = 2131689607;
        public static final int common_nod = 2131689608;
        public static final int common_tracking_missed = 2131689610;
        public static final int common_txt_back = 2131689611;
        public static final int common_yaw = 2131689612;
        public static final int status_bar_notification_info_overflow = 2131689798;
    }


    public static final class style {
        public static final int AlertDialogStyle = 2131755010;
        public static final int TextAppearance_Compat_Notification = 2131755341;
        public static final int TextAppearance_Compat_Notification_Info = 2131755342;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755344;
        public static final int TextAppearance_Compat_Notification_Time = 2131755347;
        public static final int TextAppearance_Compat_Notification_Title = 2131755349;
        public static final int Widget_Compat_NotificationActionContainer = 2131755469;
        public static final int Widget_Compat_NotificationActionText = 2131755470;
    }


    public static final class styleable {
        public static final int CircleTimeView_circle_color = 0;
        public static final int CircleTimeView_circle_width = 1;
        public static final int CircleTimeView_max_time = 2;
        public static final int CircleTimeView_redus_color = 3;
        public static final int CircleTimeView_text_color = 4;
        public static final int CircleTimeView_text_redus = 5;
        public static final int CircleTimeView_text_size = 6;
        public static final int[] CircleTimeView = new int[]{2130968674, 2130968675, 2130968835, 2130968896, 2130968996, 2130968998, 2130969001};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770};
        public static final int[] FontFamilyFont = new int[]{2130968763, 2130968771, 2130968772};
    }
}
