package se.belleto.calritix.feature.savingsinvestments.globalsearch.model

import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult

/** The bank's search of its securities and funds. */
interface GlobalSearchService {
    @GET("savings/search")
    suspend fun search(@Query("query") query: String): RepoResult<GlobalSearchResponse>
}

/** The instruments whose name, short name or ISIN hold the query. */
data class GlobalSearchResponse(val instruments: List<SearchResultItem>?)
