package se.belleto.calritix.settings.bankid.reonboard.view

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardErrorCode

/** What the error screen shows besides its banner. */
data class ReOnboardIdControlErrorUiState(
    val isLoading: Boolean = false,
    val showBecomeCustomerLink: Boolean = false,
    val isFeedbackVisible: Boolean = true,
)

/** The error screen of the re-onboarding: the [error] the flow stopped with, from the screen's arguments. */
class ReOnboardIdControlErrorViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val error: ReOnboardErrorCode = savedStateHandle.get<ReOnboardErrorCode>("error_code") ?: ReOnboardErrorCode.ID_VERIFICATION_GENERAL_ERROR

    val uiState: LiveData<ReOnboardIdControlErrorUiState> =
        MutableLiveData(ReOnboardIdControlErrorUiState(showBecomeCustomerLink = error == ReOnboardErrorCode.ID_VERIFICATION_NOT_A_CUSTOMER))

    /** The customer feedback journey of the screen. */
    val inAppReviewId: String? = "CSAT_DSEC_ID_CONTROL_ORDER_MBID"

    /** Gets the BankID app from the app store. */
    fun onButtonClick() = open("market://details?id=com.bankid.bus")

    /** The bank's page on becoming a customer. */
    fun openBecomeCustomerLink() = open(BelletoNetworkConfig.resolve("app/hybrid/bli-kund"))

    private fun open(url: String) {
        runCatching {
            ApplicationContext.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
