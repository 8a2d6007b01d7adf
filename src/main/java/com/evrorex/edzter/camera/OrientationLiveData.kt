/*
 * Publishes as LiveData the rotation in degrees that relates the camera sensor to the device's
 * current physical orientation. An OrientationEventListener runs only while the LiveData has
 * active observers. It buckets raw angles into quarter turns, then combines them with the sensor
 * orientation and lens facing.
 */
package com.evrorex.edzter.camera

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.view.OrientationEventListener
import androidx.lifecycle.LiveData

class OrientationLiveData(context: Context, characteristics: CameraCharacteristics) : LiveData<Int>() {

    private val listener = OrientationListener(characteristics, this, context.applicationContext)

    class OrientationListener(
        private val characteristics: CameraCharacteristics,
        private val live: OrientationLiveData,
        context: Context
    ) : OrientationEventListener(context) {

        override fun onOrientationChanged(orientation: Int) {
            // Angles snap to the nearest quarter turn: 46..135 becomes 1, and 316..359 wraps to 0.
            // The unknown reading -1 also falls to 0.
            val quadrant = when (orientation) {
                in 0..45 -> 0
                in 46..135 -> 1
                in 136..225 -> 2
                in 226..315 -> 3
                else -> 0
            }

            val rotation = calculateRotation(characteristics, quadrant)

            // Only a changed rotation is posted, so observers are not notified again on every
            // sensor event.
            if (live.value == null || rotation != live.value) live.postValue(rotation)
        }
    }

    override fun onActive() {
        super.onActive()
        listener.enable()
    }

    override fun onInactive() {
        super.onInactive()
        listener.disable()
    }

    companion object {

        private fun calculateRotation(characteristics: CameraCharacteristics, quadrant: Int): Int {
            val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!

            val multiplier = when (quadrant) {
                0 -> 0
                1 -> 90
                2 -> 180
                3 -> 270
                else -> 0
            }

            val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
            val sign = if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) 1 else -1

            // A front lens subtracts the device turn and a back lens adds it. For example, sensor
            // 90 with quadrant 1 gives 0 for a front lens and (90+90+360)%360 = 180 for a back
            // lens.
            return (sensorOrientation - (multiplier * sign) + 360) % 360
        }
    }
}
