package se.belleto.calritix.feature.savingsinvestments.settings2.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.model.LeiInformation
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlert
import se.belleto.calritix.savingsinvestments.ui.model.EquityAnalysisOverview

/** Which rows of the savings and investments settings the bank offers the customer. */
data class SniSettingsResponse(
    @SerializedName("showGeneralMeeting") val showGeneralMeeting: Boolean?,
    @SerializedName("showLei") val showLei: Boolean?,
    @SerializedName("showNationalId") val showNationalId: Boolean?,
    @SerializedName("showAppropriateness") val showAppropriateness: Boolean?,
    @SerializedName("showExtraServices") val showExtraServices: Boolean?,
    @SerializedName("showNotifications") val showNotifications: Boolean?,
)

/** All the customer's alerts: the price alerts with the instrument each is on, and the instruments whose analyses are watched. */
data class YourAlertsResponse(
    val priceAlerts: List<InstrumentPriceAlert>?,
    val analysisAlerts: List<EquityAnalysisOverview>?,
)

/** One of the customer's price alerts, on the instrument [instrumentId]. */
data class InstrumentPriceAlert(
    val instrumentId: String,
    val instrumentType: MilliStreamInstrumentType?,
    val alert: RemotePriceAlert,
)

/** The bank's savings and investments settings: the settings offered, the customer's LEI number and alerts. */
interface SniSettingsService {
    @GET("savings/settings")
    suspend fun getSettings(): RepoResult<SniSettingsResponse>

    @GET("savings/settings/lei")
    suspend fun getLei(): RepoResult<LeiInformation>

    @GET("savings/settings/alerts")
    suspend fun getAlerts(): RepoResult<YourAlertsResponse>
}
