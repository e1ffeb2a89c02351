package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem

/**
 * The arguments of a loan's payment details: the credit the offer redeems ([redemptionDetails]), whether its borrower
 * is shown (an application with a co-applicant) and the applicants' names.
 */
data class UCLOfferRedemptionDetailsFragmentArgs(
    val redemptionDetails: UCLCreditToRedeem,
    val showBorrower: Boolean = false,
    val mainApplicantName: String? = null,
    val coApplicantName: String? = null,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("redemptionDetails", redemptionDetails)
        putBoolean("showBorrower", showBorrower)
        putString("mainApplicantName", mainApplicantName)
        putString("coApplicantName", coApplicantName)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLOfferRedemptionDetailsFragmentArgs = UCLOfferRedemptionDetailsFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "redemptionDetails", UCLCreditToRedeem::class.java)),
            bundle.getBoolean("showBorrower", false),
            bundle.getString("mainApplicantName"),
            bundle.getString("coApplicantName"),
        )
    }
}
