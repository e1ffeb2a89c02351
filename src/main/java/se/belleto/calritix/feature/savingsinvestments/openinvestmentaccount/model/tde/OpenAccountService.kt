/*
 * Retrofit interface of the flow's four endpoints, with paths relative to the service's base URL.
 * Each suspend call wraps the bank's answer in a RepoResult. The view model launches each call
 * into its matching request in the request cache.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswersRequest
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycSavingBaseInfoResponse

/** The bank's service of the open investment account flow. */
interface OpenAccountService {
    @GET("savings/open-account/base-info")
    suspend fun getBaseInfo(): RepoResult<OpenAccountBaseInfoResponse>

    @GET("savings/open-account/kyc")
    suspend fun getKyc(): RepoResult<KycSavingBaseInfoResponse>

    /**
     * Same path as the GET above; the HTTP method separates sending answers from fetching
     * questions, and both return the questionnaire.
     */
    @POST("savings/open-account/kyc")
    suspend fun submitKyc(@Body request: KycAnswersRequest): RepoResult<KycSavingBaseInfoResponse>

    /**
     * The body carries the holding type's name, the trimmed account name and the debit account's
     * id.
     */
    @POST("savings/open-account")
    suspend fun openAccount(@Body request: OpenAccountRequest): RepoResult<SigningOrderCreateAccountResponse>
}
