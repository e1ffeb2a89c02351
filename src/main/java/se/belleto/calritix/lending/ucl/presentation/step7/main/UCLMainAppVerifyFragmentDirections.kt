/*
 * Builds the navigation action from the verification screen to the approve-terms screen, carrying
 * a LoanApproveTermsConfig. Callers use only the companion factory, which wraps the config in a
 * private NavDirections that supplies the action id and builds a new argument Bundle on each read.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.ucl.presentation.step7.terms.LoanApproveTermsConfig

class UCLMainAppVerifyFragmentDirections private constructor() {
    private data class ToApproveTermsFragment(
        val config: LoanApproveTermsConfig
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toApproveTermsFragment

        override val arguments: Bundle
            @Suppress("UNCHECKED_CAST")
            get() {
                val result = Bundle()
                // Parcelable is checked first, so a type that implements both is stored as
                // Parcelable. A type that implements neither makes this getter throw.
                if (Parcelable::class.java.isAssignableFrom(LoanApproveTermsConfig::class.java)) {
                    result.putParcelable("config", this.config as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoanApproveTermsConfig::class.java)) {
                    result.putSerializable("config", this.config as Serializable)
                } else {
                    throw UnsupportedOperationException(LoanApproveTermsConfig::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun toApproveTermsFragment(
            config: LoanApproveTermsConfig
        ): NavDirections = ToApproveTermsFragment(config)
    }
}
