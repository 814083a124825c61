package com.alipay.sdk;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int alpha = 0x7f040034;

        public static int font = 0x7f040227;

        public static int fontProviderAuthority = 0x7f040229;

        public static int fontProviderCerts = 0x7f04022a;

        public static int fontProviderFetchStrategy = 0x7f04022c;

        public static int fontProviderFetchTimeout = 0x7f04022d;

        public static int fontProviderPackage = 0x7f04022e;

        public static int fontProviderQuery = 0x7f04022f;

        public static int fontStyle = 0x7f040231;

        public static int fontVariationSettings = 0x7f040232;

        public static int fontWeight = 0x7f040233;

        public static int ttcIndex = 0x7f040533;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 0x7f060333;

        public static int notification_icon_bg_color = 0x7f060334;

        public static int ripple_material_light = 0x7f06033f;

        public static int secondary_text_default_material_light = 0x7f060341;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 0x7f070058;

        public static int compat_button_inset_vertical_material = 0x7f070059;

        public static int compat_button_padding_horizontal_material = 0x7f07005a;

        public static int compat_button_padding_vertical_material = 0x7f07005b;

        public static int compat_control_corner_material = 0x7f07005c;

        public static int compat_notification_large_icon_max_height = 0x7f07005d;

        public static int compat_notification_large_icon_max_width = 0x7f07005e;

        public static int notification_action_icon_size = 0x7f070496;

        public static int notification_action_text_size = 0x7f070497;

        public static int notification_big_circle_margin = 0x7f070498;

        public static int notification_content_margin_start = 0x7f070499;

        public static int notification_large_icon_height = 0x7f07049a;

        public static int notification_large_icon_width = 0x7f07049b;

        public static int notification_main_column_padding_top = 0x7f07049c;

        public static int notification_media_narrow_margin = 0x7f07049d;

        public static int notification_right_icon_size = 0x7f07049e;

        public static int notification_right_side_padding_top = 0x7f07049f;

        public static int notification_small_icon_background_padding = 0x7f0704a0;

        public static int notification_small_icon_size_as_large = 0x7f0704a1;

        public static int notification_subtext_size = 0x7f0704a2;

        public static int notification_top_pad = 0x7f0704a3;

        public static int notification_top_pad_large_text = 0x7f0704a4;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 0x7f080140;

        public static int notification_bg = 0x7f080141;

        public static int notification_bg_low = 0x7f080142;

        public static int notification_bg_low_normal = 0x7f080143;

        public static int notification_bg_low_pressed = 0x7f080144;

        public static int notification_bg_normal = 0x7f080145;

        public static int notification_bg_normal_pressed = 0x7f080146;

        public static int notification_icon_background = 0x7f080147;

        public static int notification_template_icon_bg = 0x7f080149;

        public static int notification_template_icon_low_bg = 0x7f08014a;

        public static int notification_tile_bg = 0x7f08014b;

        public static int notify_panel_notification_icon_bg = 0x7f08014c;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 0x7f09003d;

        public static int action_divider = 0x7f09003f;

        public static int action_image = 0x7f090042;

        public static int action_text = 0x7f09004a;

        public static int actions = 0x7f09004b;

        public static int async = 0x7f090061;

        public static int blocking = 0x7f09006c;

        public static int chronometer = 0x7f090099;

        public static int forever = 0x7f09011e;

        public static int icon = 0x7f090136;

        public static int icon_group = 0x7f090138;

        public static int info = 0x7f090144;

        public static int italic = 0x7f090147;

        public static int line1 = 0x7f090158;

        public static int line3 = 0x7f090159;

        public static int normal = 0x7f0901be;

        public static int notification_background = 0x7f0901c0;

        public static int notification_main_column = 0x7f0901c1;

        public static int notification_main_column_container = 0x7f0901c2;

        public static int right_icon = 0x7f090206;

        public static int right_side = 0x7f090208;

        public static int tag_transition_group = 0x7f090277;

        public static int tag_unhandled_key_event_manager = 0x7f090278;

        public static int tag_unhandled_key_listeners = 0x7f090279;

        public static int text = 0x7f09027b;

        public static int text2 = 0x7f09027c;

        public static int time = 0x7f090299;

        public static int title = 0x7f09029a;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 0x7f0a0046;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 0x7f0c0083;

        public static int notification_action_tombstone = 0x7f0c0084;

        public static int notification_template_custom_big = 0x7f0c0085;

        public static int notification_template_icon_group = 0x7f0c0086;

        public static int notification_template_part_chronometer = 0x7f0c0087;

        public static int notification_template_part_time = 0x7f0c0088;

        private layout() {
        }
    }

    public static final class string {
        public static int alipay_standard_sdk_loading = 0x7f120027;

        public static int alipay_standard_sdk_loading_go_auth = 0x7f120028;

        public static int alipay_standard_sdk_loading_go_pay = 0x7f120029;

        public static int status_bar_notification_info_overflow = 0x7f120104;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 0x7f1301e9;

        public static int TextAppearance_Compat_Notification_Info = 0x7f1301ea;

        public static int TextAppearance_Compat_Notification_Line2 = 0x7f1301eb;

        public static int TextAppearance_Compat_Notification_Time = 0x7f1301ec;

        public static int TextAppearance_Compat_Notification_Title = 0x7f1301ed;

        public static int Widget_Compat_NotificationActionContainer = 0x7f130353;

        public static int Widget_Compat_NotificationActionText = 0x7f130354;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 0x00000003;

        public static int ColorStateListItem_android_alpha = 0x00000001;

        public static int ColorStateListItem_android_color = 0x00000000;

        public static int ColorStateListItem_android_lStar = 0x00000002;

        public static int ColorStateListItem_lStar = 0x00000004;

        public static int FontFamilyFont_android_font = 0x00000000;

        public static int FontFamilyFont_android_fontStyle = 0x00000002;

        public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;

        public static int FontFamilyFont_android_fontWeight = 0x00000001;

        public static int FontFamilyFont_android_ttcIndex = 0x00000003;

        public static int FontFamilyFont_font = 0x00000005;

        public static int FontFamilyFont_fontStyle = 0x00000006;

        public static int FontFamilyFont_fontVariationSettings = 0x00000007;

        public static int FontFamilyFont_fontWeight = 0x00000008;

        public static int FontFamilyFont_ttcIndex = 0x00000009;

        public static int FontFamily_fontProviderAuthority = 0x00000000;

        public static int FontFamily_fontProviderCerts = 0x00000001;

        public static int FontFamily_fontProviderFallbackQuery = 0x00000002;

        public static int FontFamily_fontProviderFetchStrategy = 0x00000003;

        public static int FontFamily_fontProviderFetchTimeout = 0x00000004;

        public static int FontFamily_fontProviderPackage = 0x00000005;

        public static int FontFamily_fontProviderQuery = 0x00000006;

        public static int FontFamily_fontProviderSystemFontFamily = 0x00000007;

        public static int GradientColorItem_android_color = 0x00000000;

        public static int GradientColorItem_android_offset = 0x00000001;

        public static int GradientColor_android_centerColor = 0x00000007;

        public static int GradientColor_android_centerX = 0x00000003;

        public static int GradientColor_android_centerY = 0x00000004;

        public static int GradientColor_android_endColor = 0x00000001;

        public static int GradientColor_android_endX = 0x0000000a;

        public static int GradientColor_android_endY = 0x0000000b;

        public static int GradientColor_android_gradientRadius = 0x00000005;

        public static int GradientColor_android_startColor = 0x00000000;

        public static int GradientColor_android_startX = 0x00000008;

        public static int GradientColor_android_startY = 0x00000009;

        public static int GradientColor_android_tileMode = 0x00000006;

        public static int GradientColor_android_type = 0x00000002;

        public static int[] ColorStateListItem = {
                0x010101a5, 0x0101031f, 0x01010647, 0x7f040034,
                0x7f040298
        };

        public static int[] FontFamily = {
                0x7f040229, 0x7f04022a, 0x7f04022b, 0x7f04022c,
                0x7f04022d, 0x7f04022e, 0x7f04022f, 0x7f040230
        };

        public static int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f040227, 0x7f040231, 0x7f040232,
                0x7f040233, 0x7f040533
        };

        public static int[] GradientColor = {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
                0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
                0x01010510, 0x01010511, 0x01010512, 0x01010513
        };

        public static int[] GradientColorItem = {
                0x010101a5, 0x01010514
        };

        private styleable() {
        }
    }
}
