/*
 * Declares the Retrofit calls for the bank's subscription manager agreement. The fixed paths read,
 * create and delete one agreement resource with GET, POST and DELETE. The @Url overloads take an
 * address instead, such as a link's URL handed over by SubscriptionManagerViewModel. Each call
 * suspends and returns a RepoResult.
 */
package se.belleto.calritix.feature.subscriptionmanager.view

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.subscriptionmanager.model.AgreementResponse
import se.belleto.calritix.feature.subscriptionmanager.model.AgreementStatusResponse
import se.belleto.calritix.feature.subscriptionmanager.model.GetBaseInfoResponse

/** The bank's calls of the subscription manager: its agreement, activated and deactivated at the bank. */
interface SubscriptionManagerService {
    @GET("subscription-manager/baseinfo")
    suspend fun getBaseInfo(): RepoResult<GetBaseInfoResponse>

    @GET("subscription-manager/agreement")
    suspend fun getAgreement(): RepoResult<AgreementResponse>

    @POST("subscription-manager/agreement")
    suspend fun activate(): RepoResult<AgreementStatusResponse>

    @DELETE("subscription-manager/agreement")
    suspend fun deactivate(): RepoResult<AgreementStatusResponse>

    @GET
    suspend fun getAgreement(@Url url: String): RepoResult<AgreementResponse>

    @POST
    suspend fun activate(@Url url: String): RepoResult<AgreementStatusResponse>

    /**
     * Typed as Any, so no particular body shape is expected here.
     */
    @GET
    suspend fun getLink(@Url url: String): RepoResult<Any>
}
