package se.belleto.calritix.feature.nationalid.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import se.belleto.calritix.core.network.repository.RepoResult

/** The customer's registered citizenships, each with its national identity number. */
interface NationalIdService {

    @GET("nationalid/citizenships")
    suspend fun fetchCitizenships(): RepoResult<CitizenshipsResponse>

    /** Replaces the whole list (used to remove one). */
    @PUT("nationalid/citizenships")
    suspend fun updateCitizenships(@Body request: CitizenshipsResponse): RepoResult<CitizenshipsResponse>

    /** Adds one, or replaces the one of the same country. */
    @POST("nationalid/citizenships")
    suspend fun addCitizenship(@Body citizenship: CitizenshipDto): RepoResult<CitizenshipsResponse>
}

data class CitizenshipDto(val countryIso: String, val nationalId: String? = null)

data class CitizenshipsResponse(val citizenships: List<CitizenshipDto> = emptyList())
