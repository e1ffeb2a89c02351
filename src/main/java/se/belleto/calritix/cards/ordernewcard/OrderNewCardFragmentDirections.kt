/*
 * Supplies NavDirections for the four actions that leave the order-new-card page. Each private
 * data class pairs an action ID with a Bundle built from its single argument. The companion
 * factories are the only way to create them, because the outer constructor and the nested classes
 * are private. The WithClearBackStack variants carry the same argument as their plain twins and
 * differ only in the action ID.
 */
package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.ordernewcard.noteligible.Reason

class OrderNewCardFragmentDirections private constructor() {
    /**
     * A null conceptName is still written under the key, as a null string value.
     */
    private data class ToStartOrderNewCardFragment(
        val conceptName: String?
    ) : NavDirections {
        override val actionId: Int = R.id.toStartOrderNewCardFragment

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read of arguments, so changes made by callers do
                // not carry over.
                val result = Bundle()
                result.putString("conceptName", this.conceptName)
                return result
            }
    }

    /**
     * The same argument as ToStartOrderNewCardFragment, sent with a different action ID.
     */
    private data class ToStartOrderNewCardFragmentWithClearBackStack(
        val conceptName: String?
    ) : NavDirections {
        override val actionId: Int =
            R.id.toStartOrderNewCardFragmentWithClearBackStack

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("conceptName", this.conceptName)
                return result
            }
    }

    private data class ToOrderNotPossibleFragment(
        val reason: Reason
    ) : NavDirections {
        override val actionId: Int = R.id.toOrderNotPossibleFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Reason's type is checked at run time: Parcelable is tried first, then
                // Serializable. Enums implement Serializable, so an enum Reason takes the second
                // branch.
                if (Parcelable::class.java.isAssignableFrom(Reason::class.java)) {
                    result.putParcelable("reason", this.reason as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Reason::class.java)) {
                    result.putSerializable("reason", this.reason as Serializable)
                } else {
                    // The failure happens when arguments is read, not when the direction is
                    // created.
                    throw UnsupportedOperationException(Reason::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * The same Bundle logic as ToOrderNotPossibleFragment, under the clear-back-stack action ID.
     */
    private data class ToOrderNotPossibleFragmentWithClearBackStack(
        val reason: Reason
    ) : NavDirections {
        override val actionId: Int =
            R.id.toOrderNotPossibleFragmentWithClearBackStack

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(Reason::class.java)) {
                    result.putParcelable("reason", this.reason as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Reason::class.java)) {
                    result.putSerializable("reason", this.reason as Serializable)
                } else {
                    throw UnsupportedOperationException(Reason::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * The factories return the NavDirections interface, so callers never see the private classes.
     */
    companion object {
        fun toStartOrderNewCardFragment(conceptName: String?): NavDirections =
            ToStartOrderNewCardFragment(conceptName)

        fun toStartOrderNewCardFragmentWithClearBackStack(conceptName: String?): NavDirections =
            ToStartOrderNewCardFragmentWithClearBackStack(conceptName)

        fun toOrderNotPossibleFragment(reason: Reason): NavDirections =
            ToOrderNotPossibleFragment(reason)

        fun toOrderNotPossibleFragmentWithClearBackStack(reason: Reason): NavDirections =
            ToOrderNotPossibleFragmentWithClearBackStack(reason)
    }
}
