package se.belleto.calritix.feature.edocument.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.general.model.EInvoice
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse

/** The e-documents at the bank; every call follows a link the bank handed over. */
interface EDocumentService {
    @GET
    suspend fun overview(@Url link: String): RepoResult<EDocumentOverviewResponse>

    @GET
    suspend fun searchKeys(@Url link: String): RepoResult<EDocumentSearchKeysResponse>

    @GET
    suspend fun documents(
        @Url link: String,
        @Query("page") page: Int,
        @Query("text") text: String?,
        @Query("type") type: String?,
        @Query("sort") sort: String?,
        @Query("person") person: String?,
        @Query("from") from: String?,
        @Query("to") to: String?,
    ): RepoResult<EDocumentsResponse>

    @PUT
    suspend fun markAsRead(@Url link: String): RepoResult<Any>

    @GET
    suspend fun settings(@Url link: String, @Query("person") person: String?): RepoResult<EDocumentSettingsResponse>

    @PUT
    suspend fun changeSetting(@Url link: String, @Query("person") person: String?, @Body request: DistributionSettingRequest): RepoResult<EDocumentSettingsResponse>

    @GET
    suspend fun details(@Url link: String): RepoResult<GetEDocumentDetailsResponse>

    /** Where the document is shown (a VIEW or DOWNLOAD action's link). */
    @GET
    suspend fun view(@Url link: String): RepoResult<GetEDocumentViewResponse>

    @GET
    suspend fun viewLoan(@Url link: String): RepoResult<GetEDocumentViewLoanResponse>

    /** The e-invoice a document asks the customer to pay. */
    @GET
    suspend fun eInvoice(@Url link: String): RepoResult<EInvoice>

    /** An action on the document (CONFIRM signs it, REJECT, ARCHIVE, IGNORE, REMOVE): the bank keeps it. */
    @POST
    suspend fun action(@Url link: String): RepoResult<SimpleTdeRestResponse>
}
