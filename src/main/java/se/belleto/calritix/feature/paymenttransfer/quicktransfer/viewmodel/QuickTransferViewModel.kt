/*
 * Sends one immediate transfer between the two accounts held in the saved state, and reports the
 * outcome through three LiveData. state marks loading while the request runs. errorState gets the
 * bank's refusal, or null after a success. events gets the direction to the payment overview.
 * transfer is the only entry point, and each call registers a new transfer request.
 */
package se.belleto.calritix.feature.paymenttransfer.quicktransfer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferRequest
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/** Whether a quick transfer is being sent. */
data class QuickTransferFormState(val isLoading: Boolean = false)

/**
 * Moves money at once between two own accounts (arguments "fromAccount" and "toAccount"). [errorState] holds the
 * bank's refusal of the last transfer (null when none); [events] leads on once the money is moved.
 */
class QuickTransferViewModel(handle: SavedStateHandle) : ViewModel() {

    private val service = createService(PaymentTransferService::class.java)
    /**
     * These keys match those that QuickTransferFormFragmentArgs.toBundle writes; the value is null
     * when the argument is absent.
     */
    private val fromAccount: BaseInfoAccount? = handle["fromAccount"]
    private val toAccount: BaseInfoAccount? = handle["toAccount"]

    private val _state = MutableLiveData(QuickTransferFormState())
    val state: LiveData<QuickTransferFormState> = _state

    private val _errorState = MutableLiveData<ErrorMessages?>()
    val errorState: LiveData<ErrorMessages?> = _errorState

    private val _events = MutableLiveData<NavDirections>()
    val events: LiveData<NavDirections> = _events

    /** Sends [amount] (as the bank reads it, "1234.50") with [note] as the transfer's message. */
    fun transfer(amount: String, note: String) {
        // Returns before loading is shown, so a missing account leaves state, errorState and
        // events unchanged.
        val from = fromAccount ?: return
        val to = toAccount ?: return
        _state.value = QuickTransferFormState(isLoading = true)
        // A one-off transfer: date and periodicity are left null. The note goes as a MESSAGE
        // reference, and a blank note such as "  " is sent as no reference at all.
        val request = PaymentTransferRequest(
            type = "TRANSFER",
            fromAccountId = from.getId(),
            toAccountNumber = to.getFullyFormattedNumber(),
            toName = to.getName(),
            amount = amount,
            referenceType = "MESSAGE",
            reference = note.ifBlank { null },
            note = null,
            date = null,
            periodicity = null,
            setAsDefaultAccount = false,
        )
        viewModelScope.launch {
            val result = service.registerPaymentTransfer(request)
            // Loading is cleared before the result is examined, so it ends whether the bank
            // accepts or refuses.
            _state.value = QuickTransferFormState(isLoading = false)
            when (result) {
                is RepoResult.Success -> {
                    // Clears an earlier refusal, so the screen stops showing it once a later
                    // transfer succeeds.
                    _errorState.value = null
                    _events.value = ActionOnlyNavDirections(R.id.quickTransferToPaymentOverview)
                }
                is RepoResult.Error -> _errorState.value = result.errorMessages
            }
        }
    }
}
