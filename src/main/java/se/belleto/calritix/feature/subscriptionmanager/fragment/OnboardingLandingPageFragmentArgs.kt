package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The arguments of the landing page: the agreement's link and where the subscription manager was opened from. */
data class OnboardingLandingPageFragmentArgs(
  val agreementLink: Link? = null,
  val source: String? = null
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OnboardingLandingPageFragmentArgs = OnboardingLandingPageFragmentArgs(
      BundleCompat.getParcelable(bundle, "agreementLink", Link::class.java),
      bundle.getString("source")
    )
  }
}
