package se.belleto.calritix.powerofattorney.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.powerofattorney.model.Act

/** The customer's powers of attorney at the bank: the list, an act's document and revoking an act. */
interface PowerOfAttorneyService {

    @GET("poa/acts")
    suspend fun acts(): RepoResult<ActsResponse>

    /** The signed document of the act [id], a PDF. */
    @GET("poa/acts/{id}/document")
    suspend fun document(@Path("id") id: String): RepoResult<ResponseBody>

    /** Revokes the active act [id]; answers the act as the bank now keeps it. */
    @POST("poa/acts/{id}/revoke")
    suspend fun revoke(@Path("id") id: String): RepoResult<Act>
}

data class ActsResponse(val acts: List<Act> = emptyList())
