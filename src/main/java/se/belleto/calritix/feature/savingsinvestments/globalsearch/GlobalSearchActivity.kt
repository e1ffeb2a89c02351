/*
 * An activity hosts the global search navigation graph and manages activity-scoped singletons
 * around its lifecycle. It restores them in onCreate, saves them into the instance state bundle,
 * and clears them in onDestroy. It also registers edge-to-edge fragment callbacks on the nav
 * host's child fragment manager, so every fragment the graph shows gets them.
 */
package se.belleto.calritix.feature.savingsinvestments.globalsearch

import android.os.Bundle

import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons

class GlobalSearchActivity : BaseActivity(0) {
    /**
     * The predicate given to the callbacks returns true for every call.
     */
    private val fragmentLifecycleCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_globalsearch)
        // On a first launch savedInstanceState is null; after recreation it carries what
        // onSaveInstanceState stored.
        this.restoreActivityScopedSingletons(savedInstanceState)
        val navHostFragment = this.supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment
        if (navHostFragment != null) {
            // The second argument true makes the callbacks recursive, so nested child fragments
            // are covered too. If no NavHostFragment is found under nav_host, no callbacks are
            // registered.
            navHostFragment.childFragmentManager.registerFragmentLifecycleCallbacks(this.fragmentLifecycleCallbacks, true)
        }
    }

    override fun onDestroy() {
        // The singletons are cleared before super.onDestroy runs.
        this.clearActivityScopedSingletons()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The singletons are written after super.onSaveInstanceState, into the same outState
        // bundle.
        this.saveActivityScopedSingletons(outState)
    }
}
