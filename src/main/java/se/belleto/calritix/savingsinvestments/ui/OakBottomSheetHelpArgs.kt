package se.belleto.calritix.savingsinvestments.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.ui.utils.OakText

/** What a ticker's explanation sheet shows: the figure's [title], its [value] and the [explanation]. */
@Parcelize
data class OakBottomSheetHelpArgs(val title: OakText, val value: OakText, val explanation: OakText) : Parcelable
