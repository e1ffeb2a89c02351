/*
 * Describes the navigation action that opens the amount picker. Its action id is
 * R.id.toAmountPickerFragment, and its arguments carry one AmountPickerNavArgs under the key
 * "amountPickerArg".
 */
package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.swish.management.args.AmountPickerNavArgs

class ManageSwishTemporaryLimitFragmentDirections {
    data class ToAmountPickerFragment(val amountPickerArg: AmountPickerNavArgs) : NavDirections {
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                when {
                    // The branch is chosen from the declared class, not from the runtime object.
                    // Parcelable is tested first, so a type that implements both is stored as
                    // Parcelable. A type that implements neither throws each time arguments is
                    // read.
                    Parcelable::class.java.isAssignableFrom(AmountPickerNavArgs::class.java) -> bundle.putParcelable("amountPickerArg", amountPickerArg as Parcelable)
                    Serializable::class.java.isAssignableFrom(AmountPickerNavArgs::class.java) -> bundle.putSerializable("amountPickerArg", amountPickerArg as Serializable)
                    else -> throw UnsupportedOperationException(AmountPickerNavArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return bundle
            }

        override val actionId: Int
            get() = R.id.toAmountPickerFragment
    }

    companion object
}
