/*
 * Builds the navigation action from the disbursement offer screen to the finalized signing step
 * details screen. It packs the ApprovedSigningStep it carries into a Bundle under the key "step",
 * so the navigation component can hand it to the destination.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.esigninglib.ApprovedSigningStep
import java.io.Serializable

/**
 * The constructor is private, so this class is never instantiated; only the nested action class
 * and the empty companion are used.
 */
class UCLOfferDisbursementFragmentDirections private constructor() {
  public data class ActionEDocumentFinalizedSigningStepDetailsFragment(
    public val step: ApprovedSigningStep
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_EDocumentFinalizedSigningStepDetailsFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The check runs on the class, not the instance, so every call takes the same branch.
        // Parcelable is tried before Serializable, and a type that is neither makes reading
        // arguments throw.
        if (Parcelable::class.java.isAssignableFrom(ApprovedSigningStep::class.java)) {
          // The key "step" must match the argument name the destination reads back.
          result.putParcelable("step", this.step as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ApprovedSigningStep::class.java)) {
          result.putSerializable("step", this.step as Serializable)
        } else {
          throw UnsupportedOperationException(ApprovedSigningStep::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
  }
}
