/*
 * Describes the navigation action from the unemployment insurance overview to the sign-up screen.
 * It carries the product in an argument Bundle under the key "product", choosing at runtime
 * between Parcelable and Serializable storage.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProduct

/**
 * The constructor is private, so the class only groups the nested action and cannot be created.
 */
class AboutUnemploymentInsuranceFragmentDirections private constructor() {
  public data class ToSignUpUnemploymentInsuranceFragment(
    public val product: HealthLifeInsuranceProduct
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toSignUpUnemploymentInsuranceFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceProduct::class.java)) {
          result.putParcelable("product", this.product as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceProduct::class.java)) {
          result.putSerializable("product", this.product as Serializable)
        } else {
          // This is thrown each time arguments is read, not when the action is built.
          throw UnsupportedOperationException(HealthLifeInsuranceProduct::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object
}
