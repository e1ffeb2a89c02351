package se.belleto.calritix.feature.paymenttransfer.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a payment choice bottom sheet offers: under the result [key] ("RECURRING"), the [periodicities]
 * to choose from, with [periodicity] chosen now.
 */
@Parcelize
data class PaymentTransferBottomSheetType(
    val key: String,
    val periodicity: String?,
    val periodicities: List<String>?,
) : Parcelable
