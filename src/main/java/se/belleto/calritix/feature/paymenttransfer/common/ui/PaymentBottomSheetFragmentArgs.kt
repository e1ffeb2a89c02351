/*
 * Navigation arguments for the payment bottom sheet, holding one nullable
 * PaymentTransferBottomSheetType read from a Bundle. fromBundle requires the key to be present but
 * accepts a null value under it.
 */
package se.belleto.calritix.feature.paymenttransfer.common.ui

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import java.io.Serializable

import kotlin.jvm.JvmStatic

import se.belleto.calritix.feature.paymenttransfer.common.model.PaymentTransferBottomSheetType

data class PaymentBottomSheetFragmentArgs(
    val paymentTransferBottomSheetArgs: PaymentTransferBottomSheetType?
    ) : NavArgs
{
    companion object
    {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentBottomSheetFragmentArgs
        {
            // Sets the bundle's class loader so the stored parcelable or serializable value can be
            // rebuilt with this module's classes.
            bundle.classLoader = PaymentBottomSheetFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("paymentTransferBottomSheetArgs"))
                throw IllegalArgumentException("Required argument \"paymentTransferBottomSheetArgs\" is missing and does not have an android:defaultValue")
            return PaymentBottomSheetFragmentArgs(
                paymentTransferBottomSheetArgs = when
                {
                    // This type check depends only on the declared class; if that class were
                    // neither Parcelable nor Serializable, every read would throw.
                    Parcelable::class.java.isAssignableFrom(PaymentTransferBottomSheetType::class.java) || Serializable::class.java.isAssignableFrom(
                        PaymentTransferBottomSheetType::class.java
                    ) ->
                    {
                        bundle.get("paymentTransferBottomSheetArgs") as PaymentTransferBottomSheetType?
                    }

                    else -> throw UnsupportedOperationException(PaymentTransferBottomSheetType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            )
        }
    }
}
