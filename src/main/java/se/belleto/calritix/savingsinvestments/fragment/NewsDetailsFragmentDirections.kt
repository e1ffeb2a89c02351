/*
 * Describes the navigation action from news details to the related-instruments bottom sheet. The
 * instrument id and fund string arrays are packed into a Bundle under the keys "instrumentIds" and
 * "funds". The outer class has a private constructor, so it only serves as a namespace for the
 * nested direction type.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class NewsDetailsFragmentDirections private constructor() {
    companion object

    class ToRelatedInstrumentsBottomSheetFragment(
        val instrumentIds: Array<String?>,
        val funds: Array<String?>
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toRelatedInstrumentsBottomSheetFragment

        /**
         * A new Bundle is built on every read. The keys must match the argument names the
         * destination reads.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putStringArray("instrumentIds", instrumentIds)
                putStringArray("funds", funds)
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ToRelatedInstrumentsBottomSheetFragment
            return when {
                instrumentIds != other.instrumentIds -> false
                funds != other.funds -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            // Hashes the array contents, not the array references, and combines the two with the
            // usual multiplier of 31.
            var result = instrumentIds.contentHashCode()
            result = 31 * result + funds.contentHashCode()
            return result
        }

        /**
         * contentToString prints the array elements, for example [a, null], instead of array
         * identities.
         */
        override fun toString() = "ToRelatedInstrumentsBottomSheetFragment(instrumentIds=${instrumentIds.contentToString()}, funds=${funds.contentToString()})"
    }
}
