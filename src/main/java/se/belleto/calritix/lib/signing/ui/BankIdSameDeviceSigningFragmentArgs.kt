/*
 * Carries the BankID same-device order data and the flow's texts into
 * BankIdSameDeviceSigningFragment through a Bundle. toBundle and fromBundle share their keys, so a
 * key renamed in one must be renamed in the other.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.lib.signing.model.BankIdSameDeviceSigningData

data class BankIdSameDeviceSigningFragmentArgs(
    val signingMethodData: BankIdSameDeviceSigningData,
    val signingUiArgs: SigningUiArgs? = null
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("signingMethodData", signingMethodData)
        putParcelable("signingUiArgs", signingUiArgs)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BankIdSameDeviceSigningFragmentArgs {
            // Set before reading so that the module's Parcelable classes can be unmarshalled.
            bundle.classLoader = BankIdSameDeviceSigningFragmentArgs::class.java.classLoader
            // The order data is required, and a Bundle without it throws; signingUiArgs may be
            // missing and is then null.
            val data = BundleCompat.getParcelable(bundle, "signingMethodData", BankIdSameDeviceSigningData::class.java)
                ?: throw IllegalArgumentException("Required argument \"signingMethodData\" is missing")
            return BankIdSameDeviceSigningFragmentArgs(
                data,
                BundleCompat.getParcelable(bundle, "signingUiArgs", SigningUiArgs::class.java)
            )
        }
    }
}
