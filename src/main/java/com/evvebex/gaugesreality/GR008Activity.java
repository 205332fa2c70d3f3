/*
 * Builds an interactive settings screen for a GR008 gauge view. onCreate binds the gauge, then two
 * apply methods attach listeners to the layout's seek bars, switches and text fields. Each listener
 * reads its control and pushes the result straight into the shared mGauge field, so the gauge is
 * the single target of every setting. The gauge has no colors to set, so the screen has no color
 * fields.
 */
package com.evvebex.gaugesreality;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.evvebex.gauges.gr008.GR008;

/**
 * Activity that hosts the gauge and its controls; besides the gauge reference it keeps no state of
 * its own, reading every other value back from the views whenever a listener fires.
 */
public class GR008Activity extends AppCompatActivity {
    /**
     * Gauge view found in onCreate; every listener and rebuild method writes to it, so it must be
     * assigned before any control can change.
     */
    private GR008 mGauge;

    /**
     * Handles the action bar up arrow by closing this screen; returning true reports the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gr008_activity);

        // The up arrow enabled on this bar is what onSupportNavigateUp responds to.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Gauge Reality - GR008");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Looked up before the apply methods run, because every listener they register
        // dereferences mGauge.
        mGauge = (GR008) findViewById(R.id.gauge);

        // Registering a listener does not fire it, so the gauge keeps its own defaults until the
        // user changes a control.
        applyMainSettings();
        applyTicksSettings();
    }

    /**
     * Reports whether the string parses as a double; empty text and partial entries such as "-" or
     * "." throw and give false, which lets the text watchers skip input that is still being typed.
     */
    private boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Converts a field's text to a float and falls back to 0 when the text is not numeric, so an
     * empty field reads as 0.
     */
    private float toFloat(final TextView textView) {
        final String value = textView.getText().toString();

        float result = 0;
        if (isNumeric(value)) {
            result = Float.parseFloat(value);
        }

        return result;
    }

    /**
     * Converts density-independent pixels to physical pixels using the display metrics; at a
     * density of 2, 300 dip becomes 600 pixels.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Wires the value, size, contour, range, touch and text controls; each listener
     * forwards one setting to the gauge as soon as it changes.
     */
    private void applyMainSettings() {
        // Gauge value.
        SeekBar valueSettingsSeekBar = (SeekBar) findViewById(R.id.settingsValue);
        valueSettingsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Min and max are read again from their fields on every slider move, so an edit to
                // the range takes effect at the next slider change; a non-numeric field counts as
                // 0.
                float minValue = toFloat((TextView) findViewById(R.id.settingsMinValue));
                float maxValue = toFloat((TextView) findViewById(R.id.settingsMaxValue));

                // Scales the slider's percentage by the span between the range fields, from the
                // minimum up; for example, min 20, max 220 and progress 25 give 20 + 200 × 0.25 =
                // 70.
                float value = minValue + (maxValue - minValue) * ((float) progress / 100);

                mGauge.setValue(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Gauge size.
        SeekBar sizeSettingsSeekBar = (SeekBar) findViewById(R.id.settingsSize);
        sizeSettingsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                // Width and height share one value, so the gauge stays square. The size is a
                // percentage of 300 dip offset by 50: progress 0 gives 150 dip and progress 50
                // gives 300 dip.
                layoutParams.width = layoutParams.height = (int) (dipToPixels(300) * (float) (progress + 50) / 100);
                mGauge.setLayoutParams(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Show Contour.
        Switch showContourSettingsSwitch = (Switch) findViewById(R.id.settingsShowContour);
        showContourSettingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setShowContour(isChecked);
            }
        });

        // Minimum value.
        final TextView minValueSettingText = (TextView) findViewById(R.id.settingsMinValue);
        minValueSettingText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only complete numbers reach the gauge; while the field is empty or mid-edit, the
                // gauge keeps its last minimum.
                if (isNumeric(editable.toString())) {
                    mGauge.setMinValue(Float.parseFloat(editable.toString()));
                }
            }
        });

        // Maximum value.
        final TextView maxValueSettingText = (TextView) findViewById(R.id.settingsMaxValue);
        maxValueSettingText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Applies the same numeric guard as the minimum field, so a blank or partial
                // maximum leaves the previous maximum in place.
                if (isNumeric(editable.toString())) {
                    mGauge.setMaxValue(Float.parseFloat(editable.toString()));
                }
            }
        });

        // Enable touch.
        Switch enableTouchSettingsSwitch = (Switch) findViewById(R.id.settingsEnableTouch);
        enableTouchSettingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setEnableTouch(isChecked);
            }
        });

        // Top text.
        final TextView topTextText = (TextView) findViewById(R.id.settingsTopText);
        topTextText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the numeric fields, this text is passed through unfiltered, so clearing
                // the field sets an empty string on the gauge.
                mGauge.setText(editable.toString());
            }
        });
    }

    /**
     * Wires the two tick count fields, the label visibility switch and the label size slider.
     */
    private void applyTicksSettings() {
        // Major ticks.
        TextView majorTicksText = (TextView) findViewById(R.id.settingsMajorTicks);
        majorTicksText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isNumeric(editable.toString())) {
                    // Parsed as a float and sent only when the text is numeric, so a blank field
                    // leaves the previous tick setting in place.
                    mGauge.setMajorTicks(Float.parseFloat(editable.toString()));
                }
            }
        });

        // Minor ticks.
        TextView minorTicksText = (TextView) findViewById(R.id.settingsMinorTicks);
        minorTicksText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isNumeric(editable.toString())) {
                    mGauge.setMinorTicks(Float.parseFloat(editable.toString()));
                }
            }
        });

        Switch showLabelsSwitch = (Switch) findViewById(R.id.settingsShowLabels);
        showLabelsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mGauge.setShowLabels(b);
            }
        });

        SeekBar labelsAdjustSeekBar = (SeekBar) findViewById(R.id.settingsLabelsAdjust);
        labelsAdjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Maps progress to a size factor at twice the percentage, so progress 50 gives 1.0
                // and progress 100 gives 2.0.
                mGauge.setLabelsSizeAdjust(((float) progress * 2) / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }
}
