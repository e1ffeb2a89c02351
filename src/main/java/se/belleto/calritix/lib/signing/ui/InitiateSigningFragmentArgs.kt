/*
 * Carries into InitiateSigningFragment what opens an order: the initiation arguments, an optional
 * security control type, the flow's texts and the launchFrom string. Only the initiation arguments
 * are required. The other three default to null and read back as null when their keys are absent.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.lib.signing.model.SecurityControlType

data class InitiateSigningFragmentArgs @JvmOverloads constructor(
    val signatureInitiationArgs: SigningInitiationArgs,
    val securityControlType: SecurityControlType? = null,
    val uiArgs: SigningUiArgs? = null,
    val launchFrom: String? = null
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("signatureInitiationArgs", signatureInitiationArgs)
        // Stored as the enum's name, or as null, because the Bundle holds it as a String.
        putString("securityControlType", securityControlType?.name)
        putParcelable("uiArgs", uiArgs)
        putString("launchFrom", launchFrom)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InitiateSigningFragmentArgs {
            bundle.classLoader = InitiateSigningFragmentArgs::class.java.classLoader
            val initiationArgs = BundleCompat.getParcelable(bundle, "signatureInitiationArgs", SigningInitiationArgs::class.java)
                ?: throw IllegalArgumentException("Required argument \"signatureInitiationArgs\" is missing")
            return InitiateSigningFragmentArgs(
                signatureInitiationArgs = initiationArgs,
                securityControlType = bundle.getString("securityControlType")?.let { SecurityControlType.valueOf(it) },
                uiArgs = BundleCompat.getParcelable(bundle, "uiArgs", SigningUiArgs::class.java),
                launchFrom = bundle.getString("launchFrom")
            )
        }
    }
}
