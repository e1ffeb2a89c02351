// Stand-in for CameraX's core (androidx.camera:camera-core), which the Maven registry here does not serve: only the
// members the invoice scanner calls. The phone's back camera is a device: its frames are the picture that
// [CameraDevice] points at (a small image file), handed to the analyzer as the real camera hands its frames.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Executor

/** The camera of the device stand-in: the picture it sees (a resource on the class path) and whether it has a torch. */
object CameraDevice {
    @JvmStatic
    var picture: String = "camera/invoice.png"

    @JvmStatic
    var hasFlashUnit: Boolean = true

    /** The picture the camera sees now, or null when there is none (the lens sees nothing). */
    fun frame(): Bitmap? = CameraDevice::class.java.classLoader?.getResourceAsStream(picture)?.use { BitmapFactory.decodeStream(it) }
}

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

object TorchState {
    const val OFF = 0
    const val ON = 1
}

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

/** A frame from the camera: its size, the part to read ([cropRect]) and its pixels. */
class ImageProxy(private val bitmap: Bitmap) : AutoCloseable {
    val width: Int get() = bitmap.width
    val height: Int get() = bitmap.height
    var cropRect: Rect = Rect(0, 0, bitmap.width, bitmap.height)
    val imageInfo: ImageInfo = ImageInfo(0)

    fun toBitmap(): Bitmap = bitmap

    override fun close() = Unit

    class ImageInfo(val rotationDegrees: Int)
}

class Preview private constructor() {
    /** Where the preview draws the camera's picture. */
    interface SurfaceProvider

    fun setSurfaceProvider(provider: SurfaceProvider?) = Unit

    class Builder {
        fun build(): Preview = Preview()
    }
}

class ImageAnalysis private constructor() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    internal var executor: Executor? = null
    internal var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
    }

    /** Hands the camera's frame to the analyzer, on the analyzer's executor. */
    internal fun deliver(frame: Bitmap) {
        val a = analyzer ?: return
        executor?.execute { a.analyze(ImageProxy(frame)) }
    }

    class Builder {
        fun setTargetAspectRatio(ratio: Int): Builder = this
        fun setBackpressureStrategy(strategy: Int): Builder = this
        fun build(): ImageAnalysis = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}

class CameraInfo internal constructor(private val torch: MutableLiveData<Int>) {
    fun hasFlashUnit(): Boolean = CameraDevice.hasFlashUnit
    val torchState: LiveData<Int> get() = torch
}

class CameraControl internal constructor(private val torch: MutableLiveData<Int>) {
    fun enableTorch(torch: Boolean) {
        this.torch.postValue(if (torch) TorchState.ON else TorchState.OFF)
    }
}

/** The bound camera. */
class Camera internal constructor() {
    private val torch = MutableLiveData(TorchState.OFF)
    val cameraInfo = CameraInfo(torch)
    val cameraControl = CameraControl(torch)
}
