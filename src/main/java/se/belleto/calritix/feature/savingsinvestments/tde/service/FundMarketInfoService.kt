package se.belleto.calritix.feature.savingsinvestments.tde.service

import retrofit2.http.Body
import retrofit2.http.POST
import se.belleto.calritix.core.network.repository.RepoResult

/** The fund market: its funds, found by a fund list's filters. */
interface FundMarketInfoService {
    @retrofit2.http.GET("funds/market/filters")
    suspend fun filters(): RepoResult<FundMarketInfoFiltersResponse>

    @POST("funds/market/funds")
    suspend fun funds(@Body request: FundMarketInfoFundsRequest2): RepoResult<FundMarketInfoFundsResponse>
}
