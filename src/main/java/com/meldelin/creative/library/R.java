package com.meldelin.creative.library;

public final class R {
    public static final class anim {
        public static final int hold=0x7f040001;
        public static final int popwindow_in=0x7f040004;
        public static final int popwindow_out=0x7f040005;
        public static final int push_bottom_in=0x7f040008;
        public static final int push_down_out=0x7f04000a;
        public static final int push_up_in=0x7f04000b;
        public static final int push_up_out=0x7f04000c;
        public static final int slide_left_in=0x7f04000f;
        public static final int slide_left_out=0x7f040010;
        public static final int slide_right_in=0x7f040014;
        public static final int fade_ins=0x7f040000;
        public static final int push_bottom_in_2=0x7f040009;
        public static final int slide_in_from_bottom=0x7f04000d;
        public static final int slide_in_from_top=0x7f04000e;
        public static final int slide_out_to_bottom=0x7f040012;
        public static final int slide_out_to_top=0x7f040013;
        public static final int slide_right_out=0x7f040015;
    }
    public static final class attr {
        public static final int calendarViewStyle=0x7f010009;
        public static final int datePickerStyle=0x7f010000;
        public static final int numberPickerStyle=0x7f01004e;
        public static final int showcaseViewStyle=0x7f01004d;
        public static final int timePickerStyle=0x7f010001;
        public static final int cv_firstDayOfWeek=0x7f01000a;
        public static final int cv_showWeekNumber=0x7f01000b;
        public static final int cv_minDate=0x7f01000c;
        public static final int cv_maxDate=0x7f01000d;
        public static final int cv_shownWeekCount=0x7f01000e;
        public static final int cv_selectedWeekBackgroundColor=0x7f01000f;
        public static final int cv_focusedMonthDateColor=0x7f010010;
        public static final int cv_unfocusedMonthDateColor=0x7f010011;
        public static final int cv_weekNumberColor=0x7f010012;
        public static final int cv_weekSeparatorLineColor=0x7f010013;
        public static final int cv_selectedDateVerticalBar=0x7f010014;
        public static final int cv_weekDayTextAppearance=0x7f010015;
        public static final int cv_dateTextAppearance=0x7f010016;
        public static final int cv_dividerHorizontal=0x7f010017;
        public static final int dp_startYear=0x7f010002;
        public static final int dp_endYear=0x7f010003;
        public static final int dp_spinnersShown=0x7f010004;
        public static final int dp_calendarViewShown=0x7f010005;
        public static final int dp_minDate=0x7f010006;
        public static final int dp_maxDate=0x7f010007;
        public static final int dp_internalLayout=0x7f010008;
        public static final int viewAbove=0x7f010019;
        public static final int viewBehind=0x7f01001a;
        public static final int behindOffset=0x7f01001b;
        public static final int behindWidth=0x7f01001c;
        public static final int behindScrollScale=0x7f01001d;
        public static final int touchModeAbove=0x7f01001e;
        public static final int touchModeBehind=0x7f01001f;
        public static final int shadowDrawable=0x7f010020;
        public static final int shadowWidth=0x7f010021;
        public static final int fadeEnabled=0x7f010022;
        public static final int fadeDegree=0x7f010023;
        public static final int selectorEnabled=0x7f010024;
        public static final int selectorDrawable=0x7f010025;
        public static final int mode=0x7f010018;
        public static final int ptrRefreshableViewBackground=0x7f010026;
        public static final int ptrHeaderBackground=0x7f010027;
        public static final int ptrHeaderTextColor=0x7f010028;
        public static final int ptrHeaderSubTextColor=0x7f010029;
        public static final int ptrMode=0x7f01002a;
        public static final int ptrShowIndicator=0x7f01002b;
        public static final int ptrDrawable=0x7f01002c;
        public static final int ptrDrawableStart=0x7f01002d;
        public static final int ptrDrawableEnd=0x7f01002e;
        public static final int ptrOverScroll=0x7f01002f;
        public static final int ptrHeaderTextAppearance=0x7f010030;
        public static final int ptrSubHeaderTextAppearance=0x7f010031;
        public static final int ptrAnimationStyle=0x7f010032;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010033;
        public static final int ptrListViewExtrasEnabled=0x7f010034;
        public static final int ptrRotateDrawableWhilePulling=0x7f010035;
        public static final int ptrAdapterViewBackground=0x7f010036;
        public static final int ptrDrawableTop=0x7f010037;
        public static final int ptrDrawableBottom=0x7f010038;
        public static final int panelHeight=0x7f01003a;
        public static final int shadowHeight=0x7f01003b;
        public static final int paralaxOffset=0x7f01003c;
        public static final int fadeColor=0x7f01003d;
        public static final int flingVelocity=0x7f01003e;
        public static final int dragView=0x7f01003f;
        public static final int overlay=0x7f010040;
        public static final int anchorPoint=0x7f010041;
        public static final int initialState=0x7f010042;
        public static final int sv_backgroundColor=0x7f010043;
        public static final int sv_detailTextColor=0x7f010044;
        public static final int sv_titleTextColor=0x7f010045;
        public static final int sv_buttonBackgroundColor=0x7f010046;
        public static final int sv_buttonForegroundColor=0x7f010047;
        public static final int sv_buttonText=0x7f010048;
        public static final int sv_detailTextAppearance=0x7f010049;
        public static final int sv_titleTextAppearance=0x7f01004a;
        public static final int sv_showcaseColor=0x7f01004b;
        public static final int sv_tintButtonColor=0x7f01004c;
        public static final int solidColor=0x7f01004f;
        public static final int selectionDivider=0x7f010050;
        public static final int selectionDividerHeight=0x7f010051;
        public static final int selectionDividersDistance=0x7f010052;
        public static final int internalMinHeight=0x7f010053;
        public static final int internalMaxHeight=0x7f010054;
        public static final int internalMinWidth=0x7f010055;
        public static final int internalMaxWidth=0x7f010056;
        public static final int internalLayout=0x7f010057;
        public static final int virtualButtonPressedDrawable=0x7f010058;
        public static final int dividerWidth=0x7f010039;
    }
    public static final class color {
        public static final int white=0x7f060001;
        public static final int transparent=0x7f060000;
        public static final int yellow=0x7f060004;
        public static final int lightyellow=0x7f060003;
        public static final int snow=0x7f060005;
        public static final int ivory=0x7f060002;
        public static final int floralwhite=0x7f060006;
        public static final int lemonchiffon=0x7f060007;
        public static final int cornsilk=0x7f060008;
        public static final int seaShell=0x7f060009;
        public static final int lavenderblush=0x7f06000a;
        public static final int papayawhip=0x7f06000b;
        public static final int blanchedalmond=0x7f06000c;
        public static final int mistyrose=0x7f06000d;
        public static final int bisque=0x7f06000e;
        public static final int moccasin=0x7f06000f;
        public static final int navajowhite=0x7f060010;
        public static final int peachpuff=0x7f060011;
        public static final int gold=0x7f060012;
        public static final int pink=0x7f060013;
        public static final int lightpink=0x7f060014;
        public static final int orange=0x7f060015;
        public static final int lightsalmon=0x7f060016;
        public static final int darkorange=0x7f060017;
        public static final int coral=0x7f060018;
        public static final int hotpink=0x7f060019;
        public static final int tomato=0x7f06001a;
        public static final int orangered=0x7f06001b;
        public static final int deeppink=0x7f06001c;
        public static final int fuchsia=0x7f06001d;
        public static final int magenta=0x7f06001e;
        public static final int red=0x7f06001f;
        public static final int oldlace=0x7f060020;
        public static final int lightgoldenrodyellow=0x7f060021;
        public static final int linen=0x7f060022;
        public static final int antiquewhite=0x7f060023;
        public static final int salmon=0x7f060024;
        public static final int ghostwhite=0x7f060025;
        public static final int mintcream=0x7f060026;
        public static final int whitesmoke=0x7f060027;
        public static final int beige=0x7f060028;
        public static final int wheat=0x7f060029;
        public static final int sandybrown=0x7f06002a;
        public static final int azure=0x7f06002b;
        public static final int honeydew=0x7f06002c;
        public static final int aliceblue=0x7f06002d;
        public static final int khaki=0x7f06002e;
        public static final int lightcoral=0x7f06002f;
        public static final int palegoldenrod=0x7f060030;
        public static final int violet=0x7f060031;
        public static final int darksalmon=0x7f060032;
        public static final int lavender=0x7f060033;
        public static final int lightcyan=0x7f060034;
        public static final int burlywood=0x7f060035;
        public static final int plum=0x7f060036;
        public static final int gainsboro=0x7f060037;
        public static final int crimson=0x7f060038;
        public static final int palevioletred=0x7f060039;
        public static final int goldenrod=0x7f06003a;
        public static final int orchid=0x7f06003b;
        public static final int thistle=0x7f06003c;
        public static final int lightgray=0x7f06003d;
        public static final int lightgrey=0x7f06003e;
        public static final int tan=0x7f06003f;
        public static final int chocolate=0x7f060040;
        public static final int peru=0x7f060041;
        public static final int indianred=0x7f060042;
        public static final int mediumvioletred=0x7f060043;
        public static final int silver=0x7f060044;
        public static final int darkkhaki=0x7f060045;
        public static final int rosybrown=0x7f060046;
        public static final int mediumorchid=0x7f060047;
        public static final int darkgoldenrod=0x7f060048;
        public static final int firebrick=0x7f060049;
        public static final int powderblue=0x7f06004a;
        public static final int lightsteelblue=0x7f06004b;
        public static final int paleturquoise=0x7f06004c;
        public static final int greenyellow=0x7f06004d;
        public static final int lightblue=0x7f06004e;
        public static final int darkgray=0x7f06004f;
        public static final int darkgrey=0x7f060050;
        public static final int brown=0x7f060051;
        public static final int sienna=0x7f060052;
        public static final int darkorchid=0x7f060053;
        public static final int palegreen=0x7f060054;
        public static final int darkviolet=0x7f060055;
        public static final int mediumpurple=0x7f060056;
        public static final int lightgreen=0x7f060057;
        public static final int darkseagreen=0x7f060058;
        public static final int saddlebrown=0x7f060059;
        public static final int darkmagenta=0x7f06005a;
        public static final int darkred=0x7f06005b;
        public static final int blueviolet=0x7f06005c;
        public static final int lightskyblue=0x7f06005d;
        public static final int skyblue=0x7f06005e;
        public static final int gray=0x7f06005f;
        public static final int grey=0x7f060060;
        public static final int olive=0x7f060061;
        public static final int purple=0x7f060062;
        public static final int maroon=0x7f060063;
        public static final int aquamarine=0x7f060064;
        public static final int chartreuse=0x7f060065;
        public static final int lawngreen=0x7f060066;
        public static final int mediumslateblue=0x7f060067;
        public static final int lightslategray=0x7f060068;
        public static final int lightslategrey=0x7f060069;
        public static final int slategray=0x7f06006a;
        public static final int olivedrab=0x7f06006c;
        public static final int slategrey=0x7f06006b;
        public static final int slateblue=0x7f06006d;
        public static final int limegreen=0x7f06007b;
        public static final int dimgray=0x7f06006e;
        public static final int dimgrey=0x7f06006f;
        public static final int mediumaquamarine=0x7f060070;
        public static final int cornflowerblue=0x7f060071;
        public static final int cadetblue=0x7f060072;
        public static final int darkolivegreen=0x7f060073;
        public static final int indigo=0x7f060074;
        public static final int mediumturquoise=0x7f060075;
        public static final int darkslateblue=0x7f060076;
        public static final int steelblue=0x7f060077;
        public static final int royalblue=0x7f060078;
        public static final int turquoise=0x7f060079;
        public static final int mediumseagreen=0x7f06007a;
        public static final int mediumspringgreen=0x7f060087;
        public static final int lightseagreen=0x7f060080;
        public static final int forestgreen=0x7f06007f;
        public static final int seagreen=0x7f06007e;
        public static final int darkslategray=0x7f06007c;
        public static final int darkslategrey=0x7f06007d;
        public static final int springgreen=0x7f060085;
        public static final int midnightblue=0x7f060082;
        public static final int dodgerblue=0x7f060081;
        public static final int darkcyan=0x7f06008a;
        public static final int darkturquoise=0x7f060088;
        public static final int aqua=0x7f060083;
        public static final int cyan=0x7f060084;
        public static final int lime=0x7f060086;
        public static final int deepskyblue=0x7f060089;
        public static final int teal=0x7f06008b;
        public static final int green=0x7f06008c;
        public static final int darkgreen=0x7f06008d;
        public static final int darkblue=0x7f060090;
        public static final int mediumblue=0x7f06008f;
        public static final int blue=0x7f06008e;
        public static final int navy=0x7f060091;
        public static final int black=0x7f060092;
        public static final int transparent2=0x7f060093;
        public static final int style_red=0x7f060094;
        public static final int style_divider_color=0x7f060095;
        public static final int viewfinder_frame=0x7f060096;
        public static final int viewfinder_mask=0x7f060097;
        public static final int possible_result_points=0x7f060098;
        public static final int result_view=0x7f060099;
        public static final int actionbar_background_start=0x7f06009a;
        public static final int actionbar_background_end=0x7f06009b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070005;
        public static final int activity_vertical_margin=0x7f070006;
        public static final int dp10=0x7f07000e;
        public static final int sp14=0x7f07000f;
        public static final int sp18=0x7f070010;
        public static final int sp20=0x7f070011;
        public static final int title_height=0x7f070007;
        public static final int button_margin=0x7f070008;
        public static final int text_padding=0x7f070009;
        public static final int action_bar_offset=0x7f07000a;
        public static final int header_footer_left_right_padding=0x7f070003;
        public static final int header_footer_top_bottom_padding=0x7f070004;
        public static final int indicator_corner_radius=0x7f070001;
        public static final int indicator_internal_padding=0x7f070002;
        public static final int indicator_right_padding=0x7f070000;
        public static final int showcase_radius=0x7f07000b;
        public static final int showcase_radius_inner=0x7f07000c;
        public static final int showcase_radius_outer=0x7f07000d;
        public static final int sp22=0x7f070012;
    }
    public static final class drawable {
        public static final int back_arrow_normal=0x7f02001a;
        public static final int back_arrow_selected=0x7f02001b;
        public static final int bg_transparent=0x7f020023;
        public static final int bgd_relatly_line=0x7f020025;
        public static final int bt_cancel=0x7f020027;
        public static final int bt_confirm=0x7f020028;
        public static final int bt_delete=0x7f020029;
        public static final int bt_nobgd=0x7f02002a;
        public static final int btn_add_normal=0x7f020031;
        public static final int btn_add_select=0x7f020033;
        public static final int btn_cling_normal=0x7f020034;
        public static final int btn_cling_pressed=0x7f020035;
        public static final int button=0x7f020048;
        public static final int button_add_style=0x7f020049;
        public static final int button_normal=0x7f02004a;
        public static final int cling=0x7f020050;
        public static final int cling_button_bg=0x7f020052;
        public static final int color_dialog_bg=0x7f020053;
        public static final int day_picker_week_view_dayline_holo=0x7f020057;
        public static final int hand=0x7f02006b;
        public static final int ic_launcher=0x7f020076;
        public static final int icon_addpic_focused=0x7f020077;
        public static final int icon_addpic_unfocused=0x7f020078;
        public static final int icon_cancel_focused=0x7f02007c;
        public static final int icon_cancel_unfocused=0x7f02007d;
        public static final int icon_confirm_focused=0x7f02007e;
        public static final int icon_confirm_unfocused=0x7f02007f;
        public static final int icon_data_select=0x7f020082;
        public static final int icon_delete_focused=0x7f020083;
        public static final int icon_delete_unfocused=0x7f020084;
        public static final int item_background_holo_dark=0x7f020093;
        public static final int item_background_holo_light=0x7f020094;
        public static final int list_divider_holo_dark=0x7f020097;
        public static final int list_divider_holo_light=0x7f020098;
        public static final int list_focused_holo=0x7f020099;
        public static final int list_longpressed_holo=0x7f02009b;
        public static final int list_pressed_holo_dark=0x7f02009d;
        public static final int list_pressed_holo_light=0x7f02009e;
        public static final int list_selector_background_transition_holo_dark=0x7f0200a0;
        public static final int list_selector_background_transition_holo_light=0x7f0200a1;
        public static final int list_selector_disabled_holo_dark=0x7f0200a2;
        public static final int list_selector_disabled_holo_light=0x7f0200a3;
        public static final int navigation_backarrow_style=0x7f0200bc;
        public static final int np_numberpicker_selection_divider=0x7f0200c0;
        public static final int proupwindow_list_divider=0x7f0200cb;
        public static final int text_while=0x7f02011f;
        public static final int above_shadow=0x7f020008;
        public static final int below_shadow=0x7f02001c;
        public static final int bg_item_poppupwindow=0x7f020020;
        public static final int bt_add_pic=0x7f020026;
        public static final int cling_bleached=0x7f020051;
        public static final int default_image=0x7f020058;
        public static final int default_ptr_flip=0x7f020059;
        public static final int default_ptr_rotate=0x7f02005a;
        public static final int indicator_arrow=0x7f02008e;
        public static final int indicator_bg_bottom=0x7f02008f;
        public static final int indicator_bg_top=0x7f020090;
        public static final int qrcode_scan_line=0x7f0200cc;
    }
    public static final class id {
        public static final int fullscreen=0x7f08001d;
        public static final int right=0x7f08001c;
        public static final int left=0x7f08001b;
        public static final int margin=0x7f08001e;
        public static final int none=0x7f08001f;
        public static final int both=0x7f080020;
        public static final int disabled=0x7f080021;
        public static final int manualOnly=0x7f080022;
        public static final int pullDownFromTop=0x7f080023;
        public static final int pullFromEnd=0x7f080024;
        public static final int pullFromStart=0x7f080025;
        public static final int pullUpFromBottom=0x7f080026;
        public static final int flip=0x7f080027;
        public static final int rotate=0x7f080028;
        public static final int anchored=0x7f080029;
        public static final int collapsed=0x7f08002a;
        public static final int expanded=0x7f08002b;
        public static final int hidden=0x7f08002c;
        public static final int showcase_button=0x7f080012;
        public static final int showcase_title_text=0x7f080013;
        public static final int showcase_sub_text=0x7f080014;
        public static final int decode=0x7f080007;
        public static final int decode_failed=0x7f080008;
        public static final int decode_succeeded=0x7f080009;
        public static final int encode_failed=0x7f08000a;
        public static final int encode_succeeded=0x7f08000b;
        public static final int launch_product_query=0x7f08000c;
        public static final int restart_preview=0x7f08000e;
        public static final int return_scan_result=0x7f08000f;
        public static final int quit=0x7f08000d;
        public static final int search_book_contents_failed=0x7f080010;
        public static final int search_book_contents_succeeded=0x7f080011;
        public static final int auto_focus=0x7f080006;
        public static final int scrollview=0x7f080005;
        public static final int webview=0x7f080004;
        public static final int gridview=0x7f080003;
        public static final int selected_view=0x7f080002;
        public static final int np__increment=0x7f080000;
        public static final int np__decrement=0x7f080001;
        public static final int np__numberpicker_input=0x7f0800e9;
        public static final int slidingmenumain=0x7f08011e;
        public static final int ll_bottom=0x7f08003e;
        public static final int rl_top=0x7f08003c;
        public static final int btn_finish=0x7f08003b;
        public static final int back=0x7f08003d;
        public static final int btn_sumbit=0x7f08003f;
        public static final int photo_relativeLayout=0x7f080041;
        public static final int photo_bt_exit=0x7f080042;
        public static final int photo_bt_del=0x7f080043;
        public static final int photo_bt_enter=0x7f080044;
        public static final int activity_selectimg_send=0x7f080045;
        public static final int noScrollgridview=0x7f080046;
        public static final int item_popupwindows_camera=0x7f0800b2;
        public static final int item_popupwindows_Photo=0x7f0800b3;
        public static final int item_popupwindows_cancel=0x7f0800b4;
        public static final int item_grida_image=0x7f0800b5;
        public static final int item_image_grid_text=0x7f0800af;
        public static final int tv_text=0x7f0800b0;
        public static final int isselected=0x7f0800ac;
        public static final int image=0x7f0800ab;
        public static final int imageView1=0x7f08009a;
        public static final int name=0x7f0800ad;
        public static final int count=0x7f0800ae;
        public static final int ll_popup=0x7f0800b1;
        public static final int calendar_view=0x7f08008f;
        public static final int viewpager=0x7f080040;
        public static final int preview_view=0x7f08007a;
        public static final int viewfinder_view=0x7f08007b;
        public static final int cv_month_name=0x7f080077;
        public static final int cv_day_names=0x7f080078;
        public static final int cv_divider=0x7f080079;
        public static final int lv_dialog=0x7f0800fc;
        public static final int datePicker=0x7f08008a;
        public static final int pickers=0x7f08008b;
        public static final int month=0x7f08008d;
        public static final int year=0x7f08008c;
        public static final int day=0x7f08008e;
        public static final int timePicker=0x7f080133;
        public static final int amPm=0x7f080132;
        public static final int hour=0x7f080130;
        public static final int minute=0x7f080131;
        public static final int divider=0x7f080134;
        public static final int pull_to_refresh_image=0x7f080113;
        public static final int pull_to_refresh_progress=0x7f080114;
        public static final int fl_inner=0x7f080112;
        public static final int pull_to_refresh_text=0x7f080115;
        public static final int pull_to_refresh_sub_text=0x7f080116;
        public static final int details_imageview_gohome=0x7f080117;
        public static final int details_textview_title=0x7f080118;
    }
    public static final class layout {
        public static final int activity_main=0x7f030005;
        public static final int activity_samples=0x7f030007;
        public static final int activity_selectimg=0x7f030008;
        public static final int handy=0x7f030023;
        public static final int number_picker_with_selector_wheel=0x7f030041;
        public static final int qr_code_scanner_details_title=0x7f030050;
        public static final int time_picker=0x7f030058;
        public static final int activity_image_bucket=0x7f030003;
        public static final int activity_image_grid=0x7f030004;
        public static final int activity_photo=0x7f030006;
        public static final int activity_share=0x7f030009;
        public static final int calendar_view=0x7f030012;
        public static final int date_picker_dialog=0x7f030018;
        public static final int date_picker_holo=0x7f030019;
        public static final int item_image_bucket=0x7f03002a;
        public static final int item_image_grid=0x7f03002b;
        public static final int item_poppupwindow=0x7f03002c;
        public static final int item_popupwindows=0x7f03002d;
        public static final int item_published_grida=0x7f03002e;
        public static final int popupwindow=0x7f030048;
        public static final int pull_to_refresh_header_horizontal=0x7f03004d;
        public static final int pull_to_refresh_header_vertical=0x7f03004e;
        public static final int qr_code_scanner=0x7f03004f;
        public static final int showcase_button=0x7f030052;
        public static final int slidingmenumain=0x7f030053;
        public static final int time_picker_dialog=0x7f030059;
        public static final int time_picker_holo=0x7f03005a;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int album=0x7f090014;
        public static final int back=0x7f090007;
        public static final int date_picker_decrement_day_button=0x7f09000f;
        public static final int date_picker_decrement_month_button=0x7f09000d;
        public static final int date_picker_decrement_year_button=0x7f090011;
        public static final int date_picker_increment_day_button=0x7f09000e;
        public static final int date_picker_increment_month_button=0x7f09000c;
        public static final int date_picker_increment_year_button=0x7f090010;
        public static final int date_time_set=0x7f09000a;
        public static final int finish=0x7f090016;
        public static final int max_select=0x7f090017;
        public static final int scan_tip=0x7f090012;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f090003;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f090005;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f090004;
        public static final int pull_to_refresh_pull_label=0x7f090000;
        public static final int pull_to_refresh_refreshing_label=0x7f090002;
        public static final int pull_to_refresh_release_label=0x7f090001;
        public static final int handleing=0x7f090008;
        public static final int finished=0x7f090015;
        public static final int scan_title=0x7f090013;
        public static final int error_camera_open=0x7f09001f;
        public static final int time_picker_decrement_minute_button=0x7f090019;
        public static final int time_picker_increment_minute_button=0x7f090018;
        public static final int time_picker_decrement_hour_button=0x7f09001b;
        public static final int time_picker_increment_hour_button=0x7f09001a;
        public static final int time_picker_decrement_set_am_button=0x7f09001d;
        public static final int time_picker_increment_set_pm_button=0x7f09001c;
        public static final int time_picker_dialog_title=0x7f09001e;
        public static final int date_time_done=0x7f09000b;
        public static final int cancel=0x7f090006;
        public static final int date_picker_dialog_title=0x7f090009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0012;
        public static final int AppTheme=0x7f0a0013;
        public static final int customdialog=0x7f0a0016;
        public static final int AnimationPreview=0x7f0a0014;
        public static final int DialogAnimation=0x7f0a0015;
        public static final int ShowcaseButton=0x7f0a0000;
        public static final int ShowcaseView=0x7f0a0002;
        public static final int ShowcaseView_Light=0x7f0a0001;
        public static final int TextAppearance_ShowcaseView_Title=0x7f0a0003;
        public static final int TextAppearance_ShowcaseView_Title_Light=0x7f0a0006;
        public static final int TextAppearance_ShowcaseView_Detail=0x7f0a0004;
        public static final int TextAppearance_ShowcaseView_Detail_Light=0x7f0a0005;
        public static final int Theme_Dialog_Alert=0x7f0a0007;
        public static final int Widget=0x7f0a0008;
        public static final int Widget_DatePicker=0x7f0a0009;
        public static final int Widget_Holo_DatePicker=0x7f0a000a;
        public static final int Widget_Holo_Light_DatePicker=0x7f0a000b;
        public static final int Widget_CalendarView=0x7f0a000c;
        public static final int Widget_Holo_CalendarView=0x7f0a000d;
        public static final int Widget_Holo_Light_CalendarView=0x7f0a000e;
        public static final int TextAppearance_Small_CalendarViewWeekDayView=0x7f0a000f;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView=0x7f0a0010;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView=0x7f0a0011;
        public static final int SampleTheme=0x7f0a0017;
        public static final int SampleTheme_Light=0x7f0a0018;
        public static final int NPWidget=0x7f0a0019;
        public static final int NPWidget_NumberPicker=0x7f0a001a;
        public static final int NPWidget_Holo_NumberPicker=0x7f0a001b;
        public static final int NPWidget_Holo_Light_NumberPicker=0x7f0a001c;
        public static final int NPWidget_TimePicker=0x7f0a001d;
        public static final int NPWidget_Holo_TimePicker=0x7f0a001e;
        public static final int NPWidget_Holo_Light_TimePicker=0x7f0a001f;
    }
    public static final class styleable {
        public static final int[] CalendarView=new int[] {
            0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017
        };
        public static final int CalendarView_cv_firstDayOfWeek = 0;
        public static final int CalendarView_cv_showWeekNumber = 1;
        public static final int CalendarView_cv_minDate = 2;
        public static final int CalendarView_cv_maxDate = 3;
        public static final int CalendarView_cv_shownWeekCount = 4;
        public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
        public static final int CalendarView_cv_focusedMonthDateColor = 6;
        public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
        public static final int CalendarView_cv_weekNumberColor = 8;
        public static final int CalendarView_cv_weekSeparatorLineColor = 9;
        public static final int CalendarView_cv_selectedDateVerticalBar = 10;
        public static final int CalendarView_cv_weekDayTextAppearance = 11;
        public static final int CalendarView_cv_dateTextAppearance = 12;
        public static final int CalendarView_cv_dividerHorizontal = 13;
        public static final int[] CustomTheme=new int[] {
            0x7f01004d
        };
        public static final int CustomTheme_showcaseViewStyle = 0;
        public static final int[] DatePicker=new int[] {
            0x7f010002,
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008
        };
        public static final int DatePicker_dp_startYear = 0;
        public static final int DatePicker_dp_endYear = 1;
        public static final int DatePicker_dp_spinnersShown = 2;
        public static final int DatePicker_dp_calendarViewShown = 3;
        public static final int DatePicker_dp_minDate = 4;
        public static final int DatePicker_dp_maxDate = 5;
        public static final int DatePicker_dp_internalLayout = 6;
        public static final int[] HorizontalListView=new int[] {
            0x010100e0,
            0x01010129, 0x010103a5, 0x7f010039
        };
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] NumberPicker=new int[] {
            0x7f01004f,
            0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
            0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
            0x7f010058
        };
        public static final int NumberPicker_solidColor = 0;
        public static final int NumberPicker_selectionDivider = 1;
        public static final int NumberPicker_selectionDividerHeight = 2;
        public static final int NumberPicker_selectionDividersDistance = 3;
        public static final int NumberPicker_internalMinHeight = 4;
        public static final int NumberPicker_internalMaxHeight = 5;
        public static final int NumberPicker_internalMinWidth = 6;
        public static final int NumberPicker_internalMaxWidth = 7;
        public static final int NumberPicker_internalLayout = 8;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int[] PullToRefresh=new int[] {
            0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
            0x7f01002f, 0x7f010030, 0x7f010031,
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038
        };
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
        public static final int[] ShowcaseView=new int[] {
            0x7f010043,
            0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
            0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
            0x7f01004c
        };
        public static final int ShowcaseView_sv_backgroundColor = 0;
        public static final int ShowcaseView_sv_detailTextColor = 1;
        public static final int ShowcaseView_sv_titleTextColor = 2;
        public static final int ShowcaseView_sv_buttonBackgroundColor = 3;
        public static final int ShowcaseView_sv_buttonForegroundColor = 4;
        public static final int ShowcaseView_sv_buttonText = 5;
        public static final int ShowcaseView_sv_detailTextAppearance = 6;
        public static final int ShowcaseView_sv_titleTextAppearance = 7;
        public static final int ShowcaseView_sv_showcaseColor = 8;
        public static final int ShowcaseView_sv_tintButtonColor = 9;
        public static final int[] SlidingMenu=new int[] {
            0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024, 0x7f010025
        };
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int[] SlidingUpPanelLayout=new int[] {
            0x7f01003a,
            0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
            0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042
        };
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int SlidingUpPanelLayout_initialState = 8;
        public static final int[] TextAppearanceCompatStyleable=new int[] {
            0x01010095
        };
        public static final int TextAppearanceCompatStyleable_android_textSize = 0;
        public static final int[] TimePicker=new int[] {
            0x7f010057
        };
        public static final int TimePicker_internalLayout = 0;
    }
}
