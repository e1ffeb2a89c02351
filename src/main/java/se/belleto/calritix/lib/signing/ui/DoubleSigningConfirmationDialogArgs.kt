package se.belleto.calritix.lib.signing.ui

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * Opens [DoubleSigningConfirmationDialogFragment]: [newSignAt] is when the other signee may sign.
 */
@Parcelize
data class DoubleSigningConfirmationDialogArgs(val newSignAt: Date) : Parcelable
