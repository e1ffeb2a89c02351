// Stand-in for CameraX's PreviewView (androidx.camera:camera-view), not served by the Maven registry here: the view
// the camera's live picture shows in; here it stays a plain (dark) view.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}
}
