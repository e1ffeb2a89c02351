/*
 * Carries the initiation arguments and the optional launchFrom string into the security control
 * screen. InitiateSigningFragment fills it when the order asks for a security control.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs

data class SecurityControlFragmentArgs(
    val signatureInitiationArgs: SigningInitiationArgs,
    val launchFrom: String? = null
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("signatureInitiationArgs", signatureInitiationArgs)
        // launchFrom may be null, and getString then reads it back as null.
        putString("launchFrom", launchFrom)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SecurityControlFragmentArgs {
            bundle.classLoader = SecurityControlFragmentArgs::class.java.classLoader
            // Required; a Bundle without initiation arguments throws IllegalArgumentException.
            val initiationArgs = BundleCompat.getParcelable(bundle, "signatureInitiationArgs", SigningInitiationArgs::class.java)
                ?: throw IllegalArgumentException("Required argument \"signatureInitiationArgs\" is missing")
            return SecurityControlFragmentArgs(initiationArgs, bundle.getString("launchFrom"))
        }
    }
}
