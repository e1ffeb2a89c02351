package se.belleto.calritix.feature.savingsinvestments.settings2.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.model.LeiInformation

/** Which rows of the savings and investments settings the bank offers the customer. */
data class SniSettingsResponse(
    @SerializedName("showGeneralMeeting") val showGeneralMeeting: Boolean?,
    @SerializedName("showLei") val showLei: Boolean?,
    @SerializedName("showNationalId") val showNationalId: Boolean?,
    @SerializedName("showAppropriateness") val showAppropriateness: Boolean?,
    @SerializedName("showExtraServices") val showExtraServices: Boolean?,
    @SerializedName("showNotifications") val showNotifications: Boolean?,
)

/** The bank's savings and investments settings: the settings offered and the customer's LEI number. */
interface SniSettingsService {
    @GET("savings/settings")
    suspend fun getSettings(): RepoResult<SniSettingsResponse>

    @GET("savings/settings/lei")
    suspend fun getLei(): RepoResult<LeiInformation>
}
