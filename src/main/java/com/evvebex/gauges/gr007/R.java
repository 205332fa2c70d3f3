package com.evvebex.gauges.gr007;

public final class R {
    private R() {}

    public static final class attr {
        public static final int scPathTouchable=0x7f030106;
        public static final int sccAngleStart=0x7f030107;
        public static final int sccAngleSweep=0x7f030108;
        public static final int sccAnimDuration=0x7f030109;
        public static final int sccAutoFlipLabels=0x7f03010a;
        public static final int sccDisplayValue=0x7f030113;
        public static final int sccDoubleBuffering=0x7f030114;
        public static final int sccDuration=0x7f030115;
        public static final int sccEnableTouch=0x7f030116;
        public static final int sccExtMajorTicks=0x7f030117;
        public static final int sccExtMinorTicks=0x7f030118;
        public static final int sccFillArea=0x7f030119;
        public static final int sccFillMode=0x7f03011a;
        public static final int sccFontName=0x7f03011b;
        public static final int sccFormula=0x7f03011c;
        public static final int sccGaugeColor=0x7f03011e;
        public static final int sccHighValue=0x7f030121;
        public static final int sccIntMajorTicks=0x7f030124;
        public static final int sccIntMinorTicks=0x7f030125;
        public static final int sccIntTicksAdjust=0x7f030126;
        public static final int sccInverted=0x7f030127;
        public static final int sccLabelAlign=0x7f030128;
        public static final int sccLabelBending=0x7f030129;
        public static final int sccLabelColor=0x7f03012a;
        public static final int sccLabelColors=0x7f03012b;
        public static final int sccLabelColorsMode=0x7f03012c;
        public static final int sccLabelFormat=0x7f03012d;
        public static final int sccLabelLinked=0x7f03012e;
        public static final int sccLabelPosition=0x7f03012f;
        public static final int sccLabelText=0x7f030130;
        public static final int sccLabelUnderlined=0x7f030131;
        public static final int sccLabelsSizeAdjust=0x7f030133;
        public static final int sccLowValue=0x7f030137;
        public static final int sccMaxHeight=0x7f03013a;
        public static final int sccMaxValue=0x7f03013b;
        public static final int sccMaxWidth=0x7f03013c;
        public static final int sccMinValue=0x7f03013d;
        public static final int sccNotches=0x7f030140;
        public static final int sccNotchesColor=0x7f030142;
        public static final int sccNotchesColors=0x7f030143;
        public static final int sccNotchesColorsMode=0x7f030144;
        public static final int sccNotchesHeight=0x7f030146;
        public static final int sccNotchesHeights=0x7f030148;
        public static final int sccNotchesHeightsMode=0x7f030149;
        public static final int sccNotchesPosition=0x7f03014a;
        public static final int sccNotchesRoundedCap=0x7f03014c;
        public static final int sccNotchesWidth=0x7f03014e;
        public static final int sccNotchesWidths=0x7f03014f;
        public static final int sccNotchesWidthsMode=0x7f030150;
        public static final int sccPointerColor=0x7f030151;
        public static final int sccPointerColors=0x7f030152;
        public static final int sccPointerColorsMode=0x7f030153;
        public static final int sccPointerHaloAlpha=0x7f030154;
        public static final int sccPointerHaloSize=0x7f030155;
        public static final int sccPointerHeight=0x7f030156;
        public static final int sccPointerHeights=0x7f030157;
        public static final int sccPointerHeightsMode=0x7f030158;
        public static final int sccPointerPosition=0x7f030159;
        public static final int sccPointerRoundedCap=0x7f03015a;
        public static final int sccPointerSelectMode=0x7f03015b;
        public static final int sccPointerWidth=0x7f03015c;
        public static final int sccPointerWidths=0x7f03015d;
        public static final int sccPointerWidthsMode=0x7f03015e;
        public static final int sccProgressColor=0x7f03015f;
        public static final int sccProgressColors=0x7f030160;
        public static final int sccProgressColorsMode=0x7f030161;
        public static final int sccProgressPosition=0x7f030163;
        public static final int sccProgressRoundedCap=0x7f030165;
        public static final int sccProgressSize=0x7f030166;
        public static final int sccProgressWidth=0x7f030167;
        public static final int sccProgressWidths=0x7f030169;
        public static final int sccProgressWidthsMode=0x7f03016a;
        public static final int sccShowContour=0x7f03016f;
        public static final int sccShowLabels=0x7f030172;
        public static final int sccShowShadow=0x7f030177;
        public static final int sccSnapToNotches=0x7f03017a;
        public static final int sccStrokeColor=0x7f030180;
        public static final int sccStrokeColors=0x7f030181;
        public static final int sccStrokeColorsMode=0x7f030182;
        public static final int sccStrokePosition=0x7f030183;
        public static final int sccStrokeRoundedCap=0x7f030184;
        public static final int sccStrokeWidth=0x7f030185;
        public static final int sccStrokeWidths=0x7f030186;
        public static final int sccStrokeWidthsMode=0x7f030187;
        public static final int sccText=0x7f030188;
        public static final int sccTextAlign=0x7f030189;
        public static final int sccTextBending=0x7f03018a;
        public static final int sccTextColor=0x7f03018b;
        public static final int sccTextColors=0x7f03018c;
        public static final int sccTextColorsMode=0x7f03018d;
        public static final int sccTextOnBottom=0x7f03018f;
        public static final int sccTextPosition=0x7f030190;
        public static final int sccTextTokens=0x7f030192;
        public static final int sccValue=0x7f030194;
        public static final int sccValueFormat=0x7f030195;

        private attr() {}
    };
    public static final class styleable {
        /**  The duration that the indicator takes to reach a new value 
        */
        public static final int GR007_sccAnimDuration=0;
        /**  Auto flip labels 
        */
        public static final int GR007_sccAutoFlipLabels=1;
        /**  Display value 
        */
        public static final int GR007_sccDisplayValue=2;
        /** Specifies whether to use double buffering when rendering the Gauge. 
        */
        public static final int GR007_sccDoubleBuffering=3;
        /** Specifies whether the component is able to detect the devices' touches 
        */
        public static final int GR007_sccEnableTouch=4;
        /** The number of external major ticks 
        */
        public static final int GR007_sccExtMajorTicks=5;
        /** The number of external minor ticks 
        */
        public static final int GR007_sccExtMinorTicks=6;
        /** The font name 
        */
        public static final int GR007_sccFontName=7;
        /** Holds a representation of the formula used during a value conversion
        */
        public static final int GR007_sccFormula=8;
        /** The gauge color 
        */
        public static final int GR007_sccGaugeColor=9;
        /** The number of internal major ticks 
        */
        public static final int GR007_sccIntMajorTicks=10;
        /** The number of internal minor ticks 
        */
        public static final int GR007_sccIntMinorTicks=11;
        /** The offset to apply to the internal ticks number 
        */
        public static final int GR007_sccIntTicksAdjust=12;
        /** Whether the gauge is 'inverted'. 
        */
        public static final int GR007_sccInverted=13;
        /** The scale factor to use on the labels size. 
        */
        public static final int GR007_sccLabelsSizeAdjust=14;
        /** Defines the maximum value 
        */
        public static final int GR007_sccMaxValue=15;
        /** Defines the minimum value 
        */
        public static final int GR007_sccMinValue=16;
        /** Progress colors 
        */
        public static final int GR007_sccProgressColors=17;
        /** Specifies whether to display a contour around the Gauge 
        */
        public static final int GR007_sccShowContour=18;
        /** Specifies whether to display or hide the gauge's labels 
        */
        public static final int GR007_sccShowLabels=19;
        /** Specifies whether to display a shadow around the Gauge 
        */
        public static final int GR007_sccShowShadow=20;
        /** The text displayed in the inner bottom part of the gauge. 
        */
        public static final int GR007_sccText=21;
        /** Whether to use the bottom area for text. 
        */
        public static final int GR007_sccTextOnBottom=22;
        /** The value assigned to the GR007 gauge. 
        */
        public static final int GR007_sccValue=23;
        /** The format to use to display the value. 
        */
        public static final int GR007_sccValueFormat=24;
        /** Attribute ids of the GR007 styleable. 
        */
        public static final int[] GR007={
            0x7f030109, 0x7f03010a, 0x7f030113, 0x7f030114,
            0x7f030116, 0x7f030117, 0x7f030118, 0x7f03011b,
            0x7f03011c, 0x7f03011e, 0x7f030124, 0x7f030125,
            0x7f030126, 0x7f030127, 0x7f030133, 0x7f03013b,
            0x7f03013d, 0x7f030160, 0x7f03016f, 0x7f030172,
            0x7f030177, 0x7f030188, 0x7f03018f, 0x7f030194,
            0x7f030195
        };
        /**  Angle start 
        */
        public static final int ScArcGauge_sccAngleStart=0;
        /**  Angle sweep 
        */
        public static final int ScArcGauge_sccAngleSweep=1;
        /** Attribute ids of the ScArcGauge styleable. 
        */
        public static final int[] ScArcGauge={
            0x7f030107, 0x7f030108
        };
        /**  Touchable area 
        */
        public static final int ScDrawer_scPathTouchable=0;
        /**  sccFillArea 
        */
        public static final int ScDrawer_sccFillArea=1;
        /**  sccFillMode 
        */
        public static final int ScDrawer_sccFillMode=2;
        /**  sccMaxHeight 
        */
        public static final int ScDrawer_sccMaxHeight=3;
        /**  sccMaxWidth 
        */
        public static final int ScDrawer_sccMaxWidth=4;
        /** Attribute ids of the ScDrawer styleable. 
        */
        public static final int[] ScDrawer={
            0x7f030106, 0x7f030119, 0x7f03011a, 0x7f03013a,
            0x7f03013c
        };
        /**  Animation duration 
        */
        public static final int ScGauge_sccDuration=0;
        /**  High value available on gauge 
        */
        public static final int ScGauge_sccHighValue=1;
        /**  Label align 
        */
        public static final int ScGauge_sccLabelAlign=2;
        /**  Label bending 
        */
        public static final int ScGauge_sccLabelBending=3;
        /**  Label color 
        */
        public static final int ScGauge_sccLabelColor=4;
        /**  Label colors 
        */
        public static final int ScGauge_sccLabelColors=5;
        /**  Label colors mode 
        */
        public static final int ScGauge_sccLabelColorsMode=6;
        /**  Label format 
        */
        public static final int ScGauge_sccLabelFormat=7;
        /**  Label linked 
        */
        public static final int ScGauge_sccLabelLinked=8;
        /**  Label position 
        */
        public static final int ScGauge_sccLabelPosition=9;
        /**  Label text 
        */
        public static final int ScGauge_sccLabelText=10;
        /**  Label underlined 
        */
        public static final int ScGauge_sccLabelUnderlined=11;
        /**  Low value available on gauge 
        */
        public static final int ScGauge_sccLowValue=12;
        /**  sccNotches 
        */
        public static final int ScGauge_sccNotches=13;
        /**  Notches color 
        */
        public static final int ScGauge_sccNotchesColor=14;
        /**  Notches colors 
        */
        public static final int ScGauge_sccNotchesColors=15;
        /**  Notches colors mode 
        */
        public static final int ScGauge_sccNotchesColorsMode=16;
        /**  Notch height 
        */
        public static final int ScGauge_sccNotchesHeight=17;
        /**  Notches heights 
        */
        public static final int ScGauge_sccNotchesHeights=18;
        /**  Notches heights mode 
        */
        public static final int ScGauge_sccNotchesHeightsMode=19;
        /**  Notches position 
        */
        public static final int ScGauge_sccNotchesPosition=20;
        /**  Notches rounded cap 
        */
        public static final int ScGauge_sccNotchesRoundedCap=21;
        /**  Notch width 
        */
        public static final int ScGauge_sccNotchesWidth=22;
        /**  Notches widths 
        */
        public static final int ScGauge_sccNotchesWidths=23;
        /**  Notches widths mode 
        */
        public static final int ScGauge_sccNotchesWidthsMode=24;
        /**  Pointer color 
        */
        public static final int ScGauge_sccPointerColor=25;
        /**  Pointer colors 
        */
        public static final int ScGauge_sccPointerColors=26;
        /**  Pointer colors mode 
        */
        public static final int ScGauge_sccPointerColorsMode=27;
        /**  Pointer halo alpha 
        */
        public static final int ScGauge_sccPointerHaloAlpha=28;
        /**  Pointer halo size 
        */
        public static final int ScGauge_sccPointerHaloSize=29;
        /**  Pointer height 
        */
        public static final int ScGauge_sccPointerHeight=30;
        /**  Pointer heights 
        */
        public static final int ScGauge_sccPointerHeights=31;
        /**  Pointer heights mode 
        */
        public static final int ScGauge_sccPointerHeightsMode=32;
        /**  sccPointerPosition 
        */
        public static final int ScGauge_sccPointerPosition=33;
        /**  Pointer rounded cap 
        */
        public static final int ScGauge_sccPointerRoundedCap=34;
        /**  Pointer Mode 
        */
        public static final int ScGauge_sccPointerSelectMode=35;
        /**  sccPointerWidth 
        */
        public static final int ScGauge_sccPointerWidth=36;
        /**  Pointer widths 
        */
        public static final int ScGauge_sccPointerWidths=37;
        /**  Pointer widths mode 
        */
        public static final int ScGauge_sccPointerWidthsMode=38;
        /**  Progress color 
        */
        public static final int ScGauge_sccProgressColor=39;
        /**  Progress colors 
        */
        public static final int ScGauge_sccProgressColors=40;
        /**  Progress colors mode 
        */
        public static final int ScGauge_sccProgressColorsMode=41;
        /**  Position of progress 
        */
        public static final int ScGauge_sccProgressPosition=42;
        /**  Progress rounded cap 
        */
        public static final int ScGauge_sccProgressRoundedCap=43;
        /**  Progress size 
        */
        public static final int ScGauge_sccProgressSize=44;
        /**  Width of progress arc 
        */
        public static final int ScGauge_sccProgressWidth=45;
        /**  Progress widths 
        */
        public static final int ScGauge_sccProgressWidths=46;
        /**  Progress widths mode 
        */
        public static final int ScGauge_sccProgressWidthsMode=47;
        /**  Snap to notches 
        */
        public static final int ScGauge_sccSnapToNotches=48;
        /**  Stroke color 
        */
        public static final int ScGauge_sccStrokeColor=49;
        /**  Stroke colors 
        */
        public static final int ScGauge_sccStrokeColors=50;
        /**  Stroke colors mode 
        */
        public static final int ScGauge_sccStrokeColorsMode=51;
        /**  Position of stroke 
        */
        public static final int ScGauge_sccStrokePosition=52;
        /**  Stroke rounded cap 
        */
        public static final int ScGauge_sccStrokeRoundedCap=53;
        /**  Width of the stroke 
        */
        public static final int ScGauge_sccStrokeWidth=54;
        /**  Stroke widths 
        */
        public static final int ScGauge_sccStrokeWidths=55;
        /**  Stroke widths mode 
        */
        public static final int ScGauge_sccStrokeWidthsMode=56;
        /**  Text align 
        */
        public static final int ScGauge_sccTextAlign=57;
        /**  Text bending 
        */
        public static final int ScGauge_sccTextBending=58;
        /**  Text color 
        */
        public static final int ScGauge_sccTextColor=59;
        /**  Text colors 
        */
        public static final int ScGauge_sccTextColors=60;
        /**  Text colors mode 
        */
        public static final int ScGauge_sccTextColorsMode=61;
        /**  sccTextPosition 
        */
        public static final int ScGauge_sccTextPosition=62;
        /**  Text tokens 
        */
        public static final int ScGauge_sccTextTokens=63;
        /**  Value 
        */
        public static final int ScGauge_sccValue=64;
        /** Attribute ids of the ScGauge styleable. 
        */
        public static final int[] ScGauge={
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

        private styleable() {}
    };
    public static final class drawable {
        public static final int gr007_indicator=0x7f070081;
        public static final int gr007_indicator_button=0x7f070082;
        public static final int gr007_indicator_light=0x7f070083;
        public static final int gr007_indicator_shadow=0x7f070084;
        public static final int gr007_internal_ring=0x7f070085;
        public static final int gr007_metal_ring=0x7f070086;
        public static final int gr007_white_oval=0x7f070087;

        private drawable() {}
    };
    public static final class id {
        public static final int background=0x7f080020;
        public static final int both=0x7f080024;
        public static final int bottomTextContainer=0x7f080026;
        public static final int center=0x7f08002a;
        public static final int contour=0x7f080038;
        public static final int draw=0x7f08003e;
        public static final int gradient=0x7f08005f;
        public static final int horizontal=0x7f080063;
        public static final int indicator=0x7f080068;
        public static final int indicatorLight=0x7f080069;
        public static final int indicatorLightContainer=0x7f08006a;
        public static final int indicatorShadow=0x7f08006b;
        public static final int indicatorShadowContainer=0x7f08006c;
        public static final int inside=0x7f080073;
        public static final int internalMetal=0x7f080074;
        public static final int left=0x7f080078;
        public static final int mainGauge=0x7f080081;
        public static final int middle=0x7f080085;
        public static final int nearest=0x7f080088;
        public static final int none=0x7f08008b;
        public static final int outside=0x7f080090;
        public static final int over=0x7f080091;
        public static final int right=0x7f080099;
        public static final int rough=0x7f08009c;
        public static final int smooth=0x7f0800f8;
        public static final int solid=0x7f0800f9;
        public static final int stretch=0x7f080102;
        public static final int text=0x7f080109;
        public static final int textView=0x7f080114;
        public static final int vertical=0x7f080122;

        private id() {}
    };
    public static final class layout {
        public static final int gr007_main=0x7f0a004b;
        public static final int gr007_preview=0x7f0a004d;

        private layout() {}
    };
}
