package se.belleto.calritix.savingsinvestments.groupie

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.xwray.groupie.Section
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R
import java.lang.ref.WeakReference

/** The favourite list's "Skapa lista" and "Avbryt", the first not to be tapped while [loadingLiveData] is loading. */
class FavoritesButtonSection(
    loadingLiveData: LiveData<ManagedViewState>,
    private val onPrimaryClickListener: () -> Unit,
    private val onSecondaryClickListener: () -> Unit
) : Section() {

    init {
        observeWeakly(loadingLiveData, this)
    }

    private companion object {
        private fun observeWeakly(liveData: LiveData<ManagedViewState>, section: FavoritesButtonSection) {
            val ref = WeakReference(section)
            liveData.observeForever(object : Observer<ManagedViewState> {
                override fun onChanged(state: ManagedViewState) {
                    val target = ref.get()
                    if (target == null) {
                        liveData.removeObserver(this)
                        return
                    }
                    target.update(target.buttons(enabled = state != ManagedViewState.Loading))
                }
            })
        }
    }

    private fun buttons(enabled: Boolean) = listOf(
        OakButtonItem(Button.PRIMARY, OakText(R.string.favorites_create_list), onPrimaryClickListener, enabled = enabled),
        OakButtonItem(Button.SECONDARY, OakText(R.string.generic_cancel), onSecondaryClickListener)
    )
}
