/*
 * TemporaryLimitResultHandler starts loading and then processSwishAmountLimitSelection only when
 * the result is true. A false result does nothing. TemporaryLimitViewModelInitializer builds the
 * view model from the SavedStateHandle in the creation extras and the fragment's
 * swishTransferLimitArgs.
 */
package se.belleto.calritix.feature.swish.management

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import se.belleto.calritix.feature.swish.management.viewmodel.ManageSwishTemporaryLimitViewModel

class TemporaryLimitResultHandler(
    private val fragment: ManageSwishTemporaryLimitFragment
) : (Boolean) -> Unit {

    override fun invoke(applyTemporaryLimit: Boolean) {
        fragment.apply {
            if (applyTemporaryLimit) {
                // Loading is shown before processing begins, so the indicator is up while the
                // selection is handled.
                showLoading(fragment)
                getTemporaryLimitViewModel().processSwishAmountLimitSelection()
            }
        }
    }
}

class TemporaryLimitViewModelInitializer(private val fragment: ManageSwishTemporaryLimitFragment) :
    (CreationExtras) -> ManageSwishTemporaryLimitViewModel {

    override fun invoke(extras: CreationExtras): ManageSwishTemporaryLimitViewModel {
        return ManageSwishTemporaryLimitViewModel(
            extras.createSavedStateHandle(),
            fragment.args.swishTransferLimitArgs
        )
    }
}
