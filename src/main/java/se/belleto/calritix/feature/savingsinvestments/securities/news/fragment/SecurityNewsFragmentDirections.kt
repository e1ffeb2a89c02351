/*
 * Navigation direction from the security news fragment to the news details destination. It carries
 * a NewsDetailsArgs under the bundle key "args", and two directions are equal when their args are
 * equal.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs

object SecurityNewsFragmentDirections {

    class ToNewsDetailsFragment(
        val args: NewsDetailsArgs
    ) : NavDirections {
        override val actionId: Int = R.id.toNewsDetailsFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is checked before Serializable. If the type implements neither, the
                // exception is thrown each time arguments is read, not when the direction is
                // constructed.
                if (Parcelable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
                    result.putParcelable("args", this.args as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
                    result.putSerializable("args", this.args as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        NewsDetailsArgs::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }

        /**
         * Equality and hashCode depend only on args, keeping the two consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToNewsDetailsFragment) return false
            if (args != other.args) return false
            return true
        }

        override fun hashCode(): Int {
            return args.hashCode()
        }

        override fun toString(): String {
            return "ToNewsDetailsFragment(args=$args)"
        }
    }
}
