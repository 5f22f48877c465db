package com.meltara.szcommon;

public final class R {
    public static final class attr {
        public static final int font                    = 0x7F030099;
        public static final int fontProviderAuthority   = 0x7F03009B;
        public static final int fontProviderCerts       = 0x7F03009C;
        public static final int fontProviderFetchStrategy = 0x7F03009D;
        public static final int fontProviderFetchTimeout = 0x7F03009E;
        public static final int fontProviderPackage     = 0x7F03009F;
        public static final int fontProviderQuery       = 0x7F0300A0;
        public static final int fontStyle               = 0x7F0300A1;
        public static final int fontWeight              = 0x7F0300A2;
    }

    public static final class drawable {
        public static final int notification_action_background  = 0x7F070083;
        public static final int notification_bg                 = 0x7F070084;
        public static final int notification_bg_low             = 0x7F070085;
        public static final int notification_bg_low_normal      = 0x7F070086;
        public static final int notification_bg_low_pressed     = 0x7F070087;
        public static final int notification_bg_normal          = 0x7F070088;
        public static final int notification_bg_normal_pressed  = 0x7F070089;
        public static final int notification_icon_background    = 0x7F07008A;
        public static final int notification_template_icon_bg   = 0x7F07008B;
        public static final int notification_template_icon_low_bg = 0x7F07008C;
        public static final int notification_tile_bg            = 0x7F07008D;
        public static final int notify_panel_notification_icon_bg = 0x7F07008E;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha       = 0x7F090004;
        public static final int status_bar_notification_info_maxnum = 0x7F090009;
    }

    public static final class layout {
        public static final int activity_logcat;
        public static final int notification_action             = 0x7F0A0037;
        public static final int notification_action_tombstone   = 0x7F0A0038;
        public static final int notification_media_action       = 0x7F0A0039;
        public static final int notification_media_cancel_action = 0x7F0A003A;
        public static final int notification_template_big_media = 0x7F0A003B;
        public static final int notification_template_big_media_custom = 0x7F0A003C;
        public static final int notification_template_big_media_narrow = 0x7F0A003D;
        public static final int notification_template_big_media_narrow_custom = 0x7F0A003E;
        public static final int notification_template_custom_big = 0x7F0A003F;
        public static final int notification_template_icon_group = 0x7F0A0040;
        public static final int notification_template_lines_media = 0x7F0A0041;
        public static final int notification_template_media     = 0x7F0A0042;
        public static final int notification_template_media_custom = 0x7F0A0043;
        public static final int notification_template_part_chronometer = 0x7F0A0044;
        public static final int notification_template_part_time = 0x7F0A0045;

        static {
            activity_logcat = 0x7F0A001D;
        }
    }

    public static final class string {
        public static final int app_name = 2131492895;
        public static final int clean_files = 2131492899;
        public static final int status_bar_notification_info_overflow = 0x7F0C0033;
        public static final int umeng_meta = 2131492916;
        public static final int upload_file = 2131492917;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs       = 0x7F040000;
    }

    public static final class id {
        public static final int action0                         = 0x7F080006;
        public static final int action_container                = 0x7F08000E;
        public static final int action_divider                  = 0x7F080010;
        public static final int action_image                    = 0x7F080011;
        public static final int action_text                     = 0x7F080017;
        public static final int actions                         = 0x7F080018;
        public static final int async                           = 0x7F080020;
        public static final int blocking                        = 0x7F080023;
        public static final int btn_clean_files;
        public static final int btn_send_log;
        public static final int btn_umeng_meta;
        public static final int cancel_action                   = 0x7F08002C;
        public static final int chronometer                     = 0x7F080033;
        public static final int end_padder                      = 0x7F080050;
        public static final int forever                         = 0x7F08005F;
        public static final int icon                            = 0x7F080067;
        public static final int icon_group                      = 0x7F080068;
        public static final int info                            = 0x7F08006C;
        public static final int italic                          = 0x7F08006D;
        public static final int layout_display_logcat;
        public static final int layout_show_log_files;
        public static final int line1                           = 0x7F080075;
        public static final int line3                           = 0x7F080076;
        public static final int lv_logcat;
        public static final int media_actions                   = 0x7F08007C;
        public static final int normal                          = 0x7F080088;
        public static final int notification_background         = 0x7F080089;
        public static final int notification_main_column        = 0x7F08008A;
        public static final int notification_main_column_container = 0x7F08008B;
        public static final int right_icon                      = 0x7F080095;
        public static final int right_side                      = 0x7F080096;
        public static final int status_bar_latest_event_content = 0x7F0800C5;
        public static final int text                            = 0x7F0800CA;
        public static final int text2                           = 0x7F0800CB;
        public static final int time                            = 0x7F0800D1;
        public static final int title                           = 0x7F0800D2;
        public static final int wv_display_logcat;

        static {
            btn_clean_files = 0x7F080026;
            btn_send_log = 0x7F080027;
            btn_umeng_meta = 0x7F080028;
            layout_display_logcat = 0x7F080072;
            layout_show_log_files = 0x7F080073;
            lv_logcat = 0x7F080079;
            wv_display_logcat = 0x7F0800E8;
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7F05005C;
        public static final int notification_icon_bg_color      = 0x7F05005D;
        public static final int notification_material_background_media_default_color = 0x7F05005E;
        public static final int primary_text_default_material_dark = 0x7F050064;
        public static final int ripple_material_light           = 0x7F05006B;
        public static final int secondary_text_default_material_dark = 0x7F05006C;
        public static final int secondary_text_default_material_light = 0x7F05006D;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7F06004F;
        public static final int compat_button_inset_vertical_material = 0x7F060050;
        public static final int compat_button_padding_horizontal_material = 0x7F060051;
        public static final int compat_button_padding_vertical_material = 0x7F060052;
        public static final int compat_control_corner_material  = 0x7F060053;
        public static final int notification_action_icon_size   = 0x7F060269;
        public static final int notification_action_text_size   = 0x7F06026A;
        public static final int notification_big_circle_margin  = 0x7F06026B;
        public static final int notification_content_margin_start = 0x7F06026C;
        public static final int notification_large_icon_height  = 0x7F06026D;
        public static final int notification_large_icon_width   = 0x7F06026E;
        public static final int notification_main_column_padding_top = 0x7F06026F;
        public static final int notification_media_narrow_margin = 0x7F060270;
        public static final int notification_right_icon_size    = 0x7F060271;
        public static final int notification_right_side_padding_top = 0x7F060272;
        public static final int notification_small_icon_background_padding = 0x7F060273;
        public static final int notification_small_icon_size_as_large = 0x7F060274;
        public static final int notification_subtext_size       = 0x7F060275;
        public static final int notification_top_pad            = 0x7F060276;
        public static final int notification_top_pad_large_text = 0x7F060277;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7F0D0109;
        public static final int TextAppearance_Compat_Notification_Info = 0x7F0D010A;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7F0D010B;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7F0D010C;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7F0D010D;
        public static final int TextAppearance_Compat_Notification_Media = 0x7F0D010E;
        public static final int TextAppearance_Compat_Notification_Time = 0x7F0D010F;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7F0D0110;
        public static final int TextAppearance_Compat_Notification_Title = 0x7F0D0111;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7F0D0112;
        public static final int Widget_Compat_NotificationActionContainer = 0x7F0D0187;
        public static final int Widget_Compat_NotificationActionText = 0x7F0D0188;
    }

    public static final class styleable {
        public static final int[] FontFamily = {
            0x7F03009B,
            0x7F03009C,
            0x7F03009D,
            0x7F03009E,
            0x7F03009F,
            0x7F0300A0
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            0x7F030099,
            0x7F0300A1,
            0x7F0300A2
        };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }

}
