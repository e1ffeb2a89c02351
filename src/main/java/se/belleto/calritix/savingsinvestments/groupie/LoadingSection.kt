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
        observeWeakly(viewState, this) { state ->
            update(if (state == ManagedViewState.Loading) listOf(progressItem) else emptyList())
        }
    }
}

/**
 * Shows [liveData] in [section] through [show] without holding the section: the state is its view model's and
 * outlives a recreated screen, so the observer leaves once the section (and with it the old screen's adapter) is gone.
 */
internal fun <S : Section, T> observeWeakly(liveData: LiveData<T>, section: S, show: S.(T) -> Unit) {
    val ref = WeakReference(section)
    liveData.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            ref.get()?.show(value) ?: liveData.removeObserver(this)
        }
    })
}
