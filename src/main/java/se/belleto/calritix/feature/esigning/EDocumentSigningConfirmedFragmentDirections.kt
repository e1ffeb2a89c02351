/*
 * Provides the navigation action from the signing confirmed screen to a step's details screen. The
 * companion's factory wraps the chosen step in a private `NavDirections` implementation. That
 * implementation supplies a fixed action id and builds a new Bundle on every read of `arguments`,
 * storing the step under the key `"signingStepDataModel"`.
 */
package se.belleto.calritix.feature.esigning

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R

@SuppressLint("RestrictedApi")
class EDocumentSigningConfirmedFragmentDirections private constructor() {
  private class NavigateToSigningConfirmedDetails(
    public val signingStepDataModel: ApprovedSigningStepDataModel,
  ) : NavDirections {
    public override val actionId: Int = R.id.navigate_to_signing_confirmed_details

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // The storage branch is chosen by whether `BaseSigningStepDataModel` is Parcelable or
        // Serializable, then the step is cast to match; if it is neither, reading `arguments`
        // throws.
        if (Parcelable::class.java.isAssignableFrom(BaseSigningStepDataModel::class.java)) {
          result.putParcelable("signingStepDataModel", this.signingStepDataModel as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BaseSigningStepDataModel::class.java)) {
          result.putSerializable("signingStepDataModel", this.signingStepDataModel as
              Serializable?)
        } else {
          throw UnsupportedOperationException(BaseSigningStepDataModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * Equality and the hash depend only on the wrapped step, so two directions built from equal
     * steps compare equal.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as NavigateToSigningConfirmedDetails

      if (signingStepDataModel != other.signingStepDataModel) return false

      return true
    }

    public override fun hashCode(): Int {
      return signingStepDataModel.hashCode()
    }

    public override fun toString(): String =
        "NavigateToSigningConfirmedDetails(signingStepDataModel=$signingStepDataModel)"
  }

  companion object {
    /**
     * Callers get the step wrapped as `NavDirections` for `NavController.navigate`.
     */
    fun navigateToSigningConfirmedDetails(signingStepDataModel: ApprovedSigningStepDataModel):
        NavDirections = NavigateToSigningConfirmedDetails(signingStepDataModel)
  }
}
