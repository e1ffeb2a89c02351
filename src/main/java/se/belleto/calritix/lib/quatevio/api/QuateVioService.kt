package se.belleto.calritix.lib.quatevio.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.quatevio.model.ConnectYouthResponse
import se.belleto.calritix.lib.quatevio.model.GuardianData
import se.belleto.calritix.lib.quatevio.model.PersonalIdRequest
import se.belleto.calritix.lib.quatevio.model.YouthSearchDataResponse

/** The child services back end: the guardian's children, the search for a child and adding it. */
interface QuateVioService {

    @GET("childservices/guardian")
    suspend fun fetchGuardianData(): RepoResult<GuardianData>

    @POST("childservices/youths/search")
    suspend fun searchYouth(@Body request: PersonalIdRequest): RepoResult<YouthSearchDataResponse>

    /** Adds the child of that personal identity number to the guardian; answers the new list. */
    @POST("childservices/youths")
    suspend fun addChild(@Body request: PersonalIdRequest): RepoResult<GuardianData>

    /** Connects the guardian's child [id] to the digital youth services. */
    @POST("childservices/youths/{id}/connect")
    suspend fun connectYouth(@Path("id") id: String): RepoResult<ConnectYouthResponse>
}
