package se.belleto.calritix.oldstartpage

import android.content.Intent
import android.os.Parcelable

/**
 * The navigation arguments an activity was started with: the Parcelable extra stored under the
 * arguments' class name, or null when the intent carries none.
 */
fun Intent.getParcelableNavArgs(): Parcelable? =
    extras?.keySet()?.firstNotNullOfOrNull { key ->
        @Suppress("DEPRECATION")
        (extras?.get(key) as? Parcelable)?.takeIf { it.javaClass.simpleName == key }
    }
