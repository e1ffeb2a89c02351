package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import retrofit2.http.GET
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransfer

/** The bank's fund transfers of a holding account, at the link the account hands out. */
interface FundTransfersService {

    @GET
    suspend fun fundTransfers(@Url link: String): RepoResult<FundTransfersResponse>
}

/** The fund transfers of the account, newest first. */
data class FundTransfersResponse(val fundTransfers: List<FundTransfer>? = null)
