/*
 * Builds a demo screen around a single GR012 gauge. onCreate inflates the layout, keeps the gauge
 * in mGauge, sets its default text, value, notch count and three progress colors, and then the
 * three apply methods attach listeners to the settings controls. Every listener writes straight
 * into mGauge, so a control change is applied at once. The color fields are the shared state: the
 * picker writes a hex code into a field, then rebuildForeColor and rebuildBaseColors reread every
 * field and push the full set to the gauge. The apply methods must run after setContentView,
 * because they look up views in the inflated layout.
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

import com.evvebex.gauges.gr012.GR012;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR012Activity extends AppCompatActivity {

  /**
   * Assigned once in onCreate before any listener is attached; every handler writes into it, so it
   * is set before the first callback can run.
   */
  private GR012 mGauge;

  @Override
  public boolean onSupportNavigateUp() {
    // Closes this screen when the action bar's up arrow is pressed; returning true marks the
    // navigation as handled.
    finish();
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Preparamos la vista de la galeria
    setContentView(R.layout.gr012_activity);
    // getSupportActionBar is used without a null check, so the activity's theme must supply an
    // action bar or the next line throws.
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Gauge Reality - GR012");
    actionBar.setDisplayHomeAsUpEnabled(true);

    // Obtenemos la referencia al velocimetro para interactuar con
    // el durante toda la actividad
    mGauge = findViewById(R.id.gauge);

    // Asignamos unos valores por defecto
    mGauge.setText("Water temperature\nDegrees");
    // These defaults go straight to the gauge; the settings controls are not updated to match
    // them.
    mGauge.setValue(100);
    mGauge.setNotches(20);
    mGauge.setEnableTouch(true);
    // Three colors here; rebuildBaseColors later replaces this list with however many base fields
    // hold a color, from zero to three.
    mGauge.setProgressColors(Color.parseColor("#4CAF50"), Color.parseColor("#F4B527"), Color.parseColor("#DD3D48"));

    // Configuramos los controles de ajustes principales
    applyMainSettings();

    // Configuramos los controles de las muescas
    applyNotchesSettings();

    // Configuramos los controles de los colores
    applyColorsSettings();
  }

  /**
   * Comprueba si un texto es numerico
   *
   * @param str Texto a comprobar
   * @return Devuelve TRUE si el texto es un numero, FALSE si no
   */
  private boolean isNumeric(String str) {
    // Any text Double.parseDouble accepts counts as numeric, so "-2.5" and "1e3" return true while
    // "" and "12a" return false.
    try {
      Double.parseDouble(str);
    } catch (NumberFormatException nfe) {
      return false;
    }
    return true;
  }

  private float toFloat(TextView tv) {
    String num = tv.getText().toString();
    // Empty or non-numeric text gives 0, so a blank min field makes the value slider start from
    // zero.
    if (isNumeric(num)) {
      return Float.parseFloat(num);
    } else {
      return 0f;
    }
  }

  /**
   * Lanza el dialogo de seleccion de color y actualiza la referencia con la seleccion
   *
   * @param tv Referencia del objeto que se actualizara con el color seleccionado
   */
  private void manageColorPicker(final TextView tv) {
    // One picker is created per click; tv is the field that was tapped, so this single method
    // serves all six color fields.
    final ColorPicker colorPicker = new ColorPicker(this);
    colorPicker.show();
    colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
      // The 0xFFFFFF mask drops the alpha byte so the field shows six hex digits: a chosen
      // 0xFF4CAF50 becomes "#4CAF50".
      @Override
      public void onChooseColor(int position, int color) {
        // Actualizamos el fondo de la referencia con el color seleccionado
        tv.setBackgroundColor(color);
        // Actualizamos su texto con el codigo RGB
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        tv.setText(hexColor);
        // Realizamos una actualizacion de los colores del componente
        rebuildForeColor();
        // Both rebuild methods run because each rereads its whole group of fields, and this picker
        // serves fields from either group.
        rebuildBaseColors();
      }

      @Override
      public void onCancel() {
        // Cancelling clears the field's choice by restoring its bordered background and empty
        // text, then rebuilds the gauge colors from all fields again.
        Drawable def = ContextCompat.getDrawable(tv.getContext(), R.drawable.bordered_rectangle);
        // Asignamos el fondo por defecto en el objeto de referencia
        tv.setBackgroundDrawable(def);
        // Borramos su texto
        tv.setText("");
        // Realizamos una actualizacion de los colores del componente
        rebuildForeColor();
        rebuildBaseColors();
      }
    });
  }

  /**
   * Converts density-independent pixels to pixels for the current screen, e.g. 300 dp on a display
   * with density 2.0 gives 600 px.
   */
  private float dipToPixels(float dipValue) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
  }

  /**
   * Wires the value, size, contour, range, touch and text controls; none of the listeners keeps
   * state of its own, all write into mGauge.
   */
  private void applyMainSettings() {

    final SeekBar settingsValue = findViewById(R.id.settingsValue);
    settingsValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The min and max fields are reread on every slider move, so range edits take effect at
        // the next move; progress is treated as a percentage of that range.
        float minValue = toFloat((TextView) findViewById(R.id.settingsMinValue));
        float maxValue = toFloat((TextView) findViewById(R.id.settingsMaxValue));

        // For example min 0, max 150 and progress 40 give 0 + 150 * 0.4 = 60; if max is below min
        // the value falls as the slider rises.
        float val = minValue + ((maxValue - minValue) * (progress / 100f));

        mGauge.setValue(val);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    SeekBar settingsSize = findViewById(R.id.settingsSize);
    settingsSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The cast requires the gauge's parent to be a FrameLayout. Width and height get the same
        // value so the gauge stays square: progress 50 gives 300 dp and progress 0 gives 150 dp.
        // Handing the params back with setLayoutParams makes the view lay out again.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGauge.getLayoutParams();

        // Tamaño entre el 50% y el 150% de 300dp
        params.width = params.height = (int) (dipToPixels(300f) * ((progress + 50) / 100f));

        mGauge.setLayoutParams(params);

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    Switch settingsContour = findViewById(R.id.settingsShowContour);
    settingsContour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mGauge.setShowContour(isChecked);
      }
    });

    TextView settingsMinValue = findViewById(R.id.settingsMinValue);
    settingsMinValue.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Partial entries such as "-" or "" fail the check and leave the gauge's previous minimum
        // unchanged.
        if (isNumeric(s.toString())) {
          mGauge.setMinValue(Float.parseFloat(s.toString()));
        }
      }
    });


    TextView settingsMaxValue = findViewById(R.id.settingsMaxValue);
    settingsMaxValue.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // As with the minimum, only text that parses is applied; anything else keeps the previous
        // maximum.
        if (isNumeric(s.toString())) {
          mGauge.setMaxValue(Float.parseFloat(s.toString()));
        }
      }
    });

    Switch settingsEnableTouch = findViewById(R.id.settingsEnableTouch);
    settingsEnableTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mGauge.setEnableTouch(isChecked);
      }
    });

    TextView settingsText = findViewById(R.id.settingsText);
    settingsText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit is passed through unchanged, so clearing the field gives the gauge empty
        // text.
        mGauge.setText(s.toString());
      }
    });
  }

  /**
   * Wires the notch controls: count, blur, emboss, sweep angle, rotation and the gradient switch,
   * each writing directly into mGauge.
   */
  private void applyNotchesSettings() {
    TextView settingsTicks = findViewById(R.id.settingsTicks);
    settingsTicks.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Text that fails the check, such as an empty field, leaves the notch count unchanged.
        if (isNumeric(s.toString())) {
          mGauge.setNotches((int) Double.parseDouble(s.toString()));
        }
      }
    });


    SeekBar settingsBlurIntensity = findViewById(R.id.settingsBlurIntensity);
    settingsBlurIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 50, so 0 gives 0, 50 gives 1.0 and 100 gives 2.0; the emboss
        // slider below uses the same scale.
        mGauge.setNotchesBlurAdjust(progress / 50f);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    SeekBar settingsEmbossIntensity = findViewById(R.id.settingsEmbossIntensity);
    settingsEmbossIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

    SeekBar settingsSweepAngle = findViewById(R.id.settingsSweepAngle);
    settingsSweepAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is passed as the angle with no scaling.
        mGauge.setNotchesSweepAngle(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });


    SeekBar settingsRotation = findViewById(R.id.settingsRotation);
    settingsRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shifted by 180 so the slider's midpoint means no rotation: progress 0 gives -180, 180
        // gives 0 and 360 gives 180.
        mGauge.setNotchesRotation(progress - 180);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    Switch settingsGradientColor = findViewById(R.id.settingsGradientColor);
    settingsGradientColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mGauge.setGradientColors(isChecked);
      }
    });
  }


  /**
   * Devuelve una copia del array con el valor añadido al final
   */
  private int[] push(int[] array, int value) {
    // The input array is never modified; the caller must keep the returned copy. An empty input
    // gives a one-element array.
    int[] a_new = new int[array.length + 1];
    System.arraycopy(array, 0, a_new, 0, array.length);
    a_new[array.length] = value;
    return a_new;
  }

  /**
   * Reads the green, yellow and red base fields in that order and passes only the set ones, so the
   * progress colors keep that order with gaps closed: with only green and red set, the gauge gets
   * two colors.
   */
  private void rebuildBaseColors() {

    // Zero marks an unset field. A color parsed from a six-digit code always has full alpha, so a
    // picked black "#000000" becomes 0xFF000000 and is still kept.
    int base1 = 0;
    int base2 = 0;
    int base3 = 0;

    TextView settingsBaseGreen = findViewById(R.id.settingsBaseGreen);
    if (!settingsBaseGreen.getText().equals("")) {
      base1 = Color.parseColor(settingsBaseGreen.getText().toString());
    }

    TextView settingsBaseYellow = findViewById(R.id.settingsBaseYellow);
    if (!settingsBaseYellow.getText().equals("")) {
      base2 = Color.parseColor(settingsBaseYellow.getText().toString());
    }

    TextView settingsBaseRed = findViewById(R.id.settingsBaseRed);
    if (!settingsBaseRed.getText().equals("")) {
      base3 = Color.parseColor(settingsBaseRed.getText().toString());
    }

    // Starts empty and grows through push, so colors.length ends between 0 and 3.
    int[] colors = new int[0];

    if (base1 != 0) {
      colors = push(colors, base1);
    }

    if (base2 != 0) {
      colors = push(colors, base2);
    }

    if (base3 != 0) {
      colors = push(colors, base3);
    }

    mGauge.setProgressColors(colors);
  }

  /**
   * Reads the text, display and back color fields and sets each on the gauge separately; a field
   * with no color sends 0.
   */
  private void rebuildForeColor() {
    int foreColor = 0;

    // Obtenemos la referencia a la seleccion del usuario
    TextView settingsTextColor = findViewById(R.id.settingsTextColor);
    // Miramos si existe un color especificado por el usuario
    if (!settingsTextColor.getText().equals("")) {
      // Obtenemos el color seleccionado por el usuario
      foreColor = Color.parseColor(settingsTextColor.getText().toString());
    }
    // Asignamos el color seleccionado en el componente
    mGauge.setTextColor(foreColor);

    // Repetimos el mismo procedimiento para cada color
    int displayColor = 0;
    int backColor = 0;

    TextView settingsDisplayColor = findViewById(R.id.settingsDisplayColor);
    if (!settingsDisplayColor.getText().equals("")) {
      displayColor = Color.parseColor(settingsDisplayColor.getText().toString());
    }
    mGauge.setDisplayColor(displayColor);

    TextView settingsBackColor = findViewById(R.id.settingsBackColor);
    if (!settingsBackColor.getText().equals("")) {
      backColor = Color.parseColor(settingsBackColor.getText().toString());
    }
    mGauge.setGaugeColor(backColor);
  }

  /**
   * Gives each of the six color fields the same click handler; the clicked view is cast to
   * TextView and passed to manageColorPicker, so every field must be a TextView in the layout.
   */
  private void applyColorsSettings() {
    TextView settingsTextColor = findViewById(R.id.settingsTextColor);
    settingsTextColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });

    TextView settingsDisplayColor = findViewById(R.id.settingsDisplayColor);
    settingsDisplayColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });


    TextView settingsBackColor = findViewById(R.id.settingsBackColor);
    settingsBackColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });

    TextView settingsBaseGreen = findViewById(R.id.settingsBaseGreen);
    settingsBaseGreen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });

    TextView settingsBaseYellow = findViewById(R.id.settingsBaseYellow);
    settingsBaseYellow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });

    TextView settingsBaseRed = findViewById(R.id.settingsBaseRed);
    settingsBaseRed.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });
  }

}
