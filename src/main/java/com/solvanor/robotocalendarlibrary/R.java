package com.solvanor.robotocalendarlibrary;

public final class R {
	public static final class attr {
		public static final int dayOfMonthColor = 0x7f01018f;
		public static final int dayOfMonthFont = 0x7f010190;
		public static final int dayOfWeekColor = 0x7f01018d;
		public static final int dayOfWeekFont = 0x7f01018e;
		public static final int font = 0x7f010191;
		public static final int monthTitleColor = 0x7f01018b;
		public static final int monthTitleFont = 0x7f01018c;
	}
	public static final class dimen {
		public static final int dateTitlePaddingBottom = 0x7f0a0076;
		public static final int dateTitleTextSize = 0x7f0a0077;
		public static final int dayOfMonthImageMarginTop = 0x7f0a0078;
		public static final int dayOfMonthImageSize = 0x7f0a0079;
		public static final int dayOfMonthMinHeight = 0x7f0a007a;
		public static final int dayOfMonthMinWidth = 0x7f0a007b;
		public static final int dayOfMonthPaddingBottom = 0x7f0a007c;
		public static final int dayOfMonthTextSize = 0x7f0a007d;
		public static final int dayOfWeekTextSize = 0x7f0a007e;
		public static final int weekDaysPaddingBottom = 0x7f0a00eb;
		public static final int weekRowMinHeight = 0x7f0a00ec;
	}
	public static final class drawable {
		public static final int blue_circle = 0x7f020060;
		public static final int blue_ring = 0x7f020061;
		public static final int green_circle = 0x7f02009c;
		public static final int horizontal_line_with_gradient = 0x7f02009d;
		public static final int ic_left = 0x7f020119;
		public static final int ic_left_blue = 0x7f02011a;
		public static final int ic_left_selector = 0x7f02011b;
		public static final int ic_right = 0x7f020140;
		public static final int ic_right_blue = 0x7f020141;
		public static final int ic_right_selector = 0x7f020142;
		public static final int red_circle = 0x7f020179;
	}
	public static final class id {
		public static final int dateTitle = 0x7f1002dc;
		public static final int dayOfMonthText1 = 0x7f1002df;
		public static final int dayOfMonthText10 = 0x7f1002e8;
		public static final int dayOfMonthText11 = 0x7f1002e9;
		public static final int dayOfMonthText12 = 0x7f1002ea;
		public static final int dayOfMonthText13 = 0x7f1002eb;
		public static final int dayOfMonthText14 = 0x7f1002ec;
		public static final int dayOfMonthText15 = 0x7f1002ed;
		public static final int dayOfMonthText16 = 0x7f1002ee;
		public static final int dayOfMonthText17 = 0x7f1002ef;
		public static final int dayOfMonthText18 = 0x7f1002f0;
		public static final int dayOfMonthText19 = 0x7f1002f1;
		public static final int dayOfMonthText2 = 0x7f1002e0;
		public static final int dayOfMonthText20 = 0x7f1002f2;
		public static final int dayOfMonthText21 = 0x7f1002f3;
		public static final int dayOfMonthText22 = 0x7f1002f4;
		public static final int dayOfMonthText23 = 0x7f1002f5;
		public static final int dayOfMonthText24 = 0x7f1002f6;
		public static final int dayOfMonthText25 = 0x7f1002f7;
		public static final int dayOfMonthText26 = 0x7f1002f8;
		public static final int dayOfMonthText27 = 0x7f1002f9;
		public static final int dayOfMonthText28 = 0x7f1002fa;
		public static final int dayOfMonthText29 = 0x7f1002fb;
		public static final int dayOfMonthText3 = 0x7f1002e1;
		public static final int dayOfMonthText30 = 0x7f1002fc;
		public static final int dayOfMonthText31 = 0x7f1002fd;
		public static final int dayOfMonthText32 = 0x7f1002fe;
		public static final int dayOfMonthText33 = 0x7f1002ff;
		public static final int dayOfMonthText34 = 0x7f100300;
		public static final int dayOfMonthText35 = 0x7f100301;
		public static final int dayOfMonthText36 = 0x7f100302;
		public static final int dayOfMonthText37 = 0x7f100303;
		public static final int dayOfMonthText38 = 0x7f100304;
		public static final int dayOfMonthText39 = 0x7f100305;
		public static final int dayOfMonthText4 = 0x7f1002e2;
		public static final int dayOfMonthText40 = 0x7f100306;
		public static final int dayOfMonthText41 = 0x7f100307;
		public static final int dayOfMonthText42 = 0x7f100308;
		public static final int dayOfMonthText5 = 0x7f1002e3;
		public static final int dayOfMonthText6 = 0x7f1002e4;
		public static final int dayOfMonthText7 = 0x7f1002e5;
		public static final int dayOfMonthText8 = 0x7f1002e6;
		public static final int dayOfMonthText9 = 0x7f1002e7;
		public static final int daysContainer = 0x7f1002de;
		public static final int leftButton = 0x7f1002db;
		public static final int rightButton = 0x7f1002dd;
		public static final int roboto_black = 0x7f10005d;
		public static final int roboto_black_italic = 0x7f10005e;
		public static final int roboto_bold = 0x7f10005f;
		public static final int roboto_bold_italic = 0x7f100060;
		public static final int roboto_condensed_bold = 0x7f100061;
		public static final int roboto_condensed_bold_italic = 0x7f100062;
		public static final int roboto_condensed_italic = 0x7f100063;
		public static final int roboto_condensed_light = 0x7f100064;
		public static final int roboto_condensed_light_italic = 0x7f100065;
		public static final int roboto_condensed_regular = 0x7f100066;
		public static final int roboto_italic = 0x7f100067;
		public static final int roboto_light = 0x7f100068;
		public static final int roboto_light_italic = 0x7f100069;
		public static final int roboto_medium = 0x7f10006a;
		public static final int roboto_medium_italic = 0x7f10006b;
		public static final int roboto_regular = 0x7f10006c;
		public static final int roboto_slab_bold = 0x7f10006d;
		public static final int roboto_slab_light = 0x7f10006e;
		public static final int roboto_slab_regular = 0x7f10006f;
		public static final int roboto_slab_thin = 0x7f100070;
		public static final int roboto_thin = 0x7f100071;
		public static final int roboto_thin_italic = 0x7f100072;
	}
	public static final class layout {
		public static final int roboto_calendar_date_title_layout = 0x7f0400f9;
		public static final int roboto_calendar_picker_layout = 0x7f0400fa;
		public static final int roboto_calendar_week_1 = 0x7f0400fb;
		public static final int roboto_calendar_week_2 = 0x7f0400fc;
		public static final int roboto_calendar_week_3 = 0x7f0400fd;
		public static final int roboto_calendar_week_4 = 0x7f0400fe;
		public static final int roboto_calendar_week_5 = 0x7f0400ff;
		public static final int roboto_calendar_week_6 = 0x7f040100;
		public static final int roboto_calendar_week_days_layout = 0x7f040101;
	}
	public static final class string {
		public static final int currentDayOfMonthFont = 0x7f090219;
		public static final int dayOfMonthFont = 0x7f09021a;
		public static final int dayOfWeekFont = 0x7f09021b;
		public static final int monthTitleFont = 0x7f09022f;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0b000c;
		public static final int AppTheme = 0x7f0b00ac;
	}
	public static final class color {
		public static final int alert_circle = 0x7f0e0009;
		public static final int black = 0x7f0e0010;
		public static final int calendarBackgroundColor = 0x7f0e001a;
		public static final int confirm_circle = 0x7f0e003a;
		public static final int currentDayOfMonthColor = 0x7f0e003b;
		public static final int currentDayOfMonthSelectorColor = 0x7f0e003c;
		public static final int dayOfMonthColor = 0x7f0e003e;
		public static final int dayOfWeekColor = 0x7f0e003f;
		public static final int info_cirle = 0x7f0e0054;
		public static final int monthTitleColor = 0x7f0e0065;
		public static final int silver = 0x7f0e007d;
	}
	public static final class styleable {
		public static final int[] RobotoCalendarView = { 0x7f01018b, 0x7f01018c, 0x7f01018d, 0x7f01018e, 0x7f01018f, 0x7f010190 };
		public static final int[] RobotoFonts = { 0x7f010191 };
		public static final int[] RobotoTextView = { 0x7f010191 };
		public static final int RobotoCalendarView_dayOfMonthColor = 0x00000004;
		public static final int RobotoCalendarView_dayOfMonthFont = 0x00000005;
		public static final int RobotoCalendarView_dayOfWeekColor = 0x00000002;
		public static final int RobotoCalendarView_dayOfWeekFont = 0x00000003;
		public static final int RobotoCalendarView_monthTitleColor = 0x00000000;
		public static final int RobotoCalendarView_monthTitleFont = 0x00000001;
		public static final int RobotoFonts_font = 0x00000000;
		public static final int RobotoTextView_font = 0x00000000;
	}
}
