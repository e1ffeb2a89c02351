/*
 * Navigation argument classes for the option order screens. Each is read from a Bundle by one
 * shared helper that fails on a missing argument.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionAccountSelectionFragment.OptionAccountSelectionAccountData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiOptionTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OptionApprovalData

/**
 * Reads a Parcelable of the reified type under the key. It sets the class loader, uses the typed
 * getParcelable from API 33 and the deprecated one below, and throws IllegalArgumentException
 * naming the key when it is absent.
 */
private inline fun <reified T : Parcelable> Bundle.argument(key: String): T {
    classLoader = T::class.java.classLoader
    val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION") getParcelable(key)
    }
    return value ?: throw IllegalArgumentException("Argument \"$key\" is missing and does not have an android:defaultValue")
}

/** The argument of [OptionTradingInputFragment]: the option order to enter. */
data class OptionTradingInputFragmentArgs(val tradingArgs: EtiOptionTradingArgs) : NavArgs {

    /**
     * Stores the value under "tradingArgs", the key fromBundle reads.
     */
    fun toBundle(): Bundle = Bundle().apply { putParcelable("tradingArgs", tradingArgs) }

    companion object {
        /**
         * JvmStatic makes fromBundle a static method, the form the navArgs() delegate looks up by
         * reflection.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = OptionTradingInputFragmentArgs(bundle.argument("tradingArgs"))
    }
}

/** The argument of [OptionAccountSelectionFragment]: the accounts to choose among and the one chosen. */
data class OptionAccountSelectionFragmentArgs(val optionAccountData: OptionAccountSelectionAccountData) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = OptionAccountSelectionFragmentArgs(bundle.argument("optionAccountData"))
    }
}

/** The arguments of [OptionOrderApprovalFragment]: the order entered and the bank's preliminary order of it. */
data class OptionOrderApprovalFragmentArgs(
    val tradingArgs: EtiOptionTradingArgs,
    val approvalData: OptionApprovalData
) : NavArgs {

    /**
     * Both arguments are required; either one missing throws.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            OptionOrderApprovalFragmentArgs(bundle.argument("tradingArgs"), bundle.argument("approvalData"))
    }
}
