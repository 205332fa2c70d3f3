package com.evvebex.gauges.gr015;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int scPathTouchable = 2130903302;
        public static final int sccAngleStart = 2130903303;
        public static final int sccAngleSweep = 2130903304;
        public static final int sccAnimDuration = 2130903305;
        public static final int sccAutoPadding = 2130903307;
        public static final int sccDoubleBuffering = 2130903316;
        public static final int sccDuration = 2130903317;
        public static final int sccEnableTouch = 2130903318;
        public static final int sccFillArea = 2130903321;
        public static final int sccFillMode = 2130903322;
        public static final int sccFontName = 2130903323;
        public static final int sccGaugeAngle = 2130903325;
        public static final int sccGaugeRotation = 2130903327;
        public static final int sccGradientColor = 2130903328;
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
        public static final int sccRoundedLines = 2130903403;
        public static final int sccShowBase = 2130903405;
        public static final int sccShowHandle = 2130903408;
        public static final int sccShowHandleHalo = 2130903409;
        public static final int sccSnapToNotches = 2130903418;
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
        public static final int sccValueInfo = 2130903446;
    }

    public static final class id {
        private id() {
        }

        public static final int both = 2131230756;
        public static final int center = 2131230762;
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
        public static final int smooth = 2131230968;
        public static final int solid = 2131230969;
        public static final int stretch = 2131230978;
        public static final int textTitle = 2131230992;
        public static final int textUM = 2131230994;
        public static final int textValue = 2131230995;
        public static final int textView = 2131230996;
        public static final int textsContainer = 2131230997;
        public static final int valueContainer = 2131231007;
        public static final int vertical = 2131231010;
    }

    public static final class layout {
        private layout() {
        }

        public static final int gr015_main = 2131361925;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] GR015 = {2130903305, 2130903307, 2130903316, 2130903318, 2130903323, 2130903325, 2130903327, 2130903328, 2130903335, 2130903355, 2130903357, 2130903392, 2130903399, 2130903403, 2130903405, 2130903408, 2130903409, 2130903432, 2130903435, 2130903444, 2130903445, 2130903446};
        public static final int GR015_sccAnimDuration = 0;
        public static final int GR015_sccAutoPadding = 1;
        public static final int GR015_sccDoubleBuffering = 2;
        public static final int GR015_sccEnableTouch = 3;
        public static final int GR015_sccFontName = 4;
        public static final int GR015_sccGaugeAngle = 5;
        public static final int GR015_sccGaugeRotation = 6;
        public static final int GR015_sccGradientColor = 7;
        public static final int GR015_sccInverted = 8;
        public static final int GR015_sccMaxValue = 9;
        public static final int GR015_sccMinValue = 10;
        public static final int GR015_sccProgressColors = 11;
        public static final int GR015_sccProgressWidth = 12;
        public static final int GR015_sccRoundedLines = 13;
        public static final int GR015_sccShowBase = 14;
        public static final int GR015_sccShowHandle = 15;
        public static final int GR015_sccShowHandleHalo = 16;
        public static final int GR015_sccText = 17;
        public static final int GR015_sccTextColor = 18;
        public static final int GR015_sccValue = 19;
        public static final int GR015_sccValueFormat = 20;
        public static final int GR015_sccValueInfo = 21;
        public static final int[] ScArcGauge = {2130903303, 2130903304};
        public static final int ScArcGauge_sccAngleStart = 0;
        public static final int ScArcGauge_sccAngleSweep = 1;
        public static final int[] ScDrawer = {2130903302, 2130903321, 2130903322, 2130903354, 2130903356};
        public static final int ScDrawer_scPathTouchable = 0;
        public static final int ScDrawer_sccFillArea = 1;
        public static final int ScDrawer_sccFillMode = 2;
        public static final int ScDrawer_sccMaxHeight = 3;
        public static final int ScDrawer_sccMaxWidth = 4;
        public static final int[] ScGauge = {2130903317, 2130903329, 2130903336, 2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130903345, 2130903351, 2130903360, 2130903362, 2130903363, 2130903364, 2130903366, 2130903368, 2130903369, 2130903370, 2130903372, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903395, 2130903397, 2130903398, 2130903399, 2130903401, 2130903402, 2130903418, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903440, 2130903442, 2130903444};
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
