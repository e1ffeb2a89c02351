package se.belleto.calritix.feature.savingsinvestments.securities.details.service

import java.math.BigDecimal
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AlertPrerequisites
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlertConditionType
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlerts

/** The customer's alerts on a security: its price alerts and the alert of a new equity analysis. */
interface SecurityAlertsService {
    @GET("securities/alerts/prerequisites")
    suspend fun getPrerequisites(): RepoResult<AlertPrerequisites>

    @GET("securities/instruments/{id}/price-alerts")
    suspend fun getPriceAlerts(@Path("id") instrumentId: String): RepoResult<RemotePriceAlerts>

    @POST("securities/instruments/{id}/price-alerts")
    suspend fun addPriceAlert(@Path("id") instrumentId: String, @Body request: NewPriceAlert): RepoResult<RemotePriceAlerts>

    @DELETE("securities/instruments/{id}/price-alerts/{alertId}")
    suspend fun deletePriceAlert(@Path("id") instrumentId: String, @Path("alertId") alertId: String): RepoResult<RemotePriceAlerts>

    @GET("securities/instruments/{id}/analysis-alert")
    suspend fun getAnalysisAlert(@Path("id") instrumentId: String): RepoResult<AnalysisAlert>

    @PUT("securities/instruments/{id}/analysis-alert")
    suspend fun setAnalysisAlert(@Path("id") instrumentId: String, @Body alert: AnalysisAlert): RepoResult<AnalysisAlert>
}

/** A new price alert: when the price is [conditionType] [targetPrice] (null where none could be read). */
data class NewPriceAlert(val conditionType: RemotePriceAlertConditionType, val targetPrice: BigDecimal?)

/** Whether the customer is told of a new equity analysis of the instrument. */
data class AnalysisAlert(val isActive: Boolean)
