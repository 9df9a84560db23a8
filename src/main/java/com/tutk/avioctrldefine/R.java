package com.tutk.avioctrldefine;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int expandable_hide=0x7f050005;
        public static final int expandable_show=0x7f050006;
    }
    public static final class attr {
        /**  The length of the color bar. 
         */
        public static final int bar_length=0x7f01002b;
        public static final int bar_orientation_horizontal=0x7f01002e;
        public static final int bar_pointer_drawable=0x7f01002f;
        /**  The radius of the pointer halo drawn on the current color position 
         */
        public static final int bar_pointer_halo_radius=0x7f01002d;
        /**  The radius of the pointer drawn on the current color position 
         */
        public static final int bar_pointer_radius=0x7f01002c;
        /**  The thickness for the bar. This is the distance from the edge
        of the widget to the inside edge of the color bar 
         */
        public static final int bar_thickness=0x7f01002a;
        public static final int color_center_halo_radius=0x7f010033;
        public static final int color_center_radius=0x7f010032;
        public static final int color_pointer_halo_radius=0x7f010035;
        public static final int color_pointer_radius=0x7f010034;
        public static final int color_wheel_radius=0x7f010030;
        /**  The thickness for the color wheel. This is the distance from the edge
        of the widget to the inside edge of the color wheel 
         */
        public static final int color_wheel_thickness=0x7f010031;
        public static final int el_contentLayout=0x7f01003c;
        public static final int el_duration=0x7f01003d;
        public static final int el_headerLayout=0x7f01003b;
        public static final int kswAnimationDuration=0x7f0100af;
        public static final int kswAutoAdjustTextPosition=0x7f0100b4;
        public static final int kswBackColor=0x7f0100ac;
        public static final int kswBackDrawable=0x7f0100ab;
        public static final int kswBackMeasureRatio=0x7f0100ae;
        public static final int kswBackRadius=0x7f0100aa;
        public static final int kswColorAccent=0x7f01009f;
        public static final int kswFadeBack=0x7f0100ad;
        public static final int kswTextMarginH=0x7f0100b3;
        public static final int kswTextOff=0x7f0100b2;
        public static final int kswTextOn=0x7f0100b1;
        public static final int kswThumbColor=0x7f0100a1;
        public static final int kswThumbDrawable=0x7f0100a0;
        public static final int kswThumbHeight=0x7f0100a8;
        public static final int kswThumbMargin=0x7f0100a2;
        public static final int kswThumbMarginBottom=0x7f0100a4;
        public static final int kswThumbMarginLeft=0x7f0100a5;
        public static final int kswThumbMarginRight=0x7f0100a6;
        public static final int kswThumbMarginTop=0x7f0100a3;
        public static final int kswThumbRadius=0x7f0100a9;
        public static final int kswThumbWidth=0x7f0100a7;
        public static final int kswTintColor=0x7f0100b0;
        public static final int tutkBgColor=0x7f010036;
        public static final int tutkBtnTextColor=0x7f01003a;
        public static final int tutkDividerColor=0x7f010037;
        public static final int tutkMsgTextColor=0x7f010039;
        public static final int tutkRadius=0x7f010038;
    }
    public static final class color {
        public static final int dialog_bt_bg_color=0x7f0e007d;
        public static final int dialog_bt_text_color=0x7f0e007e;
        /** Back color of the view 
         */
        public static final int ksw_md_back_color=0x7f0e007f;
        public static final int ksw_md_ripple_checked=0x7f0e0047;
        public static final int ksw_md_ripple_normal=0x7f0e0048;
        /** Thumb colors 
         */
        public static final int ksw_md_solid_checked=0x7f0e0049;
        public static final int ksw_md_solid_checked_disable=0x7f0e004a;
        public static final int ksw_md_solid_disable=0x7f0e004b;
        public static final int ksw_md_solid_normal=0x7f0e004c;
        public static final int ksw_md_solid_shadow=0x7f0e004d;
    }
    public static final class dimen {
        public static final int bar_length=0x7f090011;
        public static final int bar_pointer_halo_radius=0x7f090012;
        public static final int bar_pointer_innerhalo_radius=0x7f090013;
        public static final int bar_pointer_radius=0x7f090014;
        public static final int bar_thickness=0x7f090015;
        public static final int color_center_halo_radius=0x7f09002c;
        public static final int color_center_radius=0x7f09002d;
        public static final int color_pointer_halo_radius=0x7f09002e;
        public static final int color_pointer_radius=0x7f09002f;
        public static final int color_wheel_radius=0x7f090030;
        public static final int color_wheel_thickness=0x7f090031;
        public static final int grip_space=0x7f09003f;
        public static final int ksw_md_thumb_ripple_size=0x7f090040;
        public static final int ksw_md_thumb_shadow_inset=0x7f090041;
        public static final int ksw_md_thumb_shadow_inset_bottom=0x7f090042;
        public static final int ksw_md_thumb_shadow_inset_top=0x7f090043;
        public static final int ksw_md_thumb_shadow_offset=0x7f090044;
        public static final int ksw_md_thumb_shadow_size=0x7f090045;
        public static final int ksw_md_thumb_solid_inset=0x7f090046;
        public static final int ksw_md_thumb_solid_size=0x7f090047;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020148;
        public static final int kk_wheel_center=0x7f020181;
        public static final int ksw_md_thumb=0x7f020182;
    }
    public static final class id {
        public static final int btn_1=0x7f0f00b6;
        public static final int btn_2=0x7f0f00b8;
        public static final int divider1=0x7f0f00b7;
        public static final int divider2=0x7f0f00b5;
        public static final int fl_msg=0x7f0f00b3;
        public static final int iv_left=0x7f0f006c;
        public static final int iv_left_menu=0x7f0f006d;
        public static final int iv_middle=0x7f0f0069;
        public static final int iv_right=0x7f0f0071;
        public static final int iv_right_menu=0x7f0f0072;
        public static final int ll_left1=0x7f0f006a;
        public static final int ll_left2=0x7f0f006e;
        public static final int ll_right1=0x7f0f006f;
        public static final int ll_right2=0x7f0f0073;
        public static final int ll_title=0x7f0f0066;
        public static final int tv_left=0x7f0f006b;
        public static final int tv_msg=0x7f0f00b4;
        public static final int tv_right=0x7f0f0070;
        public static final int tv_summary=0x7f0f0068;
        public static final int tv_title=0x7f0f0067;
        public static final int view_expandable_contentLayout=0x7f0f0246;
        public static final int view_expandable_headerlayout=0x7f0f0245;
    }
    public static final class layout {
        public static final int action_bar=0x7f040017;
        public static final int dialog=0x7f040029;
        public static final int view_expandable=0x7f040089;
    }
    public static final class mipmap {
        public static final int saturation_pointer=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f08019f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c003c;
        public static final int AppTheme=0x7f0c003d;
        public static final int SwitchButton=0x7f0c005c;
        public static final int tutk_dialog=0x7f0c0087;
    }
    public static final class styleable {
        /** Attributes that can be used with a ColorBars.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ColorBars_bar_length com.tutk.avioctrldefine:bar_length}</code></td><td> The length of the color bar. </td></tr>
           <tr><td><code>{@link #ColorBars_bar_orientation_horizontal com.tutk.avioctrldefine:bar_orientation_horizontal}</code></td><td></td></tr>
           <tr><td><code>{@link #ColorBars_bar_pointer_drawable com.tutk.avioctrldefine:bar_pointer_drawable}</code></td><td></td></tr>
           <tr><td><code>{@link #ColorBars_bar_pointer_halo_radius com.tutk.avioctrldefine:bar_pointer_halo_radius}</code></td><td> The radius of the pointer halo drawn on the current color position </td></tr>
           <tr><td><code>{@link #ColorBars_bar_pointer_radius com.tutk.avioctrldefine:bar_pointer_radius}</code></td><td> The radius of the pointer drawn on the current color position </td></tr>
           <tr><td><code>{@link #ColorBars_bar_thickness com.tutk.avioctrldefine:bar_thickness}</code></td><td> The thickness for the bar. </td></tr>
           </table>
           @see #ColorBars_bar_length
           @see #ColorBars_bar_orientation_horizontal
           @see #ColorBars_bar_pointer_drawable
           @see #ColorBars_bar_pointer_halo_radius
           @see #ColorBars_bar_pointer_radius
           @see #ColorBars_bar_thickness
         */
        public static final int[] ColorBars={
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f
        };
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine.R.attr#bar_length}
          attribute's value can be found in the {@link #ColorBars} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:bar_length
        */
        public static final int ColorBars_bar_length=1;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:bar_orientation_horizontal}
          attribute's value can be found in the {@link #ColorBars} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>&#64;[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
          containing a value of this type.
          @attr name com.tutk.avioctrldefine:bar_orientation_horizontal
        */
        public static final int ColorBars_bar_orientation_horizontal=4;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:bar_pointer_drawable}
          attribute's value can be found in the {@link #ColorBars} array.


          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:bar_pointer_drawable
        */
        public static final int ColorBars_bar_pointer_drawable=5;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:bar_pointer_halo_radius}
          attribute's value can be found in the {@link #ColorBars} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:bar_pointer_halo_radius
        */
        public static final int ColorBars_bar_pointer_halo_radius=3;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:bar_pointer_radius}
          attribute's value can be found in the {@link #ColorBars} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:bar_pointer_radius
        */
        public static final int ColorBars_bar_pointer_radius=2;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:bar_thickness}
          attribute's value can be found in the {@link #ColorBars} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:bar_thickness
        */
        public static final int ColorBars_bar_thickness=0;
        /** Attributes that can be used with a ColorCircleSeekBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ColorCircleSeekBar_color_center_halo_radius com.tutk.avioctrldefine:color_center_halo_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #ColorCircleSeekBar_color_center_radius com.tutk.avioctrldefine:color_center_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #ColorCircleSeekBar_color_pointer_halo_radius com.tutk.avioctrldefine:color_pointer_halo_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #ColorCircleSeekBar_color_pointer_radius com.tutk.avioctrldefine:color_pointer_radius}</code></td><td></td></tr>
           <tr><td><code>{@link #ColorCircleSeekBar_color_wheel_radius com.tutk.avioctrldefine:color_wheel_radius}</code></td><td> The radius of the color wheel. </td></tr>
           <tr><td><code>{@link #ColorCircleSeekBar_color_wheel_thickness com.tutk.avioctrldefine:color_wheel_thickness}</code></td><td> The thickness for the color wheel. This is the distance from the edge
            of the widget to the inside edge of the color wheel </td></tr>
           </table>
           @see #ColorCircleSeekBar_color_center_halo_radius
           @see #ColorCircleSeekBar_color_center_radius
           @see #ColorCircleSeekBar_color_pointer_halo_radius
           @see #ColorCircleSeekBar_color_pointer_radius
           @see #ColorCircleSeekBar_color_wheel_radius
           @see #ColorCircleSeekBar_color_wheel_thickness
         */
        public static final int[] ColorCircleSeekBar={
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
            0x7f010034, 0x7f010035
        };
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:color_center_halo_radius}
          attribute's value can be found in the {@link #ColorCircleSeekBar} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:color_center_halo_radius
        */
        public static final int ColorCircleSeekBar_color_center_halo_radius=3;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:color_center_radius}
          attribute's value can be found in the {@link #ColorCircleSeekBar} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:color_center_radius
        */
        public static final int ColorCircleSeekBar_color_center_radius=2;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:color_pointer_halo_radius}
          attribute's value can be found in the {@link #ColorCircleSeekBar} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:color_pointer_halo_radius
        */
        public static final int ColorCircleSeekBar_color_pointer_halo_radius=5;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:color_pointer_radius}
          attribute's value can be found in the {@link #ColorCircleSeekBar} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:color_pointer_radius
        */
        public static final int ColorCircleSeekBar_color_pointer_radius=4;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:color_wheel_radius}
          attribute's value can be found in the {@link #ColorCircleSeekBar} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:color_wheel_radius
        */
        public static final int ColorCircleSeekBar_color_wheel_radius=0;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:color_wheel_thickness}
          attribute's value can be found in the {@link #ColorCircleSeekBar} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:color_wheel_thickness
        */
        public static final int ColorCircleSeekBar_color_wheel_thickness=1;
        /** Attributes that can be used with a Dialog.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Dialog_tutkBgColor com.tutk.avioctrldefine:tutkBgColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dialog_tutkBtnTextColor com.tutk.avioctrldefine:tutkBtnTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dialog_tutkDividerColor com.tutk.avioctrldefine:tutkDividerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dialog_tutkMsgTextColor com.tutk.avioctrldefine:tutkMsgTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dialog_tutkRadius com.tutk.avioctrldefine:tutkRadius}</code></td><td></td></tr>
           </table>
           @see #Dialog_tutkBgColor
           @see #Dialog_tutkDividerColor
           @see #Dialog_tutkRadius
           @see #Dialog_tutkMsgTextColor
           @see #Dialog_tutkBtnTextColor
         */
        public static final int[] Dialog={
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a
        };
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:tutkBgColor}
          attribute's value can be found in the {@link #Dialog} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:tutkBgColor
        */
        public static final int Dialog_tutkBgColor=0;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:tutkBtnTextColor}
          attribute's value can be found in the {@link #Dialog} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:tutkBtnTextColor
        */
        public static final int Dialog_tutkBtnTextColor=4;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:tutkDividerColor}
          attribute's value can be found in the {@link #Dialog} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:tutkDividerColor
        */
        public static final int Dialog_tutkDividerColor=1;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:tutkMsgTextColor}
          attribute's value can be found in the {@link #Dialog} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:tutkMsgTextColor
        */
        public static final int Dialog_tutkMsgTextColor=3;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:tutkRadius}
          attribute's value can be found in the {@link #Dialog} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:tutkRadius
        */
        public static final int Dialog_tutkRadius=2;
        /** Attributes that can be used with a ExpandableLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ExpandableLayout_el_contentLayout com.tutk.avioctrldefine:el_contentLayout}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableLayout_el_duration com.tutk.avioctrldefine:el_duration}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableLayout_el_headerLayout com.tutk.avioctrldefine:el_headerLayout}</code></td><td></td></tr>
           </table>
           @see #ExpandableLayout_el_contentLayout
           @see #ExpandableLayout_el_duration
           @see #ExpandableLayout_el_headerLayout
         */
        public static final int[] ExpandableLayout={
            0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:el_contentLayout}
          attribute's value can be found in the {@link #ExpandableLayout} array.


          <p>Must be a integer value, such as "<code>100</code>".
          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:el_contentLayout
        */
        public static final int ExpandableLayout_el_contentLayout=1;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:el_duration}
          attribute's value can be found in the {@link #ExpandableLayout} array.


          <p>Must be a integer value, such as "<code>100</code>".
          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:el_duration
        */
        public static final int ExpandableLayout_el_duration=2;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:el_headerLayout}
          attribute's value can be found in the {@link #ExpandableLayout} array.


          <p>Must be a integer value, such as "<code>100</code>".
          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:el_headerLayout
        */
        public static final int ExpandableLayout_el_headerLayout=0;
        /** Attributes that can be used with a SwitchButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SwitchButton_kswAnimationDuration com.tutk.avioctrldefine:kswAnimationDuration}</code></td><td>Animation duration when thumb moves.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswAutoAdjustTextPosition com.tutk.avioctrldefine:kswAutoAdjustTextPosition}</code></td><td>Whether to auto adjust the Text position, when the switch is too small to show all the text.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswBackColor com.tutk.avioctrldefine:kswBackColor}</code></td><td>Back color of the view.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswBackDrawable com.tutk.avioctrldefine:kswBackDrawable}</code></td><td>Background of the switch.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswBackRadius com.tutk.avioctrldefine:kswBackRadius}</code></td><td>Background radius of the switch.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswBackMeasureRatio com.tutk.avioctrldefine:kswBackMeasureRatio}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_kswFadeBack com.tutk.avioctrldefine:kswFadeBack}</code></td><td>Whether to fade(Alpha) back color.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswTextOff com.tutk.avioctrldefine:kswTextOff}</code></td><td>Text to show when closed.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswTextOn com.tutk.avioctrldefine:kswTextOn}</code></td><td>Text to show when opened.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbColor com.tutk.avioctrldefine:kswThumbColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbDrawable com.tutk.avioctrldefine:kswThumbDrawable}</code></td><td>Thumb of the switch.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbHeight com.tutk.avioctrldefine:kswThumbHeight}</code></td><td>Height of the Thumb.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbMargin com.tutk.avioctrldefine:kswThumbMargin}</code></td><td>Margin around of the Thumb.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbMarginBottom com.tutk.avioctrldefine:kswThumbMarginBottom}</code></td><td>Margin of the bottom.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbMarginLeft com.tutk.avioctrldefine:kswThumbMarginLeft}</code></td><td>Margin of the left.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbMarginRight com.tutk.avioctrldefine:kswThumbMarginRight}</code></td><td>Margin of the right.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbMarginTop com.tutk.avioctrldefine:kswThumbMarginTop}</code></td><td>Margin of the top.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbRadius com.tutk.avioctrldefine:kswThumbRadius}</code></td><td>Thumb radius of the switch, shadow will not display, when radius=0.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswThumbWidth com.tutk.avioctrldefine:kswThumbWidth}</code></td><td>Width of the Thumb.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswTextMarginH com.tutk.avioctrldefine:kswTextMarginH}</code></td><td>Horizontal margin of the text.</td></tr>
           <tr><td><code>{@link #SwitchButton_kswTintColor com.tutk.avioctrldefine:kswTintColor}</code></td><td>Tint color of the switch.</td></tr>
           </table>
           @see #SwitchButton_kswAnimationDuration
           @see #SwitchButton_kswAutoAdjustTextPosition
           @see #SwitchButton_kswBackColor
           @see #SwitchButton_kswBackDrawable
           @see #SwitchButton_kswBackMeasureRatio
           @see #SwitchButton_kswBackRadius
           @see #SwitchButton_kswColorAccent
           @see #SwitchButton_kswFadeBack
           @see #SwitchButton_kswTextMarginH
           @see #SwitchButton_kswTextOff
           @see #SwitchButton_kswTextOn
           @see #SwitchButton_kswThumbColor
           @see #SwitchButton_kswThumbDrawable
           @see #SwitchButton_kswThumbHeight
           @see #SwitchButton_kswThumbMargin
           @see #SwitchButton_kswThumbMarginBottom
           @see #SwitchButton_kswThumbMarginLeft
           @see #SwitchButton_kswThumbMarginRight
           @see #SwitchButton_kswThumbMarginTop
           @see #SwitchButton_kswThumbRadius
           @see #SwitchButton_kswThumbWidth
           @see #SwitchButton_kswTintColor
         */
        public static final int[] SwitchButton={
            0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2,
            0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6,
            0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa,
            0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae,
            0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2,
            0x7f0100b3, 0x7f0100b4
        };
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine.R.attr#kswAnimationDuration}
          attribute's value can be found in the {@link #SwitchButton} array.

          <p>Animation duration when thumb moves.

          <p>Must be an integer value, such as "<code>100</code>".
          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswAnimationDuration
        */
        public static final int SwitchButton_kswAnimationDuration=16;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswAutoAdjustTextPosition}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>&#64;[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
          containing a value of this type.
          @attr name com.tutk.avioctrldefine:kswAutoAdjustTextPosition
        */
        public static final int SwitchButton_kswAutoAdjustTextPosition=21;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswBackColor}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:kswBackColor
        */
        public static final int SwitchButton_kswBackColor=13;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswBackDrawable}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswBackDrawable
        */
        public static final int SwitchButton_kswBackDrawable=12;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswBackRadius}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswBackRadius
        */
        public static final int SwitchButton_kswBackRadius=11;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswBackMeasureRatio}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".
          @attr name com.tutk.avioctrldefine:kswBackMeasureRatio
        */
        public static final int SwitchButton_kswBackMeasureRatio=15;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswColorAccent}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:kswColorAccent
        */
        public static final int SwitchButton_kswColorAccent=0;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswFadeBack}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>&#64;[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:]<i>type</i>:<i>name</i></code>")
          containing a value of this type.
          @attr name com.tutk.avioctrldefine:kswFadeBack
        */
        public static final int SwitchButton_kswFadeBack=14;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswTextMarginH}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswTextMarginH
        */
        public static final int SwitchButton_kswTextMarginH=20;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswTextOff}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a string value, using '\\' to escape special characters.
          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswTextOff
        */
        public static final int SwitchButton_kswTextOff=19;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswTextOn}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a string value, using '\\' to escape special characters.
          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswTextOn
        */
        public static final int SwitchButton_kswTextOn=18;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbColor}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbColor
        */
        public static final int SwitchButton_kswThumbColor=2;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbDrawable}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbDrawable
        */
        public static final int SwitchButton_kswThumbDrawable=1;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbHeight}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbHeight
        */
        public static final int SwitchButton_kswThumbHeight=9;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbMargin}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbMargin
        */
        public static final int SwitchButton_kswThumbMargin=3;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbMarginBottom}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbMarginBottom
        */
        public static final int SwitchButton_kswThumbMarginBottom=5;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbMarginLeft}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbMarginLeft
        */
        public static final int SwitchButton_kswThumbMarginLeft=6;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbMarginRight}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbMarginRight
        */
        public static final int SwitchButton_kswThumbMarginRight=7;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbMarginTop}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbMarginTop
        */
        public static final int SwitchButton_kswThumbMarginTop=4;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbRadius}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbRadius
        */
        public static final int SwitchButton_kswThumbRadius=10;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswThumbWidth}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>
          May be a reference to another resource, in the form
          "<code>&#64;[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
          in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.tutk.avioctrldefine:kswThumbWidth
        */
        public static final int SwitchButton_kswThumbWidth=8;
        /**
          <p>This symbol is the offset where the {@link com.tutk.avioctrldefine:kswTintColor}
          attribute's value can be found in the {@link #SwitchButton} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.tutk.avioctrldefine:kswTintColor
        */
        public static final int SwitchButton_kswTintColor=17;
    }
}
