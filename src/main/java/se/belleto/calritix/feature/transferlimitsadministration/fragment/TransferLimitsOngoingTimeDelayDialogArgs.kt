package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A limit change waiting for its time delay: it takes effect at [date]; [timeDelayReference] cancels it. */
@Parcelize
data class TransferLimitsOngoingTimeDelayDialogArgs(
    val date: String,
    val headerText: String,
    val timeDelayReference: String,
    val isCancelable: Boolean = true,
) : Parcelable
