/*
 * Detects a shake from accelerometer events by turning the reading into g units and calling the
 * registered callback when the total exceeds 2.3 g.
 */
package shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class ShakeListener implements SensorEventListener {
    private OnShakeListener listener;

    public interface OnShakeListener {
        void onShake();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            double gX = x / SensorManager.GRAVITY_EARTH;
            double gY = y / SensorManager.GRAVITY_EARTH;
            double gZ = z / SensorManager.GRAVITY_EARTH;

            // This is the vector magnitude in g, so a phone at rest gives about 1.0. A reading of
            // (22.6, 0, 0) gives about 2.305 and fires the callback. Every event above the
            // threshold fires it again.
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > 2.3f) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }
}
