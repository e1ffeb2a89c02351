/*
 * Builds the navigation action that carries the product from the about screen to life insurance
 * sign-up. The constructor is private, so instances come only from the companion factory, and the
 * arguments Bundle is built anew on every read.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceProductLife

class AboutLifeInsuranceFragmentDirections private constructor() {
    data class ToSignUpLifeInsuranceFragment(val product: HealthLifeInsuranceProductLife) :
        NavDirections {
        override val actionId: Int get() = R.id.toSignUpLifeInsuranceFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            // Parcelable is tried before Serializable, so a type that implements both is stored as
            // Parcelable under the key product; a type that implements neither throws when
            // arguments is read.
            if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceProductLife::class.java)) {
                result.putParcelable("product", this.product as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceProductLife::class.java)) {
                result.putSerializable("product", this.product as Serializable)
            } else {
                throw UnsupportedOperationException(HealthLifeInsuranceProductLife::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun toSignUpLifeInsuranceFragment(product: HealthLifeInsuranceProductLife):
            NavDirections = ToSignUpLifeInsuranceFragment(product)
    }
}
