package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968630;
        public static int font = 2130969195;
        public static int fontProviderAuthority = 2130969198;
        public static int fontProviderCerts = 2130969199;
        public static int fontProviderFetchStrategy = 2130969201;
        public static int fontProviderFetchTimeout = 2130969202;
        public static int fontProviderPackage = 2130969203;
        public static int fontProviderQuery = 2130969204;
        public static int fontStyle = 2130969206;
        public static int fontVariationSettings = 2130969207;
        public static int fontWeight = 2130969208;
        public static int ttcIndex = 2130970261;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100641;
        public static int notification_icon_bg_color = 2131100642;
        public static int ripple_material_light = 2131100664;
        public static int secondary_text_default_material_light = 2131100666;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165276;
        public static int compat_button_inset_vertical_material = 2131165277;
        public static int compat_button_padding_horizontal_material = 2131165278;
        public static int compat_button_padding_vertical_material = 2131165279;
        public static int compat_control_corner_material = 2131165280;
        public static int compat_notification_large_icon_max_height = 2131165281;
        public static int compat_notification_large_icon_max_width = 2131165282;
        public static int notification_action_icon_size = 2131166276;
        public static int notification_action_text_size = 2131166277;
        public static int notification_big_circle_margin = 2131166278;
        public static int notification_content_margin_start = 2131166279;
        public static int notification_large_icon_height = 2131166280;
        public static int notification_large_icon_width = 2131166281;
        public static int notification_main_column_padding_top = 2131166282;
        public static int notification_media_narrow_margin = 2131166283;
        public static int notification_right_icon_size = 2131166284;
        public static int notification_right_side_padding_top = 2131166285;
        public static int notification_small_icon_background_padding = 2131166286;
        public static int notification_small_icon_size_as_large = 2131166287;
        public static int notification_subtext_size = 2131166288;
        public static int notification_top_pad = 2131166289;
        public static int notification_top_pad_large_text = 2131166290;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231358;
        public static int notification_bg = 2131231359;
        public static int notification_bg_low = 2131231360;
        public static int notification_bg_low_normal = 2131231361;
        public static int notification_bg_low_pressed = 2131231362;
        public static int notification_bg_normal = 2131231363;
        public static int notification_bg_normal_pressed = 2131231364;
        public static int notification_icon_background = 2131231365;
        public static int notification_template_icon_bg = 2131231367;
        public static int notification_template_icon_low_bg = 2131231368;
        public static int notification_tile_bg = 2131231369;
        public static int notify_panel_notification_icon_bg = 2131231370;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131361887;
        public static int action_divider = 2131361889;
        public static int action_image = 2131361890;
        public static int action_text = 2131361899;
        public static int actions = 2131361901;
        public static int async = 2131361921;
        public static int blocking = 2131361970;
        public static int chronometer = 2131362295;
        public static int forever = 2131362646;
        public static int icon = 2131362672;
        public static int icon_group = 2131362673;
        public static int info = 2131362698;
        public static int italic = 2131362705;
        public static int line1 = 2131362792;
        public static int line3 = 2131362793;
        public static int normal = 2131362960;
        public static int notification_background = 2131362962;
        public static int notification_main_column = 2131362963;
        public static int notification_main_column_container = 2131362964;
        public static int right_icon = 2131363057;
        public static int right_side = 2131363058;
        public static int tag_transition_group = 2131363389;
        public static int tag_unhandled_key_event_manager = 2131363390;
        public static int tag_unhandled_key_listeners = 2131363391;
        public static int text = 2131363423;
        public static int text2 = 2131363424;
        public static int time = 2131363444;
        public static int title = 2131363445;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427403;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558805;
        public static int notification_action_tombstone = 2131558806;
        public static int notification_template_custom_big = 2131558813;
        public static int notification_template_icon_group = 2131558814;
        public static int notification_template_part_chronometer = 2131558818;
        public static int notification_template_part_time = 2131558819;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2132017707;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132083289;
        public static int TextAppearance_Compat_Notification_Info = 2132083290;
        public static int TextAppearance_Compat_Notification_Line2 = 2132083292;
        public static int TextAppearance_Compat_Notification_Time = 2132083295;
        public static int TextAppearance_Compat_Notification_Title = 2132083297;
        public static int Widget_Compat_NotificationActionContainer = 2132083703;
        public static int Widget_Compat_NotificationActionText = 2132083704;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, 2130968630, 2130969345};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130969195, 2130969206, 2130969207, 2130969208, 2130970261};
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
        public static int GradientColorItem_android_color = 0;
        public static int[] GradientColorItem = {android.R.attr.color, android.R.attr.offset};
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {
        }
    }
}
