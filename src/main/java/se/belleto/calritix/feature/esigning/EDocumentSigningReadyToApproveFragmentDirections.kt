/*
 * NavDirections for the two destinations reached from the ready-to-approve screen, each building
 * its argument Bundle whenever arguments is read. NavigateSignWidgetFragment holds no state: the
 * response it writes is always null and confirm_step_skipped is always false, so all its instances
 * are equal. NavigateToSigningOrderDetails carries only signingStepId, with a null link and fixed
 * flags, including showReadyToApproved set to true.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.esigninglib.EDocumentSigningResponse

class EDocumentSigningReadyToApproveFragmentDirections {

    class NavigateSignWidgetFragment : NavDirections {
        override val actionId: Int get() = R.id.navigate_sign_widget_fragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val response: EDocumentSigningResponse? = null
                val result = Bundle()
                // The put method is chosen by which interface the response class implements. If it
                // implements neither, reading arguments throws UnsupportedOperationException;
                // building the object does not.
                if (Parcelable::class.java.isAssignableFrom(EDocumentSigningResponse::class.java)) {
                    result.putParcelable("response", response as Parcelable?)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(EDocumentSigningResponse::class.java)) {
                        throw UnsupportedOperationException(EDocumentSigningResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                    result.putSerializable("response", response as Serializable?)
                }
                result.putBoolean("confirm_step_skipped", false)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // Any two instances are equal because none carries state, which matches the constant
            // hash below.
            return other is NavigateSignWidgetFragment
        }

        override fun hashCode(): Int {
            // Hash over response (null) and confirmStepSkipped, which are the same for every instance.
            var result = 0
            // false.hashCode() is 1237 on the JVM, so every instance hashes to 31 * 0 + 1237 =
            // 1237.
            result = 31 * result + false.hashCode()
            return result
        }

        override fun toString(): String {
            return "NavigateSignWidgetFragment(response=null, confirmStepSkipped=false)"
        }
    }

    class NavigateToSigningOrderDetails(
        val signingStepId: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.navigate_to_signing_order_details

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("signingStepId", this.signingStepId)
                // The null link is written with whichever put fits Link; if Link is neither
                // Parcelable nor Serializable, the key is left out and nothing is thrown.
                if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putParcelable("link", null)
                } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putSerializable("link", null)
                }
                result.putBoolean("confirm_step_skipped", false)
                result.putBoolean("isProductFlow", false)
                result.putBoolean("showReadyToApproved", true)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // Equality depends only on signingStepId, because every other argument is fixed.
            return other is NavigateToSigningOrderDetails && signingStepId == other.signingStepId
        }

        override fun hashCode(): Int {
            // Hash over signingStepId, link (null), confirmStepSkipped, isProductFlow and showReadyToApproved
            var result = signingStepId.hashCode() * 961
            result = (result + false.hashCode()) * 31
            result = (result + false.hashCode()) * 31
            return true.hashCode() + result
        }

        override fun toString(): String {
            return "NavigateToSigningOrderDetails(signingStepId=$signingStepId, link=null, confirmStepSkipped=false, isProductFlow=false, showReadyToApproved=true)"
        }
    }

    companion object
}
