/*
 * Holds the navigation arguments of the two stop loss pages. Each one is a single parcelable that
 * toBundle writes and fromBundle reads back under the same key, through the shared required
 * helper.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingOrderRequest
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTslOrder

/**
 * Sets the Bundle's class loader to T's so that app classes can unparcel, uses the typed getter
 * from API 33, and throws IllegalArgumentException naming the key when the value is missing. T is
 * reified so that its class is known at run time.
 */
private inline fun <reified T : Parcelable> Bundle.required(key: String): T {
    classLoader = T::class.java.classLoader
    val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(key, T::class.java) else @Suppress("DEPRECATION") getParcelable(key)
    return value ?: throw IllegalArgumentException("Argument \"$key\" is missing and does not have an android:defaultValue")
}

/** The arguments of [ApproveTslAgreementFragment]: the stop loss order the bank refused without the agreement. */
data class ApproveTslAgreementFragmentArgs(val confirmationRequest: EtiTradingOrderRequest) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("confirmationRequest", confirmationRequest) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ApproveTslAgreementFragmentArgs(bundle.required("confirmationRequest"))
    }
}

/** The arguments of [ConfirmTslUsageFragment]: the stop loss order to be placed. */
data class ConfirmTslUsageFragmentArgs(val order: EtiTslOrder) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("order", order) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ConfirmTslUsageFragmentArgs(bundle.required("order"))
    }
}
