/*
 * Function objects that each hold a ManageSwishTemporaryLimitFragment and act on it or on its
 * temporary-limit view model. They handle the delete and save clicks, build the view-model
 * factory, read the amount argument, take the picked date and observe link, update and delete
 * results. They share state through getTemporaryLimitViewModel(): the date handler writes
 * temporaryLimitViewState, the saved store and selectedSwishAmountLimitLiveData.
 * SwishAmountLimitUpdatedStatusObserver later reads that live data's date to build its
 * confirmation text. So a date picked before saving is the date shown in the confirmation.
 */
package se.belleto.calritix.feature.swish.management

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.feature.swish.management.viewmodel.AmountPreUpdatedData
import se.belleto.calritix.feature.swish.management.viewmodel.LastExecutedApi
import se.belleto.calritix.feature.swish.management.viewmodel.ManageSwishTemporaryLimitViewModel
import se.belleto.calritix.feature.swish.management.viewmodel.SwishAmountLimitUpdatedStatus
import se.belleto.calritix.feature.swish.management.viewmodel.TemporaryLimitDeleteStatus

/**
 * Only forwards the delete click to the fragment's onDeleteClicked, with the fragment as receiver.
 */
class ManageSwishTemporaryLimitAction(private val fragment: ManageSwishTemporaryLimitFragment) :
    () -> Unit {
    override fun invoke() {
        with(fragment) {
            onDeleteClicked()
        }
    }
}

/**
 * The factory gets exactly one initializer, for ManageSwishTemporaryLimitViewModel, so that is the
 * only view-model class it is set up to create.
 */
class TemporaryLimitViewModelFactoryProvider(private val fragment: ManageSwishTemporaryLimitFragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val builder = InitializerViewModelFactoryBuilder()
        builder.addInitializer(
            ManageSwishTemporaryLimitViewModel::class,
            TemporaryLimitViewModelInitializer(fragment)
        )
        return builder.build()
    }
}

class TemporaryLimitAmountArgProvider(private val fragment: ManageSwishTemporaryLimitFragment) :
    () -> Any? {
    override fun invoke(): Any? {
        // Returned as Any?, so callers must cast it to the type they expect.
        return fragment.args.swishTransferLimitArgs.amount
    }
}

class SaveTemporaryLimitAction(private val fragment: ManageSwishTemporaryLimitFragment) :
    () -> Unit {
    override fun invoke() {
        with(fragment) {
            // Saving needs an amount. With no amount the save call is skipped and the amount error
            // string is passed to showAmountError along with true.
            if (getTemporaryLimitViewModel().temporaryLimitViewState.amount != null) {
                getTemporaryLimitViewModel().saveTemporaryLimit()
            } else {
                val viewModel = getTemporaryLimitViewModel()
                viewModel.showAmountError(
                    getString(R.string.ptr_swish_temporary_limit_amount_error),
                    true
                )
            }
        }
    }
}

class TemporaryLimitDateResultHandler(private val fragment: ManageSwishTemporaryLimitFragment) :
    (Long?) -> Unit {

    override fun invoke(dateInMillis: Long?) {
        // A null result changes nothing. A date is written to the view state, the saved store and
        // the live data in turn.
        dateInMillis?.let { selectedDate ->
            val viewModel = fragment.getTemporaryLimitViewModel()
            val liveData = viewModel.selectedSwishAmountLimitLiveData
            // A newly selected date clears any date error
            val state = viewModel.temporaryLimitViewState.copy(
                dateInMillis = selectedDate,
                dateErrorMessage = null
            )
            // The same copied state object is assigned, saved under "SavedSelectedSwishData" and
            // posted, so all three hold identical values.
            viewModel.temporaryLimitViewState = state
            viewModel.savedStateStore.save(state, "SavedSelectedSwishData")
            liveData.value = state
        }
    }
}

class AmountPreUpdatedDataObserver(private val fragment: ManageSwishTemporaryLimitFragment) :
    (AmountPreUpdatedData) -> Unit {

    override fun invoke(amountPreUpdatedData: AmountPreUpdatedData) {
        // An AmountPreUpdatedData without a link is ignored.
        amountPreUpdatedData.link?.let { link ->
            fragment.openLink(fragment, link)
        }
    }
}

class SwishAmountLimitUpdatedStatusObserver(private val fragment: ManageSwishTemporaryLimitFragment) :
    (SwishAmountLimitUpdatedStatus) -> Unit {

    override fun invoke(swishAmountLimitUpdatedStatus: SwishAmountLimitUpdatedStatus) {
        // Falls back to an empty string when the live data holds no value, so the confirmation
        // message is still formatted with its date placeholder filled.
        val dateString =
            fragment.getTemporaryLimitViewModel().selectedSwishAmountLimitLiveData.value?.run {
                DateUtil.toDateString(this.dateInMillis, false)
            } ?: ""
        fragment.showFeedback(
            fragment,
            swishAmountLimitUpdatedStatus.isScheduled,
            fragment.getString(
                R.string.ptr_swish_temporary_limit_confirmation_Message,
                dateString
            ),
            R.string.ptr_swish_temporary_limit_feedback_message
        )
    }
}

class TemporaryLimitDeleteStatusObserver(private val fragment: ManageSwishTemporaryLimitFragment) :
    (TemporaryLimitDeleteStatus) -> Unit {

    override fun invoke(temporaryLimitDeleteStatus: TemporaryLimitDeleteStatus) {
        with(temporaryLimitDeleteStatus) {
            // Feedback and the reset happen only for a successful delete. A status with
            // isDeletedSuccessful false does nothing here.
            if (this.isDeletedSuccessful) {
                fragment.showFeedback(
                    fragment,
                    this.isScheduled,
                    fragment.getString(
                        R.string.ptr_swish_temporary_limit_delete_confirmation_message
                    ),
                    R.string.ptr_swish_temporary_limit_feedback_message
                )
                // Reset the live data
                with(fragment.getTemporaryLimitViewModel()) {
                    // Resetting the status to false/false means that if the same status is
                    // delivered again, it fails the check above instead of repeating the feedback.
                    lastExecutedApi = LastExecutedApi.NONE
                    _temporaryLimitDeleteStatusState.value =
                        TemporaryLimitDeleteStatus(isDeletedSuccessful = false, isScheduled = false)
                }
            }
        }
    }
}
