package se.belleto.calritix.savingsinvestments.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import se.belleto.calritix.core.ui.ManagedViewState

/** Observers of the order details screens, selected by [kind]: 1, the fund order's state (its loading indicator). */
class OrderDetailsObserver(val fragment: Fragment, val kind: Int) : Observer<ManagedViewState> {

    override fun onChanged(value: ManagedViewState) {
        when (kind) {
            1 -> (fragment as OrderDetailsFragment).setProgressVisible(value == ManagedViewState.Loading)
        }
    }
}
