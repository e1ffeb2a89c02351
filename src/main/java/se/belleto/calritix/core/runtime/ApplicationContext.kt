package se.belleto.calritix.core.runtime

import android.content.Context

/** The application context, set by the Application when the process starts. */
object ApplicationContext {
    @JvmStatic
    lateinit var context: Context

    val appContext: Context get() = context

    /** The application context, null before the Application has set it. */
    val instance: Context? get() = if (::context.isInitialized) context else null
}
