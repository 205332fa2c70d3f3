/*
 * Builds an interactive settings screen for a GR001 gauge view. onCreate binds the gauge and seeds
 * two colored value bands, then three apply methods attach listeners to the layout's seek bars,
 * switches, text fields and check boxes. Each listener reads its control and pushes the result
 * straight into the shared mGauge field, so the gauge is the single target of every setting. Color
 * fields are edited through a picker dialog. After each pick, rebuildProgressColors and
 * rebuildBaseColors re-read every color, range and check box field and rebuild the gauge's color
 * lists from the current field values.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.evvebex.gauges.gr001.GR001;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import petrov.kristiyan.colorpicker.ColorPicker;

/**
 * Activity that hosts the gauge and its controls; besides the gauge reference it keeps no state of
 * its own, reading every other value back from the views whenever a listener fires.
 */
public class GR001Activity extends AppCompatActivity {
    /**
     * Gauge view found in onCreate; every listener and rebuild method writes to it, so it must be
     * assigned before any control can change.
     */
    private GR001 mGauge;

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
        setContentView(R.layout.gr001_activity);

        // The up arrow enabled on this bar is what onSupportNavigateUp responds to.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Gauge Reality - GR001");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Looked up before the apply methods run, because every listener they register
        // dereferences mGauge.
        mGauge = (GR001) findViewById(R.id.gauge);
        // Seeds two adjacent bands, 50 to 69 and 70 to 80, with the fourth argument true; later,
        // the base color rows make the same call with their check box state in that position.
        mGauge.addColor(50d, 69d, Color.parseColor("#F4B527"), true);
        mGauge.addColor(70d, 80d, Color.parseColor("#DD3D48"), true);

        // Listeners are registered only after the gauge is configured, and registering a listener
        // does not fire it, so the seeded settings stand until the user changes a control.
        applyMainSettings();
        applyTicksSettings();
        applyColorsSettings();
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
     * Opens a color picker for one color field and, on either outcome, rebuilds both the progress
     * and the base color lists, because this single routine serves all six color fields and does
     * not track which list the field belongs to. The field itself stores the choice: its text
     * becomes the hex code that the rebuild methods parse back.
     */
    private void manageColorPicker(final TextView view) {
        final ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.show();
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                // The background shows the picked color as a swatch, while the text holds the
                // value that the rebuild methods read.
                view.setBackgroundColor(color);

                // Masks off the alpha byte and writes six uppercase hex digits, so 0xFF1E88E5
                // becomes "#1E88E5", a form Color.parseColor reads back as an opaque color.
                String rgbColor = String.format("#%06X", 0xFFFFFF & color);
                view.setText(rgbColor);

                rebuildProgressColors();
                rebuildBaseColors();
            }

            @Override
            public void onCancel() {
                // Cancelling resets the field to its bordered empty look and clears its text,
                // which the rebuild methods treat as no color for that slot.
                Drawable borderShape = ContextCompat.getDrawable(view.getContext(), R.drawable.bordered_rectangle);
                view.setBackgroundDrawable(borderShape);
                view.setText("");

                rebuildProgressColors();
                rebuildBaseColors();
            }
        });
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
     * Wires the value, size, display, contour, range, touch and text controls; each listener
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

                // Scales the slider's percentage by the span between the range fields from the
                // minimum; for example, min 0, max 200 and progress 25 give 0 + 200 × 0.25 = 50.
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

        // Show display.
        Switch showDisplaySettingsSwitch = (Switch) findViewById(R.id.settingsShowDisplay);
        // A switch forwards only its new checked state; until it is first toggled, the gauge keeps
        // whatever display setting it already had.
        showDisplaySettingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setShowDisplay(isChecked);
            }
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

        // Bottom text.
        final TextView bottomTextText = (TextView) findViewById(R.id.settingsBottomText);
        bottomTextText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mGauge.setTextOnBottom(editable.toString());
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

    /**
     * Collects the colors from the three progress color fields, skipping empty ones, and passes
     * them to the gauge as an array; when no color is set it passes an empty array rather than
     * null.
     */
    private void rebuildProgressColors() {
        final TextView settingsProgressColor01 = (TextView) findViewById(R.id.settingsProgressColor01);
        final TextView settingsProgressColor02 = (TextView) findViewById(R.id.settingsProgressColor02);
        final TextView settingsProgressColor03 = (TextView) findViewById(R.id.settingsProgressColor03);

        List<Integer> colors = new ArrayList<>();
        // A non-empty field holds the "#RRGGBB" text written by manageColorPicker; an empty field
        // is left out rather than parsed.
        if (!settingsProgressColor01.getText().equals("")) {
            colors.add(Color.parseColor(settingsProgressColor01.getText().toString()));
        }

        if (!settingsProgressColor02.getText().equals("")) {
            colors.add(Color.parseColor(settingsProgressColor02.getText().toString()));
        }

        if (!settingsProgressColor03.getText().equals("")) {
            colors.add(Color.parseColor(settingsProgressColor03.getText().toString()));
        }

        int[] progressColors;
        if (colors.size() == 0) {
            progressColors = new int[0];
        }
        else {
            // Reversed so the array lists the fields from last to first: with fields 01 and 03 set
            // to A and C and field 02 empty, the gauge receives {C, A}.
            Collections.reverse(colors);

            progressColors = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                progressColors[i] = colors.get(i);
            }
        }

        mGauge.setProgressColors(progressColors);
    }

    /**
     * Rebuilds up to three value bands from the green, yellow and red rows, each of which supplies
     * a color, a min and max range and a check box flag.
     */
    private void rebuildBaseColors() {
        // Runs on every related edit, so it clears the gauge's base colors first and then adds the
        // rows back from the current field values.
        mGauge.clearBaseColors();

        final TextView settingsBaseGreenColor = (TextView) findViewById(R.id.settingsBaseGreen);
        final TextView settingsGreenMin = (TextView) findViewById(R.id.settingsGreenMin);
        final TextView settingsGreenMax = (TextView) findViewById(R.id.settingsGreenMax);
        final CheckBox settingsGreenCheck = (CheckBox) findViewById(R.id.settingsGreenCheck);

        float minValue = toFloat(settingsGreenMin);
        float maxValue = toFloat(settingsGreenMax);

        // A row whose min and max are equal is left out; two empty fields both read as 0 through
        // toFloat and so add no band.
        if (minValue != maxValue) {
            // Without a picked color the band is added with color 0, which in Android's ARGB ints
            // is fully transparent.
            int color = 0;
            if (!settingsBaseGreenColor.getText().equals("")) {
                color = Color.parseColor(settingsBaseGreenColor.getText().toString());
            }

            mGauge.addColor(minValue, maxValue, color, settingsGreenCheck.isChecked());
        }

        final TextView settingsBaseYellowColor = (TextView) findViewById(R.id.settingsBaseYellow);
        final TextView settingsYellowMin = (TextView) findViewById(R.id.settingsYellowMin);
        final TextView settingsYellowMax = (TextView) findViewById(R.id.settingsYellowMax);
        final CheckBox settingsYellowCheck = (CheckBox) findViewById(R.id.settingsYellowCheck);

        minValue = toFloat(settingsYellowMin);
        maxValue = toFloat(settingsYellowMax);

        // The yellow row follows the same rule: equal bounds, including two empty fields, add
        // nothing.
        if (minValue != maxValue) {
            int color = 0;
            if (!settingsBaseYellowColor.getText().equals("")) {
                color = Color.parseColor(settingsBaseYellowColor.getText().toString());
            }

            mGauge.addColor(minValue, maxValue, color, settingsYellowCheck.isChecked());
        }

        final TextView settingsBaseRedColor = (TextView) findViewById(R.id.settingsBaseRed);
        final TextView settingsRedMin = (TextView) findViewById(R.id.settingsRedMin);
        final TextView settingsRedMax = (TextView) findViewById(R.id.settingsRedMax);
        final CheckBox settingsRedCheck = (CheckBox) findViewById(R.id.settingsRedCheck);

        minValue = toFloat(settingsRedMin);
        maxValue = toFloat(settingsRedMax);

        // The red row is added last, after green and yellow, on the same equal-bounds rule.
        if (minValue != maxValue) {
            int color = 0;
            if (!settingsBaseRedColor.getText().equals("")) {
                color = Color.parseColor(settingsBaseRedColor.getText().toString());
            }

            mGauge.addColor(minValue, maxValue, color, settingsRedCheck.isChecked());
        }
    }

    /**
     * Makes each color field open the picker when tapped, and makes every base range field and
     * check box trigger a full rebuild of the bands.
     */
    private void applyColorsSettings() {
        // Progress colors.
        final TextView settingsProgressColor01 = (TextView) findViewById(R.id.settingsProgressColor01);
        settingsProgressColor01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        final TextView settingsProgressColor02 = (TextView) findViewById(R.id.settingsProgressColor02);
        settingsProgressColor02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        final TextView settingsProgressColor03 = (TextView) findViewById(R.id.settingsProgressColor03);
        settingsProgressColor03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        // Base colors.
        final TextView settingsBaseGreenColor = (TextView) findViewById(R.id.settingsBaseGreen);
        settingsBaseGreenColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        final TextView settingsGreenMin = (TextView) findViewById(R.id.settingsGreenMin);
        settingsGreenMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rebuilds only on numeric text. Clearing this field does not rebuild, so the band
                // keeps its old bound until another control triggers a rebuild, and then the empty
                // field reads as 0.
                if (isNumeric(editable.toString())) {
                    rebuildBaseColors();
                }
            }
        });
        final TextView settingsGreenMax = (TextView) findViewById(R.id.settingsGreenMax);
        settingsGreenMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isNumeric(editable.toString())) {
                    rebuildBaseColors();
                }
            }
        });
        final CheckBox settingsGreenCheck = (CheckBox) findViewById(R.id.settingsGreenCheck);
        // Toggling the check box rebuilds every band, because the flag reaches the gauge only
        // through addColor when a band is added.
        settingsGreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                rebuildBaseColors();
            }
        });

        // The yellow row is wired like the green one: the picker opens on tap, and numeric range
        // edits and check box toggles trigger a rebuild.
        final TextView settingsBaseYellowColor = (TextView) findViewById(R.id.settingsBaseYellow);
        settingsBaseYellowColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        final TextView settingsYellowMin = (TextView) findViewById(R.id.settingsYellowMin);
        settingsYellowMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isNumeric(editable.toString())) {
                    rebuildBaseColors();
                }
            }
        });
        final TextView settingsYellowMax = (TextView) findViewById(R.id.settingsYellowMax);
        settingsYellowMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isNumeric(editable.toString())) {
                    rebuildBaseColors();
                }
            }
        });
        final CheckBox settingsYellowCheck = (CheckBox) findViewById(R.id.settingsYellowCheck);
        settingsYellowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                rebuildBaseColors();
            }
        });

        // The red row repeats the same wiring, so all three rows rebuild the full band list, not
        // just their own band.
        final TextView settingsBaseRedColor = (TextView) findViewById(R.id.settingsBaseRed);
        settingsBaseRedColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        final TextView settingsRedMin = (TextView) findViewById(R.id.settingsRedMin);
        settingsRedMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isNumeric(editable.toString())) {
                    rebuildBaseColors();
                }
            }
        });
        final TextView settingsRedMax = (TextView) findViewById(R.id.settingsRedMax);
        settingsRedMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isNumeric(editable.toString())) {
                    rebuildBaseColors();
                }
            }
        });
        final CheckBox settingsRedCheck = (CheckBox) findViewById(R.id.settingsRedCheck);
        settingsRedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                rebuildBaseColors();
            }
        });
    }
}
