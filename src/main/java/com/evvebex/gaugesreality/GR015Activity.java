/*
 * Runs a settings screen for one GR015 gauge view. onCreate loads the layout, gives the gauge its
 * starting values, and then attaches listeners in three groups: main, line and colour settings.
 * Each listener reads its widget and passes the new setting straight to the shared mGauge field.
 * Text fields that should hold numbers are checked by isNumeric and read by toFloat. The four
 * colour fields are filled from a picker dialog. After each pick, the text colour and the progress
 * colour array are rebuilt from the text of all four fields.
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

import com.evvebex.gauges.gr015.GR015;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR015Activity extends AppCompatActivity {

    /**
     * The single gauge that every listener writes to. It is assigned in onCreate before any
     * listener is attached, so the listeners can use it without a null check.
     */
    private GR015 mGauge;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gr015_activity);
        ActionBar appBar = getSupportActionBar();
        appBar.setTitle("Gauge Reality - GR015");
        appBar.setDisplayHomeAsUpEnabled(true);

        // The gauge has to be found before the apply methods run, because each listener they
        // register calls methods on mGauge.
        mGauge = findViewById(R.id.gauge);
        mGauge = findViewById(R.id.gauge);
        mGauge.setText("Slope");
        mGauge.setMaxValue(320);
        mGauge.setValue(200);
        mGauge.setValueInfo("%");
        mGauge.setValueFormat("0");
        mGauge.setTextColor(Color.WHITE);
        mGauge.setEnableTouch(true);

        // Only listeners are attached here, so the gauge keeps the values set above until the user
        // changes a widget.
        applyMainSettings();
        applyLineSettings();
        applyColorsSettings();
    }

    /**
     * Returns false only when Double.parseDouble throws. An empty string is rejected, while text
     * such as "1e3" or " 7 " (which is trimmed) is accepted.
     */
    private boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Text that is empty or not a number reads as 0. For example, "" gives 0 and "12.5" gives
     * 12.5.
     */
    private float toFloat(TextView text) {
        String str = text.getText().toString();
        if (isNumeric(str))
            return Float.parseFloat(str);
        else
            return 0;
    }

    /**
     * One picker serves all four colour fields and does not know which one it was opened for. For
     * that reason, both the choose and cancel paths rebuild the text colour and the base colours.
     */
    private void manageColorPicker(final TextView view) {
        ColorPicker colorPicker = new ColorPicker(GR015Activity.this);
        colorPicker.show();

        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                view.setBackgroundColor(color);
                // Masking with 0xFFFFFF removes the alpha byte, so 0xFF4CAF50 becomes "#4CAF50".
                // Color.parseColor later reads a six-digit value as fully opaque.
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                view.setText(hexColor);
                rebuildForeColor();
                rebuildBaseColors();
            }

            @Override
            public void onCancel() {
                // On cancel, the field goes back to its bordered look and empty text. The rebuild
                // methods treat empty text as "not set".
                Drawable myDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.bordered_rectangle);
                view.setBackgroundDrawable(myDrawable);
                view.setText("");
                rebuildForeColor();
                rebuildBaseColors();
            }
        });
    }

    /**
     * Converts dp to pixels using the screen density. For example, 300 dp at density 2 gives 600
     * px.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private void applyMainSettings() {

        ((SeekBar) findViewById(R.id.settingsValue)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Min and max are read from their text fields on every change, and an empty or
                // invalid field counts as 0. The value is min plus progress/100 of the range, so
                // min 0, max 320 and progress 50 give 160.
                float min = toFloat(findViewById(R.id.settingsMinValue));
                float distance = toFloat(findViewById(R.id.settingsMaxValue)) - min;
                float value = min + (distance * (i / 100f));
                mGauge.setValue(value);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This cast needs the gauge's parent to be a FrameLayout. The same params object
                // is changed and then set back so that a new layout pass happens.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                // The size is scaled from a 300 dp base, so the gauge stays square. Progress 0
                // gives 150 dp, 50 gives 300 dp and 100 gives 450 dp, and the cast to int cuts off
                // any fraction.
                int size = (int) (dipToPixels(300) * ((i + 50) / 100f));
                layoutParams.width = size;
                layoutParams.height = size;
                mGauge.setLayoutParams(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((TextView) findViewById(R.id.settingsMinValue)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The minimum changes only when the text parses. Partial input such as "-" or ""
                // leaves the last good minimum in place.
                if (isNumeric(s.toString()))
                    mGauge.setMinValue(Float.parseFloat(s.toString()));
            }
        });

        ((TextView) findViewById(R.id.settingsMaxValue)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the minimum field: the maximum is kept until the text parses again.
                if (isNumeric(s.toString()))
                    mGauge.setMaxValue(Float.parseFloat(s.toString()));
            }
        });

        ((Switch) findViewById(R.id.settingsEnableTouch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setEnableTouch(isChecked);
            }
        });

        ((TextView) findViewById(R.id.settingsText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the view again instead of using s; both hold the same text after the edit.
                // An empty field sends an empty label.
                String str = ((TextView) findViewById(R.id.settingsText)).getText().toString();
                mGauge.setText(str);
            }
        });

        ((TextView) findViewById(R.id.settingsApex)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The suffix is sent as typed, including an empty string.
                mGauge.setValueInfo(s.toString());
            }
        });

        ((TextView) findViewById(R.id.settingsFormat)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern goes to the gauge without any check.
                mGauge.setValueFormat(s.toString());
            }
        });
    }

    private void applyLineSettings() {
        ((SeekBar) findViewById(R.id.settingsNotchesAdjust)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is scaled down by 50, so 25 gives 0.5 and 50 gives 1.0.
                mGauge.setProgressWidth(i / 50f);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The raw progress is passed on as the sweep angle.
                mGauge.setGaugeAngle(i);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Shifts progress by 180, so 0 gives -180, 180 gives 0 and 360 gives 180.
                mGauge.setGaugeRotation(i - 180);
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
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setGradientColors(isChecked);
            }
        });

        ((Switch) findViewById(R.id.settingsRounded)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setRoundedLines(isChecked);
            }
        });

        ((Switch) findViewById(R.id.settingsHandle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setShowHandle(isChecked);
            }
        });

        ((Switch) findViewById(R.id.settingsBase)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setShowBase(isChecked);
            }
        });
    }

    /**
     * Returns a new array one element longer, with newColor added at the end. The input array is
     * left unchanged, and each call copies every existing element.
     */
    private int[] push(int[] colors, int newColor) {
        final int[] result = new int[colors.length + 1];
        System.arraycopy(colors, 0, result, 0, colors.length);
        result[result.length - 1] = newColor;
        return result;
    }

    private void rebuildBaseColors() {
        // An empty field gives 0, which the checks below treat as absent. A picked black parses to
        // 0xFF000000, which is not 0, so black is still kept.
        int green = ((TextView) findViewById(R.id.settingsBaseGreen)).getText().equals("") ? 0 : Color.parseColor(((TextView) findViewById(R.id.settingsBaseGreen)).getText().toString());
        int yellow = ((TextView) findViewById(R.id.settingsBaseYellow)).getText().equals("") ? 0 : Color.parseColor(((TextView) findViewById(R.id.settingsBaseYellow)).getText().toString());
        int red = ((TextView) findViewById(R.id.settingsBaseRed)).getText().equals("") ? 0 : Color.parseColor(((TextView) findViewById(R.id.settingsBaseRed)).getText().toString());

        // The array keeps the order green, yellow, red and skips unset fields. If only green and
        // red are set, the result has two elements.
        int[] colorSettings = new int[0];
        if (green != 0) colorSettings = push(colorSettings, green);
        if (yellow != 0) colorSettings = push(colorSettings, yellow);
        if (red != 0) colorSettings = push(colorSettings, red);

        // If no field is set, an empty array is passed.
        mGauge.setProgressColors(colorSettings);
    }

    private void rebuildForeColor() {
        TextView colorView = findViewById(R.id.settingsTextColor);
        // An empty field falls back to white, the same colour onCreate sets at start.
        int textColor = colorView.getText().equals("") ? Color.WHITE : Color.parseColor(colorView.getText().toString());
        mGauge.setTextColor(textColor);
    }

    /**
     * Each field passes itself (v) to manageColorPicker, so the chosen colour is written back into
     * the field that was tapped.
     */
    private void applyColorsSettings() {
        ((TextView) findViewById(R.id.settingsTextColor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });

        ((TextView) findViewById(R.id.settingsBaseGreen)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });

        ((TextView) findViewById(R.id.settingsBaseYellow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });

        ((TextView) findViewById(R.id.settingsBaseRed)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });
    }
}
