/*
 * Sets up a GR009 gauge as a fuel meter and a settings panel whose controls change the gauge live.
 * onCreate inflates the layout and configures the gauge, then calls applyMainSettings and
 * applyColorsSettings to attach listeners to the panel's seek bars, switches and text fields.
 * Every listener works through the shared mGauge field and looks its input views up by id each
 * time it fires, so the views themselves hold the current settings. Colour fields are filled from
 * a ColorPicker dialog, and any colour or band-range change leads to rebuildForeColor and
 * rebuildBaseColors, which rebuild the gauge's colours from the current field contents.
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

import com.evvebex.gauges.gr009.GR009;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR009Activity extends AppCompatActivity {
    /**
     * Set once in onCreate and read by every listener below, so no listener may run before
     * onCreate has assigned it.
     */
    private GR009 mGauge;


    @Override
    public boolean onSupportNavigateUp()
    {
        // The ActionBar's up arrow closes this screen; returning true reports the navigation as
        // handled.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gr009_activity);
        // setup ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Gauge Reality - GR009");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // search Gauge
        mGauge = (GR009) findViewById(R.id.gauge);
        // setup gauge
        mGauge.setText("FUEL");
        mGauge.setValue(60);
        mGauge.setEnableTouch(true);
        // This starting band lasts only until the first colour pick or band min/max edit, because
        // rebuildBaseColors clears all progress colours and re-adds only the bands taken from the
        // settings fields.
        mGauge.addProgressColor(0, 3, Color.parseColor("#F4B527"));
        // apply settings menu
        applyMainSettings();
        applyColorsSettings();
    }

    private boolean isNumeric(String str)
    {
        try
        {
            // The parsed value is discarded; only whether parsing throws matters. For example,
            // "1.5" gives true, while "" and "12a" give false.
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * Falls back to 0 for text that isn't numeric. An empty min field therefore reads as 0 in the
     * seek-bar mapping and in the band bounds.
     */
    private float toFloat(TextView v){
        String str = v.getText().toString();
        if(isNumeric(str))
            return Float.parseFloat(str);
        else
            return 0;
    }

    /**
     * A single picker routine serves all five colour fields. It writes the result into the clicked
     * view and then rebuilds every colour, because it doesn't track which field the view belongs
     * to.
     */
    private void manageColorPicker(final TextView view)
    {
        ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.show();
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                view.setBackgroundColor(color);
                // Masking drops the alpha byte, and %06X zero-pads the result. For example,
                // 0xFF336699 gives "#336699", the text that rebuildForeColor and rebuildBaseColors
                // later parse back.
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                view.setText(hexColor);
                rebuildForeColor();
                rebuildBaseColors();
            }

            @Override
            public void onCancel() {
                // On cancel the field returns to its bordered empty look with no text, so the
                // rebuild below leaves that colour at 0 (transparent).
                Drawable bckgnd = ContextCompat.getDrawable(view.getContext(), R.drawable.bordered_rectangle);
                view.setBackgroundDrawable(bckgnd);
                view.setText("");
                rebuildForeColor();
                rebuildBaseColors();
            }
        });
    }

    private float dipToPixels(float dipValue) {
        // The conversion uses the screen density: at density 2.0, 300dp gives 600px.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private void applyMainSettings()
    {
        SeekBar sb;
        // gauge value
        sb = (SeekBar)findViewById(R.id.settingsValue);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The min and max fields are read again on every move, and a non-numeric field
                // counts as 0.
                float min = toFloat((TextView) findViewById(R.id.settingsMinValue));
                float max = toFloat((TextView) findViewById(R.id.settingsMaxValue));
                // Maps the bar's 0–100 progress linearly onto [min, max]. For example, with min 0,
                // max 200 and progress 25, this gives 0 + 200 × 0.25 = 50.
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
        // gauge size
        sb = (SeekBar)findViewById(R.id.settingsSize);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast requires the gauge's parent to be a FrameLayout; with any other parent
                // type it throws ClassCastException.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams )mGauge.getLayoutParams();
                float measure = dipToPixels(300f);
                // scale from 50% of the base size upwards
                params.width = (int)(measure * ((progress + 50) / 100f));
                // The height copies the width so the gauge stays square.
                params.height = params.width;
                mGauge.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // show contour
        Switch ck;
        ck = (Switch)findViewById(R.id.settingsShowContour);
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                mGauge.setShowContour(isChecked);
            }
        });
        // min value
        TextView tb;
        tb = (TextView) findViewById(R.id.settingsMinValue);
        tb.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Only fully numeric text reaches the gauge, so a partial entry such as "-" or an
                // empty field leaves the current minimum unchanged.
                if(isNumeric(str))
                    mGauge.setMinValue(Float.parseFloat(s.toString()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // max value
        tb = (TextView) findViewById(R.id.settingsMaxValue);
        tb.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Uses the same rule as the min field: non-numeric text is ignored and the
                // previous maximum stays.
                if(isNumeric(str))
                    mGauge.setMaxValue(Float.parseFloat(s.toString()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // enable touch
        ck = (Switch)findViewById(R.id.settingsEnableTouch);
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                mGauge.setEnableTouch(isChecked);
            }
        });
        // text
        tb = (TextView) findViewById(R.id.settingsText);
        tb.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit is forwarded unfiltered, including an empty string.
                mGauge.setText(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // ticks
        tb = (TextView) findViewById(R.id.settingsTicks);
        tb.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(isNumeric(str))
                    mGauge.setSections((int)Float.parseFloat(s.toString()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Builds the green, yellow and red bands in that order from each band's colour field and its
     * min/max fields.
     */
    private void rebuildBaseColors()
    {
        // Clearing first keeps repeated rebuilds from piling up duplicate bands.
        mGauge.clearProgressColors();

        TextView tcolor;
        int backColor = 0;
        // green
        tcolor = (TextView)findViewById(R.id.settingsBaseGreen);
        TextView min, max;
        min = (TextView)findViewById(R.id.settingsGreenMin);
        max = (TextView)findViewById(R.id.settingsGreenMax);
        // The cast truncates the fraction, so "12.7" becomes 12.
        int vmin = (int)toFloat(min);
        int vmax = (int)toFloat(max);
        // A band whose bounds are equal is skipped. This includes both fields being empty or
        // non-numeric, since both then read as 0.
        if(vmin != vmax) {
            // Reset for each band so one band's colour never carries over to the next; a field
            // with no colour gives 0.
            backColor = 0;
            if (!tcolor.getText().equals(""))
                backColor = Color.parseColor(tcolor.getText().toString());
            mGauge.addProgressColor(vmin, vmax, backColor);
        }
        // yellow
        tcolor = (TextView)findViewById(R.id.settingsBaseYellow);
        min = (TextView)findViewById(R.id.settingsYellowMin);
        max = (TextView)findViewById(R.id.settingsYellowMax);
        vmin = (int)toFloat(min);
        vmax = (int)toFloat(max);
        if(vmin != vmax) {
            backColor = 0;
            if (!tcolor.getText().equals(""))
                backColor = Color.parseColor(tcolor.getText().toString());
            mGauge.addProgressColor(vmin, vmax, backColor);
        }
        // red
        tcolor = (TextView)findViewById(R.id.settingsBaseRed);
        min = (TextView)findViewById(R.id.settingsRedMin);
        max = (TextView)findViewById(R.id.settingsRedMax);
        vmin = (int)toFloat(min);
        vmax = (int)toFloat(max);
        if(vmin != vmax) {
            backColor = 0;
            if (!tcolor.getText().equals(""))
                backColor = Color.parseColor(tcolor.getText().toString());
            mGauge.addProgressColor(vmin, vmax, backColor);
        }
    }

    /**
     * Both the foreground and gauge colours are reapplied every time, whichever field the picker
     * changed.
     */
    private void rebuildForeColor()
    {
        // fore color
        int foreColor = 0;
        TextView v = (TextView)findViewById(R.id.settingsForeColor);
        // When the field holds text, it is parsed as a colour; otherwise foreColor stays 0.
        if(!v.getText().equals(""))
            foreColor = Color.parseColor(v.getText().toString());
        mGauge.setForeColor(foreColor);
        // background color
        int backColor = 0;
        TextView b = (TextView)findViewById(R.id.settingsBackColor);
        if(!b.getText().equals(""))
            backColor = Color.parseColor(b.getText().toString());
        // The back-colour field sets the gauge colour, not a band colour.
        mGauge.setGaugeColor(backColor);
    }

    /**
     * Clicking a colour field opens the picker on that view. Numeric edits to any band's min or
     * max rebuild all three bands.
     */
    private void applyColorsSettings()
    {
        TextView v;
        // fore color
        v = (TextView) findViewById(R.id.settingsForeColor);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView)view);
            }
        });

        // background color
        v = (TextView) findViewById(R.id.settingsBackColor);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView)view);
            }
        });

        // green
        // color
        v = (TextView) findViewById(R.id.settingsBaseGreen);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        // min / max
        v = (TextView) findViewById(R.id.settingsGreenMin);
        v.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Non-numeric edits do not trigger a rebuild, but the next rebuild still reads
                // this field through toFloat and counts it as 0.
                if(isNumeric(str))
                    rebuildBaseColors();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        v = (TextView) findViewById(R.id.settingsGreenMax);
        v.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(isNumeric(str))
                    rebuildBaseColors();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // yellow
        // color
        v = (TextView) findViewById(R.id.settingsBaseYellow);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView)view);
            }
        });
        // min / max
        v = (TextView) findViewById(R.id.settingsYellowMin);
        v.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(isNumeric(str))
                    rebuildBaseColors();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        v = (TextView) findViewById(R.id.settingsYellowMax);
        v.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(isNumeric(str))
                    rebuildBaseColors();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // red
        // color
        v = (TextView) findViewById(R.id.settingsBaseRed);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageColorPicker((TextView) view);
            }
        });
        // min / max
        v = (TextView) findViewById(R.id.settingsRedMin);
        v.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(isNumeric(str))
                    rebuildBaseColors();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        v = (TextView) findViewById(R.id.settingsRedMax);
        v.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(isNumeric(str))
                    rebuildBaseColors();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

}
