package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A change another signee started that waits for this customer's signature until [date]. */
@Parcelize
data class DoubleSigneeDialogArgs(
    val date: String,
    val headerText: String,
    val signeeId: String,
    val hasOngoingSigning: Boolean,
) : Parcelable
