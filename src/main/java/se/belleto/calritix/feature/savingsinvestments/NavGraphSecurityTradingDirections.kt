/*
 * Wraps an EtiTradingRoutingArgs value as a NavDirections action whose id is
 * R.id.toRoutingFragment, for a navigation controller to follow. The companion factory is the only
 * way to build one. Each read of arguments packs the value into a new Bundle under the key
 * "routingArgs", trying Parcelable first, then Serializable, and throwing
 * UnsupportedOperationException if the type is neither. Equality, hashing and the string form all
 * depend only on routingArgs.
 */
package se.belleto.calritix.feature.savingsinvestments

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingRoutingArgs

@Suppress("ClassName")
public class NavGraphSecurityTradingDirections private constructor() {
  public companion object {
    public fun actionToRoutingFragment(routingArgs: EtiTradingRoutingArgs): NavDirections =
        ToRoutingFragment(routingArgs)
  }

  public class ToRoutingFragment(
    public val routingArgs: EtiTradingRoutingArgs,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toRoutingFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The check is on the declared class, not on the instance, so every call takes the same
        // branch.
        if (Parcelable::class.java.isAssignableFrom(EtiTradingRoutingArgs::class.java)) {
          result.putParcelable("routingArgs", this.routingArgs as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(EtiTradingRoutingArgs::class.java)) {
          result.putSerializable("routingArgs", this.routingArgs as Serializable)
        } else {
          throw UnsupportedOperationException(EtiTradingRoutingArgs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * Kept in step with equals, so two actions with equal routingArgs compare equal and hash
     * alike.
     */
    public override fun hashCode(): Int {
      return routingArgs.hashCode()
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToRoutingFragment) return false
      if (routingArgs != other.routingArgs) return false
      return true
    }

    public override fun toString(): String {
      return "ToRoutingFragment(routingArgs=$routingArgs)"
    }
  }
}
