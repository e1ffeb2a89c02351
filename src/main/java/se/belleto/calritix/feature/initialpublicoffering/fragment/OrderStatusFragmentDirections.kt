/*
 * Builds the navigation actions that lead away from the order status screen. Each nested data
 * class pairs one action id with one typed argument and packs that argument into a Bundle when
 * asked. Callers get them through the companion factories and hand them to a NavController, which
 * reads actionId and arguments.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ConfirmationViewData

/**
 * The private constructor leaves the companion factories as the only way in, and the class holds
 * no state of its own.
 */
class OrderStatusFragmentDirections private constructor() {
  data class ToSignupFragment(
    val ipoExtras: InitialPublicOfferingIntentExtras
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toSignupFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is on the declared class, not on the value, so the same branch runs on every
        // call. The key string must match the argument name the destination reads.
        if (Parcelable::class.java.isAssignableFrom(InitialPublicOfferingIntentExtras::class.java)) {
          result.putParcelable("ipoExtras", this.ipoExtras as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InitialPublicOfferingIntentExtras::class.java)) {
          result.putSerializable("ipoExtras", this.ipoExtras as Serializable)
        } else {
          throw UnsupportedOperationException(InitialPublicOfferingIntentExtras::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  data class ToWhatHappensNowFragment(
    val args: ConfirmationViewData
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toWhatHappensNowFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ConfirmationViewData::class.java)) {
          result.putParcelable("args", this.args as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ConfirmationViewData::class.java)) {
          result.putSerializable("args", this.args as Serializable)
        } else {
          throw UnsupportedOperationException(ConfirmationViewData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * The factories return the NavDirections interface, so callers need not depend on the nested
     * classes.
     */
    fun toSignupFragment(ipoExtras: InitialPublicOfferingIntentExtras): NavDirections =
        ToSignupFragment(ipoExtras)

    fun toWhatHappensNowFragment(args: ConfirmationViewData): NavDirections =
        ToWhatHappensNowFragment(args)
  }
}
