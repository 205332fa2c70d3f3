/*
 * Demo screen for the GR002 gauge view. onCreate sets the gauge up as a fuel gauge, then attaches
 * listeners so that each settings control pushes its change straight into the gauge. The four
 * colour text views act as shared state: the picker writes the chosen colour into a view's text as
 * hex, and rebuildProgressColors and rebuildBaseColors read those texts back. mGauge is assigned
 * before any listener is attached, and every listener depends on it.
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

import com.evvebex.gauges.gr002.GR002;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR002Activity extends AppCompatActivity {

    /**
     * The gauge view from the layout. It is set once in onCreate and used by every listener in
     * this class.
     */
    private GR002 mGauge;

    /**
     * Handles the up arrow enabled in onCreate by closing this screen rather than navigating to a
     * parent. Returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gr002_activity);

        // Assumes the theme supplies a support action bar; without one, getSupportActionBar
        // returns null.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Gauge Reality - GR002");
        actionBar.setDisplayHomeAsUpEnabled(true);

        mGauge = (GR002) findViewById(R.id.gauge);

        mGauge.setTextOnBottom("FUEL");
        mGauge.setIcon(R.drawable.ic_local_gas_station_black_48dp);
        mGauge.setEnableTouch(true);
        mGauge.setLabels("E", "1/4", "1/2", "3/4", "F");
        // Adds a base colour band from 0 to 1 with the flag off. rebuildBaseColors starts with
        // clearBaseColors, so this band lasts only until the first colour or red-range edit.
        mGauge.addColor(0, 1, Color.parseColor("#FFD740"), false);
        // The value is set just above zero now and then set to 0 by a posted Runnable. That
        // Runnable runs on the UI thread once the view is attached, so the gauge also gets a value
        // change after onCreate finishes.
        mGauge.setValue(.001f);
        mGauge.post(new Runnable() {
            @Override
            public void run() {
                mGauge.setValue(0);
            }
        });

        // Attaching listeners fires none of them, so the setup above stays until the user edits a
        // control.
        applyMainSettings();
        applyColorsSettings();
    }

    /**
     * Uses Double.parseDouble's grammar, which accepts surrounding whitespace, exponents such as
     * "1e3", "NaN", "Infinity" and a trailing "f" or "d". Empty text throws and returns false.
     * Callers always pass toString() results, never null.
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
     * Non-numeric text such as "" or "abc" yields 0. Float.parseFloat accepts the same grammar
     * already checked, so it cannot throw here.
     */
    private float toFloat(TextView view) {
        String data = view.getText().toString();
        if (isNumeric(data)) {
            return Float.parseFloat(data);
        }
        return 0;
    }

    /**
     * Parses as a double and casts, which truncates toward zero: "12.9" gives 12 and "-3.7" gives
     * -3. Out-of-range values clamp to the int limits, and "NaN" gives 0.
     */
    private int toInt(TextView view) {
        String data = view.getText().toString();
        if (isNumeric(data)) {
            return (int) Double.parseDouble(data);
        }
        return 0;
    }

    /**
     * Opens a colour picker for one of the colour text views and stores the result in that view's
     * own text, which the two rebuild methods read back.
     */
    private void manageColorPicker(final TextView view) {
        ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.show();
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                view.setBackgroundColor(color);
                // Masking drops the alpha byte, so 0xFF3F51B5 becomes "#3F51B5". Parsing that
                // six-digit form later yields an opaque colour.
                String hex = String.format("#%06X", (0xFFFFFF & color));
                view.setText(hex);
                // Both lists are rebuilt whichever view was edited, because all four colour views
                // share this picker.
                rebuildProgressColors();
                rebuildBaseColors();
            }

            @Override
            public void onCancel() {
                // On cancel, the view is reset to its bordered look and empty text. The rebuild
                // methods treat empty text as no colour, so cancelling removes that colour from
                // the gauge.
                Drawable background = ContextCompat.getDrawable(view.getContext(), R.drawable.bordered_rectangle);
                view.setBackgroundDrawable(background);
                view.setText("");
                rebuildProgressColors();
                rebuildBaseColors();
            }
        });
    }

    /**
     * Converts density-independent units to pixels: at density 2.0, 300 becomes 600.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private void applyMainSettings() {

        Switch showContour = (Switch) findViewById(R.id.settingsShowContour);
        showContour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setShowContour(isChecked);
            }
        });

        SeekBar value = (SeekBar) findViewById(R.id.settingsValue);
        value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Min and max are re-read on every move, so new bounds apply at the next drag, and
                // a non-numeric field counts as 0. With min 0, max 50 and progress 40, the value
                // is 0 + 50 * 0.4 = 20.
                float min = toFloat((TextView) findViewById(R.id.settingsMinValue));
                float max = toFloat((TextView) findViewById(R.id.settingsMaxValue));
                float newValue = min + ((max - min) * (progress / 100f));
                mGauge.setValue(newValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SeekBar size = (SeekBar) findViewById(R.id.settingsSize);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast requires the gauge's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                // Scale the 300dp base size from 50% up to 150%
                int px = (int) (dipToPixels(300) * ((progress + 50) / 100f));
                // Width and height get the same value, so the gauge stays square. At density 2.0
                // and progress 25, 600 * 0.75 = 450 px.
                params.width = px;
                params.height = px;
                mGauge.setLayoutParams(params);
                mGauge.forceLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        TextView minValue = (TextView) findViewById(R.id.settingsMinValue);
        minValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Partial input such as "-" or "" is ignored, so the gauge keeps the last valid
                // minimum while the user types.
                if (isNumeric(s.toString())) {
                    mGauge.setMinValue(Float.parseFloat(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        TextView maxValue = (TextView) findViewById(R.id.settingsMaxValue);
        maxValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isNumeric(s.toString())) {
                    mGauge.setMaxValue(Float.parseFloat(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        Switch showIcon = (Switch) findViewById(R.id.settingsShowIcon);
        showIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked passes -1 in place of a drawable id; checked restores the fuel icon
                // set in onCreate.
                if (!isChecked) {
                    mGauge.setIcon(-1);
                } else {
                    mGauge.setIcon(R.drawable.ic_local_gas_station_black_48dp);
                }
            }
        });

        TextView topText = (TextView) findViewById(R.id.settingsTopText);
        topText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, so an emptied field sends an empty string.
                mGauge.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        TextView bottomText = (TextView) findViewById(R.id.settingsBottomText);
        bottomText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mGauge.setTextOnBottom(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        TextView labels = (TextView) findViewById(R.id.settingsLabels);
        labels.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The pipe is escaped because split takes a regex. "E|1/2|F" gives three labels,
                // trailing empties are dropped ("A|B|" gives two), and empty text gives one empty
                // label.
                String[] labelStrings = s.toString().split("\\|");
                mGauge.setLabels(labelStrings);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Collects the non-empty colours among the three progress views, in order 01 to 03, then
     * reverses them. With 01 "#FF0000", 02 empty and 03 "#0000FF", the gauge gets [blue, red].
     * With none set, it gets an empty array.
     */
    private void rebuildProgressColors() {
        TextView c01 = (TextView) findViewById(R.id.settingsProgressColor01);
        TextView c02 = (TextView) findViewById(R.id.settingsProgressColor02);
        TextView c03 = (TextView) findViewById(R.id.settingsProgressColor03);
        List<Integer> colors = new ArrayList<>();
        if (!c01.getText().equals("")) {
            colors.add(Color.parseColor(c01.getText().toString()));
        }
        if (!c02.getText().equals("")) {
            colors.add(Color.parseColor(c02.getText().toString()));
        }
        if (!c03.getText().equals("")) {
            colors.add(Color.parseColor(c03.getText().toString()));
        }
        int[] temp;
        if (colors.size() == 0) {
            temp = new int[0];
        } else {
            Collections.reverse(colors);
            temp = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                temp[i] = colors.get(i);
            }
        }
        mGauge.setProgressColors(temp);
    }

    /**
     * Clears every base colour, including the band added in onCreate, then re-adds at most one red
     * band.
     */
    private void rebuildBaseColors() {
        mGauge.clearBaseColors();

        TextView redColor = (TextView) findViewById(R.id.settingsBaseRed);
        TextView redLower = (TextView) findViewById(R.id.settingsRedMin);
        TextView redUpper = (TextView) findViewById(R.id.settingsRedMax);
        CheckBox redActive = (CheckBox) findViewById(R.id.settingsRedCheck);

        int min = toInt(redLower);
        int max = toInt(redUpper);

        // Equal bounds add nothing; this includes both fields being empty or non-numeric, which
        // both read as 0. Min "20" with max "35.9" gives the range 20 to 35.
        if (min != max) {
            // With no colour chosen yet, 0 is passed as the colour.
            int color = redColor.getText().equals("") ? 0 : Color.parseColor(redColor.getText().toString());
            mGauge.addColor(min, max, color, redActive.isChecked());
        }
    }

    /**
     * Wires the four colour views to the shared picker, plus the red range and its checkbox, all
     * of which end in rebuildBaseColors.
     */
    private void applyColorsSettings() {
        TextView pColor01 = (TextView) findViewById(R.id.settingsProgressColor01);
        pColor01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });

        TextView pColor02 = (TextView) findViewById(R.id.settingsProgressColor02);
        pColor02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });

        TextView pColor03 = (TextView) findViewById(R.id.settingsProgressColor03);
        pColor03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });

        TextView bRed = (TextView) findViewById(R.id.settingsBaseRed);
        bRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView) v);
            }
        });

        TextView redLower = (TextView) findViewById(R.id.settingsRedMin);
        redLower.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds only on numeric text. A later rebuild triggered elsewhere still reads
                // any non-numeric field as 0.
                if (isNumeric(s.toString())) {
                    rebuildBaseColors();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        TextView redUpper = (TextView) findViewById(R.id.settingsRedMax);
        redUpper.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isNumeric(s.toString())) {
                    rebuildBaseColors();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        CheckBox active = (CheckBox) findViewById(R.id.settingsRedCheck);
        // A checkbox change always rebuilds, because its state is passed to addColor as the last
        // flag.
        active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rebuildBaseColors();
            }
        });
    }
}
