/*
 * Carries what DoubleSigningInfoFragment needs and where it leads next: the initiation arguments,
 * the flow's texts and the security control type. The enum travels in the Bundle as its name
 * string, and fromBundle turns it back into a constant with valueOf.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.lib.signing.model.SecurityControlType

data class DoubleSigningInfoFragmentArgs(
    @JvmField val initiationArgs: SigningInitiationArgs,
    @JvmField val uiArgs: SigningUiArgs? = null,
    @JvmField val securityControlType: SecurityControlType? = null
) : NavArgs {

    /**
     * Where signing goes on once double signing is explained: the order is opened anew, known to
     * need a second signee.
     */
    val signingRedirect: NavDirections
        get() = object : NavDirections {
            override val actionId: Int = R.id.initiateSigningFragment
            // InitiateSigningFragmentArgs takes securityControlType before uiArgs, the reverse of
            // this class, so the positional order matters here. InitiateSigningFragment passes
            // DOUBLE_SIGNING, so the reopened order receives that type.
            override val arguments: Bundle =
                InitiateSigningFragmentArgs(initiationArgs, securityControlType, uiArgs).toBundle()
        }

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("initiationArgs", initiationArgs)
        putParcelable("uiArgs", uiArgs)
        putString("securityControlType", securityControlType?.name)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DoubleSigningInfoFragmentArgs {
            bundle.classLoader = DoubleSigningInfoFragmentArgs::class.java.classLoader
            // Required; a Bundle without it throws IllegalArgumentException.
            val initiationArgs = BundleCompat.getParcelable(bundle, "initiationArgs", SigningInitiationArgs::class.java)
                ?: throw IllegalArgumentException("Required argument \"initiationArgs\" is missing")
            return DoubleSigningInfoFragmentArgs(
                initiationArgs,
                BundleCompat.getParcelable(bundle, "uiArgs", SigningUiArgs::class.java),
                bundle.getString("securityControlType")?.let { SecurityControlType.valueOf(it) }
            )
        }
    }
}
