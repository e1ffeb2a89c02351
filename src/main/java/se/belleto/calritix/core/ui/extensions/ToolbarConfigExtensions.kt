package se.belleto.calritix.core.ui.extensions

import androidx.appcompat.widget.Toolbar

/** Describes the navigation icon set by [setupToolbar] for screen readers, as the back of the screen. */
fun Toolbar.setupToolbarNavigation() =
    setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)

/** Keeps a screen's toolbar clear of the status bar. */
fun Toolbar.configure() = applyToolbarEdgeToEdge()
