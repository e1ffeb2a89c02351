package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod

/** The ID control's landing: leaving the flow logs the customer out ([isLogout]). */
data class ReOnboardIdControlLandingPageFragmentArgs(val isLogout: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ReOnboardIdControlLandingPageFragmentArgs(bundle.getBoolean("should_log_out_when_exiting_flow"))
    }
}

/** The ID control in the BankID app, collected at [checkIdVerificationStatusLink]. */
data class IdVerificationFragmentArgs(val checkIdVerificationStatusLink: Link, val initialPollingDelay: Long) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IdVerificationFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "check_id_verification_status_link", Link::class.java)),
            bundle.getLong("initial_polling_delay"),
        )
    }
}

/** The terms: [error] is set when the customer comes back to them from the error screen. */
data class ReOnboardIdControlTermsFragmentArgs(val error: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ReOnboardIdControlTermsFragmentArgs(bundle.getString("error"))
    }
}

/** The issuing of the ordered BankID, collected at [checkBankidOrderStatusLink]. */
data class ReOnboardIdControlBankIdIssuingFragmentArgs(val checkBankidOrderStatusLink: Link, val initialPollingDelay: Long) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ReOnboardIdControlBankIdIssuingFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "check_bankid_order_status_link", Link::class.java)),
            bundle.getLong("initial_polling_delay"),
        )
    }
}

/** The error screen: the bank's [errorMessage] (its view model reads the error code). */
data class ReOnboardIdControlErrorFragmentArgs(val errorMessage: String? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ReOnboardIdControlErrorFragmentArgs(bundle.getString("error_message"))
    }
}

/** The help sheet on [authenticationMethod]; [isBelletoOrderReference] names the bank's app in it. */
data class ReOnboardInformationBottomSheetArgs(
    val authenticationMethod: ReOnboardAuthenticationMethod,
    val isBelletoOrderReference: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = ReOnboardInformationBottomSheetArgs(
            bundle.getSerializable("chosen_authentication_method") as ReOnboardAuthenticationMethod,
            bundle.getBoolean("is_belleto_app"),
        )
    }
}

/** Where the error screen goes back to. */
class ReOnboardIdControlErrorFragmentDirections private constructor() {
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun toIdControlLandingPage(isUserNotEligibleForMobileBankIdOrSemiPortalAccess: Boolean): NavDirections = Action(
            R.id.toIdControlLandingPage,
            Bundle().apply { putBoolean("is_user_not_eligible_for_mobile_bank_id_or_semi_portal_access", isUserNotEligibleForMobileBankIdOrSemiPortalAccess) },
        )

        fun toIdControlTerms(): NavDirections = Action(R.id.toIdControlTerms, Bundle())
    }
}
