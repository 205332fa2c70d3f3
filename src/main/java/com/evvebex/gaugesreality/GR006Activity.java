/*
 * Demo screen that lets a user adjust a GR006 gauge live from a settings panel. onCreate gives the
 * gauge fixed text, icon, labels and a starting color band. It then calls applyMainSettings and
 * applyColorsSettings, which attach listeners that push each edit straight into the gauge. Numeric
 * fields are read through toFloat and toInt, which fall back to 0 on unreadable text. Color
 * swatches keep their chosen color as hex text in the TextView itself, and rebuildProgressColors
 * and rebuildBaseColors parse that text back, so the swatch text is the state shared between the
 * picker and the gauge.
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

import com.evvebex.gauges.gr006.GR006;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR006Activity extends AppCompatActivity {
    /**
     * Assigned in onCreate before any listener is attached; every listener in this class reads it.
     */
    private GR006 mGauge;

    /**
     * Handles the up arrow that onCreate enables on the action bar by closing the activity, and
     * returns true to mark the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gr006_activity);

        // Set actionbar bar title and back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Gauge Reality - GR006");
        actionBar.setDisplayHomeAsUpEnabled(true);

        mGauge = findViewById(R.id.gauge);

        mGauge.setText("FUEL");
        mGauge.setIcon(R.drawable.ic_local_gas_station_white_48dp);

        mGauge.setEnableTouch(true);
        mGauge.setLabels("E","1/4","1/2","3/4","F");

        // Starting band from 0 to 1; rebuildBaseColors calls clearBaseColors first, so this band
        // is dropped the first time any base color setting changes.
        mGauge.addColor(0, 1, Color.parseColor("#FFD740"), false);

        // A trick to delay gauge value change
        mGauge.setValue(0.001f);
        // post queues the runnable on the view's message queue, so setValue(0) runs only after
        // onCreate has returned, and the gauge sees a real change from the tiny value set just
        // above.
        mGauge.post(new Runnable() {
            @Override
            public void run() {
                mGauge.setValue(0.0f);
            }
        });

        applyMainSettings();
        applyColorsSettings();
    }

    /**
     * Uses Double.parseDouble only as a test and discards the result; for example "12" and "1.5"
     * give true, while "" and "abc" throw NumberFormatException and give false.
     */
    private boolean isNumeric(String str)
    {
        try
        {
            double d = Double.parseDouble(str);
        } catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the field's text as a float, or 0 when isNumeric rejects it, so an empty field
     * counts as 0.
     */
    private float toFloat(TextView tvValue){
        String value = tvValue.getText().toString();
        if(isNumeric(value))
            return Float.parseFloat(value);
        else
            return 0;
    }

    /**
     * Like toFloat but returns an int, truncating any fraction, and returns 0 for empty or
     * non-numeric text.
     */
    private int toInt(TextView tvValue){
        String value = tvValue.getText().toString();
        if(isNumeric(value))
            return (int) Double.parseDouble(value);
        else
            return 0;
    }

    /**
     * Opens a picker for one swatch. Both callbacks rebuild the progress and the base colors,
     * because the picker does not know which group the TextView belongs to.
     */
    private void manageColorPicker(final TextView textView){
        final ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.show();
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                textView.setBackgroundColor(color);
                // The mask drops the alpha byte, so the text is always six hex digits; for example
                // 0xFF4CAF50 becomes "#4CAF50".
                String colorHex = "#" + String.format("%06X", (0xFFFFFF & color));
                textView.setText(colorHex);
                rebuildProgressColors();
                rebuildBaseColors();
            }
            @Override
            public void onCancel() {
                Drawable border = ContextCompat.getDrawable(
                        textView.getContext(), R.drawable.bordered_rectangle);
                textView.setBackgroundDrawable(border);
                // Empty text is the unset marker that rebuildProgressColors and rebuildBaseColors
                // check for.
                textView.setText("");
                rebuildProgressColors();
                rebuildBaseColors();
            }
        });
    }

    /**
     * Converts dp to pixels using the display density; for example 300dp on a density of 2.0 gives
     * 600px.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private void applyMainSettings(){
        //region Main settings
        Switch mShowContour = findViewById(R.id.settingsShowContour);
        mShowContour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mGauge.setShowContour(isChecked);
            }
        });

        SeekBar mValue = findViewById(R.id.settingsValue);
        mValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float minValue = toFloat((TextView) findViewById(R.id.settingsMinValue));
                float maxValue = toFloat((TextView) findViewById(R.id.settingsMaxValue));
                // Treats progress as a percentage of the min..max range; with min 0, max 200 and
                // progress 25 the value is 0 + 200 * 0.25 = 50. A non-numeric bound counts as 0.
                float scaledProgress = minValue + (maxValue - minValue) * (progress / 100.0f);
                mGauge.setValue(scaledProgress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        SeekBar mSize = findViewById(R.id.settingsSize);
        mSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float baseSize = dipToPixels(300.0f);
                // Offsets progress by 50, so progress 0 gives a factor of 0.5 and progress 100
                // gives 1.5 of the 300dp base; at density 2.0, progress 100 gives 900px. The int
                // cast truncates.
                float scaledProgress = (progress + 50) / 100.0f;
                int newSize = (int)(baseSize * scaledProgress);
                // The cast requires the gauge's parent to be a FrameLayout. Width and height get
                // the same value, so the gauge stays square.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGauge.getLayoutParams();
                params.height = newSize;
                params.width = newSize;
                mGauge.setLayoutParams(params);
                mGauge.forceLayout();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        TextView mMinValue = findViewById(R.id.settingsMinValue);
        mMinValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Only numeric text reaches the gauge, so partial input such as "" or "-" leaves
                // the previous minimum in place.
                if(isNumeric(s.toString()))
                    mGauge.setMinValue(Float.parseFloat(s.toString()));
            }
        });

        TextView mMaxValue = findViewById(R.id.settingsMaxValue);
        mMaxValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the minimum: text that is not numeric leaves the previous maximum
                // unchanged.
                if(isNumeric(s.toString()))
                    mGauge.setMaxValue(Float.parseFloat(s.toString()));
            }
        });

        Switch mShowIcon = findViewById(R.id.settingsShowIcon);
        mShowIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    // Passing -1 removes the icon. Turning the switch back on uses the black
                    // drawable, not the white one set in onCreate.
                    mGauge.setIcon(-1);
                } else {
                    mGauge.setIcon(R.drawable.ic_local_gas_station_black_48dp);
                }
            }
        });

        TextView mTopText = findViewById(R.id.settingsTopText);
        mTopText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                mGauge.setText(s.toString());
            }
        });

        TextView mLabels = findViewById(R.id.settingsLabels);
        mLabels.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // split takes a regex, so the pipe must be escaped; "E|1/2|F" gives three labels,
                // while empty text gives one empty label.
                String[] labels = s.toString().split("\\|");
                mGauge.setLabels(labels);
            }
        });
        //endregion
    }

    /**
     * Collects the set swatches in order 1, 2, 3, skipping those with empty text, then reverses
     * the list. For example, swatch 1 "#FF0000", swatch 2 empty and swatch 3 "#0000FF" give [red,
     * blue], reversed to [blue, red]. With no swatch set, an empty array is passed.
     * Color.parseColor relies on the "#RRGGBB" text written by manageColorPicker.
     */
    private void rebuildProgressColors(){
        TextView mp1 = findViewById(R.id.settingsProgressColor01);
        TextView mp2 = findViewById(R.id.settingsProgressColor02);
        TextView mp3 = findViewById(R.id.settingsProgressColor03);
        List<Integer> progressColors = new ArrayList<>();
        if(!mp1.getText().equals(""))
            progressColors.add(Color.parseColor(mp1.getText().toString()));
        if(!mp2.getText().equals(""))
            progressColors.add(Color.parseColor(mp2.getText().toString()));
        if(!mp3.getText().equals(""))
            progressColors.add(Color.parseColor(mp3.getText().toString()));
        int[] aux;
        if(progressColors.size() == 0){
            aux = new int[0];
        } else {
            Collections.reverse(progressColors);
            aux = new int[progressColors.size()];
            for(int i = 0; i < progressColors.size(); i++){
                aux[i] = progressColors.get(i);
            }
        }
        mGauge.setProgressColors(aux);
    }

    /**
     * Rebuilds the base bands from scratch: it clears them all, including the band from onCreate,
     * then adds at most one band.
     */
    private void rebuildBaseColors(){
        mGauge.clearBaseColors();
        TextView min = findViewById(R.id.settingsRedMin);
        TextView max = findViewById(R.id.settingsRedMax);
        TextView red = findViewById(R.id.settingsBaseRed);
        CheckBox check = findViewById(R.id.settingsRedCheck);
        // Adds no band when min equals max, which includes both fields being empty or non-numeric,
        // since both then read as 0. With min 80, max 100 and color "#FF0000", one red band from
        // 80 to 100 is added.
        if(toInt(min) != toInt(max)){
            // An empty swatch gives color 0.
            int color = red.getText().equals("") ? 0 : Color.parseColor(red.getText().toString());
            int minValue = toInt(min);
            int maxValue = toInt(max);
            mGauge.addColor(
                    minValue,
                    maxValue,
                    color,
                    check.isChecked());
        }
    }

    /**
     * Each swatch passes itself to manageColorPicker, so the chosen hex lands in the field that
     * was tapped.
     */
    private void applyColorsSettings() {
        //region Colors settings
        TextView mProgressColor1 = findViewById(R.id.settingsProgressColor01);
        mProgressColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView)v);
            }
        });

        TextView mProgressColor2 = findViewById(R.id.settingsProgressColor02);
        mProgressColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView)v);
            }
        });

        TextView mProgressColor3 = findViewById(R.id.settingsProgressColor03);
        mProgressColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView)v);
            }
        });

        TextView mRedColor = findViewById(R.id.settingsBaseRed);
        mRedColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageColorPicker((TextView)v);
            }
        });

        TextView mRedMin = findViewById(R.id.settingsRedMin);
        mRedMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds only when the text is numeric, so clearing this field does not remove
                // the band; the old band stays until another change triggers a rebuild.
                if(isNumeric(s.toString()))
                    rebuildBaseColors();
            }
        });

        TextView mRedMax = findViewById(R.id.settingsRedMax);
        mRedMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                if(isNumeric(s.toString()))
                    rebuildBaseColors();
            }
        });

        CheckBox mRedCheck = findViewById(R.id.settingsRedCheck);
        mRedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rebuilds on every toggle, so the checkbox state reaches addColor through
                // rebuildBaseColors.
                rebuildBaseColors();
            }
        });
        //endregion
    }
}
