/*
 * Carries the single navigation argument of a signed agreement's details screen, the
 * ApprovedSigningStep stored in the bundle under "step".
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.eSigningDetails

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.esigninglib.ApprovedSigningStep

/** The arguments of a signed agreement's details: the agreement's signing step. */
data class EDocumentFinalizedSigningStepDetailsFragmentArgs(val step: ApprovedSigningStep) : NavArgs {
    companion object {
        /**
         * fromBundle reads "step" through BundleCompat's typed getter; a bundle without it makes
         * the !! assertion throw a NullPointerException instead of building the arguments.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): EDocumentFinalizedSigningStepDetailsFragmentArgs =
            EDocumentFinalizedSigningStepDetailsFragmentArgs(BundleCompat.getParcelable(bundle, "step", ApprovedSigningStep::class.java)!!)
    }
}
