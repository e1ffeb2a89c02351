/*
 * Carries the link of the settings step, which toBundle stores under "signLink" and fromBundle
 * requires.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The arguments of the settings step: the link the choice is sent to. */
data class SwishOnboardSettingsFragmentArgs(val signLink: Link) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("signLink", signLink) }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): SwishOnboardSettingsFragmentArgs {
            // Sets the class loader so the Link parcelable can be read; without a link the call
            // throws IllegalArgumentException.
            bundle.setClassLoader(SwishOnboardSettingsFragmentArgs::class.java.classLoader)
            val signLink = requireNotNull(bundle.getParcelable<Link>("signLink")) { "Argument \"signLink\" is missing" }
            return SwishOnboardSettingsFragmentArgs(signLink)
        }
    }
}
