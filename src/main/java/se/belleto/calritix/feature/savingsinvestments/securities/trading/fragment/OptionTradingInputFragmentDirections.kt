/*
 * Navigation directions for three actions, each pairing an action id with an argument Bundle that
 * is rebuilt every time arguments is read. Object arguments are stored as Parcelable or
 * Serializable depending on a runtime check of their declared class, and a class that is neither
 * makes reading arguments throw. The assessment action passes plain strings instead.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionAccountSelectionFragment.OptionAccountSelectionAccountData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiOptionTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalData

class OptionTradingInputFragmentDirections {

    /**
     * equals comes from the data class and compares both properties, which matches the
     * hand-written hashCode below.
     */
    data class ToOptionApprovalFragment(val tradingArgs: EtiOptionTradingArgs, val approvalData: OptionApprovalData) :
        NavDirections {
        override val actionId: Int
            get() = R.id.toOptionApprovalFragment
        /**
         * A new Bundle is built on each access, so changes to a returned Bundle do not carry over
         * to the next read.
         */
        override val arguments: Bundle
            get() = Bundle().run {
                when {
                    // The check is on the declared class, not the instance, and Parcelable wins
                    // when a class implements both interfaces. An unsupported class fails only
                    // when arguments is read, not at construction.
                    Parcelable::class.java.isAssignableFrom(OptionApprovalData::class.java) ->
                        putParcelable("approvalData", approvalData as Parcelable)
                    Serializable::class.java.isAssignableFrom(OptionApprovalData::class.java) ->
                        putSerializable("approvalData", approvalData as Serializable)
                    else -> throw UnsupportedOperationException(
                        OptionApprovalData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                when {
                    Parcelable::class.java.isAssignableFrom(EtiOptionTradingArgs::class.java) ->
                        putParcelable("tradingArgs", tradingArgs as Parcelable)
                    Serializable::class.java.isAssignableFrom(EtiOptionTradingArgs::class.java) ->
                        putSerializable("tradingArgs", tradingArgs as Serializable)
                    else -> throw UnsupportedOperationException(
                        EtiOptionTradingArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // run returns its last expression, so this returns the Bundle rather than the Unit
                // from the last put call.
                this
            }

        // Hash and text list approvalData before tradingArgs.
        override fun hashCode(): Int = approvalData.hashCode() * 31 + tradingArgs.hashCode()

        /**
         * Unlike the data class default, the text lists approvalData first, in the same order as
         * hashCode.
         */
        override fun toString(): String =
            "ToOptionApprovalFragment(approvalData=$approvalData, tradingArgs=$tradingArgs)"
    }

    /**
     * Carries one object argument under a single key, using the same Parcelable-then-Serializable
     * choice as the approval action.
     */
    data class ToOptionAccountSelectionFragment(val args: OptionAccountSelectionAccountData) : NavDirections {
        override val actionId: Int
            get() = R.id.toOptionAccountSelectionFragment
        override val arguments: Bundle
            get() = Bundle().run {
                when {
                    // The key must match the argument name the destination reads ("optionAccountData").
                    Parcelable::class.java.isAssignableFrom(OptionAccountSelectionAccountData::class.java) ->
                        putParcelable("optionAccountData", args as Parcelable)
                    Serializable::class.java.isAssignableFrom(OptionAccountSelectionAccountData::class.java) ->
                        putSerializable("optionAccountData", args as Serializable)
                    else -> throw UnsupportedOperationException(
                        OptionAccountSelectionAccountData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                this
            }
    }

    data class ToOptionAppropriatenessAssessmentFragment(
        val isinCode: String,
        val currencyCode: String?,
        val segmentMic: String?
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toOptionAppropriatenessAssessmentFragment
        /**
         * putString accepts null, so a null currencyCode or segmentMic is still stored under its
         * key with a null value. apply returns the Bundle itself, so no trailing this is needed.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("isinCode", isinCode)
                putString("currencyCode", currencyCode)
                putString("segmentMic", segmentMic)
            }
    }

    companion object

}
