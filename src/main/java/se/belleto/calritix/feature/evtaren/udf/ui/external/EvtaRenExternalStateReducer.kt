/*
 * Turns one previous screen state into the next for three transfer holdings screens, and the
 * constructor's kind number picks the update, so one instance stands for one fixed action. Each
 * update builds a changed copy with data-class copy and leaves the input untouched, while resets
 * ignore the input and return a default state. Error updates copy the nested validationError, so
 * error fields set earlier stay as they were. Selection updates work in pairs: a save copies
 * selectedHoldings into savedSelectedHoldings, so a later clear can be undone by a restore.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import se.sparbankerna.calritix.R

/**
 * Applies one of several state updates for the transfer holdings screens, selected by [kind].
 */
class EvtaRenExternalStateReducer(
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * The cast picks the state type per kind, so passing a state of the wrong type throws
     * ClassCastException; any kind above 28 falls to the else branch and is cast to
     * EvtaRenTransferTypeState.
     */
    override fun invoke(input: Any?): Any? =
        when (kind) {
            // Kinds 0 to 10 expect EvtaRenExternalState, kinds 12 to 21 expect
            // EvtaRenTransferSellState, and kinds 23 and up expect EvtaRenTransferTypeState.
            0 -> showChooseBankError(input as EvtaRenExternalState)
            1 -> showChooseAccountTypeError(input as EvtaRenExternalState)
            2 -> showAccountTypeMismatchError(input as EvtaRenExternalState)
            3 -> resetState(input as EvtaRenExternalState)
            // Each visibility flag has an on kind and an off kind in even/odd pairs: 4/5 for bank,
            // 6/7 for account and 8/9 for account type.
            4 -> setBankSelectionVisible(input as EvtaRenExternalState, true)
            5 -> setBankSelectionVisible(input as EvtaRenExternalState, false)
            6 -> setAccountSelectionVisible(input as EvtaRenExternalState, true)
            7 -> setAccountSelectionVisible(input as EvtaRenExternalState, false)
            8 -> setAccountTypeSelectionVisible(input as EvtaRenExternalState, true)
            9 -> setAccountTypeSelectionVisible(input as EvtaRenExternalState, false)
            // Kind 10 is the only kind that touches isLoading on EvtaRenExternalState, and it sets
            // it to true.
            10 -> setIsLoading(input as EvtaRenExternalState, true)
            // Kinds 11 and 22 never read the input; each call builds a new object with argument 0
            // instead of returning a state copy.
            11 -> EvtaRenSellViewModel(0)
            12 -> showSellValidationError(input as EvtaRenTransferSellState)
            // Kinds 13 and 17 give the same result, and so do kinds 20 and 21.
            13 -> resetSellState(input as EvtaRenTransferSellState)
            14 -> clearSellEvent(input as EvtaRenTransferSellState)
            // Example: with selectedHoldings [A, B], kind 19 saves [A, B], kind 16 empties the
            // selection, and kind 15 brings [A, B] back.
            15 -> restoreSellSelection(input as EvtaRenTransferSellState)
            16 -> clearSellSelection(input as EvtaRenTransferSellState)
            17 -> resetSellState(input as EvtaRenTransferSellState)
            18 -> clearSellNetworkError(input as EvtaRenTransferSellState)
            19 -> saveSellSelection(input as EvtaRenTransferSellState)
            20 -> setSellLoading(input as EvtaRenTransferSellState)
            21 -> setSellLoading(input as EvtaRenTransferSellState)
            22 -> EvtaRenTransferTypeViewModel(0)
            23 -> resetTransferTypeState(input as EvtaRenTransferTypeState)
            24 -> showMoneyError(input as EvtaRenTransferTypeState)
            25 -> showTransferTypeError(input as EvtaRenTransferTypeState)
            26 -> clearTransferTypeEvent(input as EvtaRenTransferTypeState)
            27 -> clearTransferTypeSelection(input as EvtaRenTransferTypeState)
            // Kind 28 saves the selection, and every kind above 28, including 29, restores the
            // transfer type selection.
            28 -> saveTransferTypeSelection(input as EvtaRenTransferTypeState)
            else -> restoreTransferTypeSelection(input as EvtaRenTransferTypeState)
        }

    fun setIsLoading(state: EvtaRenExternalState, isLoading: Boolean) =
        state.copy(isLoading = isLoading)

    fun setBankSelectionVisible(state: EvtaRenExternalState, visible: Boolean) =
        state.copy(isBankSelectionVisible = visible)

    fun setAccountSelectionVisible(state: EvtaRenExternalState, visible: Boolean) =
        state.copy(isAccountSelectionVisible = visible)

    fun setAccountTypeSelectionVisible(state: EvtaRenExternalState, visible: Boolean) =
        state.copy(isAccountTypeSelectionVisible = visible)

    /**
     * The state argument is ignored and the result comes from the no-argument constructor, so
     * nothing from the old state carries over.
     */
    fun resetState(state: EvtaRenExternalState) = EvtaRenExternalState()

    /**
     * Stores a string resource id rather than text, so the UI resolves the message, and the nested
     * copy keeps the other fields of validationError.
     */
    fun showChooseBankError(state: EvtaRenExternalState): EvtaRenExternalState {
        return state.copy(
            validationError = state.validationError.copy(
                chooseBankOrSubAccountError = R.string.transfer_holdings_external_choose_bank_error,
            ),
        )
    }

    fun showChooseAccountTypeError(state: EvtaRenExternalState): EvtaRenExternalState {
        return state.copy(
            validationError = state.validationError.copy(
                chooseAccountTypeError = R.string.transfer_holdings_external_choose_account_type_error,
            ),
        )
    }

    fun showAccountTypeMismatchError(state: EvtaRenExternalState): EvtaRenExternalState {
        return state.copy(
            validationError = state.validationError.copy(
                accountTypeMismatchError = R.string.transfer_holdings_external_account_type_mismatch_error,
            ),
        )
    }

    /**
     * Sell and transfer type errors use Boolean flags rather than resource ids, except the money
     * error, which stores a string id.
     */
    fun showSellValidationError(state: EvtaRenTransferSellState) =
        state.copy(validationError = state.validationError.copy(hasSelectionError = true))

    fun resetSellState(state: EvtaRenTransferSellState) = EvtaRenTransferSellState()

    fun clearSellEvent(state: EvtaRenTransferSellState) =
        state.copy(event = null)

    // Puts the previously saved selection back as the current one
    fun restoreSellSelection(state: EvtaRenTransferSellState) =
        state.copy(selectedHoldings = state.savedSelectedHoldings)

    /**
     * Only selectedHoldings is emptied and savedSelectedHoldings stays, so a following restore can
     * bring the selection back.
     */
    fun clearSellSelection(state: EvtaRenTransferSellState) =
        state.copy(selectedHoldings = emptyList())

    /**
     * Passes the current network error to TransferNetworkError.cleared and stores whatever it
     * returns.
     */
    fun clearSellNetworkError(state: EvtaRenTransferSellState) =
        state.copy(networkError = TransferNetworkError.cleared(state.networkError))

    // Keeps a copy of the current selection so it can be restored later
    fun saveSellSelection(state: EvtaRenTransferSellState) =
        state.copy(savedSelectedHoldings = state.selectedHoldings)

    fun setSellLoading(state: EvtaRenTransferSellState) =
        state.copy(isLoading = true)

    fun resetTransferTypeState(state: EvtaRenTransferTypeState) = EvtaRenTransferTypeState()

    fun showMoneyError(state: EvtaRenTransferTypeState) =
        state.copy(
            validationError = state.validationError.copy(
                moneyError = R.string.transfer_holdings_transfer_type_money_error,
            ),
        )

    fun showTransferTypeError(state: EvtaRenTransferTypeState) =
        state.copy(validationError = state.validationError.copy(hasTransferTypeError = true))

    fun clearTransferTypeEvent(state: EvtaRenTransferTypeState) =
        state.copy(event = null)

    fun clearTransferTypeSelection(state: EvtaRenTransferTypeState) =
        state.copy(selectedHoldings = emptyList())

    // Keeps a copy of the current selection so it can be restored later
    fun saveTransferTypeSelection(state: EvtaRenTransferTypeState) =
        state.copy(savedSelectedHoldings = state.selectedHoldings)

    // Puts the previously saved selection back as the current one
    fun restoreTransferTypeSelection(state: EvtaRenTransferTypeState) =
        state.copy(selectedHoldings = state.savedSelectedHoldings)
}
