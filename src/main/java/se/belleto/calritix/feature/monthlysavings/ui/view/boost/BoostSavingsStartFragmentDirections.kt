/*
 * Builds the navigation directions used by the boost start screen. One goes to a shared account
 * option picker, and the other goes to step two with a BoostStepData argument. The step-two
 * direction packs its argument into a Bundle only when arguments is read.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData

class BoostSavingsStartFragmentDirections private constructor() {
    private data class ToStep2Fragment(
        val boostStepData: BoostStepData
    ) : NavDirections {
        override val actionId: Int = R.id.toStep2Fragment

        override val arguments: Bundle
            /**
             * The casts are guarded by the isAssignableFrom checks above, so the warning about
             * casts that cannot succeed is suppressed.
             */
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // The type is checked on each read. Parcelable is used first, then Serializable,
                // and a type that is neither throws here, not when the direction is created.
                if (Parcelable::class.java.isAssignableFrom(BoostStepData::class.java)) {
                    result.putParcelable("boostStepData", this.boostStepData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BoostStepData::class.java)) {
                    result.putSerializable("boostStepData", this.boostStepData as Serializable)
                } else {
                    throw UnsupportedOperationException(BoostStepData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * Hands the options and index to the shared directions, adding this destination's id and
         * the step-one request key id.
         */
        fun toAccountOptionFragment(
            accountOptions: Array<FundOption>,
            selectedIndex: Int,
            ): NavDirections = AccountOptionFragmentSharedDirections.toAccountOptionFragment(currentDestination = R.id.boostSavingsStartFragment, accountOptions =
            accountOptions, selectedIndex = selectedIndex , requestKey = R.id.accountOptionStep1RequestKey)

        fun toStep2Fragment(boostStepData: BoostStepData): NavDirections =
                ToStep2Fragment(boostStepData)
    }
}
