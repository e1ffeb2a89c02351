package se.belleto.calritix.lib.activityscopedsingleton

import android.app.Activity
import android.os.Bundle

private const val KEY_SINGLETONS = "activityScopedSingletons"

/** Keeps this activity's singletons for the instance that [outState] recreates. */
fun Activity.saveActivityScopedSingletons(outState: Bundle) {
    ActivityScopedSingletonManager.retain(this)?.let { outState.putString(KEY_SINGLETONS, it) }
}

/** Takes back the singletons saved in [savedInstanceState]; nothing on a first start. */
fun Activity.restoreActivityScopedSingletons(savedInstanceState: Bundle?) {
    savedInstanceState?.getString(KEY_SINGLETONS)?.let { ActivityScopedSingletonManager.restore(this, it) }
}

/** Lets go of this activity's singletons (those saved for a recreation stay kept). */
fun Activity.clearActivityScopedSingletons() {
    ActivityScopedSingletonManager.remove(this)
}
