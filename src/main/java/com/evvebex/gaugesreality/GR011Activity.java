/*
 * Provides a demo screen for a GR011 gauge view, where the user changes its value, range, size,
 * text, notch styling and colors live. onCreate sets starting values on the gauge and then
 * attaches listeners in three groups: main settings, notch settings and color settings. Each
 * listener reads one control and pushes the result straight into the shared mGauge field. The
 * color fields hold their choice as hex text, and both rebuild methods re-read every color field
 * after any pick or cancel. An empty color field therefore means the color is not set.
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.evvebex.gauges.gr011.GR011;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR011Activity extends AppCompatActivity {

    /**
     * The gauge found in onCreate. Every listener writes to it, so it must be assigned before any
     * of the apply methods attach their listeners.
     */
    private GR011 mGauge;

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen when the action bar's up arrow is tapped, and returns true to mark
        // the navigation as handled.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gr011_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Gauge Reality - GR011");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The gauge is set up before the apply methods run, so these values stand until the user
        // touches a control. Listeners do not fire for controls the user has not changed, so the
        // controls' own starting states are not pushed into the gauge.
        mGauge = (GR011) findViewById(R.id.gauge);
        mGauge.setText("Water temperature\nDegrees");
        mGauge.setValue(100);
        mGauge.setEnableTouch(true);
        mGauge.setProgressColors(Color.parseColor("#4CAF50"), Color.parseColor("#F4B527"), Color.parseColor("#DD3D48"));
        applyMainSettings();
        applyNotchesSettings();
        applyColorsSettings();
    }

    /**
     * Tests the text by parsing it as a double and returns false on NumberFormatException. Empty
     * or partial input such as "-" or "." is rejected this way, so the text watchers simply skip
     * it.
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
     * Reads a number from a text control and returns 0 when the text is not numeric. An empty min
     * field therefore acts as a minimum of 0 in the value slider.
     */
    private float toFloat(TextView control) {
        String val = control.getText().toString();
        if (isNumeric(val)) {
            return Float.parseFloat(val);
        }

        return 0f;
    }

    /**
     * Opens the picker and shows the result in the clicked field. The field's text is the only
     * record of the choice that the rebuild methods later read.
     */
    private void manageColorPicker(final TextView view) {
        final ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.show();
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int pos, int color) {

                view.setBackgroundColor(color);
                // Masking with 0xFFFFFF drops the alpha byte, so 0xFF4CAF50 becomes "#4CAF50".
                // When parsed again, this six-digit form always gives an opaque color.
                String strHexColor = String.format("#%06X", 0xFFFFFF & color);
                view.setText(strHexColor);

                // Both color groups are rebuilt because this one picker path serves every color
                // field, and it does not track which group the field belongs to.
                rebuildForeColor();
                rebuildBaseColors();
            }

            @Override
            public void onCancel() {
                // On cancel the field gets back its bordered look and its text is cleared.
                // Clearing the text is what makes the rebuild methods fall back to their defaults
                // or leave this base color out.
                Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.bordered_rectangle);
                view.setBackgroundDrawable(drawable);
                view.setText("");

                rebuildForeColor();
                rebuildBaseColors();
            }
        });

    }

    /**
     * Converts density-independent pixels to real pixels for the current screen, so the gauge's
     * size looks the same across densities.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private void applyMainSettings() {
        ((SeekBar) findViewById(R.id.settingsValue)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Min and max are read again on every change, so the slider always maps onto the
                // range currently typed in. Example: min 20 and max 220 give a distance of 200,
                // and progress 25 gives 20 + 0.25 * 200 = 70.
                float min = toFloat((TextView) findViewById(R.id.settingsMinValue));
                float distance = toFloat((TextView) findViewById(R.id.settingsMaxValue)) - min;
                float val = (progress / 100f) * distance;
                mGauge.setValue(min + val);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((SeekBar) findViewById(R.id.settingsSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast needs the gauge's parent to be a FrameLayout. Both sides are set to the
                // same pixel count, so the gauge stays square.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                // Progress is shifted by 50 so the smallest size is half of 300dp. Progress 0
                // gives 0.5 and 150dp, and progress 50 gives 1.0 and 300dp.
                float size = (progress + 50) / 100f;
                layoutParams.height = layoutParams.width = (int) (dipToPixels(300) * size);
                mGauge.setLayoutParams(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((Switch) findViewById(R.id.settingsShowContour)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mGauge.setShowContour(checked);
            }
        });

        ((TextView) findViewById(R.id.settingsMinValue)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-numeric text is ignored, so while the user types, the gauge keeps the last
                // valid minimum.
                if (isNumeric(editable.toString())) {
                    mGauge.setMinValue(Float.parseFloat(editable.toString()));
                }
            }
        });
        ((TextView) findViewById(R.id.settingsMaxValue)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is handled like the minimum: only numeric text changes the gauge's maximum,
                // and nothing here checks it against the minimum.
                if (isNumeric(editable.toString())) {
                    mGauge.setMaxValue(Float.parseFloat(editable.toString()));
                }
            }
        });

        ((Switch) findViewById(R.id.settingsEnableTouch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mGauge.setEnableTouch(checked);
            }
        });

        ((TextView) findViewById(R.id.settingsText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text goes to the gauge on every edit, with no check, so an empty field gives
                // the gauge an empty string.
                mGauge.setText(editable.toString());
            }
        });
    }

    private void applyNotchesSettings() {
        ((TextView) findViewById(R.id.settingsTicks)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is parsed as a double and cut to an int, so "12.7" gives 12 notches and
                // "12" gives 12.
                if (isNumeric(editable.toString())) {
                    mGauge.setNotches((int) Double.parseDouble(editable.toString()));
                }
            }
        });
        ((SeekBar) findViewById(R.id.settingsNotchesAdjust)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 50 makes progress 50 a ratio of 1.0 and progress 100 a ratio of 2.0.
                // The blur and emboss sliders below use the same scale.
                mGauge.setNotchesHeightRatio(progress / 50f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((SeekBar) findViewById(R.id.settingsBlurIntensity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mGauge.setNotchesBlurAdjust(progress / 50f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ((SeekBar) findViewById(R.id.settingsEmbossIntensity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mGauge.setNotchesEmbossAdjust(progress / 50f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ((SeekBar) findViewById(R.id.settingsSweepAngle)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is passed in as the sweep angle with no scaling.
                mGauge.setNotchesSweepAngle(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ((SeekBar) findViewById(R.id.settingsRotation)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shifted down by 180, so 0 gives -180, 180 gives 0, and higher values
                // turn the other way.
                mGauge.setNotchesRotation(progress - 180);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ((Switch) findViewById(R.id.settingsGradientColor)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mGauge.setGradientColors(checked);
            }
        });
    }

    /**
     * Returns a new array one slot longer, with the value added at the end. The input array is not
     * changed, so callers must use the returned array.
     */
    private int[] push(int[] array, int push) {
        int[] longer = new int[array.length + 1];
        System.arraycopy(array, 0, longer, 0, array.length);
        longer[array.length] = push;
        return longer;
    }

    private void rebuildBaseColors() {
        // Each base color defaults to 0 when its field's text equals the empty string, and
        // otherwise it is parsed from the hex text the picker wrote.
        int baseGreen = 0;
        TextView txtGreen = (TextView) findViewById(R.id.settingsBaseGreen);
        if (!txtGreen.getText().equals("")) {
            baseGreen = Color.parseColor(txtGreen.getText().toString());
        }
        int baseYellow = 0;
        TextView txtYellow = (TextView) findViewById(R.id.settingsBaseYellow);
        if (!txtYellow.getText().equals("")) {
            baseYellow = Color.parseColor(txtYellow.getText().toString());
        }
        int baseRed = 0;
        TextView txtRed = (TextView) findViewById(R.id.settingsBaseRed);
        if (!txtRed.getText().equals("")) {
            baseRed = Color.parseColor(txtRed.getText().toString());
        }
        // Only non-zero colors are added, in green, yellow, red order, so the gauge gets between
        // zero and three colors. Example: green and red set with yellow cleared gives a two-color
        // array. The picker writes six-digit hex that parses to an opaque color, so a picked color
        // is never 0 and is never dropped.
        int[] colors = new int[]{};
        if (baseGreen != 0) {
            colors = push(colors, baseGreen);
        }
        if (baseYellow != 0) {
            colors = push(colors, baseYellow);
        }
        if (baseRed != 0) {
            colors = push(colors, baseRed);
        }
        mGauge.setProgressColors(colors);
    }

    private void rebuildForeColor() {
        TextView txtTextColor = (TextView) findViewById(R.id.settingsTextColor);
        // An empty field falls back to a fixed default. Here white is for the text, #51C1EE is for
        // the display, and #212121 is for the gauge background. Cancelling a pick resets that one
        // part to its default.
        int txtColor = txtTextColor.getText().equals("") ? Color.WHITE : Color.parseColor(txtTextColor.getText().toString());
        mGauge.setTextColor(txtColor);


        TextView txtDisplayColor = (TextView) findViewById(R.id.settingsDisplayColor);
        int displayColor = txtDisplayColor.getText().equals("") ? Color.parseColor("#51C1EE") : Color.parseColor(txtDisplayColor.getText().toString());
        mGauge.setDisplayColor(displayColor);

        TextView txtBackColor = (TextView) findViewById(R.id.settingsBackColor);
        int backColor = txtBackColor.getText().equals("") ? Color.parseColor("#212121") : Color.parseColor(txtBackColor.getText().toString());
        mGauge.setGaugeColor(backColor);
    }

    private void applyColorsSettings() {
        ((TextView) findViewById(R.id.settingsTextColor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        ((TextView) findViewById(R.id.settingsDisplayColor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        ((TextView) findViewById(R.id.settingsBackColor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        ((TextView) findViewById(R.id.settingsBaseGreen)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        ((TextView) findViewById(R.id.settingsBaseYellow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        ((TextView) findViewById(R.id.settingsBaseRed)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
    }

}
