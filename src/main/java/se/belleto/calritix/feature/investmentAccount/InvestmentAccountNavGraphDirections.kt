/*
 * Builds the navigation action that opens the order item details screen with an OrderDetails
 * argument. Callers use the companion factory, which wraps the details in a NavDirections object
 * that carries the action id and an argument bundle. Equality and hashing depend only on the
 * wrapped details, so two actions built from equal details compare equal.
 */
package se.belleto.calritix.feature.investmentAccount

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.OrderDetails

class InvestmentAccountNavGraphDirections {

    /**
     * Private so the outer class is never instantiated; only its companion and nested type are
     * used.
     */
    private constructor()
    class ToOrderItemDetailsFragment(val orderDetails: OrderDetails) : NavDirections {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is ToOrderItemDetailsFragment) {
                if (this.orderDetails != other.orderDetails) {
                    return false
                }
                return true
            }
            return false
        }
        override fun hashCode(): Int {
            var result = orderDetails.hashCode()
            return result
        }
        override fun toString(): String {
            return "ToOrderItemDetailsFragment(orderDetails=" + orderDetails + ")"
        }
        override val actionId: Int = R.id.toOrderItemDetailsFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The type check runs each time arguments is read. Parcelable is preferred,
                // Serializable is the fallback, and any other OrderDetails makes this getter
                // throw. The value is stored under the key orderDetails.
                if (Parcelable::class.java.isAssignableFrom(OrderDetails::class.java)) {
                    result.putParcelable("orderDetails", this.orderDetails as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(OrderDetails::class.java)) {
                    result.putSerializable("orderDetails", this.orderDetails as Serializable)
                } else {
                    throw UnsupportedOperationException(OrderDetails::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }
    companion object {
        fun actionToOrderItemDetailsFragment(orderDetails: OrderDetails): NavDirections = ToOrderItemDetailsFragment(orderDetails)
    }
}
