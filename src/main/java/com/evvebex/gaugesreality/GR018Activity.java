/*
 * Hosts a demo screen for the GR018 gauge view: onCreate sets its starting attributes in code,
 * then wires the settings controls so each change goes straight onto the gauge. Numeric fields,
 * seek bars and switches are wired in applyMainSettings. Colour fields are wired in
 * applyColorsSettings and share one colour picker. The chosen colours are kept only as the text of
 * the colour fields, which rebuildForeColor and rebuildBaseColors read back after every pick or
 * cancel to recompute the text colour and line colours.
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.evvebex.gauges.gr018.GR018;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR018Activity extends AppCompatActivity {
    /**
     * Gauge view from the layout; assigned in onCreate before any listener is attached, and every
     * handler below writes to it directly.
     */
    private GR018 mGauge;

    /**
     * Finishing the activity when the action bar's up arrow is tapped returns to the screen that
     * started it; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gr018_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Gauge Reality - GR018");
        // Enabling the home-as-up arrow is what routes taps on it to onSupportNavigateUp above.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Get components references
        mGauge = (GR018) findViewById(R.id.gauge);

        // Set the attributes programmatically
        mGauge.setMaxValue(60);
        mGauge.setValue(15.2f);
        mGauge.setValueFormat("0.0");
        mGauge.setText("Temperature");
        mGauge.setTextColor(Color.parseColor("#384D48"));
        mGauge.setLineColors(Color.parseColor("#5C88BE"), Color.parseColor("#5C88BE"), Color.parseColor("#DD3E48"));
        mGauge.setGradientColors(true);
        mGauge.setEnableTouch(true);
        // The format set last is the one in effect, so the value is shown with one decimal
        // followed by a degree sign.
        mGauge.setValueFormat("0.0°");
        // Listeners are attached only after the gauge is configured, so every handler finds mGauge
        // already set.
        applyMainSettings();
        applyColorsSettings();
    }

    /**
     * Accepts anything Double.parseDouble accepts, including forms such as "1e3" or "NaN"; an
     * empty string or a lone "-" fails and gives false. The parsed value itself is discarded.
     */
    private boolean isNumeric(String s) {
        try {
            double d = Double.parseDouble(s);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Reads a field as a float and falls back to 0 when the text isn't numeric, so an empty min
     * field makes the range start at 0.
     */
    private float toFloat(TextView textView) {
        String text = textView.getText().toString();

        float value = 0;
        if (isNumeric(text)) {
            value = Float.parseFloat(text);
        }
        return value;
    }

    /**
     * Opens a colour picker for one colour field and stores the result in that field's background
     * and text. Both callbacks rebuild the text colour and the line colours from all fields, not
     * just the edited one, because the same picker serves all four colour fields.
     */
    private void manageColorPicker(final TextView view) {
        ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.show();
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                view.setBackgroundColor(color);
                // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, e.g.
                // 0xFF5C88BE becomes "#5C88BE", which Color.parseColor later reads back as an
                // opaque colour.
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                view.setText(hexColor);

                rebuildForeColor();
                rebuildBaseColors();
            }

            @Override
            public void onCancel() {
                // Cancelling clears the field: the bordered background is restored and the empty
                // text marks the colour as unset for the rebuild methods.
                Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.bordered_rectangle);
                view.setBackgroundDrawable(drawable);
                view.setText("");

                rebuildForeColor();
                rebuildBaseColors();
            }
        });

    }

    /**
     * Converts density-independent pixels to physical pixels for the current screen density, e.g.
     * 300dp at density 2.0 gives 600px.
     */
    private float dipToPixels(float dipValue) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, r.getDisplayMetrics());
    }

    private void applyMainSettings() {
        SeekBar settingsValue = (SeekBar) findViewById(R.id.settingsValue);
        settingsValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Min and max are re-read from their fields on every move, so the slider maps onto
                // whatever range is currently typed in.
                float min = toFloat((TextView) findViewById(R.id.settingsMinValue));
                float max = toFloat((TextView) findViewById(R.id.settingsMaxValue));
                // Progress is taken as a percentage of the range: with min 0, max 60 and progress
                // 25, value = 0 + 60 × 0.25 = 15.
                float value = min + (max - min) * (progress / (float) 100.0);
                mGauge.setValue(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar settingsSize = (SeekBar) findViewById(R.id.settingsSize);
        settingsSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                // Size scales from half of 300dp upward: progress 0 gives 150dp and progress 50
                // gives 300dp, converted to pixels and truncated to int.
                int size = (int) (dipToPixels(300) * ((50 + progress) / (float) 100.0));
                // Width and height get the same value so the gauge stays square; setLayoutParams
                // then triggers a new layout pass.
                params.width = params.height = size;
                mGauge.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        TextView settingsMinValue = (TextView) findViewById(R.id.settingsMinValue);
        settingsMinValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only numeric text is applied, so an empty or partly typed entry such as "-"
                // leaves the current minimum on the gauge.
                if (isNumeric(s.toString())) {
                    mGauge.setMinValue(Float.parseFloat(s.toString()));
                }
            }
        });

        TextView settingsMaxValue = (TextView) findViewById(R.id.settingsMaxValue);
        settingsMaxValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the minimum field: non-numeric text is ignored and the previous
                // maximum stays.
                if (isNumeric(s.toString())) {
                    mGauge.setMaxValue(Float.parseFloat(s.toString()));
                }
            }
        });

        Switch settingsEnableTouch = (Switch) findViewById(R.id.settingsEnableTouch);
        settingsEnableTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setEnableTouch(isChecked);
            }
        });

        TextView settingsText = (TextView) findViewById(R.id.settingsText);
        settingsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the field by id rather than using s; both hold the same text, which is
                // passed on even when empty.
                TextView textView = (TextView) findViewById(R.id.settingsText);
                String text = textView.getText().toString();
                mGauge.setText(text);
            }
        });

        TextView settingsFormat = (TextView) findViewById(R.id.settingsFormat);
        settingsFormat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is pushed as it stands, so text still being typed becomes the gauge's
                // format pattern too.
                mGauge.setValueFormat(s.toString());
            }
        });
    }

    /**
     * Returns a new array one longer than source with value appended; source is left unchanged, so
     * callers must keep the returned array.
     */
    private int[] push(int[] source, int value) {
        int[] result = new int[source.length + 1];
        System.arraycopy(source, 0, result, 0, source.length);
        result[source.length] = value;

        return result;
    }

    /**
     * Collects the three base colours in the fixed order green, yellow, red and gives them to the
     * gauge as its line colours. An empty field counts as 0 and is left out, so with only green
     * and red set the array is {green, red}, and with none set an empty array is passed.
     */
    private void rebuildBaseColors() {
        TextView textViewBaseGreen = (TextView) findViewById(R.id.settingsBaseGreen);
        // Non-empty text is read as a colour string such as the "#RRGGBB" written by the picker;
        // Color.parseColor throws IllegalArgumentException on any other text.
        int baseGreen = textViewBaseGreen.getText().equals("") ? 0 : Color.parseColor(textViewBaseGreen.getText().toString());

        TextView textViewBaseYellow = (TextView) findViewById(R.id.settingsBaseYellow);
        int baseYellow = textViewBaseYellow.getText().equals("") ? 0 : Color.parseColor(textViewBaseYellow.getText().toString());

        TextView textViewBaseRed = (TextView) findViewById(R.id.settingsBaseRed);
        int baseRed = textViewBaseRed.getText().equals("") ? 0 : Color.parseColor(textViewBaseRed.getText().toString());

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

        mGauge.setLineColors(colors);
    }

    /**
     * Sets the gauge text colour from the text-colour field and uses the same colour as onCreate
     * when the field is empty, so cancelling the picker restores the starting colour.
     */
    private void rebuildForeColor() {
        TextView textView = (TextView) findViewById(R.id.settingsTextColor);
        int textColor = textView.getText().equals("") ? Color.parseColor("#384D48") : Color.parseColor(textView.getText().toString());

        mGauge.setTextColor(textColor);
    }

    /**
     * Wires the colour section: each of the four colour fields opens the shared picker when
     * tapped, and the gradient switch state goes straight to the gauge.
     */
    private void applyColorsSettings() {
        TextView settingsTextColor = (TextView) findViewById(R.id.settingsTextColor);
        settingsTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is the field itself, so the picker writes back into the field
                // that was tapped.
                manageColorPicker((TextView) view);
            }
        });

        Switch settingsGradientColor = (Switch) findViewById(R.id.settingsGradientColor);
        settingsGradientColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mGauge.setGradientColors(b);
            }
        });

        TextView textViewBaseGreen = (TextView) findViewById(R.id.settingsBaseGreen);
        textViewBaseGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        TextView textViewBaseYellow = (TextView) findViewById(R.id.settingsBaseYellow);
        textViewBaseYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });

        TextView textViewBaseRed = (TextView) findViewById(R.id.settingsBaseRed);
        textViewBaseRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
    }
}
