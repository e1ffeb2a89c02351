package se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions

import androidx.lifecycle.LifecycleOwner
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.ui.chip.OakChipGroup

/** The chips can't be changed while the order's check runs: they are enabled again when [request] answers. */
fun OakChipGroup.bindChipGroup(request: AsyncRequestLiveData<*>?, lifecycleOwner: LifecycleOwner) {
    request?.observe(lifecycleOwner) { isEnabled = true }
}
