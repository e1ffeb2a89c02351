// Stand-in for CameraX's lifecycle provider (androidx.camera:camera-lifecycle), not served by the Maven registry here:
// binding an analysis use case starts the device's camera, which hands its picture (androidx.camera.core.CameraDevice)
// to the analyzer while the owner is started: a frame when the camera starts and again whenever what it sees changes
// (a still picture gives the same frame over and over; one is enough to read it).
package androidx.camera.lifecycle

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.camera.core.Camera
import androidx.camera.core.CameraDevice
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var running: Runnable? = null

    fun unbindAll() {
        running?.let { handler.removeCallbacks(it) }
        running = null
    }

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: Any): Camera {
        unbindAll()
        val analyses = useCases.filterIsInstance<ImageAnalysis>()
        val tick = object : Runnable {
            var seen: String? = null

            override fun run() {
                if (running !== this) return
                if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return unbindAll()
                if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && seen != CameraDevice.picture) {
                    seen = CameraDevice.picture
                    CameraDevice.frame()?.let { frame -> analyses.forEach { it.deliver(frame) } }
                }
                handler.postDelayed(this, FRAME_INTERVAL_MS)
            }
        }
        running = tick
        handler.post(tick)
        return Camera()
    }

    /** The provider, handed over when ready (here at once) as CameraX's ListenableFuture is. */
    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get(): ProcessCameraProvider = provider
    }

    companion object {
        private const val FRAME_INTERVAL_MS = 500L
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): Future = Future(instance)
    }
}
