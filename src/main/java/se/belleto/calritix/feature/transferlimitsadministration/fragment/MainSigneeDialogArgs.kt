package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A change the customer started that waits for a co-signee until [date]; [sourceId] is its signing case. */
@Parcelize
data class MainSigneeDialogArgs(
    val date: String,
    val headerText: String,
    val sourceId: String,
    val isDoubleSigning: Boolean,
) : Parcelable
