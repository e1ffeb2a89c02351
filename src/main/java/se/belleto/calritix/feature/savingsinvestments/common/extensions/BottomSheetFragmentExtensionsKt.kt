package se.belleto.calritix.feature.savingsinvestments.common.extensions

import se.belleto.calritix.feature.periodtransactions.ui.DeferredRunnable
import se.belleto.calritix.feature.savingsinvestments.funds.details.BuyBottomSheetFragment

/**
 * Posts a deferred action for this fragment on its view
 */
fun BuyBottomSheetFragment.ensureViewPosted() {
    // Does nothing when the fragment has no view yet.
    view?.post(DeferredRunnable(this, 1))
}
