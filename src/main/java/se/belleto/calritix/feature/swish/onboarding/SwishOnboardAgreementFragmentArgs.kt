/*
 * Carries the sign link, the chosen account and the agreement type into the agreement step through
 * a bundle; toBundle and fromBundle use the same three keys.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.swish.model.Account
import se.belleto.calritix.feature.swish.model.SwishAgreementType

/** The arguments of the agreement step: the sign link, the chosen account and agreement type. */
data class SwishOnboardAgreementFragmentArgs(
    val signLink: Link,
    val selectedAccount: Account,
    val agreementType: SwishAgreementType
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("signLink", signLink)
        putParcelable("selectedAccount", selectedAccount)
        // The enum is stored as a Serializable, so fromBundle reads it back with getSerializable.
        putSerializable("agreementType", agreementType)
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): SwishOnboardAgreementFragmentArgs {
            // Every argument is required. The class loader lets the parcelables be read, and any
            // missing key throws IllegalArgumentException instead of building partial arguments.
            bundle.setClassLoader(SwishOnboardAgreementFragmentArgs::class.java.classLoader)
            val signLink = requireNotNull(bundle.getParcelable<Link>("signLink")) { "Argument \"signLink\" is missing" }
            val account = requireNotNull(bundle.getParcelable<Account>("selectedAccount")) { "Argument \"selectedAccount\" is missing" }
            val type = requireNotNull(bundle.getSerializable("agreementType") as SwishAgreementType?) { "Argument \"agreementType\" is missing" }
            return SwishOnboardAgreementFragmentArgs(signLink, account, type)
        }
    }
}
