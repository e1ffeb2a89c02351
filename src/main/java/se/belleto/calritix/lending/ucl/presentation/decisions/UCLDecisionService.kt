package se.belleto.calritix.lending.ucl.presentation.decisions

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.ucl.domain.model.UCLAccount
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.UCLDisbursementInfo

/** The bank's decisions on the customer's unsecured loan applications. */
interface UCLDecisionService {
    /** The customer's latest application and where the bank's decision on it stands. */
    @GET("ucl/applications/latest")
    suspend fun latestApplication(): RepoResult<UCLOffer>

    /** Deletes the open application [errandId]; the bank answers with it deleted. */
    @DELETE("ucl/applications/{errandId}")
    suspend fun deleteApplication(@Path("errandId") errandId: String): RepoResult<UCLOffer>

    /** The customer's accounts a loan may be paid out to and paid from. */
    @GET("ucl/accounts")
    suspend fun accounts(): RepoResult<UCLAccountsResponse>

    /** Takes the approved offer [errandId] on the accounts chosen; the bank answers with the agreement to sign. */
    @POST("ucl/applications/{errandId}/accept")
    suspend fun acceptOffer(@Path("errandId") errandId: String, @Body request: UCLAcceptOfferRequest): RepoResult<UCLAcceptOfferResponse>

    /** Where the signing and the payout of the taken offer [errandId] stand. */
    @GET("ucl/applications/{errandId}/disbursement")
    suspend fun disbursementInfo(@Path("errandId") errandId: String): RepoResult<UCLDisbursementInfo>
}

/** The customer's accounts ([UCLDecisionService.accounts]). */
data class UCLAccountsResponse(val accounts: List<UCLAccount> = emptyList())

/** The offer taken: the account it is paid out to, the one it is paid from, and the credits it redeems. */
data class UCLAcceptOfferRequest(
    val disbursementAccountId: String?,
    val debitAccountId: String?,
    val creditsToRedeem: List<UCLCreditToRedeem>,
)

/** The offer taken: the loan's agreement, signed in the e-signing ([signingLink]). */
data class UCLAcceptOfferResponse(val signingLink: Link? = null)
