package com.evvebex.gauges.gr004;

public final class R {
	private R() {}

	public static final class styleable {
		public final static int ScArcGauge_sccAngleStart = 0;
		public final static int ScArcGauge_sccAngleSweep = 1;
		public final static int ScDrawer_scPathTouchable = 0;
		public final static int ScDrawer_sccFillArea = 1;
		public final static int ScDrawer_sccFillMode = 2;
		public final static int ScDrawer_sccMaxHeight = 3;
		public final static int ScDrawer_sccMaxWidth = 4;
		public final static int ScGauge_sccDuration = 0;
		public final static int ScGauge_sccHighValue = 1;
		public final static int ScGauge_sccLabelAlign = 2;
		public final static int ScGauge_sccLabelBending = 3;
		public final static int ScGauge_sccLabelColor = 4;
		public final static int ScGauge_sccLabelColors = 5;
		public final static int ScGauge_sccLabelColorsMode = 6;
		public final static int ScGauge_sccLabelFormat = 7;
		public final static int ScGauge_sccLabelLinked = 8;
		public final static int ScGauge_sccLabelPosition = 9;
		public final static int ScGauge_sccLabelText = 10;
		public final static int ScGauge_sccLabelUnderlined = 11;
		public final static int ScGauge_sccLowValue = 12;
		public final static int ScGauge_sccNotches = 13;
		public final static int ScGauge_sccNotchesColor = 14;
		public final static int ScGauge_sccNotchesColors = 15;
		public final static int ScGauge_sccNotchesColorsMode = 16;
		public final static int ScGauge_sccNotchesHeight = 17;
		public final static int ScGauge_sccNotchesHeights = 18;
		public final static int ScGauge_sccNotchesHeightsMode = 19;
		public final static int ScGauge_sccNotchesPosition = 20;
		public final static int ScGauge_sccNotchesRoundedCap = 21;
		public final static int ScGauge_sccNotchesWidth = 22;
		public final static int ScGauge_sccNotchesWidths = 23;
		public final static int ScGauge_sccNotchesWidthsMode = 24;
		public final static int ScGauge_sccPointerColor = 25;
		public final static int ScGauge_sccPointerColors = 26;
		public final static int ScGauge_sccPointerColorsMode = 27;
		public final static int ScGauge_sccPointerHaloAlpha = 28;
		public final static int ScGauge_sccPointerHaloSize = 29;
		public final static int ScGauge_sccPointerHeight = 30;
		public final static int ScGauge_sccPointerHeights = 31;
		public final static int ScGauge_sccPointerHeightsMode = 32;
		public final static int ScGauge_sccPointerPosition = 33;
		public final static int ScGauge_sccPointerRoundedCap = 34;
		public final static int ScGauge_sccPointerSelectMode = 35;
		public final static int ScGauge_sccPointerWidth = 36;
		public final static int ScGauge_sccPointerWidths = 37;
		public final static int ScGauge_sccPointerWidthsMode = 38;
		public final static int ScGauge_sccProgressColor = 39;
		public final static int ScGauge_sccProgressColors = 40;
		public final static int ScGauge_sccProgressColorsMode = 41;
		public final static int ScGauge_sccProgressPosition = 42;
		public final static int ScGauge_sccProgressRoundedCap = 43;
		public final static int ScGauge_sccProgressSize = 44;
		public final static int ScGauge_sccProgressWidth = 45;
		public final static int ScGauge_sccProgressWidths = 46;
		public final static int ScGauge_sccProgressWidthsMode = 47;
		public final static int ScGauge_sccSnapToNotches = 48;
		public final static int ScGauge_sccStrokeColor = 49;
		public final static int ScGauge_sccStrokeColors = 50;
		public final static int ScGauge_sccStrokeColorsMode = 51;
		public final static int ScGauge_sccStrokePosition = 52;
		public final static int ScGauge_sccStrokeRoundedCap = 53;
		public final static int ScGauge_sccStrokeWidth = 54;
		public final static int ScGauge_sccStrokeWidths = 55;
		public final static int ScGauge_sccStrokeWidthsMode = 56;
		public final static int ScGauge_sccTextAlign = 57;
		public final static int ScGauge_sccTextBending = 58;
		public final static int ScGauge_sccTextColor = 59;
		public final static int ScGauge_sccTextColors = 60;
		public final static int ScGauge_sccTextColorsMode = 61;
		public final static int ScGauge_sccTextPosition = 62;
		public final static int ScGauge_sccTextTokens = 63;
		public final static int ScGauge_sccValue = 64;
		public final static int GR004_sccAnimDuration = 0;
		public final static int GR004_sccDoubleBuffering = 1;
		public final static int GR004_sccEnableTouch = 2;
		public final static int GR004_sccFontName = 3;
		public final static int GR004_sccInverted = 4;
		public final static int GR004_sccLabelsSizeAdjust = 5;
		public final static int GR004_sccMajorTicks = 6;
		public final static int GR004_sccMaxValue = 7;
		public final static int GR004_sccMinValue = 8;
		public final static int GR004_sccMinorTicks = 9;
		public final static int GR004_sccShowContour = 10;
		public final static int GR004_sccShowLabels = 11;
		public final static int GR004_sccSnapToTicks = 12;
		public final static int GR004_sccText = 13;
		public final static int GR004_sccValue = 14;
		public static final int[] GR004 = { R.attr.sccAnimDuration, R.attr.sccDoubleBuffering, R.attr.sccEnableTouch, R.attr.sccFontName, R.attr.sccInverted, R.attr.sccLabelsSizeAdjust, R.attr.sccMajorTicks, R.attr.sccMaxValue, R.attr.sccMinValue, R.attr.sccMinorTicks, R.attr.sccShowContour, R.attr.sccShowLabels, R.attr.sccSnapToTicks, R.attr.sccText, R.attr.sccValue };
		public static final int[] ScArcGauge = { R.attr.sccAngleStart, R.attr.sccAngleSweep };
		public static final int[] ScDrawer = { R.attr.scPathTouchable, R.attr.sccFillArea, R.attr.sccFillMode, R.attr.sccMaxHeight, R.attr.sccMaxWidth };
		public static final int[] ScGauge = { R.attr.sccDuration, R.attr.sccHighValue, R.attr.sccLabelAlign, R.attr.sccLabelBending, R.attr.sccLabelColor, R.attr.sccLabelColors, R.attr.sccLabelColorsMode, R.attr.sccLabelFormat, R.attr.sccLabelLinked, R.attr.sccLabelPosition, R.attr.sccLabelText, R.attr.sccLabelUnderlined, R.attr.sccLowValue, R.attr.sccNotches, R.attr.sccNotchesColor, R.attr.sccNotchesColors, R.attr.sccNotchesColorsMode, R.attr.sccNotchesHeight, R.attr.sccNotchesHeights, R.attr.sccNotchesHeightsMode, R.attr.sccNotchesPosition, R.attr.sccNotchesRoundedCap, R.attr.sccNotchesWidth, R.attr.sccNotchesWidths, R.attr.sccNotchesWidthsMode, R.attr.sccPointerColor, R.attr.sccPointerColors, R.attr.sccPointerColorsMode, R.attr.sccPointerHaloAlpha, R.attr.sccPointerHaloSize, R.attr.sccPointerHeight, R.attr.sccPointerHeights, R.attr.sccPointerHeightsMode, R.attr.sccPointerPosition, R.attr.sccPointerRoundedCap, R.attr.sccPointerSelectMode, R.attr.sccPointerWidth, R.attr.sccPointerWidths, R.attr.sccPointerWidthsMode, R.attr.sccProgressColor, R.attr.sccProgressColors, R.attr.sccProgressColorsMode, R.attr.sccProgressPosition, R.attr.sccProgressRoundedCap, R.attr.sccProgressSize, R.attr.sccProgressWidth, R.attr.sccProgressWidths, R.attr.sccProgressWidthsMode, R.attr.sccSnapToNotches, R.attr.sccStrokeColor, R.attr.sccStrokeColors, R.attr.sccStrokeColorsMode, R.attr.sccStrokePosition, R.attr.sccStrokeRoundedCap, R.attr.sccStrokeWidth, R.attr.sccStrokeWidths, R.attr.sccStrokeWidthsMode, R.attr.sccTextAlign, R.attr.sccTextBending, R.attr.sccTextColor, R.attr.sccTextColors, R.attr.sccTextColorsMode, R.attr.sccTextPosition, R.attr.sccTextTokens, R.attr.sccValue };

		private styleable() {}
	}

	public static final class attr {
		public final static int scPathTouchable = 2130903302;
		public final static int sccAngleStart = 2130903303;
		public final static int sccAngleSweep = 2130903304;
		public final static int sccAnimDuration = 2130903305;
		public final static int sccDoubleBuffering = 2130903316;
		public final static int sccDuration = 2130903317;
		public final static int sccEnableTouch = 2130903318;
		public final static int sccFillArea = 2130903321;
		public final static int sccFillMode = 2130903322;
		public final static int sccFontName = 2130903323;
		public final static int sccHighValue = 2130903329;
		public final static int sccInverted = 2130903335;
		public final static int sccLabelAlign = 2130903336;
		public final static int sccLabelBending = 2130903337;
		public final static int sccLabelColor = 2130903338;
		public final static int sccLabelColors = 2130903339;
		public final static int sccLabelColorsMode = 2130903340;
		public final static int sccLabelFormat = 2130903341;
		public final static int sccLabelLinked = 2130903342;
		public final static int sccLabelPosition = 2130903343;
		public final static int sccLabelText = 2130903344;
		public final static int sccLabelUnderlined = 2130903345;
		public final static int sccLabelsSizeAdjust = 2130903347;
		public final static int sccLowValue = 2130903351;
		public final static int sccMajorTicks = 2130903352;
		public final static int sccMaxHeight = 2130903354;
		public final static int sccMaxValue = 2130903355;
		public final static int sccMaxWidth = 2130903356;
		public final static int sccMinValue = 2130903357;
		public final static int sccMinorTicks = 2130903358;
		public final static int sccNotches = 2130903360;
		public final static int sccNotchesColor = 2130903362;
		public final static int sccNotchesColors = 2130903363;
		public final static int sccNotchesColorsMode = 2130903364;
		public final static int sccNotchesHeight = 2130903366;
		public final static int sccNotchesHeights = 2130903368;
		public final static int sccNotchesHeightsMode = 2130903369;
		public final static int sccNotchesPosition = 2130903370;
		public final static int sccNotchesRoundedCap = 2130903372;
		public final static int sccNotchesWidth = 2130903374;
		public final static int sccNotchesWidths = 2130903375;
		public final static int sccNotchesWidthsMode = 2130903376;
		public final static int sccPointerColor = 2130903377;
		public final static int sccPointerColors = 2130903378;
		public final static int sccPointerColorsMode = 2130903379;
		public final static int sccPointerHaloAlpha = 2130903380;
		public final static int sccPointerHaloSize = 2130903381;
		public final static int sccPointerHeight = 2130903382;
		public final static int sccPointerHeights = 2130903383;
		public final static int sccPointerHeightsMode = 2130903384;
		public final static int sccPointerPosition = 2130903385;
		public final static int sccPointerRoundedCap = 2130903386;
		public final static int sccPointerSelectMode = 2130903387;
		public final static int sccPointerWidth = 2130903388;
		public final static int sccPointerWidths = 2130903389;
		public final static int sccPointerWidthsMode = 2130903390;
		public final static int sccProgressColor = 2130903391;
		public final static int sccProgressColors = 2130903392;
		public final static int sccProgressColorsMode = 2130903393;
		public final static int sccProgressPosition = 2130903395;
		public final static int sccProgressRoundedCap = 2130903397;
		public final static int sccProgressSize = 2130903398;
		public final static int sccProgressWidth = 2130903399;
		public final static int sccProgressWidths = 2130903401;
		public final static int sccProgressWidthsMode = 2130903402;
		public final static int sccShowContour = 2130903407;
		public final static int sccShowLabels = 2130903410;
		public final static int sccSnapToNotches = 2130903418;
		public final static int sccSnapToTicks = 2130903420;
		public final static int sccStrokeColor = 2130903424;
		public final static int sccStrokeColors = 2130903425;
		public final static int sccStrokeColorsMode = 2130903426;
		public final static int sccStrokePosition = 2130903427;
		public final static int sccStrokeRoundedCap = 2130903428;
		public final static int sccStrokeWidth = 2130903429;
		public final static int sccStrokeWidths = 2130903430;
		public final static int sccStrokeWidthsMode = 2130903431;
		public final static int sccText = 2130903432;
		public final static int sccTextAlign = 2130903433;
		public final static int sccTextBending = 2130903434;
		public final static int sccTextColor = 2130903435;
		public final static int sccTextColors = 2130903436;
		public final static int sccTextColorsMode = 2130903437;
		public final static int sccTextPosition = 2130903440;
		public final static int sccTextTokens = 2130903442;
		public final static int sccValue = 2130903444;

		private attr() {}
	}

	public static final class drawable {
		public final static int gr004_indicator = 2131165294;
		public final static int gr004_metal_ring = 2131165295;
		public final static int gr004_white_oval = 2131165296;

		private drawable() {}
	}

	public static final class id {
		public final static int background = 2131230752;
		public final static int both = 2131230756;
		public final static int center = 2131230762;
		public final static int contour = 2131230776;
		public final static int draw = 2131230782;
		public final static int gradient = 2131230815;
		public final static int horizontal = 2131230819;
		public final static int indicator = 2131230824;
		public final static int inside = 2131230835;
		public final static int left = 2131230840;
		public final static int mainGauge = 2131230849;
		public final static int middle = 2131230853;
		public final static int nearest = 2131230856;
		public final static int none = 2131230859;
		public final static int outside = 2131230864;
		public final static int over = 2131230865;
		public final static int right = 2131230873;
		public final static int rough = 2131230876;
		public final static int smooth = 2131230968;
		public final static int solid = 2131230969;
		public final static int stretch = 2131230978;
		public final static int text = 2131230985;
		public final static int textView = 2131230996;
		public final static int vertical = 2131231010;

		private id() {}
	}

	public static final class layout {
		public final static int gr004_main = 2131361846;
		public final static int gr004_preview = 2131361848;

		private layout() {}
	}

}
