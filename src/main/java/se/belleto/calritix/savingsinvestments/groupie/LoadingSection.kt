package se.belleto.calritix.savingsinvestments.groupie

import androidx.lifecycle.LiveData
import com.xwray.groupie.Section
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.listitems.OakCircularProgressItem

/** A spinner while [viewState] is loading, nothing otherwise. */
class LoadingSection(viewState: LiveData<ManagedViewState>) : Section() {

    private val progressItem = OakCircularProgressItem()

    init {
        // The state outlives no screen: it is its view model's, cleared with the screen.
        viewState.observeForever { state ->
            update(if (state == ManagedViewState.Loading) listOf(progressItem) else emptyList())
        }
    }
}
