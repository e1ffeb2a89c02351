package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The arguments of the deactivation page: the link of the full terms, when the caller gives one. */
data class DeactivatePageFragmentArgs(
  val fullTermsLink: Link? = null
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DeactivatePageFragmentArgs =
      DeactivatePageFragmentArgs(BundleCompat.getParcelable(bundle, "fullTermsLink", Link::class.java))
  }
}
