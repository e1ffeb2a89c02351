package se.belleto.calritix.lending.ucl.presentation.step7.terms

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs

/** The arguments of the terms: what they are accepted for (key "config", as the verification's directions put it). */
data class LoanApproveTermsFragmentArgs(val parameters: LoanApproveTermsConfig) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoanApproveTermsFragmentArgs = LoanApproveTermsFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "config", LoanApproveTermsConfig::class.java))
        )
    }
}
