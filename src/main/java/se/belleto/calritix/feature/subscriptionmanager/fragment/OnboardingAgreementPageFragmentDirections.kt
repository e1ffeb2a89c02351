/*
 * Builds the navigation actions for leaving the onboarding agreement page, as NavDirections. Each
 * private data class pairs an action id with its arguments, and the companion factories are the
 * only way to create them. The Bundle is rebuilt from the fields each time arguments is read.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

class OnboardingAgreementPageFragmentDirections private constructor() {
    private data class ToLandingPage(
        val agreementLink: Link? = null,
        val source: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.toLandingPage

        override val arguments: Bundle
            @SuppressWarnings("Deprecated")
            get() {
                val result = Bundle()
                // Whether Link is Parcelable or Serializable is checked at run time. If it is
                // neither, no "agreementLink" entry is written at all. A null link is stored as a
                // null value under the key.
                if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putParcelable("agreementLink", this.agreementLink as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putSerializable("agreementLink", this.agreementLink as Serializable?)
                }
                // "source" is always written, even when null.
                result.putString("source", this.source)
                return result
            }
    }

    /**
     * Through toTermsPage only url can be chosen; titleId and backButtonEnabled keep these
     * defaults.
     */
    private data class ToTermsPage(
        val titleId: Int = R.string.subscription_manager_full_terms_title,
        val backButtonEnabled: Boolean = true,
        val url: String
    ) : NavDirections {
        override val actionId: Int = R.id.toTermsPage

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("titleId", this.titleId)
                result.putBoolean("backButtonEnabled", this.backButtonEnabled)
                result.putString("url", this.url)
                return result
            }
    }

    companion object {
        fun toLandingPage(
            agreementLink: Link? = null,
            source: String? = null
        ): NavDirections = ToLandingPage(agreementLink, source)

        /**
         * For example, toTermsPage("x") yields actionId toTermsPage and a bundle with the
         * full-terms title id, backButtonEnabled = true and url = "x".
         */
        fun toTermsPage(url: String): NavDirections = ToTermsPage(url = url)
    }
}
