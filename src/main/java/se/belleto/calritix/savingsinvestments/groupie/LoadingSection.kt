package se.belleto.calritix.savingsinvestments.groupie

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.xwray.groupie.Section
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.listitems.OakCircularProgressItem
import java.lang.ref.WeakReference

/** A spinner while [viewState] is loading, nothing otherwise. */
class LoadingSection(viewState: LiveData<ManagedViewState>) : Section() {

    private val progressItem = OakCircularProgressItem()

    init {
        observeWeakly(viewState, this)
    }

    private companion object {
        /**
         * The state is its view model's and outlives a recreated screen, so the observer holds the section weakly
         * and leaves once the section (and with it the old screen's adapter) is gone.
         */
        private fun observeWeakly(viewState: LiveData<ManagedViewState>, section: LoadingSection) {
            val ref = WeakReference(section)
            viewState.observeForever(object : Observer<ManagedViewState> {
                override fun onChanged(state: ManagedViewState) {
                    val target = ref.get() ?: return viewState.removeObserver(this)
                    target.update(if (state == ManagedViewState.Loading) listOf(target.progressItem) else emptyList())
                }
            })
        }
    }
}
