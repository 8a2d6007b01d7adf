package com.evrorex.edzter.camera

import android.util.Size

/** A width x height pair of the camera sizes (CameraSizes), turned into the camera API's Size. */
data class Resolution(val width: Int, val height: Int) {
    /**
     * The argument order matches Size: width, then height.
     */
    fun toSize(): Size = Size(width, height)
}
