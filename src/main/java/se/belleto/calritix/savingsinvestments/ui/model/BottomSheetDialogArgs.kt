package se.belleto.calritix.savingsinvestments.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What `FundBottomSheetDialogFragment` shows: the sheet [type], the caller's [text] and whether the fund trades daily. */
@Parcelize
data class BottomSheetDialogArgs(val text: String?, val type: BottomSheetDialogType, val isDaily: Boolean) : Parcelable
