/*
 * Retrofit interface for the customer's favourite lists: one call fetches all lists, and adding or
 * removing an instrument on a list identified by listId answers that list as it then stands.
 */
package se.belleto.calritix.savingsinvestments.service

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.savingsinvestments.model.FavoriteList

data class FavoriteListsResponse(val lists: List<FavoriteList> = emptyList())

/**
 * The body of an add; the removal names the instrument in its path instead.
 */
data class FavoriteInstrumentRequest(val instrumentId: String)

/** The customer's lists of favourite funds and securities at the bank. */
interface FavoritesService {
    @GET("favorites/v1/lists")
    suspend fun getLists(): RepoResult<FavoriteListsResponse>

    @POST("favorites/v1/lists/{listId}/instruments")
    suspend fun addInstrument(@Path("listId") listId: String, @Body request: FavoriteInstrumentRequest): RepoResult<FavoriteList>

    @DELETE("favorites/v1/lists/{listId}/instruments/{instrumentId}")
    suspend fun removeInstrument(@Path("listId") listId: String, @Path("instrumentId") instrumentId: String): RepoResult<FavoriteList>
}
