/*
 * Builds the navigation actions that leave the daily limit screen. Each nested data class pairs an
 * action id with the arguments Bundle that the action delivers. The outer constructor is private,
 * so the companion factories are the way to obtain these actions. A NavController reads actionId
 * and arguments from the returned NavDirections.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transferlimitsadministration.analytics.AnalyticsSource
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogArgs
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.OtherAuthMethodNeededDialogType
import java.io.Serializable

internal class TransferLimitsDailyLimitFragmentDirections private constructor() {
    data class ToMoreAmountsDialog(
        val moreAmountsDialogArgs: MoreAmountsDialogArgs,
    ) : NavDirections {
        /**
         * The id is resolved from R.id on each read, and it has to match the action declared in
         * the navigation graph.
         */
        override val actionId: Int
            get() = R.id.toMoreAmountsDialog

        @Suppress("CyclomaticComplexMethod")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is made on the declared class, not on the instance, so the branch
                // taken is fixed for each type. Java enums are Serializable and take the second
                // branch. The destination reads the argument by this key name, so renaming it on
                // one side alone breaks the lookup.
                if (Parcelable::class.java.isAssignableFrom(MoreAmountsDialogArgs::class.java)) {
                    result.putParcelable("moreAmountsDialogArgs", this.moreAmountsDialogArgs as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(MoreAmountsDialogArgs::class.java)) {
                    result.putSerializable("moreAmountsDialogArgs", this.moreAmountsDialogArgs as Serializable)
                } else {
                    throw UnsupportedOperationException(MoreAmountsDialogArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    data class ToOtherAuthMethodNeededBottomSheet(
        val dialogType: OtherAuthMethodNeededDialogType,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toOtherAuthMethodNeededBottomSheet

        @Suppress("CyclomaticComplexMethod")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // This uses the same type-based choice, under the key dialogType. A type that is
                // neither Parcelable nor Serializable only fails when arguments is read, not when
                // the direction is built.
                if (Parcelable::class.java.isAssignableFrom(OtherAuthMethodNeededDialogType::class.java)) {
                    result.putParcelable("dialogType", this.dialogType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(OtherAuthMethodNeededDialogType::class.java)) {
                    result.putSerializable("dialogType", this.dialogType as Serializable)
                } else {
                    throw UnsupportedOperationException(OtherAuthMethodNeededDialogType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    data class ToTransferLimitsTemporaryLimitFragment(
        val analyticsSource: AnalyticsSource,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toTransferLimitsTemporaryLimitFragment

        @Suppress("CyclomaticComplexMethod")
        override val arguments: Bundle
            get() {
                // launchAsStandalone is fixed at false and placed in the bundle first, so the
                // destination always receives a value for it from this route.
                val result =
                    bundleOf(
                        "launchAsStandalone" to false,
                    )
                if (Parcelable::class.java.isAssignableFrom(AnalyticsSource::class.java)) {
                    result.putParcelable("analyticsSource", this.analyticsSource as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AnalyticsSource::class.java)) {
                    result.putSerializable("analyticsSource", this.analyticsSource as Serializable)
                }
                return result
            }

        // launchAsStandalone is always false and still takes part in hashCode and toString
        override fun hashCode(): Int = false.hashCode() * 31 + analyticsSource.hashCode()

        /**
         * In hashCode above, false.hashCode() is 1237, so the result is 38347 plus
         * analyticsSource's hash. That constant term is the same for every instance, so hashCode
         * stays consistent with the data-class equals, which compares analyticsSource alone.
         */
        override fun toString(): String =
            "ToTransferLimitsTemporaryLimitFragment(launchAsStandalone=false, analyticsSource=$analyticsSource)"
    }

    /**
     * Each factory returns the NavDirections interface, so callers do not depend on the nested
     * classes.
     */
    companion object {
        fun toMoreAmountsDialog(moreAmountsDialogArgs: MoreAmountsDialogArgs): NavDirections =
            ToMoreAmountsDialog(moreAmountsDialogArgs)

        fun toOtherAuthMethodNeededBottomSheet(dialogType: OtherAuthMethodNeededDialogType): NavDirections =
            ToOtherAuthMethodNeededBottomSheet(dialogType)

        fun toTransferLimitsTemporaryLimitFragment(analyticsSource: AnalyticsSource): NavDirections =
            ToTransferLimitsTemporaryLimitFragment(analyticsSource)
    }
}
