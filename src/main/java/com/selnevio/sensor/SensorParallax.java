/*
 * Turns device tilt into per-event angle changes in degrees and passes them to a listener. start
 * picks a sensor, sets the smoothing weight and resets all state. Each sensor event low-pass
 * filters the gravity vector and converts it into two tilt angles. It then reports how far those
 * angles moved since the previous event, with the axes swapped in landscape. stop unregisters the
 * event listener.
 */
package com.selnevio.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorParallax {

    public static final float SHAKE_SENSIBILITY_DEFAULT = 2.8f;

    public static interface SensorParallaxListener {

        public void onChangeListener(float dx, float dy);

    }

    private Context context = null;
    private SensorManager sensorManager = null;
    private SensorParallaxListener listener;

    private double gX;
    private double gY;
    private double gZ;
    private double[] gravity = new double[3];
    public double dgX;
    public double dgY;
    private double[] lastGravity = new double[2];
    private boolean isLandscape = true;
    /**
     * Weight kept from the previous filtered value; at 0.8, each new reading contributes 20%.
     */
    private float alpha = 0.8f;

    public SensorParallax(Context context, SensorParallaxListener listener) {
        super();
        this.listener = listener;
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    }

    public void start() {

        // When registering the gravity sensor returns false, the accelerometer is used instead
        // with alpha 0.99, so each raw reading contributes only 1% and sudden movement is smoothed
        // out.
        if (sensorManager.registerListener(moveSensor,
                sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                SensorManager.SENSOR_DELAY_FASTEST)) {
            alpha = 0.8f;
        } else {
            sensorManager.registerListener(moveSensor,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_FASTEST);
            alpha = 0.99f;
        }

        // Clearing the previous angles means the first delta after start is the whole first angle,
        // unless it falls outside ±180.
        gX = 0;
        gY = 0;
        gZ = 0;
        dgX = 0;
        dgY = 0;
        lastGravity[0] = 0;
        lastGravity[1] = 0;
    }

    public void stop() {

        sensorManager.unregisterListener(moveSensor);
    }

    private SensorEventListener moveSensor = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Example with alpha 0.8: gX 0 and reading 9.8 give 0.8·0 + 0.2·9.8 = 1.96.
            gX = (alpha * gX + (1 - alpha) * event.values[0]);
            gY = (alpha * gY + (1 - alpha) * event.values[1]);
            gZ = (alpha * gZ + (1 - alpha) * event.values[2]);

            double rx = Math.atan2(gX, gZ) * 180 / Math.PI;
            double ry = Math.atan2(gY, Math.sqrt(gX * gX + gZ * gZ)) * 180 / Math.PI;

            // Normalize the gravity vector (a copy: the filter keeps its own state)
            double norm = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            double nX = gX, nY = gY, nZ = gZ;
            if (norm != 0) {
                nX /= norm;
                nY /= norm;
                nZ /= norm;
            }
            // When nZ is 0, rx keeps the value computed from the unnormalized vector.
            if (nZ != 0) {
                rx = Math.atan2(nX, nZ) * 180 / Math.PI;
            }
            double rr = Math.sqrt(nX * nX + nZ * nZ);
            if (rr != 0) {
                ry = Math.atan2(nY, rr) * 180 / Math.PI;
            } else {
                ry = 0;
            }
            dgX = rx - lastGravity[0];
            dgY = ry - lastGravity[1];

            // With gravity almost entirely along y, the x angle is unstable, so its change is
            // dropped.
            if (nY > 0.99) {
                dgX = 0;
            }
            // Changes beyond ±180 come from atan2 wrapping; going from 179 to -179 gives -358,
            // which is zeroed.
            if (dgX > 180) {
                dgX = 0;
            }
            if (dgX < -180) {
                dgX = 0;
            }
            if (dgY > 180) {
                dgY = 0;
            }
            if (dgY < -180) {
                dgY = 0;
            }
            // Stored before the landscape swap, so the next deltas compare unswapped angles.
            lastGravity[0] = rx;
            lastGravity[1] = ry;

            // In landscape, dx reports the y-angle change and dy the x-angle change.
            if (isLandscape) {
                double tmp = dgX;
                dgX = dgY;
                dgY = tmp;
            }

            if (listener != null) {
                listener.onChangeListener((float) dgX, (float) dgY);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

}
