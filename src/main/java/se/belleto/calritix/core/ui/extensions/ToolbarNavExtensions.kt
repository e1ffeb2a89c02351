package se.belleto.calritix.core.ui.extensions

import android.view.View
import androidx.appcompat.widget.Toolbar
import se.belleto.calritix.ui.utils.OakText

/** Shows [title] and a back arrow whose click goes to [onNavigation]. */
fun Toolbar.initWithNav(title: OakText?, onNavigation: View.OnClickListener) =
    setupToolbar(title) { onNavigation.onClick(this) }

/** Shows the back arrow (its click is the one set with the title). */
fun Toolbar.showBackNavigation() = setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
