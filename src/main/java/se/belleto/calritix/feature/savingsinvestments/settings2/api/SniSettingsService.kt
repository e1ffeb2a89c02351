package se.belleto.calritix.feature.savingsinvestments.settings2.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.general.model.notifications.Subscription
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Category
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.Account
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

/** The customer's savings notifications (closed orders, stop loss, price alerts, analyses) as the bank keeps them. */
data class SniNotificationsResponse(val subscriptions: List<Subscription>?)

/** A savings notification switched on or off; [agreementAccepted] when the customer has just accepted its agreement. */
data class SniNotificationUpdate(val type: Subscription.Type, val subscribed: Boolean, val agreementAccepted: Boolean)

/** The agreement of a savings notification, shown before it is switched on. */
data class SniNotificationAgreement(val agreementText: String?, val agreementAccepted: Boolean?)

/** The customer's custody accounts with the right to vote at general meetings; [accountsMayBeMissing] when the list may be short. */
data class GeneralMeetingAccountsResponse(val accounts: List<Account>?, val accountsMayBeMissing: Boolean?)

/** The customer's appropriateness assessments, one a category of instruments. */
data class AppropriatenessAssessmentsResponse(val categories: List<Category>?)

/** The right to vote at general meetings asked for an account. */
data class RightToVoteUpdate(val rightToVote: Boolean)

/** The bank's savings and investments settings: the settings offered, the customer's LEI number, alerts and notifications. */
interface SniSettingsService {
    @GET("savings/settings")
    suspend fun getSettings(): RepoResult<SniSettingsResponse>

    @GET("savings/settings/lei")
    suspend fun getLei(): RepoResult<LeiInformation>

    @GET("savings/settings/alerts")
    suspend fun getAlerts(): RepoResult<YourAlertsResponse>

    @GET("savings/settings/notifications")
    suspend fun getNotifications(): RepoResult<SniNotificationsResponse>

    @PUT("savings/settings/notifications")
    suspend fun updateNotification(@Body update: SniNotificationUpdate): RepoResult<SniNotificationsResponse>

    @GET("savings/settings/notifications/{type}/agreement")
    suspend fun getNotificationAgreement(@Path("type") type: Subscription.Type): RepoResult<SniNotificationAgreement>

    @GET("savings/settings/appropriateness")
    suspend fun getAppropriatenessAssessments(): RepoResult<AppropriatenessAssessmentsResponse>

    @GET("savings/settings/general-meeting")
    suspend fun getGeneralMeetingAccounts(): RepoResult<GeneralMeetingAccountsResponse>

    @PUT("savings/settings/general-meeting/accounts/{id}")
    suspend fun updateRightToVote(@Path("id") id: String, @Body update: RightToVoteUpdate): RepoResult<GeneralMeetingAccountsResponse>
}
