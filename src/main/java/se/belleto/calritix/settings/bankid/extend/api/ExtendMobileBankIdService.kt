package se.belleto.calritix.settings.bankid.extend.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.settings.bankid.extend.model.MobileBankId

/** The customer's Mobile BankIDs, and whether they have a security token to approve with. */
data class MobileBankIdsResponse(val mobileBankIds: List<MobileBankId>, val hasSecurityToken: Boolean)

data class ExtensionRequest(val approvalType: String)

/** The signing ([signingId]) that approves the extension. */
data class ExtensionResponse(val signingId: String)

/** Extending a Mobile BankID for use with more of the bank's services. */
interface ExtendMobileBankIdService {

    @GET("bankid/mobile-bankids")
    suspend fun fetchMobileBankIds(): RepoResult<MobileBankIdsResponse>

    @POST("bankid/mobile-bankids/{id}/extension")
    suspend fun extend(@Path("id") id: String, @Body request: ExtensionRequest): RepoResult<ExtensionResponse>
}
