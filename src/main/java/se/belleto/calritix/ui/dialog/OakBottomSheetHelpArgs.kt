package se.belleto.calritix.ui.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.ui.utils.OakText

/** The title and text an [OakBottomSheetHelp] shows. */
@Parcelize
data class OakBottomSheetHelpArgs(val title: OakText, val content: OakText) : Parcelable
