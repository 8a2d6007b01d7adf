/*
 * Picks a camera output resolution by capping the target at the display's real size or 1920x1080,
 * then returning the largest supported output size within that cap. getRealDisplaySize reports the
 * physical display pixels, including areas covered by system bars.
 */
package com.evrorex.edzter.camera

import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size
import android.view.Display

abstract class CameraSizes {
    companion object {
        private val DEFAULT_SIZE = Resolution(1920, 1080) // default/desired dimensions
        fun getRealDisplaySize(display: Display): Resolution {
            val outPoint = Point()

            display.getRealSize(outPoint)

            return Resolution(outPoint.x, outPoint.y)
        }

        fun chooseOptimalSize(
            display: Display,
            characteristics: CameraCharacteristics,
            targetClass: Class<*>,
            format: Int? = null
        ): Size {
            val displaySize = getRealDisplaySize(display)

            // The display is the cap only when it is smaller on both axes. For example, a
            // 1080x2340 portrait display yields 1920x1080, because its height is not below 1080.
            val baseSize = if (displaySize.width < DEFAULT_SIZE.width && displaySize.height < DEFAULT_SIZE.height)
                displaySize else DEFAULT_SIZE

            val streamConfigurationMap = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
            )!!

            when (format) {
                null -> StreamConfigurationMap.isOutputSupportedFor(targetClass)
                else -> streamConfigurationMap.isOutputSupportedFor(format)
            }

            // A null format looks up sizes by consumer class, otherwise by image format. The !!
            // throws if the map returns null.
            val allSizes = when (format) {
                null -> streamConfigurationMap.getOutputSizes(targetClass)
                else -> streamConfigurationMap.getOutputSizes(format)
            }!!.sortedBy { it.height * it.width }.map { Resolution(it.width, it.height) }

            // Walks sizes from largest to smallest area and takes the first that fits the cap. If
            // none fits, first throws NoSuchElementException.
            return allSizes.reversed().first { it.width <= baseSize.width && it.height <= baseSize.height }.toSize()
        }
    }
}
