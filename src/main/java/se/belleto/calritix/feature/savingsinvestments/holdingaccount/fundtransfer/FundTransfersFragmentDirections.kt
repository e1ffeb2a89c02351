/*
 * Builds the navigation action that opens a details destination for one FundTransfer.
 * ToDetailsFragment supplies the action id and packs the transfer into a Bundle under the key
 * "fundTransfer", which the receiving screen must read back with the same key.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransfer

class FundTransfersFragmentDirections {

    data class ToDetailsFragment(val fundTransfer: FundTransfer) : NavDirections {
        override val actionId: Int
            get() = R.id.toDetailsFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // Parcelable is tested first, so a type that implements both interfaces is stored
                // as Parcelable. A type that implements neither throws when arguments is read, not
                // when the action is built.
                when {
                    Parcelable::class.java.isAssignableFrom(FundTransfer::class.java) -> {
                        putParcelable("fundTransfer", this@ToDetailsFragment.fundTransfer as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(FundTransfer::class.java) -> {
                        putSerializable("fundTransfer", this@ToDetailsFragment.fundTransfer as Serializable)
                    }
                    else -> throw UnsupportedOperationException(FundTransfer::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    companion object
}
