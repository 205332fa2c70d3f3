package com.evvebex.gauges.gr017;

public final class R {

    private R() {}

    public static final class attr {
        private attr() {}
        public static final int scPathTouchable = 0x7f030106;
        public static final int sccAngleStart = 0x7f030107;
        public static final int sccAngleSweep = 0x7f030108;
        public static final int sccAnimDuration = 0x7f030109;
        public static final int sccBarsColor = 0x7f03010c;
        public static final int sccBaseAlpha = 0x7f03010f;
        public static final int sccBaseColor = 0x7f030110;
        public static final int sccDoubleBuffering = 0x7f030114;
        public static final int sccDuration = 0x7f030115;
        public static final int sccFillArea = 0x7f030119;
        public static final int sccFillMode = 0x7f03011a;
        public static final int sccFontName = 0x7f03011b;
        public static final int sccHighValue = 0x7f030121;
        public static final int sccInverted = 0x7f030127;
        public static final int sccLabelAlign = 0x7f030128;
        public static final int sccLabelBending = 0x7f030129;
        public static final int sccLabelColor = 0x7f03012a;
        public static final int sccLabelColors = 0x7f03012b;
        public static final int sccLabelColorsMode = 0x7f03012c;
        public static final int sccLabelFormat = 0x7f03012d;
        public static final int sccLabelLinked = 0x7f03012e;
        public static final int sccLabelPosition = 0x7f03012f;
        public static final int sccLabelText = 0x7f030130;
        public static final int sccLabelUnderlined = 0x7f030131;
        public static final int sccLabels = 0x7f030132;
        public static final int sccLegendPosition = 0x7f030136;
        public static final int sccLowValue = 0x7f030137;
        public static final int sccMaxFontSize = 0x7f030139;
        public static final int sccMaxHeight = 0x7f03013a;
        public static final int sccMaxValue = 0x7f03013b;
        public static final int sccMaxWidth = 0x7f03013c;
        public static final int sccMinValue = 0x7f03013d;
        public static final int sccNotches = 0x7f030140;
        public static final int sccNotchesColor = 0x7f030142;
        public static final int sccNotchesColors = 0x7f030143;
        public static final int sccNotchesColorsMode = 0x7f030144;
        public static final int sccNotchesHeight = 0x7f030146;
        public static final int sccNotchesHeights = 0x7f030148;
        public static final int sccNotchesHeightsMode = 0x7f030149;
        public static final int sccNotchesPosition = 0x7f03014a;
        public static final int sccNotchesRoundedCap = 0x7f03014c;
        public static final int sccNotchesWidth = 0x7f03014e;
        public static final int sccNotchesWidths = 0x7f03014f;
        public static final int sccNotchesWidthsMode = 0x7f030150;
        public static final int sccPointerColor = 0x7f030151;
        public static final int sccPointerColors = 0x7f030152;
        public static final int sccPointerColorsMode = 0x7f030153;
        public static final int sccPointerHaloAlpha = 0x7f030154;
        public static final int sccPointerHaloSize = 0x7f030155;
        public static final int sccPointerHeight = 0x7f030156;
        public static final int sccPointerHeights = 0x7f030157;
        public static final int sccPointerHeightsMode = 0x7f030158;
        public static final int sccPointerPosition = 0x7f030159;
        public static final int sccPointerRoundedCap = 0x7f03015a;
        public static final int sccPointerSelectMode = 0x7f03015b;
        public static final int sccPointerWidth = 0x7f03015c;
        public static final int sccPointerWidths = 0x7f03015d;
        public static final int sccPointerWidthsMode = 0x7f03015e;
        public static final int sccProgressColor = 0x7f03015f;
        public static final int sccProgressColors = 0x7f030160;
        public static final int sccProgressColorsMode = 0x7f030161;
        public static final int sccProgressPosition = 0x7f030163;
        public static final int sccProgressRoundedCap = 0x7f030165;
        public static final int sccProgressSize = 0x7f030166;
        public static final int sccProgressWidth = 0x7f030167;
        public static final int sccProgressWidths = 0x7f030169;
        public static final int sccProgressWidthsMode = 0x7f03016a;
        public static final int sccRoundedLines = 0x7f03016b;
        public static final int sccShowBulletsInLegend = 0x7f03016e;
        public static final int sccShowLabelsInLegend = 0x7f030173;
        public static final int sccShowLabelsOnBars = 0x7f030174;
        public static final int sccShowValuesInLegend = 0x7f030178;
        public static final int sccShowValuesOnBars = 0x7f030179;
        public static final int sccSnapToNotches = 0x7f03017a;
        public static final int sccSpaceBetweenBars = 0x7f03017d;
        public static final int sccSpaceFromCenter = 0x7f03017e;
        public static final int sccStrokeColor = 0x7f030180;
        public static final int sccStrokeColors = 0x7f030181;
        public static final int sccStrokeColorsMode = 0x7f030182;
        public static final int sccStrokePosition = 0x7f030183;
        public static final int sccStrokeRoundedCap = 0x7f030184;
        public static final int sccStrokeWidth = 0x7f030185;
        public static final int sccStrokeWidths = 0x7f030186;
        public static final int sccStrokeWidthsMode = 0x7f030187;
        public static final int sccTextAlign = 0x7f030189;
        public static final int sccTextBending = 0x7f03018a;
        public static final int sccTextColor = 0x7f03018b;
        public static final int sccTextColors = 0x7f03018c;
        public static final int sccTextColorsMode = 0x7f03018d;
        public static final int sccTextPosition = 0x7f030190;
        public static final int sccTextSizeAdjust = 0x7f030191;
        public static final int sccTextTokens = 0x7f030192;
        public static final int sccValue = 0x7f030194;
        public static final int sccValueFormat = 0x7f030195;
        public static final int sccValues = 0x7f030197;
    }
    public static final class layout {
        private layout() {}
        public static final int gr017_main = 0x7f0a0096;
        public static final int gr017_text = 0x7f0a009d;
    }
    public static final class id {
        private id() {}
        public static final int both = 0x7f080024;
        public static final int center = 0x7f08002a;
        public static final int draw = 0x7f08003e;
        public static final int gaugesContainer = 0x7f08004c;
        public static final int gradient = 0x7f08005f;
        public static final int horizontal = 0x7f080063;
        public static final int inside = 0x7f080073;
        public static final int left = 0x7f080078;
        public static final int middle = 0x7f080085;
        public static final int nearest = 0x7f080088;
        public static final int none = 0x7f08008b;
        public static final int outside = 0x7f080090;
        public static final int over = 0x7f080091;
        public static final int right = 0x7f080099;
        public static final int rough = 0x7f08009c;
        public static final int smooth = 0x7f0800f8;
        public static final int solid = 0x7f0800f9;
        public static final int stretch = 0x7f080102;
        public static final int textView = 0x7f080114;
        public static final int textsContainer = 0x7f080115;
        public static final int vertical = 0x7f080122;
    }
    public static final class drawable {
        private drawable() {}
        public static final int gr017_point = 0x7f07009b;
        public static final int gr017_white_oval = 0x7f07009c;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] GR017 = {
            0x7f030109, 0x7f03010c, 0x7f03010f, 0x7f030110,
            0x7f030114, 0x7f03011b, 0x7f030127, 0x7f030132,
            0x7f030136, 0x7f030139, 0x7f03013b, 0x7f03013d,
            0x7f03016b, 0x7f03016e, 0x7f030173, 0x7f030174,
            0x7f030178, 0x7f030179, 0x7f03017d, 0x7f03017e,
            0x7f030189, 0x7f03018b, 0x7f030191, 0x7f030195,
            0x7f030197
        };
        public static final int GR017_sccAnimDuration = 0;
        public static final int GR017_sccBarsColor = 1;
        public static final int GR017_sccBaseAlpha = 2;
        public static final int GR017_sccBaseColor = 3;
        public static final int GR017_sccDoubleBuffering = 4;
        public static final int GR017_sccFontName = 5;
        public static final int GR017_sccInverted = 6;
        public static final int GR017_sccLabels = 7;
        public static final int GR017_sccLegendPosition = 8;
        public static final int GR017_sccMaxFontSize = 9;
        public static final int GR017_sccMaxValue = 10;
        public static final int GR017_sccMinValue = 11;
        public static final int GR017_sccRoundedLines = 12;
        public static final int GR017_sccShowBulletsInLegend = 13;
        public static final int GR017_sccShowLabelsInLegend = 14;
        public static final int GR017_sccShowLabelsOnBars = 15;
        public static final int GR017_sccShowValuesInLegend = 16;
        public static final int GR017_sccShowValuesOnBars = 17;
        public static final int GR017_sccSpaceBetweenBars = 18;
        public static final int GR017_sccSpaceFromCenter = 19;
        public static final int GR017_sccTextAlign = 20;
        public static final int GR017_sccTextColor = 21;
        public static final int GR017_sccTextSizeAdjust = 22;
        public static final int GR017_sccValueFormat = 23;
        public static final int GR017_sccValues = 24;
        public static final int[] ScArcGauge = {
            0x7f030107, 0x7f030108
        };
        public static final int ScArcGauge_sccAngleStart = 0;
        public static final int ScArcGauge_sccAngleSweep = 1;
        public static final int[] ScDrawer = {
            0x7f030106, 0x7f030119, 0x7f03011a, 0x7f03013a,
            0x7f03013c
        };
        public static final int ScDrawer_scPathTouchable = 0;
        public static final int ScDrawer_sccFillArea = 1;
        public static final int ScDrawer_sccFillMode = 2;
        public static final int ScDrawer_sccMaxHeight = 3;
        public static final int ScDrawer_sccMaxWidth = 4;
        public static final int[] ScGauge = {
            0x7f030115, 0x7f030121, 0x7f030128, 0x7f030129,
            0x7f03012a, 0x7f03012b, 0x7f03012c, 0x7f03012d,
            0x7f03012e, 0x7f03012f, 0x7f030130, 0x7f030131,
            0x7f030137, 0x7f030140, 0x7f030142, 0x7f030143,
            0x7f030144, 0x7f030146, 0x7f030148, 0x7f030149,
            0x7f03014a, 0x7f03014c, 0x7f03014e, 0x7f03014f,
            0x7f030150, 0x7f030151, 0x7f030152, 0x7f030153,
            0x7f030154, 0x7f030155, 0x7f030156, 0x7f030157,
            0x7f030158, 0x7f030159, 0x7f03015a, 0x7f03015b,
            0x7f03015c, 0x7f03015d, 0x7f03015e, 0x7f03015f,
            0x7f030160, 0x7f030161, 0x7f030163, 0x7f030165,
            0x7f030166, 0x7f030167, 0x7f030169, 0x7f03016a,
            0x7f03017a, 0x7f030180, 0x7f030181, 0x7f030182,
            0x7f030183, 0x7f030184, 0x7f030185, 0x7f030186,
            0x7f030187, 0x7f030189, 0x7f03018a, 0x7f03018b,
            0x7f03018c, 0x7f03018d, 0x7f030190, 0x7f030192,
            0x7f030194
        };
        public static final int ScGauge_sccDuration = 0;
        public static final int ScGauge_sccHighValue = 1;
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
        public static final int ScGauge_sccLowValue = 12;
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
        public static final int ScGauge_sccPointerSelectMode = 35;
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
        public static final int ScGauge_sccSnapToNotches = 48;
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
        public static final int ScGauge_sccValue = 64;
    }
}
