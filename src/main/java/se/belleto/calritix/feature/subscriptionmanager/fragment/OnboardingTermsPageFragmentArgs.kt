/*
 * Reads the full terms page's arguments from a Bundle: "url" is required and its absence throws,
 * while "agreementLink" is read as a Link parcelable and is null when absent.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The arguments of the full terms page: the terms' address and the agreement's link. */
data class OnboardingTermsPageFragmentArgs(
  val urlLink: String,
  val agreementLink: Link? = null
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OnboardingTermsPageFragmentArgs {
      // Only a missing or null value throws; an empty string passes.
      val url = bundle.getString("url")
        ?: throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
      return OnboardingTermsPageFragmentArgs(url, BundleCompat.getParcelable(bundle, "agreementLink", Link::class.java))
    }
  }
}
