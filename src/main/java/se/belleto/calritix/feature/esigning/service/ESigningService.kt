package se.belleto.calritix.feature.esigning.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.esigning.EDocumentSigningOrder
import se.belleto.calritix.lib.esigninglib.EArchiveTicketResponse
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.lib.esigninglib.EDocumentSigningResponse

/** The bank's e-signing of agreements; each call goes to a link the bank handed out. */
interface ESigningService {

    @GET
    suspend fun order(@Url link: String): RepoResult<EDocumentSigningOrder>

    @POST
    suspend fun approve(@Url link: String, @Body request: ApproveRequest): RepoResult<EDocumentSigningResponse>

    @GET
    suspend fun confirmation(@Url link: String): RepoResult<EDocumentSigningConfirmResponse>

    @POST
    suspend fun archiveTicket(@Url link: String): RepoResult<EArchiveTicketResponse>
}

/** The agreements ([signingStepIds]) the customer approves, all their documents read. */
data class ApproveRequest(val signingStepIds: List<String>)
