/*
 * Holds the Parcelable data for the error screen and a NavArgs class for each step of the order
 * graph. Each class has a static fromBundle that reads its step's bundle by fixed keys. Boolean
 * keys fall back to the Bundle default, which is false unless a default is given, and nullable
 * Parcelables come back null. Required strings and Parcelables are wrapped in requireNotNull, so a
 * missing key throws IllegalArgumentException when the step reads its arguments. The keys must
 * match the ones callers and the graph put in the bundle.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.settings.bankid.model.ui.ErrorType
import se.belleto.calritix.settings.bankid.order.model.ExtendAfterOrderArgs
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdGetBankIdArgs

/** What the order's error screen tells: the [errorType], the bank's [message], and the step its button returns to. */
@Parcelize
data class AndromedaOrderBankIdErrorFragment2Data(
    val errorType: ErrorType? = null,
    val message: String? = null,
    val buttonLocationId: Int = 0,
) : Parcelable

/** The landing's arguments: the order is for this device ([orderToSameDevice]), as part of an onboarding. */
data class AndromedaOrderBankIdLandingFragmentArgs(
    val orderToSameDevice: Boolean = false,
    val isOnboarding: Boolean = false,
) : NavArgs {
    /**
     * Both flags read false when the activity was started without those extras, which matches the
     * constructor defaults.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdLandingFragmentArgs(
            orderToSameDevice = bundle.getBoolean("orderToSameDevice"),
            isOnboarding = bundle.getBoolean("isOnboarding"),
        )
    }
}

/**
 * Unlike the other flags, a missing "isOrderToSameDevice" reads as true here, so the terms step
 * treats the order as going to this device.
 */
data class AndromedaOrderBankIdTermsFragmentArgs(val isOrderToSameDevice: Boolean = true) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdTermsFragmentArgs(bundle.getBoolean("isOrderToSameDevice", true))
    }
}

/**
 * signingCaseId is required, while the device flag reads false when absent.
 */
data class AndromedaOrderBankIdSigningCompletionFragmentArgs(val isOrderToSameDevice: Boolean, val signingCaseId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdSigningCompletionFragmentArgs(
            bundle.getBoolean("isOrderToSameDevice"),
            requireNotNull(bundle.getString("signingCaseId")),
        )
    }
}

/** The get-BankID step's arguments, under "getBankIdArgs". */
data class AndromedaOrderBankIdGetBankIdFragmentArgs(val args: OrderBankIdGetBankIdArgs) : NavArgs {
    /**
     * The whole OrderBankIdGetBankIdArgs is one Parcelable under "getBankIdArgs".
     * BundleCompat.getParcelable with the class gives a typed lookup on all API levels, and a null
     * result fails requireNotNull.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdGetBankIdFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "getBankIdArgs", OrderBankIdGetBankIdArgs::class.java))
        )
    }
}

/**
 * Only signingCaseId is required. Both flags read false when absent, so a missing "isYouthFlow"
 * means not the youth flow.
 */
data class AndromedaOrderBankIdIssuingFragmentArgs(
    val signingCaseId: String,
    val orderingToSameDevice: Boolean,
    val isYouthFlow: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdIssuingFragmentArgs(
            requireNotNull(bundle.getString("signingCaseId")),
            bundle.getBoolean("orderingToSameDevice"),
            bundle.getBoolean("isYouthFlow"),
        )
    }
}

/** The confirmation's arguments: the BankID to offer to extend, and whether the flow is a youth's ("isYouthFlow"). */
data class AndromedaOrderBankIdConfirmationDialogHostFragmentArgs(
    val extendAfterOrderArgs: ExtendAfterOrderArgs?,
    val isYouth: Boolean,
) : NavArgs {
    /**
     * The property isYouth is read from the key "isYouthFlow". extendAfterOrderArgs is nullable
     * and stays null when the key is absent.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdConfirmationDialogHostFragmentArgs(
            BundleCompat.getParcelable(bundle, "extendAfterOrderArgs", ExtendAfterOrderArgs::class.java),
            bundle.getBoolean("isYouthFlow"),
        )
    }
}

/** The extend offer's arguments: the BankID just issued, under "extendAfterOrderArgs". */
data class AndromedaOrderBankIdExtendAfterOrderFragmentArgs(val extendBankIdData: ExtendAfterOrderArgs) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdExtendAfterOrderFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "extendAfterOrderArgs", ExtendAfterOrderArgs::class.java))
        )
    }
}

/**
 * The error screen's whole payload sits under "data" and must be present.
 */
data class AndromedaOrderBankIdErrorFragment2Args(val data: AndromedaOrderBankIdErrorFragment2Data) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AndromedaOrderBankIdErrorFragment2Args(
            requireNotNull(BundleCompat.getParcelable(bundle, "data", AndromedaOrderBankIdErrorFragment2Data::class.java))
        )
    }
}
