package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails

import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails.UCLOfferRedemptionDetailsState.FieldError

/**
 * A loan's payment details (the credit of the screen's arguments): [onSaveClicked] checks the fields the creditor
 * needs, a creditor the bank knows its clearing and loan number, another its name and loan number (the OCR and giro
 * number are optional), each within its length; right, the credit with its details goes back to the offer's step 2
 * ([saved], as the fragment result [RESULT_KEY]).
 */
class UCLOfferRedemptionDetailsViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val credit: UCLCreditToRedeem = requireNotNull(savedStateHandle["redemptionDetails"])

    private val _uiState = MutableStateFlow(UCLOfferRedemptionDetailsState())
    val uiState: StateFlow<UCLOfferRedemptionDetailsState> = _uiState

    private val errorChannel = Channel<UCLOfferRedemptionDetailsState>(Channel.CONFLATED)

    /** The field errors found by the latest save. */
    val errors: Flow<UCLOfferRedemptionDetailsState> = errorChannel.receiveAsFlow()

    private val savedChannel = Channel<android.os.Bundle>(Channel.CONFLATED)

    /** The credit with its details, as the result for step 2, once saved. */
    val saved: Flow<android.os.Bundle> = savedChannel.receiveAsFlow()

    fun onSaveClicked(clearingLoanNumber: String?, loanNumber: String?, ocr: String?, giro: String?, creditor: String?) {
        val state = if (credit.isKnownCreditor) {
            UCLOfferRedemptionDetailsState(clearingLoanNumberError = check(clearingLoanNumber, MAX_LOAN_NUMBER, required = true))
        } else {
            UCLOfferRedemptionDetailsState(
                creditorError = check(creditor, MAX_CREDITOR, required = true),
                loanNumberError = check(loanNumber, MAX_LOAN_NUMBER, required = true),
                ocrError = check(ocr, MAX_OCR, required = false),
                giroError = check(giro, MAX_GIRO, required = false),
            )
        }
        _uiState.value = state
        errorChannel.trySend(state)
        if (state != UCLOfferRedemptionDetailsState()) return
        val details = if (credit.isKnownCreditor) {
            credit.copy(loanNumber = clearingLoanNumber?.trim())
        } else {
            credit.copy(
                creditorDisplayName = creditor?.trim(),
                loanNumber = loanNumber?.trim(),
                ocr = ocr?.trim()?.ifEmpty { null },
                giro = giro?.trim()?.ifEmpty { null },
            )
        }
        savedChannel.trySend(bundleOf(RESULT_KEY to details))
    }

    private fun check(value: String?, maxLength: Int, required: Boolean): FieldError? {
        val text = value?.trim().orEmpty()
        return when {
            text.isEmpty() && required -> FieldError.FieldEmpty
            text.length > maxLength -> FieldError.FieldTooLong(maxLength)
            else -> null
        }
    }

    companion object {
        const val RESULT_KEY = "redemptionDetails"
        private const val MAX_LOAN_NUMBER = 30
        private const val MAX_CREDITOR = 50
        private const val MAX_OCR = 25
        private const val MAX_GIRO = 10
    }
}
