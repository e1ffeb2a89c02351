package se.belleto.calritix.lending.ucl.presentation.common.formdetails

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.domain.model.UCLForm

/**
 * The arguments of the application as sent, as the decisions' `ToUCLSubmittedDetailsFragment` writes them: the
 * unsecured loan's form as the bank keeps it ([form]) or a mortgage's status ([mnStatus]), whether it is the union's
 * loan and whether the customer is the co-applicant.
 */
data class LoanSubmittedDetailsFragmentArgs(
    val form: UCLForm? = null,
    val mnStatus: MNApplicationStatusResponse? = null,
    val isUnion: Boolean = false,
    val isCoApp: Boolean = false,
) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): LoanSubmittedDetailsFragmentArgs = LoanSubmittedDetailsFragmentArgs(
            BundleCompat.getParcelable(bundle, "form", UCLForm::class.java),
            bundle.getSerializable("mnStatus") as MNApplicationStatusResponse?,
            bundle.getBoolean("isUnion", false),
            bundle.getBoolean("isCoApp", false),
        )
    }
}
