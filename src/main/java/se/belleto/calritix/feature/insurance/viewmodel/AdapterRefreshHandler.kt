package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.Observer
import se.belleto.calritix.feature.insurance.activity.common.ChipChoiceCallback

/** An observer that refreshes what shows a value, told apart by [kind]. 6: the [callback]'s choice is shown anew. */
class AdapterRefreshHandler(
    private val callback: ChipChoiceCallback,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            6 -> callback.refresh()
        }
    }
}
