package se.belleto.calritix.settings.bankid.order.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.settings.bankid.model.ui.ErrorType

/** What the get-BankID step explains: where the new BankID is put, or the ID control the bank asks for first. */
enum class OrderBankIdGetBankIdUiMode { ORDERING_TO_SAME_DEVICE, ORDERING_TO_OTHER_DEVICE, ID_CONTROL_ENFORCEMENT }

/** The signed order ([signingCaseId]) the BankID is issued for, and how the step shows it. */
@Parcelize
data class OrderBankIdGetBankIdArgs(
    val signingCaseId: String?,
    val mode: OrderBankIdGetBankIdUiMode,
    val youthFlow: Boolean = false,
) : Parcelable

/** The BankID just issued ([uhi]), offered to be extended for use with this bank ([affiliate]). */
@Parcelize
data class ExtendAfterOrderArgs(val uhi: String, val affiliate: String?) : Parcelable

/** What the landing shows until the flow ends: the device choice, and the assistant once too many BankIDs were refused. */
data class OrderBankIdLandingPersistentUiData(
    val showDeviceSelection: Boolean,
    val showVirtualAssistant: Boolean,
    val orderToSameDevice: Boolean,
)

/** What the landing does once: show loading, an error, or go on to the terms. */
sealed interface OrderBankIdLandingUiState {
    data object Default : OrderBankIdLandingUiState
    data object Loading : OrderBankIdLandingUiState
    data object NetworkError : OrderBankIdLandingUiState
    data class Error(val type: ErrorType, val message: String?) : OrderBankIdLandingUiState
    data object OtherLoginMethodNeeded : OrderBankIdLandingUiState
    data class TooManyBankIdsError(val message: String) : OrderBankIdLandingUiState
    data class OpenOverviewAndBlockWebPage(val url: String) : OrderBankIdLandingUiState
    data class Success(val orderToSameDevice: Boolean) : OrderBankIdLandingUiState
}

/** The bank's answer on an order's BankID: [issued] once it is in the BankID app, as [uhi]. */
data class BankIdIssuingStatusResponse(val issued: Boolean?, val uhi: String? = null, val affiliate: String? = null)
