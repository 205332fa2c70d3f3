package com.evvebex.gauges.gr009;

public final class R
{
	private R()
	{
	}

	public static final class styleable
	{
		private styleable()
		{
		}

		public static final int[] GR009;
		public static final int GR009_sccAnimDuration;
		public static final int GR009_sccDoubleBuffering;
		public static final int GR009_sccEnableTouch;
		public static final int GR009_sccFontName;
		public static final int GR009_sccGaugeColor;
		public static final int GR009_sccInverted;
		public static final int GR009_sccMaxValue;
		public static final int GR009_sccMinValue;
		public static final int GR009_sccMonospace;
		public static final int GR009_sccProgressColor;
		public static final int GR009_sccSections;
		public static final int GR009_sccShowContour;
		public static final int GR009_sccShowPlaceholder;
		public static final int GR009_sccSnapToSections;
		public static final int GR009_sccText;
		public static final int GR009_sccValue;
		public static final int GR009_sccValueFormat;
		public static final int[] ScArcGauge;
		public static final int ScArcGauge_sccAngleStart;
		public static final int ScArcGauge_sccAngleSweep;
		public static final int[] ScDrawer;
		public static final int ScDrawer_scPathTouchable;
		public static final int ScDrawer_sccFillArea;
		public static final int ScDrawer_sccFillMode;
		public static final int ScDrawer_sccMaxHeight;
		public static final int ScDrawer_sccMaxWidth;
		public static final int[] ScGauge;
		public static final int ScGauge_sccDuration;
		public static final int ScGauge_sccHighValue;
		public static final int ScGauge_sccLabelAlign = 2;
		public static final int ScGauge_sccLabelBending = 3;
		public static final int ScGauge_sccLabelColor = 4;
		public static final int ScGauge_sccLabelColors = 5;
		public static final int ScGauge_sccLabelColorsMode = 6;
		public static final int ScGauge_sccLabelFormat = 7;
		public static final int ScGauge_sccLabelLinked = 8;
		public static final int ScGauge_sccLabelPosition = 9;
		public static final int ScGauge_sccLabelText = 10;
		public static final int ScGauge_sccLabelUnderlined = 11;
		public static final int ScGauge_sccLowValue;
		public static final int ScGauge_sccNotches = 13;
		public static final int ScGauge_sccNotchesColor = 14;
		public static final int ScGauge_sccNotchesColors = 15;
		public static final int ScGauge_sccNotchesColorsMode = 16;
		public static final int ScGauge_sccNotchesHeight = 17;
		public static final int ScGauge_sccNotchesHeights = 18;
		public static final int ScGauge_sccNotchesHeightsMode = 19;
		public static final int ScGauge_sccNotchesPosition = 20;
		public static final int ScGauge_sccNotchesRoundedCap = 21;
		public static final int ScGauge_sccNotchesWidth = 22;
		public static final int ScGauge_sccNotchesWidths = 23;
		public static final int ScGauge_sccNotchesWidthsMode = 24;
		public static final int ScGauge_sccPointerColor = 25;
		public static final int ScGauge_sccPointerColors = 26;
		public static final int ScGauge_sccPointerColorsMode = 27;
		public static final int ScGauge_sccPointerHaloAlpha = 28;
		public static final int ScGauge_sccPointerHaloSize = 29;
		public static final int ScGauge_sccPointerHeight = 30;
		public static final int ScGauge_sccPointerHeights = 31;
		public static final int ScGauge_sccPointerHeightsMode = 32;
		public static final int ScGauge_sccPointerPosition = 33;
		public static final int ScGauge_sccPointerRoundedCap = 34;
		public static final int ScGauge_sccPointerSelectMode;
		public static final int ScGauge_sccPointerWidth = 36;
		public static final int ScGauge_sccPointerWidths = 37;
		public static final int ScGauge_sccPointerWidthsMode = 38;
		public static final int ScGauge_sccProgressColor = 39;
		public static final int ScGauge_sccProgressColors = 40;
		public static final int ScGauge_sccProgressColorsMode = 41;
		public static final int ScGauge_sccProgressPosition = 42;
		public static final int ScGauge_sccProgressRoundedCap = 43;
		public static final int ScGauge_sccProgressSize = 44;
		public static final int ScGauge_sccProgressWidth = 45;
		public static final int ScGauge_sccProgressWidths = 46;
		public static final int ScGauge_sccProgressWidthsMode = 47;
		public static final int ScGauge_sccSnapToNotches;
		public static final int ScGauge_sccStrokeColor = 49;
		public static final int ScGauge_sccStrokeColors = 50;
		public static final int ScGauge_sccStrokeColorsMode = 51;
		public static final int ScGauge_sccStrokePosition = 52;
		public static final int ScGauge_sccStrokeRoundedCap = 53;
		public static final int ScGauge_sccStrokeWidth = 54;
		public static final int ScGauge_sccStrokeWidths = 55;
		public static final int ScGauge_sccStrokeWidthsMode = 56;
		public static final int ScGauge_sccTextAlign = 57;
		public static final int ScGauge_sccTextBending = 58;
		public static final int ScGauge_sccTextColor = 59;
		public static final int ScGauge_sccTextColors = 60;
		public static final int ScGauge_sccTextColorsMode = 61;
		public static final int ScGauge_sccTextPosition = 62;
		public static final int ScGauge_sccTextTokens = 63;
		public static final int ScGauge_sccValue;

		static
		{
			GR009_sccAnimDuration = 0;
			GR009_sccDoubleBuffering = 1;
			GR009_sccEnableTouch = 2;
			GR009_sccFontName = 3;
			GR009_sccGaugeColor = 4;
			GR009_sccInverted = 5;
			GR009_sccMaxValue = 6;
			GR009_sccMinValue = 7;
			GR009_sccMonospace = 8;
			GR009_sccProgressColor = 9;
			GR009_sccSections = 10;
			GR009_sccShowContour = 11;
			GR009_sccShowPlaceholder = 12;
			GR009_sccSnapToSections = 13;
			GR009_sccText = 14;
			GR009_sccValue = 15;
			GR009_sccValueFormat = 16;


			ScArcGauge_sccAngleStart = 0;
			ScArcGauge_sccAngleSweep = 1;
			ScDrawer_scPathTouchable = 0;
			ScDrawer_sccFillArea = 1;
			ScDrawer_sccFillMode = 2;
			ScDrawer_sccMaxHeight = 3;
			ScDrawer_sccMaxWidth = 4;
			ScGauge_sccDuration = 0;
			ScGauge_sccHighValue = 1;
			ScGauge_sccLowValue = 12;
			ScGauge_sccPointerSelectMode = 35;
			ScGauge_sccSnapToNotches = 48;
			ScGauge_sccValue = 64;

			GR009 = new int[]{

					R.attr.sccAnimDuration,
					R.attr.sccDoubleBuffering,
					R.attr.sccEnableTouch,
					R.attr.sccFontName,
					R.attr.sccGaugeColor,
					R.attr.sccInverted,
					R.attr.sccMaxValue,
					R.attr.sccMinValue,
					R.attr.sccMonospace,
					R.attr.sccProgressColor,
					R.attr.sccSections,
					R.attr.sccShowContour,
					R.attr.sccShowPlaceholder,
					R.attr.sccSnapToSections,
					R.attr.sccText,
					R.attr.sccValue,
					R.attr.sccValueFormat
					};

			ScArcGauge = new int[]{

					R.attr.sccAngleStart,
					R.attr.sccAngleSweep
					};

			ScDrawer = new int[]{
					R.attr.scPathTouchable,
					R.attr.sccFillArea,
					R.attr.sccFillMode,
					R.attr.sccMaxHeight,
					R.attr.sccMaxWidth
					};


			ScGauge = new int[]{
					R.attr.sccDuration,
					R.attr.sccHighValue,
					R.attr.sccLabelAlign,
					R.attr.sccLabelBending,
					R.attr.sccLabelColor,
					R.attr.sccLabelColors,
					R.attr.sccLabelColorsMode,
					R.attr.sccLabelFormat,
					R.attr.sccLabelLinked,
					R.attr.sccLabelPosition,
					R.attr.sccLabelText,
					R.attr.sccLabelUnderlined,
					R.attr.sccLowValue,
					R.attr.sccNotches,
					R.attr.sccNotchesColor,
					R.attr.sccNotchesColors,
					R.attr.sccNotchesColorsMode,
					R.attr.sccNotchesHeight,
					R.attr.sccNotchesHeights,
					R.attr.sccNotchesHeightsMode,
					R.attr.sccNotchesPosition,
					R.attr.sccNotchesRoundedCap,
					R.attr.sccNotchesWidth,
					R.attr.sccNotchesWidths,
					R.attr.sccNotchesWidthsMode,
					R.attr.sccPointerColor,
					R.attr.sccPointerColors,
					R.attr.sccPointerColorsMode,
					R.attr.sccPointerHaloAlpha,
					R.attr.sccPointerHaloSize,
					R.attr.sccPointerHeight,
					R.attr.sccPointerHeights,
					R.attr.sccPointerHeightsMode,
					R.attr.sccPointerPosition,
					R.attr.sccPointerRoundedCap,
					R.attr.sccPointerSelectMode,
					R.attr.sccPointerWidth,
					R.attr.sccPointerWidths,
					R.attr.sccPointerWidthsMode,
					R.attr.sccProgressColor,
					R.attr.sccProgressColors,
					R.attr.sccProgressColorsMode,
					R.attr.sccProgressPosition,
					R.attr.sccProgressRoundedCap,
					R.attr.sccProgressSize,
					R.attr.sccProgressWidth,
					R.attr.sccProgressWidths,
					R.attr.sccProgressWidthsMode,
					R.attr.sccSnapToNotches,
					R.attr.sccStrokeColor,
					R.attr.sccStrokeColors,
					R.attr.sccStrokeColorsMode,
					R.attr.sccStrokePosition,
					R.attr.sccStrokeRoundedCap,
					R.attr.sccStrokeWidth,
					R.attr.sccStrokeWidths,
					R.attr.sccStrokeWidthsMode,
					R.attr.sccTextAlign,
					R.attr.sccTextBending,
					R.attr.sccTextColor,
					R.attr.sccTextColors,
					R.attr.sccTextColorsMode,
					R.attr.sccTextPosition,
					R.attr.sccTextTokens,
					R.attr.sccValue
					};
		}
	}

	public static final class layout
	{
		private layout()
		{
		}

		public static final int gr009_main = 2131361881;
		public static final int gr009_preview = 2131361883;
	}
	
	public static final class id
	{
		private id()
		{
		}

		public static final int background = 2131230752;
		public static final int both = 2131230756;
		public static final int center = 2131230762;
		public static final int contour = 2131230776;
		public static final int draw = 2131230782;
		public static final int gradient = 2131230815;
		public static final int horizontal = 2131230819;
		public static final int inside = 2131230835;
		public static final int left = 2131230840;
		public static final int mainGauge = 2131230849;
		public static final int middle = 2131230853;
		public static final int nearest = 2131230856;
		public static final int none = 2131230859;
		public static final int outside = 2131230864;
		public static final int over = 2131230865;
		public static final int right = 2131230873;
		public static final int rough = 2131230876;
		public static final int shadow = 2131230962;
		public static final int smooth = 2131230968;
		public static final int solid = 2131230969;
		public static final int stretch = 2131230978;
		public static final int text = 2131230985;
		public static final int textView = 2131230996;
		public static final int valueText = 2131231008;
		public static final int vertical = 2131231010;
	}

	public static final class drawable
	{
		private drawable()
		{
		}

		public static final int gr009_border = 2131165323;
		public static final int gr009_shadow = 2131165324;
		public static final int gr009_white_oval = 2131165325;
	}
	
	public static final class attr
	{
		private attr()
		{
		}
		
		public static final int sccAnimDuration = 2130903305;
		public static final int scPathTouchable = 2130903302;
		public static final int sccAngleStart = 2130903303;
		

		public static final int sccAngleSweep = 2130903304;

		public static final int sccDoubleBuffering = 2130903316;



		public static final int sccDuration = 2130903317;
		public static final int sccEnableTouch = 2130903318;
		public static final int sccFillArea = 2130903321;
		public static final int sccFillMode = 2130903322;
		public static final int sccFontName = 2130903323;
		public static final int sccGaugeColor = 2130903326;
		public static final int sccHighValue = 2130903329;
		public static final int sccInverted = 2130903335;
		public static final int sccLabelAlign = 2130903336;
		public static final int sccLabelBending = 2130903337;
		public static final int sccLabelColor = 2130903338;
		public static final int sccLabelColors = 2130903339;
		public static final int sccLabelColorsMode = 2130903340;
		public static final int sccLabelFormat = 2130903341;
		public static final int sccLabelLinked = 2130903342;
		public static final int sccLabelPosition = 2130903343;
		public static final int sccLabelText = 2130903344;
		public static final int sccLabelUnderlined = 2130903345;
		public static final int sccLowValue = 2130903351;
		public static final int sccMaxHeight = 2130903354;
		public static final int sccMaxValue = 2130903355;
		public static final int sccMaxWidth = 2130903356;
		public static final int sccMinValue = 2130903357;
		public static final int sccMonospace = 2130903359;
		public static final int sccNotches = 2130903360;
		public static final int sccNotchesColor = 2130903362;
		public static final int sccNotchesColors = 2130903363;
		public static final int sccNotchesColorsMode = 2130903364;
		public static final int sccNotchesHeight = 2130903366;
		public static final int sccNotchesHeights = 2130903368;
		public static final int sccNotchesHeightsMode = 2130903369;
		public static final int sccNotchesPosition = 2130903370;
		public static final int sccNotchesRoundedCap = 2130903372;
		public static final int sccNotchesWidth = 2130903374;
		public static final int sccNotchesWidths = 2130903375;
		public static final int sccNotchesWidthsMode = 2130903376;
		public static final int sccPointerColor = 2130903377;
		public static final int sccPointerColors = 2130903378;
		public static final int sccPointerColorsMode = 2130903379;
		public static final int sccPointerHaloAlpha = 2130903380;
		public static final int sccPointerHaloSize = 2130903381;
		public static final int sccPointerHeight = 2130903382;
		public static final int sccPointerHeights = 2130903383;
		public static final int sccPointerHeightsMode = 2130903384;
		public static final int sccPointerPosition = 2130903385;
		public static final int sccPointerRoundedCap = 2130903386;
		public static final int sccPointerSelectMode = 2130903387;
		public static final int sccPointerWidth = 2130903388;
		public static final int sccPointerWidths = 2130903389;
		public static final int sccPointerWidthsMode = 2130903390;
		public static final int sccProgressColor = 2130903391;
		public static final int sccProgressColors = 2130903392;
		public static final int sccProgressColorsMode = 2130903393;
		public static final int sccProgressPosition = 2130903395;
		public static final int sccProgressRoundedCap = 2130903397;
		public static final int sccProgressSize = 2130903398;
		public static final int sccProgressWidth = 2130903399;
		public static final int sccProgressWidths = 2130903401;
		public static final int sccProgressWidthsMode = 2130903402;
		
		public static final int sccSections = 2130903404;
		public static final int sccShowContour = 2130903407;
		public static final int sccShowPlaceholder = 2130903414;
		public static final int sccSnapToNotches = 2130903418;
		public static final int sccSnapToSections = 2130903419;
		public static final int sccStrokeColor = 2130903424;
		public static final int sccStrokeColors = 2130903425;
		public static final int sccStrokeColorsMode = 2130903426;
		public static final int sccStrokePosition = 2130903427;
		public static final int sccStrokeRoundedCap = 2130903428;
		public static final int sccStrokeWidth = 2130903429;
		public static final int sccStrokeWidths = 2130903430;
		public static final int sccStrokeWidthsMode = 2130903431;
		public static final int sccText = 2130903432;
		public static final int sccTextAlign = 2130903433;
		public static final int sccTextBending = 2130903434;
		public static final int sccTextColor = 2130903435;
		public static final int sccTextColors = 2130903436;
		public static final int sccTextColorsMode = 2130903437;
		public static final int sccTextPosition = 2130903440;
		public static final int sccTextTokens = 2130903442;
		public static final int sccValue = 2130903444;
		public static final int sccValueFormat = 2130903445;
	}
}
