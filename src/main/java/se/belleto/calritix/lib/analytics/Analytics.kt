package se.belleto.calritix.lib.analytics

import android.util.Log

/** The app's legacy (V1) tracking: each tracked page view is written to the log. */
object Analytics {
    fun trackPageView(pageName: String) {
        Log.d("Analytics", "page $pageName")
    }
}
