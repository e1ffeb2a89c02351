/*
 * Polls the issuing status of one BankID order until the service reports it issued or a call
 * returns anything other than Success. It then returns that last result, which is either the
 * issued status or the error.
 */
package se.belleto.calritix.settings.bankid.order.api

import kotlinx.coroutines.delay
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.settings.bankid.order.model.BankIdIssuingStatusResponse

private const val ISSUING_POLLING_INTERVAL = 1000L

suspend fun OrderBankIdIssuingRepository.getBankIdIssuingStatus(orderReference: String): RepoResult<BankIdIssuingStatusResponse> {
    var result: RepoResult<BankIdIssuingStatusResponse>? = orderBankIdService.fetchIssuingStatus(orderReference)

    // Poll only while the status call succeeds and the BankID is not yet issued; an error ends the polling.
    while (result is RepoResult.Success && result.data.issued != true) {
        // There is no attempt limit or timeout. While issued is false or null, the loop calls the
        // service every 1000 ms until the coroutine is cancelled.
        delay(ISSUING_POLLING_INTERVAL)
        result = orderBankIdService.fetchIssuingStatus(orderReference)
    }

    return result ?: RepoResult.Error(
        LocalErrorMessages(listOf(LocalGeneralError(R.string.error_dialog_unexpected, "")))
    )
}
