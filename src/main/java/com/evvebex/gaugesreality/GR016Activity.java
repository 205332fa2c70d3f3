/*
 * Demo screen for the GR016 gauge view. onCreate looks up the gauge and seeds it with five labels
 * and values, a currency-style format and a caption. It then runs three setup methods that attach
 * listeners to the on-screen controls. Every listener writes straight into the shared mGauge
 * field, so that field is assigned before any listener is registered. All five color fields follow
 * one path: a tap opens the picker through manageColorPicker, a pick or a cancel rewrites that
 * field's text, and rebuildBaseColors then reads all five fields and hands the gauge a five-entry
 * color array.
 */
package com.evvebex.gaugesreality;

import android.content.res.Resources;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.evvebex.gauges.gr016.GR016;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR016Activity extends AppCompatActivity {

    /**
     * Assigned once in onCreate from the layout and read by every listener in this activity.
     */
    private GR016 mGauge;

    /**
     * Closes the activity when the action bar's up arrow, enabled in onCreate, is pressed.
     * Returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout. gr016_activitiy);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Gauge Reality - GR016");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Demo data pairs the five labels with the five values by position, so "Alexandra" gets
        // 8000. Every value stays under the maximum of 10000.
        mGauge = ((GR016) findViewById(R.id.gauge));
        mGauge.setMaxValue(10000);
        mGauge.setIncrementalValues(false);
        mGauge.setLabels("Bob", "Nicky", "John D", "Alexandra", "John A");
        mGauge.setValues(700, 1600, 4300, 8000, 9100);
        mGauge.setValueFormat("$#,##0");
        mGauge.setMaxValue(10000);
        mGauge.setShowLabelsInLegend(false);
        mGauge.setShowLabelsOnBars(true);
        mGauge.setText("Monthly");
        mGauge.setTextMultiRow(true);
        mGauge.setAnimDuration(500);

        // These three calls only attach listeners, so their order does not change the initial
        // gauge state set above.
        this.applyMainSettings();
        this.applyLineSettings();
        this.applyColorsSettings();

    }

    /**
     * Tries the parse and treats a NumberFormatException as "not numeric". An empty field or a
     * half-typed entry such as "-" or "." fails. "1e3" passes and is later read as 1000.
     */
    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Opens the picker for one color field and writes the outcome back into that same field. The
     * field's text is where the chosen color is kept for rebuildBaseColors to read.
     */
    private void manageColorPicker(final TextView view) {
        ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.show();
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                view.setBackgroundColor(color);
                // Masking with 0xFFFFFF drops the alpha byte, so the text always has six hex
                // digits. For example, 0xFF3366CC becomes "#3366CC", which Color.parseColor later
                // reads back as opaque.
                String clrHex = String.format("#%06X", (0xFFFFFF & color)); //Ignore alpha
                view.setText(clrHex);
                // Rebuilds from all five fields, not just this one, so the gauge gets the full
                // current set of bar colors.
                rebuildBaseColors();
            }

            @Override
            public void onCancel() {
                // Restores the field's bordered look and clears its text, so this slot no longer
                // holds a color string.
                Drawable background = ContextCompat.getDrawable(view.getContext(), R.drawable.bordered_rectangle);
                view.setBackgroundDrawable(background);
                view.setText("");
                rebuildBaseColors();
            }
        });
    }

    /**
     * Converts dp to pixels at the current screen density. At density 2.0, 300 dp gives 600 px.
     */
    private float dipToPixels(float dipValue) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    private void applyMainSettings() {
        Button btnRandomValues = ((Button) findViewById(R.id.btnRandomValues));
        btnRandomValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each value is drawn from [min, max) of the gauge's current bounds, so edits in
                // the min and max fields shape the next random set. With bounds 0 and 10000, every
                // value falls below 10000.
                float realMin = mGauge.getMinValue();
                float realMax = mGauge.getMaxValue();

                // Five values, one for each label set in onCreate.
                float[] values = new float[5];

                for (int i = 0; i < values.length; i++) {
                    values[i] = (float)(realMin + Math.random() * (realMax - realMin));
                }

                mGauge.setValues(values);
            }
        });

        ((SeekBar) findViewById(R.id.settingsSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The cast requires the gauge's parent to be a FrameLayout. Width and height are
                // set to the same size so the gauge stays square.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                float originalSize = dipToPixels(300f);
                // Scale factor is (progress + 50) / 100. Progress 0 gives 0.5 (150 dp), progress
                // 50 gives 1.0 (the 300 dp base), and progress 100 would give 1.5 (450 dp).
                params.height = params.width = (int)((originalSize) * (((i + 50.0f) / 100)));
                mGauge.setLayoutParams(params);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((Switch) findViewById(R.id.settingsRounded)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mGauge.setRoundedLines(b);
            }
        });

        ((Switch) findViewById(R.id.settingsAnimation)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On uses 500, the same duration onCreate sets. Off passes 0.
                mGauge.setAnimDuration(b ? 500 : 0);
            }
        });

        ((TextView) findViewById(R.id.settingsMinValue)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Only numeric text updates the minimum. An empty or half-typed entry leaves the last
            // valid minimum on the gauge.
            public void afterTextChanged(Editable editable) {
                String value = editable.toString();
                if (isNumeric(value)) {
                    mGauge.setMinValue(Float.parseFloat(value));
                }
            }
        });

        ((TextView) findViewById(R.id.settingsMaxValue)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // As with the minimum, non-numeric text is ignored, so the last valid maximum stays in
            // force while the user types.
            public void afterTextChanged(Editable editable) {
                String value = editable.toString();
                if (isNumeric(value)) {
                    mGauge.setMaxValue(Float.parseFloat(value));
                }
            }
        });

        ((TextView) findViewById(R.id.settingsText)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                // Re-reads the text from the view itself and passes it unchanged to the gauge, so
                // an empty field sets empty text.
                TextView ctrl = (TextView)findViewById(R.id.settingsText);
                String value = ctrl.getText().toString();
                mGauge.setText(value);
            }
        });

        ((TextView) findViewById(R.id.settingsFormat)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Applies the pattern on every keystroke without any check here, so each intermediate
            // string reaches the gauge as typed.
            public void afterTextChanged(Editable editable) {
                String value = editable.toString();
                mGauge.setValueFormat(value);
            }
        });
    }

    /**
     * Wires the bar-width, sweep-angle and rotation bars, plus the four switches that choose where
     * labels and values appear.
     */
    private void applyLineSettings() {
        ((SeekBar) findViewById(R.id.settingsNotchesAdjust)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is scaled by 1/50. Progress 25 gives a width of 0.5 and progress 50
                // gives 1.0.
                mGauge.setBarsWidth(i / 50.0f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((SeekBar) findViewById(R.id.settingsSweepAngle)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is passed through as the angle with no scaling.
                mGauge.setGaugeAngle(i);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((SeekBar) findViewById(R.id.settingsRotation)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Shifted by 180 so the bar's range is centered on zero. Progress 0 gives -180,
                // 180 gives 0, and 360 would give 180.
                mGauge.setGaugeRotation(i - 180);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((Switch) findViewById(R.id.settingsLabelInLegend)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each display switch passes its checked state straight through. The settings from
                // onCreate stay until a switch is first toggled, because the listener fires only
                // on a change.
                mGauge.setShowLabelsInLegend(b);
            }
        });

        ((Switch) findViewById(R.id.settingsValueInLegend)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mGauge.setShowValuesInLegend(b);
            }
        });

        ((Switch) findViewById(R.id.settingsLabelOnBars)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mGauge.setShowLabelsOnBars(b);
            }
        });

        ((Switch) findViewById(R.id.settingsValueOnBars)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mGauge.setShowValuesOnBars(b);
            }
        });
    }

    /**
     * Returns a new array one longer than the input, with push appended. The input is left as it
     * is, so [a] and b give [a, b].
     */
    private int[] push(int[] array, int push) {
        int[] longer = new int[array.length + 1];
        System.arraycopy(array, 0, longer, 0, array.length);
        longer[array.length] = push;
        return longer;
    }

    /**
     * Reads the five color fields in order and sends them as one array: index 0 for field 1
     * through index 4 for field 5.
     */
    private void rebuildBaseColors() {
        int base1 = 0;
        TextView ctrl1 = (TextView)findViewById(R.id.settingsColor1);
        // A field whose text compares unequal to "" is parsed with Color.parseColor. Otherwise its
        // slot stays 0, which as an ARGB int has zero alpha.
        if (!ctrl1.getText().equals("")) {
            base1 = Color.parseColor(ctrl1.getText().toString());
        }

        int base2 = 0;
        TextView ctrl2 = (TextView)findViewById(R.id.settingsColor2);
        if (!ctrl2.getText().equals("")) {
            base2 = Color.parseColor(ctrl2.getText().toString());
        }

        int base3 = 0;
        TextView ctrl3 = (TextView)findViewById(R.id.settingsColor3);
        if (!ctrl3.getText().equals("")) {
            base3 = Color.parseColor(ctrl3.getText().toString());
        }

        int base4 = 0;
        TextView ctrl4 = (TextView)findViewById(R.id.settingsColor4);
        if (!ctrl4.getText().equals("")) {
            base4 = Color.parseColor(ctrl4.getText().toString());
        }

        int base5 = 0;
        TextView ctrl5 = (TextView)findViewById(R.id.settingsColor5);
        if (!ctrl5.getText().equals("")) {
            base5 = Color.parseColor(ctrl5.getText().toString());
        }

        // Five pushes onto an empty array give exactly five entries in field order, one per bar
        // value set in onCreate.
        int[] colors = new int[]{};
        colors = push(colors, base1);
        colors = push(colors, base2);
        colors = push(colors, base3);
        colors = push(colors, base4);
        colors = push(colors, base5);

        mGauge.setBarsColor(colors);
    }

    /**
     * Gives each color field a click handler that opens the picker for that same field. The cast
     * works because each handler is attached to a TextView.
     */
    private void applyColorsSettings() {

        ((TextView)findViewById(R.id.settingsColor1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        ((TextView)findViewById(R.id.settingsColor2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        ((TextView)findViewById(R.id.settingsColor3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        ((TextView)findViewById(R.id.settingsColor4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        ((TextView)findViewById(R.id.settingsColor5)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

    }
}
