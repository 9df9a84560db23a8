package com.tutk.IOTCamera;

public final class R {
    public static final class anim {
        public static final int expandable_hide = 0x7f050005;
        public static final int expandable_show = 0x7f050006;
    }

    public static final class attr {
        public static final int bar_length = 0x7f01002b;
        public static final int bar_orientation_horizontal = 0x7f01002e;
        public static final int bar_pointer_drawable = 0x7f01002f;
        public static final int bar_pointer_halo_radius = 0x7f01002d;
        public static final int bar_pointer_radius = 0x7f01002c;
        public static final int bar_thickness = 0x7f01002a;
        public static final int color_center_halo_radius = 0x7f010033;
        public static final int color_center_radius = 0x7f010032;
        public static final int color_pointer_halo_radius = 0x7f010035;
        public static final int color_pointer_radius = 0x7f010034;
        public static final int color_wheel_radius = 0x7f010030;
        public static final int color_wheel_thickness = 0x7f010031;
        public static final int el_contentLayout = 0x7f01003c;
        public static final int el_duration = 0x7f01003d;
        public static final int el_headerLayout = 0x7f01003b;
        public static final int kswAnimationDuration = 0x7f0100af;
        public static final int kswAutoAdjustTextPosition = 0x7f0100b4;
        public static final int kswBackColor = 0x7f0100ac;
        public static final int kswBackDrawable = 0x7f0100ab;
        public static final int kswBackMeasureRatio = 0x7f0100ae;
        public static final int kswBackRadius = 0x7f0100aa;
        public static final int kswColorAccent = 0x7f01009f;
        public static final int kswFadeBack = 0x7f0100ad;
        public static final int kswTextMarginH = 0x7f0100b3;
        public static final int kswTextOff = 0x7f0100b2;
        public static final int kswTextOn = 0x7f0100b1;
        public static final int kswThumbColor = 0x7f0100a1;
        public static final int kswThumbDrawable = 0x7f0100a0;
        public static final int kswThumbHeight = 0x7f0100a8;
        public static final int kswThumbMargin = 0x7f0100a2;
        public static final int kswThumbMarginBottom = 0x7f0100a4;
        public static final int kswThumbMarginLeft = 0x7f0100a5;
        public static final int kswThumbMarginRight = 0x7f0100a6;
        public static final int kswThumbMarginTop = 0x7f0100a3;
        public static final int kswThumbRadius = 0x7f0100a9;
        public static final int kswThumbWidth = 0x7f0100a7;
        public static final int kswTintColor = 0x7f0100b0;
        public static final int tutkBgColor = 0x7f010036;
        public static final int tutkBtnTextColor = 0x7f01003a;
        public static final int tutkDividerColor = 0x7f010037;
        public static final int tutkMsgTextColor = 0x7f010039;
        public static final int tutkRadius = 0x7f010038;
    }

    public static final class color {
        public static final int dialog_bt_bg_color = 0x7f0e007d;
        public static final int dialog_bt_text_color = 0x7f0e007e;
        public static final int ksw_md_back_color = 0x7f0e007f;
        public static final int ksw_md_ripple_checked = 0x7f0e0047;
        public static final int ksw_md_ripple_normal = 0x7f0e0048;
        public static final int ksw_md_solid_checked = 0x7f0e0049;
        public static final int ksw_md_solid_checked_disable = 0x7f0e004a;
        public static final int ksw_md_solid_disable = 0x7f0e004b;
        public static final int ksw_md_solid_normal = 0x7f0e004c;
        public static final int ksw_md_solid_shadow = 0x7f0e004d;
    }

    public static final class dimen {
        public static final int bar_length = 0x7f090011;
        public static final int bar_pointer_halo_radius = 0x7f090012;
        public static final int bar_pointer_innerhalo_radius = 0x7f090013;
        public static final int bar_pointer_radius = 0x7f090014;
        public static final int bar_thickness = 0x7f090015;
        public static final int color_center_halo_radius = 0x7f09002c;
        public static final int color_center_radius = 0x7f09002d;
        public static final int color_pointer_halo_radius = 0x7f09002e;
        public static final int color_pointer_radius = 0x7f09002f;
        public static final int color_wheel_radius = 0x7f090030;
        public static final int color_wheel_thickness = 0x7f090031;
        public static final int grip_space = 0x7f09003f;
        public static final int ksw_md_thumb_ripple_size = 0x7f090040;
        public static final int ksw_md_thumb_shadow_inset = 0x7f090041;
        public static final int ksw_md_thumb_shadow_inset_bottom = 0x7f090042;
        public static final int ksw_md_thumb_shadow_inset_top = 0x7f090043;
        public static final int ksw_md_thumb_shadow_offset = 0x7f090044;
        public static final int ksw_md_thumb_shadow_size = 0x7f090045;
        public static final int ksw_md_thumb_solid_inset = 0x7f090046;
        public static final int ksw_md_thumb_solid_size = 0x7f090047;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020148;
        public static final int kk_wheel_center = 0x7f020181;
        public static final int ksw_md_thumb = 0x7f020182;
    }

    public static final class id {
        public static final int btn_1 = 0x7f0f00b6;
        public static final int btn_2 = 0x7f0f00b8;
        public static final int divider1 = 0x7f0f00b7;
        public static final int divider2 = 0x7f0f00b5;
        public static final int fl_msg = 0x7f0f00b3;
        public static final int iv_left = 0x7f0f006c;
        public static final int iv_left_menu = 0x7f0f006d;
        public static final int iv_middle = 0x7f0f0069;
        public static final int iv_right = 0x7f0f0071;
        public static final int iv_right_menu = 0x7f0f0072;
        public static final int ll_left1 = 0x7f0f006a;
        public static final int ll_left2 = 0x7f0f006e;
        public static final int ll_right1 = 0x7f0f006f;
        public static final int ll_right2 = 0x7f0f0073;
        public static final int ll_title = 0x7f0f0066;
        public static final int tv_left = 0x7f0f006b;
        public static final int tv_msg = 0x7f0f00b4;
        public static final int tv_right = 0x7f0f0070;
        public static final int tv_summary = 0x7f0f0068;
        public static final int tv_title = 0x7f0f0067;
        public static final int view_expandable_contentLayout = 0x7f0f0246;
        public static final int view_expandable_headerlayout = 0x7f0f0245;
    }

    public static final class layout {
        public static final int action_bar = 0x7f040017;
        public static final int dialog = 0x7f040029;
        public static final int view_expandable = 0x7f040089;
    }

    public static final class mipmap {
        public static final int saturation_pointer = 0x7f030000;
    }

    public static final class string {
        public static final int app_name = 0x7f08019f;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0c003c;
        public static final int AppTheme = 0x7f0c003d;
        public static final int SwitchButton = 0x7f0c005c;
        public static final int tutk_dialog = 0x7f0c0087;
    }

    public static final class styleable {
        public static final int[] ColorBars = {
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f
        };
        public static final int ColorBars_bar_length = 1;
        public static final int ColorBars_bar_orientation_horizontal = 4;
        public static final int ColorBars_bar_pointer_drawable = 5;
        public static final int ColorBars_bar_pointer_halo_radius = 3;
        public static final int ColorBars_bar_pointer_radius = 2;
        public static final int ColorBars_bar_thickness = 0;
        public static final int[] ColorCircleSeekBar = {
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
            0x7f010034, 0x7f010035
        };
        public static final int ColorCircleSeekBar_color_center_halo_radius = 3;
        public static final int ColorCircleSeekBar_color_center_radius = 2;
        public static final int ColorCircleSeekBar_color_pointer_halo_radius = 5;
        public static final int ColorCircleSeekBar_color_pointer_radius = 4;
        public static final int ColorCircleSeekBar_color_wheel_radius = 0;
        public static final int ColorCircleSeekBar_color_wheel_thickness = 1;
        public static final int[] Dialog = {
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a
        };
        public static final int Dialog_tutkBgColor = 0;
        public static final int Dialog_tutkBtnTextColor = 4;
        public static final int Dialog_tutkDividerColor = 1;
        public static final int Dialog_tutkMsgTextColor = 3;
        public static final int Dialog_tutkRadius = 2;
        public static final int[] ExpandableLayout = {
            0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int ExpandableLayout_el_contentLayout = 1;
        public static final int ExpandableLayout_el_duration = 2;
        public static final int ExpandableLayout_el_headerLayout = 0;
        public static final int[] SwitchButton = {
            0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2,
            0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6,
            0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa,
            0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae,
            0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2,
            0x7f0100b3, 0x7f0100b4
        };
        public static final int SwitchButton_kswAnimationDuration = 16;
        public static final int SwitchButton_kswAutoAdjustTextPosition = 21;
        public static final int SwitchButton_kswBackColor = 13;
        public static final int SwitchButton_kswBackDrawable = 12;
        public static final int SwitchButton_kswBackMeasureRatio = 15;
        public static final int SwitchButton_kswBackRadius = 11;
        public static final int SwitchButton_kswColorAccent = 0;
        public static final int SwitchButton_kswFadeBack = 14;
        public static final int SwitchButton_kswTextMarginH = 20;
        public static final int SwitchButton_kswTextOff = 19;
        public static final int SwitchButton_kswTextOn = 18;
        public static final int SwitchButton_kswThumbColor = 2;
        public static final int SwitchButton_kswThumbDrawable = 1;
        public static final int SwitchButton_kswThumbHeight = 9;
        public static final int SwitchButton_kswThumbMargin = 3;
        public static final int SwitchButton_kswThumbMarginBottom = 5;
        public static final int SwitchButton_kswThumbMarginLeft = 6;
        public static final int SwitchButton_kswThumbMarginRight = 7;
        public static final int SwitchButton_kswThumbMarginTop = 4;
        public static final int SwitchButton_kswThumbRadius = 10;
        public static final int SwitchButton_kswThumbWidth = 8;
        public static final int SwitchButton_kswTintColor = 17;
    }
}
