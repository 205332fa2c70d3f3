/*
 * Runs a settings screen that changes one GR003 gauge view live. onCreate inflates the layout,
 * gives the gauge its captions, inner tick spacing and a starting value on its own 0 to 80 scale,
 * and then wires three groups of widget listeners. Most listeners write straight to the shared
 * mGauge field. Numeric text fields are applied only when their text parses as a number. The
 * progress colours and the three base-colour bands are instead rebuilt as a whole from the current
 * widget contents whenever a colour swatch, range field or checkbox changes. Each colour swatch
 * stores its choice as "#RRGGBB" text, and empty text means no colour.
 */
package com.evvebex.gaugesreality;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.evvebex.gauges.gr003.GR003;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import petrov.kristiyan.colorpicker.ColorPicker;

/**
 * Activity that hosts one gauge and its settings panel; the only state kept outside the widgets is
 * the mGauge reference.
 */
public class GR003Activity
        extends AppCompatActivity
{
    /**
     * Gauge view found under R.id.gauge, assigned once in onCreate and read by every listener, so
     * no listener may run before that assignment.
     */
    private GR003 mGauge;

    /**
     * Handles the up arrow enabled in onCreate by closing the activity; returning true reports the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gr003_activity);
        // Assumes the theme supplies an action bar, because getSupportActionBar returns null when
        // there is none and the next line would then throw.
        ActionBar lActionBar = getSupportActionBar();
        lActionBar.setTitle("Gauge Reality - GR003");
        lActionBar.setDisplayHomeAsUpEnabled(true);

        // Every later call in this activity goes through this reference, so this lookup must come
        // after setContentView.
        mGauge = (GR003) findViewById(R.id.gauge);
        mGauge.setTextOnBottom("SPEED");
        mGauge.setText("km/h");
        mGauge.setEnableTouch(true);

        // The gauge keeps its own scale, 0 to 80 with outer ticks every 10 and 2, its formula "x"
        // and an inner tick offset of 0, so the inner scale repeats the outer one until the
        // formula field changes it; the setValue(0f) below places the value at the bottom end of
        // the range. The inner steps are given in formula units, as the outer ones.
        mGauge.setIntMinorTicks(2f);
        mGauge.setIntMajorTicks(10f);

        mGauge.setValue(0f);

        // Listeners are attached only after the gauge is configured, so the programmatic setup
        // above never reaches them, and the gauge keeps these values until the user touches a
        // control.
        applyMainSettings();
        applyTicksSettings();
        applyColorsSettings();
    }

    /**
     * Returns true when Double.parseDouble accepts the string. Empty text, "-" or "." return
     * false, so watchers ignore half-typed numbers. Strings such as "1e3", "NaN" or "Infinity"
     * pass, and surrounding whitespace is tolerated. The parsed value itself is discarded.
     */
    private boolean isNumeric(String aStr)
    {
        try
        {
            double d = Double.parseDouble(aStr);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * Reads a field as a float and falls back to 0 for empty or non-numeric text, so "abc" gives 0
     * and "2.5" gives 2.5. Text that is numeric but outside float range, such as "1e40", passes
     * isNumeric, and Float.parseFloat turns it into Infinity.
     */
    private float toFloat(final TextView aTextView)
    {
        String lReadValue = aTextView.getText().toString();
        float lValue = 0;

        if (isNumeric(lReadValue))
        {
            lValue = Float.parseFloat(lReadValue);
        }

        return lValue;
    }

    /**
     * Opens a colour picker bound to one swatch TextView. Both outcomes rewrite the swatch and
     * then rebuild both colour groups, because the same routine serves the progress swatches and
     * the base-band swatches, and the rebuild methods read every swatch afresh.
     */
    private void manageColorPicker(final TextView aTextView)
    {
        ColorPicker lColorPicker = new ColorPicker(this);
        lColorPicker.show();
        lColorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener()
        {
            @Override
            public void onChooseColor(int aPosition, int aColor)
            {
                // The swatch shows the chosen colour visually, but the rebuild methods read only
                // its text.
                aTextView.setBackgroundColor(aColor);

                // Masking with 0xFFFFFF drops the alpha byte so the string always has exactly six
                // hex digits; for example, 0xFF3366CC becomes "#3366CC", which Color.parseColor
                // later reads back as opaque.
                String lColorHexa = String.format("#%06X", (0xFFFFFF & aColor));
                aTextView.setText(lColorHexa);

                rebuildProgressColors();
                rebuildBaseColors();
            }

            @Override
            public void onCancel()
            {
                // Cancelling restores the default bordered look and empties the text, which the
                // rebuild methods treat as "no colour chosen" for this swatch.
                Drawable lBackground = ContextCompat.getDrawable(aTextView.getContext(), R.drawable.bordered_rectangle);
                aTextView.setBackgroundDrawable(lBackground);
                aTextView.setText("");

                rebuildProgressColors();
                rebuildBaseColors();
            }
        });
    }

    /**
     * Converts density-independent pixels to physical pixels with the current display metrics; on
     * a screen with density 2.0, for example, 300 dp becomes 600 px.
     */
    private float dipToPixels(float dipValue)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                                      getResources().getDisplayMetrics());
    }

    /**
     * Wires the value, contour, size, range, touch and caption controls, each pushing its change
     * straight to mGauge.
     */
    private void applyMainSettings()
    {
        // Gauge value
        SeekBar lSeekBarValue = (SeekBar) findViewById(R.id.settingsValue);
        // Maps seek progress onto whatever the min and max fields currently hold, not the gauge's
        // own range, so an empty or invalid field counts as 0.
        lSeekBarValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser)
            {
                TextView lTextView = (TextView) findViewById(R.id.settingsMinValue);
                float lMinValue = toFloat(lTextView);

                lTextView = (TextView) findViewById(R.id.settingsMaxValue);
                float lMaxValue = toFloat(lTextView);

                // Linear interpolation with progress read as a percentage; with min 0, max 80 and
                // progress 25: 0 + 80 * 0.25 = 20.
                float lDestVal = lMinValue + (lMaxValue - lMinValue) * ((float) aProgress / 100f);
                mGauge.setValue(lDestVal);
            }

            @Override
            public void onStartTrackingTouch(SeekBar aSeekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar aSeekBar)
            {
            }
        });

        // Show contour
        final Switch lSwitch = (Switch) findViewById(R.id.settingsShowContour);
        // Passes the switch state straight to the gauge's contour flag.
        lSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton arg0, final boolean arg1)
            {
                mGauge.setShowContour(arg1);
            }
        });

        // Gauge size
        SeekBar lSize = (SeekBar) findViewById(R.id.settingsSize);
        // Resizes the gauge from the seek bar, keeping it square.
        lSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser)
            {
                // The cast requires the gauge's parent to be a FrameLayout; a different parent
                // type would throw ClassCastException here.
                FrameLayout.LayoutParams lLayoutParams = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                // Side length = 300 dp * (progress + 50) / 100, so progress 0 gives 150 dp, 50
                // gives 300 dp and 100 gives 450 dp. Width and height share the value, and it is
                // truncated to whole pixels.
                lLayoutParams.height = lLayoutParams.width = (int)(dipToPixels(300f) * (((float) aProgress + 50f)/100f));
                // Setting the params again makes the view request a new layout, so the new size
                // takes effect.
                mGauge.setLayoutParams(lLayoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar aSeekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar aSeekBar)
            {
            }
        });

        // Gauge min value
        TextView lMinValue = (TextView) findViewById(R.id.settingsMinValue);
        // Pushes the minimum only when the whole text parses, so while the field is empty or holds
        // just "-", the gauge keeps its previous minimum. The current value is not re-applied
        // here; the value seek bar reads the fields again on its next move.
        lMinValue.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    mGauge.setMinValue(Float.parseFloat(aEditable.toString()));
                }
            }
        });

        // Gauge max value
        TextView lMaxValue = (TextView) findViewById(R.id.settingsMaxValue);
        // Same guard as the minimum field; nothing here checks that max stays above min, so the
        // pair is passed through in whatever order the user types.
        lMaxValue.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    mGauge.setMaxValue(Float.parseFloat(aEditable.toString()));
                }
            }
        });

        // Enable touch
        final Switch lEnableTouch = (Switch) findViewById(R.id.settingsEnableTouch);
        // Passes the switch state straight to the gauge's touch flag.
        lEnableTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton arg0, final boolean arg1)
            {
                mGauge.setEnableTouch(arg1);
            }
        });

        // Put some text on the gauge
        TextView lTopText = (TextView) findViewById(R.id.settingsTopText);
        // Caption text is passed through unvalidated on every edit, so an empty field sets an
        // empty caption.
        lTopText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                mGauge.setText(aEditable.toString());
            }
        });
        // Same pass-through for the caption below the dial.
        TextView lBottomText = (TextView) findViewById(R.id.settingsBottomText);
        lBottomText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                mGauge.setTextOnBottom(aEditable.toString());
            }
        });
    }

    /**
     * Wires the formula, the four tick-spacing fields, the internal-tick adjust seek bar and the
     * label switch.
     */
    private void applyTicksSettings()
    {
        TextView lFormula = (TextView) findViewById(R.id.settingsFormula);
        // Unlike the numeric fields, the formula has no isNumeric guard, so every keystroke,
        // including a partly typed expression, reaches the gauge.
        lFormula.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                mGauge.setFormula(aEditable.toString());
            }
        });

        // The four tick fields share one pattern: parse as float only when the text is numeric,
        // otherwise leave the gauge's current spacing untouched.
        TextView lExtMajorTicks = (TextView) findViewById(R.id.settingsExtMajorTicks);
        lExtMajorTicks.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    mGauge.setExtMajorTicks(Float.parseFloat(aEditable.toString()));
                }
            }
        });

        TextView lExtMinorTicks = (TextView) findViewById(R.id.settingsExtMinorTicks);
        lExtMinorTicks.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    mGauge.setExtMinorTicks(Float.parseFloat(aEditable.toString()));
                }
            }
        });


        TextView lIntMajorTicks = (TextView) findViewById(R.id.settingsIntMajorTicks);
        lIntMajorTicks.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    mGauge.setIntMajorTicks(Float.parseFloat(aEditable.toString()));
                }
            }
        });

        TextView lIntMinorTicks = (TextView) findViewById(R.id.settingsIntMinorTicks);
        lIntMinorTicks.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    mGauge.setIntMinorTicks(Float.parseFloat(aEditable.toString()));
                }
            }
        });

        // Maps progress p to (p - 500) / 1000, so 0 gives -0.5, 1000 gives 0.5 and 500 gives 0,
        // the gauge's own starting value.
        SeekBar lIntTicksAdjust = (SeekBar) findViewById(R.id.settingsIntTicksAdjust);
        lIntTicksAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser)
            {
                float lIntTicks = ((float)aProgress - 500f)/1000f;
                mGauge.setIntTicksAdjust(lIntTicks);
            }

            @Override
            public void onStartTrackingTouch(SeekBar aSeekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar aSeekBar)
            {
            }
        });

        // Passes the switch state straight to the gauge's label flag.
        final Switch lDialLabels = (Switch) findViewById(R.id.settingsShowLabels);
        lDialLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton arg0, final boolean arg1)
            {
                mGauge.setShowLabels(arg1);
            }
        });

    }

    /**
     * Builds the progress colour list from the three swatches. A swatch is included only when its
     * text is non-empty, and non-empty swatch text is only ever written by the picker in "#RRGGBB"
     * form, which Color.parseColor accepts.
     */
    private void rebuildProgressColors()
    {
        TextView lColor01 = (TextView) findViewById(R.id.settingsProgressColor01);
        TextView lColor02 = (TextView) findViewById(R.id.settingsProgressColor02);
        TextView lColor03 = (TextView) findViewById(R.id.settingsProgressColor03);

        // Collected in swatch order 01, 02, 03, skipping empty ones; for example, 01 = "#FF0000",
        // 02 empty and 03 = "#0000FF" yields two entries.
        List<Integer> lColors = new ArrayList<>();

        if (!lColor01.getText().equals(""))
        {
            lColors.add(Color.parseColor(lColor01.getText().toString()));
        }
        if (!lColor02.getText().equals(""))
        {
            lColors.add(Color.parseColor(lColor02.getText().toString()));
        }
        if (!lColor03.getText().equals(""))
        {
            lColors.add(Color.parseColor(lColor03.getText().toString()));
        }

        int lColorArray[];
        // With no swatch set, a zero-length array is passed rather than null.
        if (lColors.size() == 0)
        {
            lColorArray = new int[0];
        }
        else
        {
            // The list is reversed before copying, so the example above reaches the gauge as blue
            // first, then red.
            Collections.reverse(lColors);

            lColorArray = new int[lColors.size()];
            for (int lIdx = 0; lIdx < lColors.size(); lIdx++)
            {
                lColorArray[lIdx] = lColors.get(lIdx);
            }
        }

        // The whole array replaces the previous progress colours on every rebuild, so clearing a
        // swatch removes its colour.
        mGauge.setProgressColors(lColorArray);
    }

    /**
     * Rebuilds all three base bands (green, yellow, red, in that order) from scratch. Clearing
     * first means a band whose fields no longer qualify simply disappears instead of lingering.
     * One set of variables is reused for all three bands.
     */
    private void rebuildBaseColors()
    {
        mGauge.clearBaseColors();

        TextView lSettingsBaseColor = (TextView) findViewById(R.id.settingsBaseGreen);
        TextView lSettingsMin = (TextView) findViewById(R.id.settingsGreenMin);
        TextView lSettingsMax = (TextView) findViewById(R.id.settingsGreenMax);
        CheckBox lSettingsCheckBox = (CheckBox) findViewById(R.id.settingsGreenCheck);

        // Read with toFloat, so empty or invalid range text counts as 0.
        float lMin = toFloat(lSettingsMin);
        float lMax = toFloat(lSettingsMax);

        // A band is added only when its ends differ; two empty fields give 0 and 0 and skip the
        // band, while min 50 and max 70 add a band from 50 to 70.
        if (lMin != lMax)
        {
            // An empty swatch gives colour 0, which as an ARGB int is fully transparent, so the
            // band still goes to the gauge with its range and checkbox flag.
            int lColor = (lSettingsBaseColor.getText().equals("")) ? 0 :
                         Color.parseColor(lSettingsBaseColor.getText().toString());

            // The checkbox state is passed as the last argument and read fresh on every rebuild.
            mGauge.addColor(lMin, lMax, lColor, lSettingsCheckBox.isChecked());
        }


        lSettingsBaseColor = (TextView) findViewById(R.id.settingsBaseYellow);
        lSettingsMin = (TextView) findViewById(R.id.settingsYellowMin);
        lSettingsMax = (TextView) findViewById(R.id.settingsYellowMax);
        lSettingsCheckBox = (CheckBox) findViewById(R.id.settingsYellowCheck);

        // The yellow band follows the same rules: skipped when its ends are equal, and colour 0
        // when its swatch is empty.
        lMin = toFloat(lSettingsMin);
        lMax = toFloat(lSettingsMax);

        if (lMin != lMax)
        {
            int lColor = (lSettingsBaseColor.getText().equals("")) ? 0 :
                         Color.parseColor(lSettingsBaseColor.getText().toString());

            mGauge.addColor(lMin, lMax, lColor, lSettingsCheckBox.isChecked());
        }


        lSettingsBaseColor = (TextView) findViewById(R.id.settingsBaseRed);
        lSettingsMin = (TextView) findViewById(R.id.settingsRedMin);
        lSettingsMax = (TextView) findViewById(R.id.settingsRedMax);
        lSettingsCheckBox = (CheckBox) findViewById(R.id.settingsRedCheck);

        // The red band follows the same rules.
        lMin = toFloat(lSettingsMin);
        lMax = toFloat(lSettingsMax);

        if (lMin != lMax)
        {
            int lColor = (lSettingsBaseColor.getText().equals("")) ? 0 :
                         Color.parseColor(lSettingsBaseColor.getText().toString());

            mGauge.addColor(lMin, lMax, lColor, lSettingsCheckBox.isChecked());
        }
    }

    /**
     * Wires the three progress swatches and, for each base band, its swatch, min field, max field
     * and checkbox. Any of these triggers a full rebuild, so editing one band also re-reads the
     * other two.
     */
    private void applyColorsSettings()
    {
        TextView lSettingsColor01 = (TextView) findViewById(R.id.settingsProgressColor01);
        // Each swatch click passes the clicked view itself to the picker, so the chosen colour
        // lands in the swatch that was tapped.
        lSettingsColor01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                manageColorPicker((TextView) aView);
            }
        });

        TextView lSettingsColor02 = (TextView) findViewById(R.id.settingsProgressColor02);
        lSettingsColor02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                manageColorPicker((TextView) aView);
            }
        });

        TextView lSettingsColor03 = (TextView) findViewById(R.id.settingsProgressColor03);
        lSettingsColor03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                manageColorPicker((TextView) aView);
            }
        });


        TextView lSettingsBaseGreen = (TextView) findViewById(R.id.settingsBaseGreen);
        lSettingsBaseGreen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                manageColorPicker((TextView) aView);
            }
        });

        TextView lSettingsGreenMin = (TextView) findViewById(R.id.settingsGreenMin);
        // Rebuilds only when the new text is numeric. Clearing the field therefore does not remove
        // the band at once; the old band stays until some later valid edit, swatch choice or
        // checkbox toggle triggers a rebuild, which then reads the empty field as 0.
        lSettingsGreenMin.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    rebuildBaseColors();
                }
            }
        });

        TextView lSettingsGreenMax = (TextView) findViewById(R.id.settingsGreenMax);
        lSettingsGreenMax.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    rebuildBaseColors();
                }
            }
        });

        final CheckBox lSettingsGreenCheck = (CheckBox) findViewById(R.id.settingsGreenCheck);
        // Checkbox toggles rebuild unconditionally, since rebuildBaseColors re-reads every band.
        lSettingsGreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton arg0, final boolean arg1)
            {
                rebuildBaseColors();
            }
        });


        TextView lSettingsBaseYellow = (TextView) findViewById(R.id.settingsBaseYellow);
        lSettingsBaseYellow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                manageColorPicker((TextView) aView);
            }
        });

        // The yellow range fields use the same numeric-only trigger as the green ones.
        TextView lSettingsYellowMin = (TextView) findViewById(R.id.settingsYellowMin);
        lSettingsYellowMin.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    rebuildBaseColors();
                }
            }
        });

        TextView lSettingsYellowMax = (TextView) findViewById(R.id.settingsYellowMax);
        lSettingsYellowMax.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    rebuildBaseColors();
                }
            }
        });

        // Same unconditional rebuild as the green checkbox.
        final CheckBox lSettingsYellowCheck = (CheckBox) findViewById(R.id.settingsYellowCheck);
        lSettingsYellowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton arg0, final boolean arg1)
            {
                rebuildBaseColors();
            }
        });


        TextView lSettingsBaseRed = (TextView) findViewById(R.id.settingsBaseRed);
        lSettingsBaseRed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                manageColorPicker((TextView) aView);
            }
        });

        // The red range fields use the same numeric-only trigger, so clearing one leaves the old
        // red band in place until the next rebuild.
        TextView lSettingsRedMin = (TextView) findViewById(R.id.settingsRedMin);
        lSettingsRedMin.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    rebuildBaseColors();
                }
            }
        });

        TextView lSettingsRedMax = (TextView) findViewById(R.id.settingsRedMax);
        lSettingsRedMax.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aI, int aI1, int aI2)
            {

            }

            @Override
            public void afterTextChanged(Editable aEditable)
            {
                if (isNumeric(aEditable.toString()))
                {
                    rebuildBaseColors();
                }
            }
        });

        // Same unconditional rebuild as the other band checkboxes.
        final CheckBox lSettingsRedCheck = (CheckBox) findViewById(R.id.settingsRedCheck);
        lSettingsRedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton arg0, final boolean arg1)
            {
                rebuildBaseColors();
            }
        });
    }
}
