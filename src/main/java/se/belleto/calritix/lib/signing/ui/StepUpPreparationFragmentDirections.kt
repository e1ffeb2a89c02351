/*
 * Holds the navigation actions out of the step-up preparation screen. There is one NavDirections
 * class per action, and each carries its action id and builds its target's Bundle when read.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.lib.signing.model.BankIdOtherDeviceSigningData
import se.belleto.calritix.lib.signing.model.BankIdSameDeviceSigningData

/**
 * The private constructor means the class only groups its nested actions and is never created.
 */
public class StepUpPreparationFragmentDirections private constructor() {

    public data class ToBankIdSameDeviceSigningFragment(
        private val signingMethodData: BankIdSameDeviceSigningData,
        private val signingUiArgs: SigningUiArgs?
    ) : NavDirections {
        override val actionId: Int = R.id.toBankIdSameDeviceSigningFragment

        /**
         * Built through BankIdSameDeviceSigningFragmentArgs.toBundle on each read, so the keys
         * always match what its fromBundle expects.
         */
        override val arguments: Bundle
            get() = BankIdSameDeviceSigningFragmentArgs(signingMethodData, signingUiArgs).toBundle()
    }

    /**
     * The action with id toBankIdOtherDeviceSigningFragment; its screen is not in the app, and no
     * order is opened for another device.
     */
    public data class ToBankIdOtherDeviceSigningFragment(
        private val signingMethodData: BankIdOtherDeviceSigningData,
        private val signingUiArgs: SigningUiArgs?
    ) : NavDirections {
        override val actionId: Int = R.id.toBankIdOtherDeviceSigningFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("signingMethodData", signingMethodData)
                putParcelable("signingUiArgs", signingUiArgs)
            }
    }

    public companion object
}
