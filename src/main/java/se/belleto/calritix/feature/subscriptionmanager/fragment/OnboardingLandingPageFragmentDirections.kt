/*
 * Builds the navigation action from the landing page to the agreement page. It packs the optional
 * agreement link and source into a Bundle under the keys agreementLink and source.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

class OnboardingLandingPageFragmentDirections private constructor() {
  data class ToAgreementPage(
    public val agreementLink: Link? = null,
    public val source: String? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.toAgreementPage

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Link is checked for Parcelable before Serializable. If it implements neither, the link
        // is left out of the bundle entirely, while a null link that passes a check is stored as
        // null.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("agreementLink", this.agreementLink as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("agreementLink", this.agreementLink as Serializable?)
        }
        result.putString("source", this.source)
        return result
      }
  }

  companion object
}
