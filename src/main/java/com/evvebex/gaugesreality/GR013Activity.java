/*
 * Builds a demo screen for a single GR013 gauge. onCreate inflates the layout, keeps the gauge in
 * mGauge, sets a starting value and enables touch, then applyMainSettings and applyColorsSettings
 * attach listeners that write straight into the gauge. Only the text and progress colors come from
 * picker fields; after each pick or cancel, rebuildForeColor rereads both fields and sets both
 * colors again. The apply methods must run after setContentView, because they look up views in the
 * inflated layout.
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
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvebex.gauges.gr013.GR013;

import petrov.kristiyan.colorpicker.ColorPicker;

public class GR013Activity extends AppCompatActivity {

  /**
   * Assigned in onCreate before any listener is attached; every handler writes into it.
   */
  private GR013 mGauge;

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Preparamos la vista de la galeria
    setContentView(R.layout.gr013_activity);
    // The action bar is used without a null check, so the theme must provide one.
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Gauge Reality - GR013");
    actionBar.setDisplayHomeAsUpEnabled(true);

    // Obtenemos la referencia al velocimetro para interactuar con
    // el durante toda la actividad
    mGauge = findViewById(R.id.gauge);

    // Asignamos unos valores por defecto
    mGauge.setValue(220);
    // Only the value and touch are preset here; the controls are not updated to match these
    // values.
    mGauge.setEnableTouch(true);

    // Configuramos los controles de ajustes principales
    applyMainSettings();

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
    // Accepts anything Double.parseDouble does, e.g. "-2.5" or "1e3"; "" and "abc" give false.
    try {
      Double.parseDouble(str);
    } catch (NumberFormatException nfe) {
      return false;
    }
    return true;
  }

  private float toFloat(TextView tv) {
    String num = tv.getText().toString();
    // Blank or non-numeric text reads as 0, so an empty min field makes the slider start from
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
    // Serves both color fields; tv is the tapped field and receives the chosen color.
    final ColorPicker colorPicker = new ColorPicker(this);
    colorPicker.show();
    colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
      @Override
      public void onChooseColor(int position, int color) {
        // Actualizamos el fondo de la referencia con el color seleccionado
        tv.setBackgroundColor(color);
        // Actualizamos su texto con el codigo RGB
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        // The 0xFFFFFF mask drops alpha so the field holds six hex digits, e.g. 0xFF2196F3 becomes
        // "#2196F3"; rebuildForeColor then rereads both color fields.
        tv.setText(hexColor);
        // Realizamos una actualizacion de los colores del componente
        rebuildForeColor();
      }

      @Override
      public void onCancel() {
        // Cancelling restores the field's bordered background and clears its text before the
        // colors are rebuilt.
        Drawable def = ContextCompat.getDrawable(tv.getContext(), R.drawable.bordered_rectangle);
        // Asignamos el fondo por defecto en el objeto de referencia
        tv.setBackgroundDrawable(def);
        // Borramos su texto
        tv.setText("");
        // Realizamos una actualizacion de los colores del componente
        rebuildForeColor();
      }
    });
  }

  /**
   * Converts dp to pixels for this screen: 300 dp at density 3.0 gives 900 px.
   */
  private float dipToPixels(float dipValue) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
  }

  private void applyMainSettings() {

    final SeekBar settingsValue = findViewById(R.id.settingsValue);
    settingsValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Min and max are reread on each move, so range edits apply at the next move. For example
        // min 0, max 320 and progress 25 give 0 + 320 * 0.25 = 80.
        float minValue = toFloat((TextView) findViewById(R.id.settingsMinValue));
        float maxValue = toFloat((TextView) findViewById(R.id.settingsMaxValue));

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

        // Requires a FrameLayout parent; width and height are set equal, and progress 100 gives
        // 1.5 * 300 dp = 450 dp.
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
        // Incomplete entries like "-" fail the check and keep the previous minimum; the max field
        // below works the same way.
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
        if (isNumeric(s.toString())) {
          mGauge.setMaxValue(Float.parseFloat(s.toString()));
        }
      }
    });

    TextView settingsValueFormat = findViewById(R.id.settingsValueFormat);
    settingsValueFormat.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The raw text is forwarded on every edit, including an empty field.
        mGauge.setValueFormat(s.toString());
      }
    });

    SeekBar settingsRotation = findViewById(R.id.settingsRotation);
    settingsRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Offset by 180 so progress 0 gives -180, 180 gives 0 and 360 gives 180.
        mGauge.setStartAngle(progress - 180);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    SeekBar settingsProgressWidth = findViewById(R.id.settingsProgressWidth);
    settingsProgressWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The gauge takes a percentage: progress 100 gives 5 (a ratio of 0.05) and 200 gives 10.
        mGauge.setProgressRatio(progress / 20f);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }


  /**
   * Sets the text and progress colors from their fields; a field with no color sends 0 to the
   * gauge.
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

    // Repetimos el mismo procedimiento para el color del progreso
    int progressColor = 0;

    TextView settingsProgressColor = findViewById(R.id.settingsProgressColor);
    if (!settingsProgressColor.getText().equals("")) {
      progressColor = Color.parseColor(settingsProgressColor.getText().toString());
    }
    mGauge.setProgressColor(progressColor);
  }

  /**
   * Both color fields open the picker with themselves as target, so the clicked view must be a
   * TextView for the cast.
   */
  private void applyColorsSettings() {
    TextView settingsTextColor = findViewById(R.id.settingsTextColor);
    settingsTextColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });

    TextView settingsProgressColor = findViewById(R.id.settingsProgressColor);
    settingsProgressColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        manageColorPicker((TextView) v);
      }
    });

    SeekBar settingsAlpha = findViewById(R.id.settingsAlpha);
    settingsAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 100, so 50 gives 0.5 and 100 gives 1.0.
        mGauge.setBaseLineAlpha(progress / 100f);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

  }
}
