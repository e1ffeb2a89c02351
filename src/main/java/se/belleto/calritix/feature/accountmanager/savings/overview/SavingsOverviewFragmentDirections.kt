/*
 * Describes the navigations leaving the savings overview. Each nested class is a NavDirections
 * that pairs a navigation action id with a Bundle holding its single argument. Equality, hashing
 * and toString are based on that argument alone. The private constructor keeps the outer class
 * from being instantiated, so callers construct the nested classes directly.
 */
package se.belleto.calritix.feature.accountmanager.savings.overview

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.OpenAccountNavArgs
import java.io.Serializable

class SavingsOverviewFragmentDirections private constructor() {

    companion object

    class ToOpenSparkontoPlus(val sparkontoPlusInfo: OpenAccountNavArgs) :
        NavDirections {
        override val actionId: Int get() = R.id.toOpenSparkontoPlus

        /**
         * A new Bundle is built on every read. Whether OpenAccountNavArgs is Parcelable or
         * Serializable is checked at runtime, and Parcelable is preferred. The receiving side must
         * read the same key.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(OpenAccountNavArgs::class.java)) {
                result.putParcelable(
                    "sparkontoPlusInfo",
                    sparkontoPlusInfo as Parcelable
                )
            } else if (Serializable::class.java.isAssignableFrom(OpenAccountNavArgs::class.java)) {
                result.putSerializable(
                    "sparkontoPlusInfo",
                    sparkontoPlusInfo as Serializable
                )
            } else {
                // The exception is thrown when arguments is read, not when the direction is
                // constructed.
                throw UnsupportedOperationException(
                    OpenAccountNavArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing exact classes means a subclass instance is never equal to this one.
            if (javaClass != other?.javaClass) return false

            other as ToOpenSparkontoPlus

            if (sparkontoPlusInfo != other.sparkontoPlusInfo) return false

            return true
        }

        override fun hashCode(): Int {
            return sparkontoPlusInfo.hashCode()
        }

        override fun toString(): String {
            return "ToOpenSparkontoPlus(sparkontoPlusInfo=$sparkontoPlusInfo)"
        }
    }

    class ToOpenFixedRateAccountFragment(val productName: String?) : NavDirections {
        override val actionId: Int get() = R.id.toOpenFixedRateAccountFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // A null productName is stored as a null string under the key.
            result.putString("productName", this.productName)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ToOpenFixedRateAccountFragment

            if (productName != other.productName) return false

            return true
        }

        override fun hashCode(): Int {
            // A null name hashes to 0, which stays consistent with equals, since equals treats two
            // null names as equal.
            return productName?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "ToOpenFixedRateAccountFragment(productName=$productName)"
        }
    }
}
