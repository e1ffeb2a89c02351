/*
 * Builds the navigation actions that leave the signing step screen, each as a private data class
 * holding the action id and its arguments. Callers get instances only through the companion
 * factories, which return the plain NavDirections interface. A fresh Bundle is packed each time
 * the arguments property is read, and the keys written here are the names the receiving
 * destination reads its arguments by.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.esigninglib.EDocumentSigningResponse

/**
 * The private constructor keeps the class from being instantiated, so it serves only as a
 * namespace for the companion factories.
 */
class EDocumentSigningStepFragmentDirections private constructor() {
    private data class NavigateToCurrentStatus(val signingStep: BaseSigningStepDataModel) : NavDirections {
        override val actionId: Int get() = R.id.navigate_to_current_status
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is made at runtime on the declared class: a Parcelable model is
                // written with putParcelable, otherwise a Serializable one with putSerializable.
                // If the class implements neither, reading arguments throws, so the failure shows
                // at navigation time and not when the object is built.
                if (Parcelable::class.java.isAssignableFrom(BaseSigningStepDataModel::class.java)) {
                    result.putParcelable("signingStep", this.signingStep as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BaseSigningStepDataModel::class.java)) {
                    result.putSerializable("signingStep", this.signingStep as Serializable)
                } else {
                    throw UnsupportedOperationException(BaseSigningStepDataModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    private data class NavigateSignWidgetFragment(val response: EDocumentSigningResponse, val confirmStepSkipped: Boolean) :
            NavDirections {
        override val actionId: Int get() = R.id.navigate_sign_widget_fragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(EDocumentSigningResponse::class.java)) {
                    result.putParcelable("response", this.response as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(EDocumentSigningResponse::class.java)) {
                    result.putSerializable("response", this.response as Serializable)
                } else {
                    throw UnsupportedOperationException(EDocumentSigningResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // This flag is stored under a snake_case key, unlike response, and the receiving
                // side must read the same spelling.
                result.putBoolean("confirm_step_skipped", this.confirmStepSkipped)
                return result
            }
    }

    companion object {
        fun navigateToCurrentStatus(signingStep: BaseSigningStepDataModel): NavDirections = NavigateToCurrentStatus(signingStep)
        fun navigateSignWidgetFragment(response: EDocumentSigningResponse, confirmStepSkipped: Boolean): NavDirections =
                NavigateSignWidgetFragment(response, confirmStepSkipped)
        /**
         * Every parameter has a default, so a caller passes only what it needs; for example
         * navigateToSigningOrderDetails(link = l) gives a null step id and three false flags.
         */
        fun navigateToSigningOrderDetails(signingStepId: String? = null, link: Link? = null, confirmStepSkipped: Boolean = false,
            isProductFlow: Boolean = false, showReadyToApproved: Boolean = false): NavDirections =
                NavigateToSigningOrderDetails(signingStepId, link, confirmStepSkipped, isProductFlow, showReadyToApproved)
        fun navigateToReadyToApprove(confirmStepSkipped: Boolean = false): NavDirections = NavigateToReadyToApprove(confirmStepSkipped)
    }

    private data class NavigateToSigningOrderDetails(val signingStepId: String? = null, val link: Link? = null, val confirmStepSkipped: Boolean = false, val isProductFlow: Boolean = false, val showReadyToApproved: Boolean = false) :
            NavDirections {
        override val actionId: Int get() = R.id.navigate_to_signing_order_details

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null signingStepId is still written, as a key holding null rather than a
                // missing key.
                result.putString("signingStepId", this.signingStepId)
                // Unlike the other actions, a Link that implements neither interface is not an
                // error here: the link key is simply left out. A null link passes through the
                // nullable cast and is stored as null.
                if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putParcelable("link", this.link as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putSerializable("link", this.link as Serializable?)
                }
                result.putBoolean("confirm_step_skipped", this.confirmStepSkipped)
                result.putBoolean("isProductFlow", this.isProductFlow)
                result.putBoolean("showReadyToApproved", this.showReadyToApproved)
                return result
            }
    }

    private data class NavigateToReadyToApprove(val confirmStepSkipped: Boolean = false) : NavDirections {
        override val actionId: Int get() = R.id.navigate_to_ready_to_approve
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("confirm_step_skipped", this.confirmStepSkipped)
                return result
            }
    }
}
