/*
 * Listens to the step counter only while the screen is visible: onResume registers the listener,
 * onPause removes it, and each reading updates tvSteps. baseline belongs to the instance, so it
 * survives pauses. Because the counter keeps running since boot, steps taken while paused appear
 * at the next reading, and only a new instance starts again from zero.
 */
package cy.limonist.lightlife.activity.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import cy.limonist.lightlife.R;
import cy.limonist.lightlife.extras.MyTextView;

/**
 * Step counter screen. Sensor.TYPE_STEP_COUNTER reports the steps since boot, so the first value
 * received is kept as the baseline and the screen shows the steps taken since it started
 * listening. Without such a sensor it shows a short note instead.
 */
public class MainPedometer extends AppCompatActivity implements SensorEventListener {

    LinearLayout layBack;
    MyTextView tvActivityTitle;
    MyTextView tvSteps;
    MyTextView tvStepsLabel;
    MyTextView tvNoSensor;

    SensorManager sensorManager;
    Sensor stepSensor;

    // -1 until the first sensor value arrives
    float baseline = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pedometer);

        layBack = findViewById(R.id.layBack);
        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        tvSteps = findViewById(R.id.tvSteps);
        tvStepsLabel = findViewById(R.id.tvStepsLabel);
        tvNoSensor = findViewById(R.id.tvNoSensor);

        String title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // If getSystemService returns null, stepSensor stays null and the no-sensor note is shown.
        if (sensorManager != null)
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        if (stepSensor == null) {
            tvSteps.setVisibility(View.GONE);
            tvStepsLabel.setVisibility(View.GONE);
            tvNoSensor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This guard and the one in onPause skip the listener entirely when onCreate found no
        // sensor.
        if (stepSensor != null)
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stepSensor != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For example, a first reading of 5000 sets baseline to 5000 and shows 0; a later 5123
        // shows 123. The int cast drops any fraction.
        float total = event.values[0];
        if (baseline < 0)
            baseline = total;

        tvSteps.setText(String.valueOf((int) (total - baseline)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
