/*
 * Describes the navigation to the information screen and carries one InformationPages value under
 * the "informationPage" argument key; instances come from toInformationFragment.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R

/**
 * The private constructor leaves the companion factory as the only way to get directions.
 */
class PensionAdviceNavigationDirections private constructor() {

    companion object {

        fun toInformationFragment(informationPage: InformationPages): NavDirections {
            return ToInformationFragment(informationPage)
        }
    }

    class ToInformationFragment(val informationPage: InformationPages) : NavDirections {

        override val actionId: Int = R.id.toInformationFragment

        /**
         * A new Bundle is built on every read. The type checks try Parcelable first, then
         * Serializable, and throw for anything else.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            when {
                Parcelable::class.java.isAssignableFrom(InformationPages::class.java) -> {
                    result.putParcelable("informationPage", informationPage as Parcelable)
                }
                // Java enums are Serializable, so an enum InformationPages lands in this branch.
                Serializable::class.java.isAssignableFrom(InformationPages::class.java) -> {
                    result.putSerializable("informationPage", informationPage)
                }
                else -> throw UnsupportedOperationException(
                        InformationPages::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        /**
         * Two directions are equal exactly when they carry equal pages, which matches hashCode
         * below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            val that = other as? ToInformationFragment ?: return false

            return (informationPage == that.informationPage)
        }

        override fun hashCode(): Int {
            return informationPage.hashCode()
        }

        override fun toString(): String {
            return "ToInformationFragment(informationPage=$informationPage)"
        }

    }

}
