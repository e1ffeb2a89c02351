package se.belleto.calritix.feature.savingsinvestments.securities.details.service

import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OrganizationFundamental
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityOverview
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityTimeSeries

/** A security's market data: its quote, its prices over time and the company's key figures. */
interface SecurityDetailsService {
    @GET("securities/instruments/{id}")
    suspend fun getSecurity(@Path("id") id: String): RepoResult<SecurityOverview>

    @GET("securities/instruments/{id}/time-series")
    suspend fun getTimeSeries(@Path("id") id: String): RepoResult<SecurityTimeSeries>

    @GET("securities/instruments/{id}/key-figures")
    suspend fun getKeyFigures(@Path("id") id: String): RepoResult<KeyFiguresResponse>
}

/** The company's key figures, a year each, newest first. */
data class KeyFiguresResponse(val fundamentals: List<OrganizationFundamental>?)
