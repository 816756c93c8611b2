package com.evderen.library.widget;

public final class R {
    public static final class attr {
        public static final int sidebuffer = 0x7f010000;
        public static final int aspectRatioX = 0x7f01001f;
        public static final int aspectRatioY = 0x7f010020;
        public static final int ptrAnimationStyle = 0x7f010016;
        public static final int ptrDrawable = 0x7f010010;
        public static final int ptrDrawableEnd = 0x7f010012;
        public static final int ptrDrawableStart = 0x7f010011;
        public static final int fixAspectRatio = 0x7f01001e;
        public static final int guidelines = 0x7f01001d;
        public static final int imageResource = 0x7f010021;
        public static final int activeColor = 0x7f010001;
        public static final int inactiveColor = 0x7f010002;
        public static final int radius = 0x7f010003;
        public static final int centered = 0x7f010004;
        public static final int fadeOut = 0x7f010005;
        public static final int inactiveType = 0x7f010006;
        public static final int activeType = 0x7f010007;
        public static final int circleSeparation = 0x7f010008;
        public static final int activeRadius = 0x7f010009;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010022;
        public static final int vpiIconPageIndicatorStyle = 0x7f010023;
        public static final int vpiLinePageIndicatorStyle = 0x7f010024;
        public static final int vpiTitlePageIndicatorStyle = 0x7f010025;
        public static final int vpiTabPageIndicatorStyle = 0x7f010026;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f010027;
        public static final int selectedColor = 0x7f010028;
        public static final int strokeWidth = 0x7f010029;
        public static final int unselectedColor = 0x7f01002a;
        public static final int lineWidth = 0x7f01002f;
        public static final int gapWidth = 0x7f010030;
        public static final int pageColor = 0x7f01002c;
        public static final int snap = 0x7f01002d;
        public static final int strokeColor = 0x7f01002e;
        public static final int fades = 0x7f01003c;
        public static final int fadeDelay = 0x7f01003d;
        public static final int fadeLength = 0x7f01003e;
        public static final int fillColor = 0x7f01002b;
        public static final int clipPadding = 0x7f010031;
        public static final int footerColor = 0x7f010032;
        public static final int footerLineHeight = 0x7f010033;
        public static final int footerIndicatorStyle = 0x7f010034;
        public static final int footerIndicatorHeight = 0x7f010035;
        public static final int footerIndicatorUnderlinePadding = 0x7f010036;
        public static final int footerPadding = 0x7f010037;
        public static final int linePosition = 0x7f010038;
        public static final int selectedBold = 0x7f010039;
        public static final int titlePadding = 0x7f01003a;
        public static final int topPadding = 0x7f01003b;
        public static final int ptrListViewExtrasEnabled = 0x7f010018;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010019;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010017;
        public static final int ptrAdapterViewBackground = 0x7f01001a;
        public static final int ptrDrawableTop = 0x7f01001b;
        public static final int ptrDrawableBottom = 0x7f01001c;
        public static final int ptrRefreshableViewBackground = 0x7f01000a;
        public static final int ptrHeaderBackground = 0x7f01000b;
        public static final int ptrHeaderTextColor = 0x7f01000c;
        public static final int ptrHeaderSubTextColor = 0x7f01000d;
        public static final int ptrMode = 0x7f01000e;
        public static final int ptrShowIndicator = 0x7f01000f;
        public static final int ptrOverScroll = 0x7f010013;
        public static final int ptrHeaderTextAppearance = 0x7f010014;
        public static final int ptrSubHeaderTextAppearance = 0x7f010015;

    }
    public static final class color {
        public static final int vpi__background_holo_light = 0x7f060013;
        public static final int vpi__background_holo_dark = 0x7f060012;
        public static final int vpi__bright_foreground_holo_dark = 0x7f060014;
        public static final int vpi__bright_foreground_holo_light = 0x7f060015;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f060017;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f060018;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f060016;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f060019;
        public static final int vpi__light_theme = 0x7f06006b;
        public static final int vpi__dark_theme = 0x7f06006a;
        public static final int default_circle_indicator_fill_color = 0x7f06001a;
        public static final int default_circle_indicator_page_color = 0x7f06001b;
        public static final int default_circle_indicator_stroke_color = 0x7f06001c;
        public static final int default_line_indicator_selected_color = 0x7f06001d;
        public static final int default_line_indicator_unselected_color = 0x7f06001e;
        public static final int default_title_indicator_footer_color = 0x7f06001f;
        public static final int default_title_indicator_selected_color = 0x7f060020;
        public static final int default_title_indicator_text_color = 0x7f060021;
        public static final int default_underline_indicator_selected_color = 0x7f060022;
        public static final int black_translucent = 0x7f060011;
    }
    public static final class dimen {
        public static final int default_circle_indicator_radius = 0x7f070006;
        public static final int default_circle_indicator_stroke_width = 0x7f070007;
        public static final int default_line_indicator_line_width = 0x7f070008;
        public static final int default_line_indicator_gap_width = 0x7f070009;
        public static final int default_line_indicator_stroke_width = 0x7f07000a;
        public static final int default_title_indicator_clip_padding = 0x7f07000b;
        public static final int default_title_indicator_footer_line_height = 0x7f07000c;
        public static final int default_title_indicator_footer_indicator_height = 0x7f07000d;
        public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f07000e;
        public static final int default_title_indicator_footer_padding = 0x7f07000f;
        public static final int default_title_indicator_text_size = 0x7f070010;
        public static final int default_title_indicator_title_padding = 0x7f070011;
        public static final int default_title_indicator_top_padding = 0x7f070012;
        public static final int indicator_internal_padding = 0x7f070003;
        public static final int indicator_right_padding = 0x7f070001;
        public static final int indicator_corner_radius = 0x7f070002;
        public static final int header_footer_left_right_padding = 0x7f070004;
        public static final int header_footer_top_bottom_padding = 0x7f070005;
    }
    public static final class drawable {
        public static final int vpi__tab_indicator = 0x7f02014d;
        public static final int vpi__tab_selected_focused_holo = 0x7f02014e;
        public static final int vpi__tab_selected_holo = 0x7f02014f;
        public static final int vpi__tab_selected_pressed_holo = 0x7f020150;
        public static final int vpi__tab_unselected_focused_holo = 0x7f020151;
        public static final int vpi__tab_unselected_holo = 0x7f020152;
        public static final int vpi__tab_unselected_pressed_holo = 0x7f020153;
        public static final int ad_choice = 0x7f020001;
        public static final int ad_no_choice = 0x7f020002;
        public static final int default_ptr_flip = 0x7f020072;
        public static final int default_ptr_rotate = 0x7f020073;
        public static final int defaultlogo = 0x7f020074;
        public static final int ic_launcher = 0x7f0200a6;
        public static final int indicator_arrow = 0x7f0200b6;
        public static final int indicator_bg_bottom = 0x7f0200b7;
        public static final int indicator_bg_top = 0x7f0200b8;
        public static final int radio = 0x7f020113;
        public static final int radio_sel = 0x7f020114;
        public static final int seekbar_define_color_style = 0x7f020129;
        public static final int video_back = 0x7f020145;
        public static final int video_left_bg = 0x7f020146;
        public static final int video_play = 0x7f020147;
        public static final int video_right_bg = 0x7f020148;
        public static final int video_screen_full = 0x7f020149;
        public static final int video_screen_standard = 0x7f02014a;
        public static final int video_seekbar_thumb = 0x7f02014b;
        public static final int video_stop = 0x7f02014c;
    }
    public static final class id {
        public static final int both = 0x7f09000b;
        public static final int disabled = 0x7f09000c;
        public static final int manualOnly = 0x7f09000d;
        public static final int pullDownFromTop = 0x7f09000e;
        public static final int pullFromEnd = 0x7f09000f;
        public static final int pullFromStart = 0x7f090010;
        public static final int pullUpFromBottom = 0x7f090011;
        public static final int flip = 0x7f090012;
        public static final int rotate = 0x7f090013;
        public static final int triangle = 0x7f090018;
        public static final int underline = 0x7f090019;
        public static final int none = 0x7f090017;
        public static final int gridview = 0x7f090000;
        public static final int webview = 0x7f090001;
        public static final int scrollview = 0x7f090002;
        public static final int viewpager = 0x7f090003;
        public static final int fill = 0x7f090009;
        public static final int stroke = 0x7f09000a;
        public static final int off = 0x7f090014;
        public static final int on = 0x7f090015;
        public static final int onTouch = 0x7f090016;
        public static final int bottom = 0x7f09001a;
        public static final int top = 0x7f09001b;
        public static final int ImageView_image = 0x7f090111;
        public static final int CropOverlayView = 0x7f090112;
        public static final int pause = 0x7f0902ab;
        public static final int time_current = 0x7f0902ac;
        public static final int mediacontroller_progress = 0x7f0902ad;
        public static final int time = 0x7f0902ae;
        public static final int viewPager = 0x7f09033c;
        public static final int viewGroup = 0x7f09033d;
        public static final int fl_inner = 0x7f09033e;
        public static final int pull_to_refresh_image = 0x7f09033f;
        public static final int pull_to_refresh_progress = 0x7f090340;
        public static final int pull_to_refresh_text = 0x7f090341;
        public static final int pull_to_refresh_sub_text = 0x7f090342;
    }
    public static final class string {
        public static final int pull_to_refresh_pull_label = 0x7f080036;
        public static final int pull_to_refresh_release_label = 0x7f080037;
        public static final int pull_to_refresh_refreshing_label = 0x7f080038;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080039;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f08003a;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f08003b;
        public static final int app_name = 0x7f080035;

    }
    public static final class style {
        public static final int Theme_PageIndicatorDefaults = 0x7f0a0002;
        public static final int Widget = 0x7f0a0003;
        public static final int Widget_TabPageIndicator = 0x7f0a0004;
        public static final int TextAppearance_TabPageIndicator = 0x7f0a0005;
        public static final int Widget_IconPageIndicator = 0x7f0a0006;
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation = 0x7f0c0000;
        public static final int default_title_indicator_footer_indicator_style = 0x7f0c0001;
        public static final int default_title_indicator_line_position = 0x7f0c0002;
        public static final int default_underline_indicator_fade_delay = 0x7f0c0003;
        public static final int default_underline_indicator_fade_length = 0x7f0c0004;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f0b0000;
        public static final int default_circle_indicator_snap = 0x7f0b0001;
        public static final int default_line_indicator_centered = 0x7f0b0002;
        public static final int default_title_indicator_selected_bold = 0x7f0b0003;
        public static final int default_underline_indicator_fades = 0x7f0b0004;
    }
    public static final class styleable {
        public static final int[] CircleFlowIndicator = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_circleSeparation = 7;
        public static final int CircleFlowIndicator_activeRadius = 8;
        public static final int[] TitlePageIndicator = { 0x1010095, 0x1010098, 0x10100d4, 0x7f010028, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b };
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] UnderlinePageIndicator = { 0x10100d4, 0x7f010028, 0x7f01003c, 0x7f01003d, 0x7f01003e };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int[] LinePageIndicator = { 0x10100d4, 0x7f010004, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002f, 0x7f010030 };
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int[] CirclePageIndicator = { 0x10100c4, 0x10100d4, 0x7f010003, 0x7f010004, 0x7f010029, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_radius = 2;
        public static final int CirclePageIndicator_centered = 3;
        public static final int CirclePageIndicator_strokeWidth = 4;
        public static final int CirclePageIndicator_fillColor = 5;
        public static final int CirclePageIndicator_pageColor = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int[] CropImageView = { 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_imageResource = 4;
        public static final int[] ViewFlow = { 0x7f010000 };
        public static final int ViewFlow_sidebuffer = 0;
        public static final int[] PullToRefresh = { 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c };
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int[] ViewPagerIndicator = { 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027 };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

    }
    public static final class anim {
		//进入顶部
		public static final int slide_in_from_top = 0x7f040017;
		public static final int slide_out_to_bottom = 0x7f040018;
		public static final int slide_in_from_bottom = 0x7f040016;
		public static final int slide_out_to_top = 0x7f040019;
	}
    public static final class layout {
        public static final int pophelp = 0x7f030115;
        public static final int pull_to_refresh_header_vertical = 0x7f030118;  
        public static final int pull_to_refresh_header_horizontal = 0x7f030117;  
        public static final int crop_image_view = 0x7f03004b;
        public static final int media_controller = 0x7f0300bf;
        public static final int need_this_for_maven = 0x7f0300c7;
    }
  
}
