/*
 * Bundles many unrelated one-argument transforms into one function type, picking a branch from
 * selector on every call. The branches copy state objects with changed flags, parse deep links
 * from intents, build view models, cast views to chips, read account fields, format map entries
 * and set validation errors. Each branch hard-casts p1 to the type it expects. The caller must
 * therefore pass a matching argument for the selector, or a ClassCastException is thrown. The
 * caller must also cast the Any? result back.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts

import android.content.Intent
import android.view.View

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.PresentationError
import se.belleto.calritix.feature.startpage.main.MainState
import se.belleto.calritix.feature.swish.management.change.viewmodel.IncompleteApi
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishAvailableLimitState
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitState
import se.belleto.calritix.feature.swish.viewmodel.SwishViewModel
import se.belleto.calritix.feature.tradliv.viewmodel.TradLivUiState
import se.belleto.calritix.feature.transactions.category.viewmodel.ConnectedAccount
import se.belleto.calritix.feature.transactions.transactionslist.state.TransactionsListState
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenExternalState
import se.belleto.calritix.feature.evtaren.udf.ui.external.EvtaRenExternalViewModel
import se.belleto.calritix.feature.evtaren.udf.ui.external.TransferNetworkError
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.ui.chip.OakChip

/**
 * Shared function object whose behaviour is chosen by [selector].
 */
class YourAlertsMapper(val selector: Int): (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when(selector) {
            // Selector 0 enters edit mode and resets any earlier delete-device failure in the same
            // copy.
            0 -> { (p1 as YourAlertsState).copy(
                isEditing = true,
                deleteDeviceFailure = PresentationError.Reset
            ) }
            // Selectors 1, 3 and 4 give the same result, isValidated false. Only selector 2 sets
            // it to true.
            1 -> { (p1 as MainState).copy(isValidated = false) }
            2 -> { (p1 as MainState).copy(isValidated = true) }
            3 -> { (p1 as MainState).copy(isValidated = false) }
            4 -> { (p1 as MainState).copy(isValidated = false) }
            // Selector 5 returns only whether parsing succeeded, as a Boolean. Selector 6 returns
            // the parse result itself, which can be null.
            5 -> { DeepLinkParsingUtil.parseDeepLink(p1 as Intent) != null }
            6 -> { DeepLinkParsingUtil.parseDeepLink(p1 as Intent) }
            // A SavedStateHandle is derived from the creation extras and passed to the new
            // SwishViewModel.
            7 -> { SwishViewModel((p1 as CreationExtras).createSavedStateHandle()) }
            8 -> {
                val state = p1 as SwishAvailableLimitState
                // A new state is built positionally, with false as the first argument. It keeps
                // limitOption and availableLimit from the input.
                SwishAvailableLimitState(false, state.limitOption, state.availableLimit)
            }
            // Selector 9 ignores p1 and returns a default-constructed state.
            9 -> { SwishAvailableLimitState() }
            // Selectors 10 to 15 toggle isLoading. Selector 14 also resets incompleteApi to NONE
            // before loading.
            10 -> { (p1 as SwishLimitState).copy(isLoading = true) }
            11 -> { (p1 as SwishLimitState).copy(isLoading = false) }
            12 -> { (p1 as SwishLimitState).copy(isLoading = true) }
            13 -> { (p1 as SwishLimitState).copy(isLoading = false) }
            14 -> { (p1 as SwishLimitState).copy(incompleteApi = IncompleteApi.NONE, isLoading = true) }
            15 -> { (p1 as SwishLimitState).copy(isLoading = false) }
            // Selectors 16 and 21 return null for a View that is not an OakChip. A null or
            // non-View p1 still throws at the first cast.
            16 -> {(p1 as View) as? OakChip}
            17 -> { (p1 as TradLivUiState).copy(loading = true) }
            18 -> { (p1 as ConnectedAccount).name }
            // parseInt needs a plain decimal id: for example "12" gives 12, while "12a" throws
            // NumberFormatException.
            19 -> { Integer.parseInt((p1 as ConnectedAccount).id) }
            20 -> { (p1 as ConnectedAccount).name }
            21 -> {(p1 as View) as? OakChip}
            // Selector 22 formats an entry with key "a" and value 1 as "a: 1".
            22 -> { (p1 as Map.Entry<*, *>).let {
                "${it.key}: ${it.value}"
            } }
            // Selector 23 clears the error, and selectors 24 and 25 set and clear loading.
            23 -> { (p1 as TransactionsListState).copy(error = null) }
            24 -> { (p1 as TransactionsListState).copy(isLoading = true) }
            25 -> { (p1 as TransactionsListState).copy(isLoading = false) }
            // Selector 26 passes the current networkError through TransferNetworkError.cleared and
            // stores the result.
            26 -> {
                (p1 as EvtaRenExternalState).copy(
                    networkError = TransferNetworkError.cleared((p1 as EvtaRenExternalState).networkError),
                )
            }
            27 -> {
                // Selector 27 ignores p1 and always constructs the view model with 0.
                EvtaRenExternalViewModel(0)
            }
            // Selector 28 sets chooseToAccountError. Every other selector value, including
            // negatives and values above 28, reaches else and sets chooseAccountNumberError. Both
            // copy the nested validation so that its other fields are kept.
            28 -> {
                (p1 as EvtaRenExternalState).copy(
                    validation =
                        (p1 as EvtaRenExternalState)
                            .validation
                            .copy(
                                chooseToAccountError =
                                    R.string.transfer_holdings_external_choose_to_account_error,
                            ),
                )
            }
            else -> {
                (p1 as EvtaRenExternalState).copy(
                    validation =
                        (p1 as EvtaRenExternalState)
                            .validation
                            .copy(
                                chooseAccountNumberError =
                                    R.string
                                        .transfer_holdings_external_choose_account_number_error,
                            ),
                )
            }
        }
    }
}
