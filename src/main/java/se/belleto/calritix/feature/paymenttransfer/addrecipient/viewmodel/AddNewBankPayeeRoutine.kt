/*
 * Checks the length of amount before adding a bank payee. A length outside 11 to 15 publishes a
 * NewRecipientViewState holding one validation error keyed "recipientNumber", and no repository
 * call is made. Otherwise the result of manageRecipientRepository.addNewBankRecipient is passed to
 * handleRepoResult with ActionType.ADD_NEW_BANK_PAYEE.
 */
package se.belleto.calritix.feature.paymenttransfer.addrecipient.viewmodel

import se.belleto.calritix.feature.paymenttransfer.addrecipient.model.NewRecipientViewState
import se.belleto.calritix.feature.paymenttransfer.addrecipient.request.NewBankRecipientRequest
import se.sparbankerna.calritix.R

suspend fun AddNewRecipientViewModel.addNewBankPayeeRoutine(
    recipient: String,
    amount: String,
    payColumnFocus: String
) {
    // The account number must be between 11 and 15 characters long
    val type: Pair<String, String>? = amount.run {
        // A 10-character value gives the below-minimum pair, 16 gives the above-maximum pair, and
        // 11 through 15 give null.
        when {
            length < 11 -> {
                "recipientNumber" to stringProvider.getString(R.string.bank_account_number_below_minimum)
            }
            length > 15 -> {
                "recipientNumber" to stringProvider.getString(R.string.bank_account_number_above_maximum)
            }
            else -> {
                null
            }
        }
    }

    // also returns its non-null receiver, so the elvis branch runs only when type is null.
    type?.also { (id, message) ->
        viewState.value = NewRecipientViewState(
            false,
            validationErrors = listOf(id to message)
        )
    } ?: handleRepoResult(
        ActionType.ADD_NEW_BANK_PAYEE,
        manageRecipientRepository.addNewBankRecipient(NewBankRecipientRequest(recipient, amount, payColumnFocus))
    )
}
