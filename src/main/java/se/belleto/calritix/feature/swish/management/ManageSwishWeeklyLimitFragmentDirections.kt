/*
 * Builds the weekly-limit screen's action to the amount picker. It wraps one AmountPickerNavArgs
 * in a Bundle keyed "amountPickerArg" and navigates by R.id.toAmountPickerFragment.
 */
package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.swish.management.args.AmountPickerNavArgs

class ManageSwishWeeklyLimitFragmentDirections {
    data class ToAmountPickerFragment(val amountPickerArg: AmountPickerNavArgs) : NavDirections {
        override val arguments: Bundle
            get() {
                // A new Bundle is built on each read of arguments, so callers never share one
                // instance.
                val bundle = Bundle()
                when {
                    // The type test runs on AmountPickerNavArgs itself, so its outcome is the same
                    // for every instance. Parcelable wins over Serializable, and a type that is
                    // neither raises UnsupportedOperationException whenever arguments is read.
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
