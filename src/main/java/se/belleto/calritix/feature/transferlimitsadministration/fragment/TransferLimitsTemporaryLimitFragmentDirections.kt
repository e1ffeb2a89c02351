/*
 * Builds navigation directions for the five actions that leave the temporary-limit screen. Callers
 * use the companion factories, which return NavDirections. The three argument-carrying actions are
 * data classes whose arguments getter builds a fresh Bundle on each read, and the two without
 * arguments use ActionOnlyNavDirections. The Bundle keys are the names by which the destinations
 * read their arguments back, so renaming one side alone breaks the hand-off.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogArgs
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.OtherAuthMethodNeededDialogType

/**
 * The private constructor leaves the companion factories as the only entry point, so the class
 * itself is never instantiated.
 */
internal class TransferLimitsTemporaryLimitFragmentDirections private constructor() {

    data class ToMoreAmountsDialog(
        val moreAmountsDialogArgs: MoreAmountsDialogArgs
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.toMoreAmountsDialog

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The type check runs by reflection on every read. A Parcelable class goes in
                // through putParcelable and a Serializable one through putSerializable, while a
                // type that is neither throws UnsupportedOperationException when arguments is
                // read.
                if (Parcelable::class.java.isAssignableFrom(MoreAmountsDialogArgs::class.java)) {
                    result.putParcelable("moreAmountsDialogArgs", this.moreAmountsDialogArgs as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(MoreAmountsDialogArgs::class.java)) {
                    result.putSerializable("moreAmountsDialogArgs", this.moreAmountsDialogArgs as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        MoreAmountsDialogArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    data class ToOtherAuthMethodNeededBottomSheet(
        val dialogType: OtherAuthMethodNeededDialogType
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.toOtherAuthMethodNeededBottomSheet

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // This uses the same dispatch as above for dialogType. A Java enum is always
                // Serializable, so an enum type takes the putSerializable branch unless it also
                // implements Parcelable.
                if (Parcelable::class.java.isAssignableFrom(OtherAuthMethodNeededDialogType::class.java)) {
                    result.putParcelable("dialogType", this.dialogType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(OtherAuthMethodNeededDialogType::class.java)) {
                    result.putSerializable("dialogType", this.dialogType as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        OtherAuthMethodNeededDialogType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    /** Opens the date picker on [date]. */
    data class ToTemporaryLimitDatePickerBottomSheet(
        val date: Date
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.toTemporaryLimitDatePickerBottomSheet

        override val arguments: Bundle
            get() = Bundle().apply { putSerializable("date", date) }
    }

    companion object {
        fun toMoreAmountsDialog(moreAmountsDialogArgs: MoreAmountsDialogArgs): NavDirections =
            ToMoreAmountsDialog(moreAmountsDialogArgs)

        fun toOtherAuthMethodNeededBottomSheet(dialogType: OtherAuthMethodNeededDialogType): NavDirections =
            ToOtherAuthMethodNeededBottomSheet(dialogType)

        /**
         * The help sheet and the deletion confirmation take no arguments, so their directions
         * carry only the action id.
         */
        fun toTemporaryLimitHelpBottomSheet(): NavDirections =
            ActionOnlyNavDirections(R.id.toTemporaryLimitHelpBottomSheet)

        fun toDeletionConfirmationBottomSheet(): NavDirections =
            ActionOnlyNavDirections(R.id.toDeletionConfirmationBottomSheet)

        fun toTemporaryLimitDatePickerBottomSheet(date: Date): NavDirections =
            ToTemporaryLimitDatePickerBottomSheet(date)
    }
}
