/*
 * Shows the favourite list's primary and secondary buttons, rebuilding both on each loading-state
 * change so the primary is disabled while loading; the state is watched weakly, so its observer
 * drops once the section is gone.
 */
package se.belleto.calritix.savingsinvestments.groupie

import androidx.lifecycle.LiveData
import com.xwray.groupie.Section
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The favourite list's "Skapa lista" and "Avbryt", the first not to be tapped while [loadingLiveData] is loading. */
class FavoritesButtonSection(
    loadingLiveData: LiveData<ManagedViewState>,
    private val onPrimaryClickListener: () -> Unit,
    private val onSecondaryClickListener: () -> Unit
) : Section() {

    init {
        // The section holds no buttons until the state has a value; each later value replaces both
        // items.
        observeWeakly(loadingLiveData, this) { state -> update(buttons(enabled = state != ManagedViewState.Loading)) }
    }

    /**
     * Only the primary button takes enabled; the secondary stays tappable during loading.
     */
    private fun buttons(enabled: Boolean) = listOf(
        OakButtonItem(Button.PRIMARY, OakText(R.string.favorites_create_list), onPrimaryClickListener, enabled = enabled),
        OakButtonItem(Button.SECONDARY, OakText(R.string.generic_cancel), onSecondaryClickListener)
    )
}
