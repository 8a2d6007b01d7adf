/*
 * onCreate picks the back-facing camera, or the first camera when none faces back, and finishes at
 * once when there is none. Once the view finder's surface exists, it takes its aspect ratio from
 * the chosen preview size and the camera is opened. The open device gets a session over the
 * preview surface and a JPEG ImageReader, and a repeating request feeds the preview. Each tap arms
 * the reader's listener and sends one still request; the listener writes the file, sets the result
 * and finishes.
 */
package com.evrorex.edzter.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.view.Gravity
import android.view.SurfaceHolder
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * The camera screen: a Camera2 preview on an [AutoFitSurfaceView] and a capture button. The JPEG is
 * saved as "<fileName>.jpg" (extra "fileName") in [storage]'s capture directory and its path goes
 * back in the "absolutePath" extra with RESULT_OK.
 */
class CameraActivity : AppCompatActivity() {

    /** Where the ID-card pictures are kept, camera shots and cropped gallery picks alike. */
    class CaptureStorage {
        /**
         * Recomputed on each read from the external storage root, without a trailing slash;
         * callers add the file name.
         */
        val captureDirectory: String
            get() = Environment.getExternalStorageDirectory().absolutePath + "/.Evrorex/.IdCard"
    }

    companion object {
        @JvmField
        val storage = CaptureStorage()
    }

    private val cameraManager by lazy { getSystemService(Context.CAMERA_SERVICE) as CameraManager }
    /**
     * Started as soon as the activity object is made and quit in onDestroy; every camera callback,
     * the preview request and the image listener run on its handler.
     */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }
    private val cameraHandler = Handler(cameraThread.looper)
    private lateinit var viewFinder: AutoFitSurfaceView
    private var camera: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    private var relativeOrientation: OrientationLiveData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewFinder = AutoFitSurfaceView(this)
        val capture = Button(this).apply { text = "Capture" }
        setContentView(FrameLayout(this).apply {
            addView(viewFinder)
            addView(capture, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
        // A camera with no LENS_FACING value fails the match, so it is used only through the
        // fallback.
        val cameraId = cameraManager.cameraIdList.firstOrNull { id ->
            cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING) ==
                CameraCharacteristics.LENS_FACING_BACK
        } ?: cameraManager.cameraIdList.firstOrNull()
        if (cameraId == null) {
            // Finishing without setResult hands the caller RESULT_CANCELED.
            finish()
            return
        }
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        // The empty observer keeps the LiveData active while this screen is started; only its
        // current value is read, at capture time.
        relativeOrientation = OrientationLiveData(this, characteristics).apply { observe(this@CameraActivity) {} }
        viewFinder.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                val previewSize = CameraSizes.chooseOptimalSize(
                    viewFinder.display, characteristics, SurfaceHolder::class.java)
                viewFinder.setAspectRatio(previewSize.width, previewSize.height)
                // Posting defers the open until this callback has returned.
                viewFinder.post { openCamera(cameraId, characteristics) }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit
            override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
        })
        capture.setOnClickListener { takePhoto() }
    }

    @SuppressLint("MissingPermission")
    private fun openCamera(cameraId: String, characteristics: CameraCharacteristics) {
        // Largest JPEG output by pixel count: 4032x3024 (about 12.2 million) wins over 3840x2160
        // (about 8.3 million). Both !! throw when the map or the JPEG sizes are absent.
        val size = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
            .getOutputSizes(ImageFormat.JPEG).maxByOrNull { it.height * it.width }!!
        // The reader must exist before the session is made, since its surface is one of the
        // session's outputs; it holds at most two images.
        imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, 2)
        cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                camera = device
                val targets = listOf(viewFinder.holder.surface, imageReader!!.surface)
                @Suppress("DEPRECATION")
                device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(captureSession: CameraCaptureSession) {
                        session = captureSession
                        val preview = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                            .apply { addTarget(viewFinder.holder.surface) }
                        // Only the preview surface is targeted here, so the reader gets images
                        // only from the still captures in takePhoto.
                        captureSession.setRepeatingRequest(preview.build(), null, cameraHandler)
                    }

                    override fun onConfigureFailed(captureSession: CameraCaptureSession) = finish()
                }, cameraHandler)
            }

            override fun onDisconnected(device: CameraDevice) = finish()
            override fun onError(device: CameraDevice, error: Int) = finish()
        }, cameraHandler)
    }

    private fun takePhoto() {
        val device = camera ?: return
        val reader = imageReader ?: return
        // Set anew on each tap, replacing the previous listener; it runs on the camera thread.
        reader.setOnImageAvailableListener({
            val image = it.acquireNextImage()
            // A JPEG image has one plane holding the whole compressed file, so plane 0's bytes are
            // written as they are.
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining()).also { data -> buffer.get(data) }
            image.close()
            val directory = File(storage.captureDirectory).apply { mkdirs() }
            // Without a "fileName" extra the name is photo.jpg; an existing file of the same name
            // is overwritten.
            val file = File(directory, (intent.getStringExtra("fileName") ?: "photo") + ".jpg")
            file.writeBytes(bytes)
            setResult(Activity.RESULT_OK, Intent().putExtra("absolutePath", file.absolutePath))
            finish()
        }, cameraHandler)
        val request = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
            addTarget(reader.surface)
            set(CaptureRequest.JPEG_ORIENTATION, relativeOrientation?.value ?: 0)
        }
        session?.capture(request.build(), null, cameraHandler)
    }

    override fun onStop() {
        super.onStop()
        camera?.close()
        camera = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // quitSafely lets the messages already queued on the camera thread run before the looper
        // stops.
        cameraThread.quitSafely()
    }
}
