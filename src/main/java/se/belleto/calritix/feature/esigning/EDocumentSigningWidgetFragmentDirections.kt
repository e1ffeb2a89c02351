/*
 * Builds the two navigation actions out of the signing widget: one to the confirmation screen with
 * the approved steps, and one to the error screen with a message and an optional link. The data
 * classes are private and reached only through the companion factories.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

class EDocumentSigningWidgetFragmentDirections private constructor() {
    private data class NavigateToSigningConfirmedFragment(val approvedSigningSteps: Array<ApprovedSigningStepDataModel>) :
            NavDirections {
        override val actionId: Int get() = R.id.navigate_to_signing_confirmed_fragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Written as a Parcelable array, so each ApprovedSigningStepDataModel travels as a
                // Parcelable.
                result.putParcelableArray("approvedSigningSteps", this.approvedSigningSteps)
                return result
            }
    }

    /**
     * The title is a string resource id. The factory below never passes it, so every error built
     * here uses the default title.
     */
    private data class NavigateToErrorFragment(val title: Int = R.string.edocument_e_signing_flow_bolagsverket_unavailable_title, val message: String, val link: Link? = null) : NavDirections {
        override val actionId: Int get() = R.id.navigate_to_error_fragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("title", this.title)
                result.putString("message", this.message)
                // A Link that implements neither interface leaves the link key out.
                if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putParcelable("link", this.link as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putSerializable("link", this.link as Serializable?)
                }
                return result
            }
    }

    companion object {
        fun navigateToSigningConfirmedFragment(approvedSigningSteps: Array<ApprovedSigningStepDataModel>): NavDirections =
                NavigateToSigningConfirmedFragment(approvedSigningSteps)
        fun navigateToErrorFragment(message: String, link: Link? = null): NavDirections =
                NavigateToErrorFragment(message = message, link = link)
    }
}
