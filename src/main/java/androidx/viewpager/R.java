package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int alpha = 2130968643;

        public static int font = 2130969364;

        public static int fontProviderAuthority = 2130969366;

        public static int fontProviderCerts = 2130969367;

        public static int fontProviderFetchStrategy = 2130969369;

        public static int fontProviderFetchTimeout = 2130969370;

        public static int fontProviderPackage = 2130969371;

        public static int fontProviderQuery = 2130969372;

        public static int fontStyle = 2130969374;

        public static int fontVariationSettings = 2130969375;

        public static int fontWeight = 2130969376;

        public static int ttcIndex = 2130970501;
    }

    public static final class color {
        private color() {}

        public static int notification_action_color_filter = 2131100660;

        public static int notification_icon_bg_color = 2131100661;

        public static int ripple_material_light = 2131100805;

        public static int secondary_text_default_material_light = 2131100808;
    }

    public static final class dimen {
        private dimen() {}

        public static int compat_button_inset_horizontal_material = 2131165395;

        public static int compat_button_inset_vertical_material = 2131165396;

        public static int compat_button_padding_horizontal_material = 2131165397;

        public static int compat_button_padding_vertical_material = 2131165398;

        public static int compat_control_corner_material = 2131165399;

        public static int compat_notification_large_icon_max_height = 2131165400;

        public static int compat_notification_large_icon_max_width = 2131165401;

        public static int notification_action_icon_size = 2131166291;

        public static int notification_action_text_size = 2131166292;

        public static int notification_big_circle_margin = 2131166293;

        public static int notification_content_margin_start = 2131166294;

        public static int notification_large_icon_height = 2131166295;

        public static int notification_large_icon_width = 2131166296;

        public static int notification_main_column_padding_top = 2131166297;

        public static int notification_media_narrow_margin = 2131166298;

        public static int notification_right_icon_size = 2131166299;

        public static int notification_right_side_padding_top = 2131166300;

        public static int notification_small_icon_background_padding = 2131166301;

        public static int notification_small_icon_size_as_large = 2131166302;

        public static int notification_subtext_size = 2131166303;

        public static int notification_top_pad = 2131166304;

        public static int notification_top_pad_large_text = 2131166305;
    }

    public static final class drawable {
        private drawable() {}

        public static int notification_action_background = 2131232015;

        public static int notification_bg = 2131232016;

        public static int notification_bg_low = 2131232017;

        public static int notification_bg_low_normal = 2131232018;

        public static int notification_bg_low_pressed = 2131232019;

        public static int notification_bg_normal = 2131232020;

        public static int notification_bg_normal_pressed = 2131232021;

        public static int notification_icon_background = 2131232023;

        public static int notification_template_icon_bg = 2131232025;

        public static int notification_template_icon_low_bg = 2131232026;

        public static int notification_tile_bg = 2131232027;

        public static int notify_panel_notification_icon_bg = 2131232028;
    }

    public static final class id {
        private id() {}

        public static int action_container = 2131361897;

        public static int action_divider = 2131361902;

        public static int action_image = 2131361913;

        public static int action_text = 2131361947;

        public static int actions = 2131361954;

        public static int async = 2131362046;

        public static int blocking = 2131362121;

        public static int chronometer = 2131362335;

        public static int forever = 2131363099;

        public static int icon = 2131363230;

        public static int icon_group = 2131363234;

        public static int info = 2131363271;

        public static int italic = 2131363283;

        public static int line1 = 2131363342;

        public static int line3 = 2131363343;

        public static int normal = 2131363638;

        public static int notification_background = 2131363640;

        public static int notification_main_column = 2131363645;

        public static int notification_main_column_container = 2131363646;

        public static int right_icon = 2131364408;

        public static int right_side = 2131364409;

        public static int tag_transition_group = 2131364914;

        public static int tag_unhandled_key_event_manager = 2131364915;

        public static int tag_unhandled_key_listeners = 2131364916;

        public static int text = 2131364924;

        public static int text2 = 2131364926;

        public static int time = 2131364976;

        public static int title = 2131364982;
    }

    public static final class integer {
        private integer() {}

        public static int status_bar_notification_info_maxnum = 2131427431;
    }

    public static final class layout {
        private layout() {}

        public static int notification_action = 2131558900;

        public static int notification_action_tombstone = 2131558901;

        public static int notification_template_custom_big = 2131558908;

        public static int notification_template_icon_group = 2131558909;

        public static int notification_template_part_chronometer = 2131558913;

        public static int notification_template_part_time = 2131558914;
    }

    public static final class string {
        private string() {}

        public static int status_bar_notification_info_overflow = 2131953737;
    }

    public static final class style {
        private style() {}

        public static int TextAppearance_Compat_Notification = 2132018175;

        public static int TextAppearance_Compat_Notification_Info = 2132018176;

        public static int TextAppearance_Compat_Notification_Line2 = 2132018178;

        public static int TextAppearance_Compat_Notification_Time = 2132018181;

        public static int TextAppearance_Compat_Notification_Title = 2132018183;

        public static int Widget_Compat_NotificationActionContainer = 2132018767;

        public static int Widget_Compat_NotificationActionText = 2132018768;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ColorStateListItem = new int[] {16843173, 16843551, 16844359, 2130968643, 2130969532};

        public static int ColorStateListItem_alpha = 3;

        public static int ColorStateListItem_android_alpha = 1;

        public static int ColorStateListItem_android_color = 0;

        public static int ColorStateListItem_android_lStar = 2;

        public static int ColorStateListItem_lStar = 4;

        public static int[] FontFamily = new int[] {2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373};

        public static int FontFamilyFont_android_font = 0;

        public static int FontFamilyFont_android_fontStyle = 2;

        public static int FontFamilyFont_android_fontVariationSettings = 4;

        public static int FontFamilyFont_android_fontWeight = 1;

        public static int FontFamilyFont_android_ttcIndex = 3;

        public static int FontFamilyFont_font = 5;

        public static int FontFamilyFont_fontStyle = 6;

        public static int FontFamilyFont_fontVariationSettings = 7;

        public static int FontFamilyFont_fontWeight = 8;

        public static int FontFamilyFont_ttcIndex = 9;

        public static int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969364, 2130969374, 2130969375, 2130969376, 2130970501};

        public static int FontFamily_fontProviderAuthority = 0;

        public static int FontFamily_fontProviderCerts = 1;

        public static int FontFamily_fontProviderFallbackQuery = 2;

        public static int FontFamily_fontProviderFetchStrategy = 3;

        public static int FontFamily_fontProviderFetchTimeout = 4;

        public static int FontFamily_fontProviderPackage = 5;

        public static int FontFamily_fontProviderQuery = 6;

        public static int FontFamily_fontProviderSystemFontFamily = 7;

        public static int[] GradientColor = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static int[] GradientColorItem = new int[] {16843173, 16844052};

        public static int GradientColorItem_android_color = 0;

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
    }
}
