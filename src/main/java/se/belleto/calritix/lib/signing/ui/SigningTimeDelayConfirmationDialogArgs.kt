package se.belleto.calritix.lib.signing.ui

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * The time at which the signed change takes effect, shown in the time-delay confirmation.
 */
@Parcelize
data class SigningTimeDelayConfirmationDialogArgs(val date: Date) : Parcelable
