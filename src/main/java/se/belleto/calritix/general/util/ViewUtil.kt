package se.belleto.calritix.general.util

import android.view.View

/** Small helpers on views of the older screens. */
object ViewUtil {

    /** Enables or disables each of [views]; a null one is left out. */
    @JvmStatic
    fun setEnabled(enabled: Boolean, vararg views: View?) {
        views.forEach { it?.isEnabled = enabled }
    }
}
