package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The arguments of the agreement page, as the landing page passes them: the agreement's [link] and the [extraSource]. */
data class OnboardingAgreementPageFragmentArgs(
  val link: Link? = null,
  val extraSource: String? = null
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OnboardingAgreementPageFragmentArgs = OnboardingAgreementPageFragmentArgs(
      BundleCompat.getParcelable(bundle, "agreementLink", Link::class.java),
      bundle.getString("source")
    )
  }
}
