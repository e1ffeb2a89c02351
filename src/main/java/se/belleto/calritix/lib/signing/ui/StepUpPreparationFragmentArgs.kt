/*
 * Carries the BankID signing data and the flow's texts into the step-up preparation screen through
 * a Bundle. The signing data is required; uiArgs is optional and reads back as null when absent.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.lib.signing.model.BankIdSigningData

data class StepUpPreparationFragmentArgs(
    @JvmField val signingData: BankIdSigningData,
    @JvmField val uiArgs: SigningUiArgs? = null
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("signingData", signingData)
        putParcelable("uiArgs", uiArgs)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StepUpPreparationFragmentArgs {
            // Set before reading so that the Parcelable classes of this module can be
            // unmarshalled.
            bundle.classLoader = StepUpPreparationFragmentArgs::class.java.classLoader
            val data = BundleCompat.getParcelable(bundle, "signingData", BankIdSigningData::class.java)
                ?: throw IllegalArgumentException("Required argument \"signingData\" is missing")
            return StepUpPreparationFragmentArgs(data, BundleCompat.getParcelable(bundle, "uiArgs", SigningUiArgs::class.java))
        }
    }
}
