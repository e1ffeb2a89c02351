package se.belleto.calritix.core.newnavigation.utils

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController

/**
 * The new navigation's bottom bar: [bottomNavigation] shows on the destinations that
 * [topLevelDestinationIds] marks true and hides on the others, while [lifecycle] lasts.
 */
fun NavController.setupNavigation(
    bottomNavigation: View?,
    lifecycle: Lifecycle,
    topLevelDestinationIds: Map<Int, Boolean>
) {
    val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
        bottomNavigation?.isVisible = topLevelDestinationIds[destination.id] == true
    }
    addOnDestinationChangedListener(listener)
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            removeOnDestinationChangedListener(listener)
        }
    })
}
