package se.belleto.calritix.savingsinvestments.extensions

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText

/** Shows [title] in [toolbar], whose navigation icon goes back. */
fun Fragment.applyFragmentTitle(toolbar: Toolbar, title: String) =
    toolbar.setupToolbar(OakText(title)) { findNavController().navigateUp() }

/** Whether a view model still holds [value], a value it has yet to load. */
fun hasPendingValue(value: Any?): Boolean = value != null
