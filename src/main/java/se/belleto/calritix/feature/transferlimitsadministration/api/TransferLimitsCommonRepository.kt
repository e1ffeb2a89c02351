/*
 * Loads the customer's transfer limits and the temporary limits they may choose from, and combines
 * both replies into one TransferLimits result. The two service calls run one after the other. Only
 * when both succeed is the limits reply searched by limit type for the daily limit and the current
 * temporary limit. If either call fails, the result carries the remote messages of the first
 * failure, or a generic local error.
 */
package se.belleto.calritix.feature.transferlimitsadministration.api

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.transferlimitsadministration.model.api.AndromedaLimit
import se.belleto.calritix.feature.transferlimitsadministration.model.api.AndromedaLimitType
import se.belleto.calritix.feature.transferlimitsadministration.model.api.FetchTransferLimitsResponse
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.Limit
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimits

/**
 * Fetches the transfer limits together with the available temporary limits.
 */
class TransferLimitsCommonRepository {
    /**
     * The services are created once, when the repository is built, and are kept for its whole
     * lifetime.
     */
    private val commonService =
        ListItemUtils.createService(TransferLimitsCommonService::class.java, "create(...)") as TransferLimitsCommonService
    private val dailyLimitService =
        ListItemUtils.createService(TransferLimitsDailyLimitService::class.java, "create(...)") as TransferLimitsDailyLimitService
    private val temporaryLimitService =
        ListItemUtils.createService(TransferLimitsTemporaryLimitService::class.java, "create(...)") as TransferLimitsTemporaryLimitService

    suspend fun fetchTransferLimits(): RepoResult<TransferLimits> {
        val fetchTransferLimitsResponse = commonService.fetchTransferLimits()
        // This call runs after the first one returns, even if the first one failed, so both
        // results are always there for the checks below.
        val fetchAvailableTemporaryLimitsResponse = temporaryLimitService.fetchAvailableTemporaryLimits()

        if (fetchTransferLimitsResponse is RepoResult.Success && fetchAvailableTemporaryLimitsResponse is RepoResult.Success) {
            // Example: limits [BASE 5000, TEMPORARY 10000 with a date] give Daily(5000) and
            // Temporary(10000, date). With no TEMPORARY entry the current temporary limit is null,
            // while a missing BASE entry gives Daily(0).
            val transferLimits = fetchTransferLimitsResponse.data.let { response ->
                // Missing values fall back to 0 and an empty date.
                val dailyLimit = findLimitOfType(response, AndromedaLimitType.BASE)?.amount ?: 0
                val temporaryLimitResponse = findLimitOfType(response, AndromedaLimitType.TEMPORARY)
                val temporaryLimit = temporaryLimitResponse?.let {
                    val limit = it.amount ?: 0
                    val date = it.date ?: ""
                    Limit.Temporary(limit, date)
                }
                // A null list of valid temporary limits becomes an empty list.
                TransferLimits(
                    dailyLimit = Limit.Daily(dailyLimit),
                    currentTemporaryLimit = temporaryLimit,
                    availableTemporaryLimits = fetchAvailableTemporaryLimitsResponse.data.validTemporaryLimits.orEmpty()
                )
            }
            return RepoResult.Success(transferLimits, null)
        } else {
            // Use the remote messages of the first failed request, otherwise a generic local error.
            val remoteMessage = listOf(fetchTransferLimitsResponse, fetchAvailableTemporaryLimitsResponse)
                .firstOrNull { it is RepoResult.Error<*> }?.let {
                    (it as RepoResult.Error<*>).errorMessages as? RemoteErrorMessages
                }
            // If no Error is found, or its messages are not remote ones, the local
            // unexpected-error message is used.
            val error: ErrorMessages = remoteMessage
                ?: LocalErrorMessages(listOf(LocalGeneralError(R.string.error_dialog_unexpected, "")))

            return RepoResult.Error(error)
        }
    }

    companion object {
        /**
         * Returns the first limit of the given type, so a later entry with the same type is
         * ignored. Returns null when the reply has no limits list or has no limit of that type.
         */
        fun findLimitOfType(
            response: FetchTransferLimitsResponse,
            type: AndromedaLimitType
        ): AndromedaLimit? = response.limits?.firstOrNull { it.type == type }
    }
}
