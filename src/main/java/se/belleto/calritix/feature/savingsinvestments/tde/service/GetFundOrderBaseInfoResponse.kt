package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAccount

/** The fund accounts a fund order (or an insurance deposit) may be made on. */
class GetFundOrderBaseInfoResponse(private val fundAccounts: List<FundAccount>? = null) : TdeRestResponse() {
    /** The fund account numbered [fullyFormattedNumber], if any. */
    fun getFundAccount(fullyFormattedNumber: String?): FundAccount? =
        fundAccounts?.firstOrNull { it.fullyFormattedNumber == fullyFormattedNumber }
}
