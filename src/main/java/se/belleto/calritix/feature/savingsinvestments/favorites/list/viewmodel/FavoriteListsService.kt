package se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.FavoriteList
import se.belleto.calritix.savingsinvestments.model.MarketListResponse

/** The customer's favourite lists as the bank answers them after each change. */
data class FavoriteListsResponse(val favoriteLists: List<FavoriteList>? = null)

/** A new list's [name], a list's new [name], or [isDefault] to make a list the default one. */
data class FavoriteListRequest(val name: String? = null, val isDefault: Boolean? = null)

/** The customer's favourite lists at the bank: the lists, a new one, a change or removal, a list's instruments. */
interface FavoriteListsService {
    @GET("savings/favorites")
    suspend fun getLists(): RepoResult<FavoriteListsResponse>

    @POST("savings/favorites")
    suspend fun createList(@Body request: FavoriteListRequest): RepoResult<FavoriteListsResponse>

    @PUT("savings/favorites/{listId}")
    suspend fun updateList(@Path("listId") listId: String, @Body request: FavoriteListRequest): RepoResult<FavoriteListsResponse>

    @DELETE("savings/favorites/{listId}")
    suspend fun deleteList(@Path("listId") listId: String): RepoResult<FavoriteListsResponse>

    @GET("savings/favorites/{listId}/instruments")
    suspend fun getInstruments(@Path("listId") listId: String, @Query("sortOrder") sortOrder: String): RepoResult<MarketListResponse>
}
