package se.belleto.calritix.feature.dobminor.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.feature.expensecontrol.ui.TagsHistoryViewModel

/**
 * The view model factories of several screens, as a factory producer; [kind] picks the screen.
 */
class DobMinorFragmentFactory(private val kind: Int) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (kind) {
            // The expense control's tags history.
            14 -> TagsHistoryViewModel() as T
            else -> throw IllegalArgumentException("DobMinorFragmentFactory $kind is of a screen not in this build")
        }
    }
}
