package se.belleto.calritix.feature.investmentAccount.model

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.PortfolioHoldingDetails
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.TermsAndAgreementDocumentsResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse

/** The bank's investment account calls. */
interface InvestmentAccountService {
    /** The account at [url], the link that opened the screen. */
    @GET
    suspend fun getHoldingDetails(@Url url: String): RepoResult<PortfolioHoldingDetails>

    /** The agreements and terms of the account at [url]. */
    @GET
    suspend fun getDocuments(@Url url: String): RepoResult<TermsAndAgreementDocumentsResponse>

    /** The market information of the fund at [url]. */
    @GET
    suspend fun getFundMarketInfo(@Url url: String): RepoResult<FundMarketInfoResponse>

    /** Renames the account at [url]; the answer is the account. */
    @PUT
    suspend fun changeName(@Url url: String, @Body request: ChangeNameRequest): RepoResult<PortfolioHoldingDetails>
}

/** The account's new [name]. */
data class ChangeNameRequest(val name: String?)
