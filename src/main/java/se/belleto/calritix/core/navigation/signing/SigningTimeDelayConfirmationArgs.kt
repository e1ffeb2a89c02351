package se.belleto.calritix.core.navigation.signing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Shown after a signing that takes effect with a time delay: the confirmation [message] and the
 * [feedbackQuestion] asked below it.
 */
@Parcelize
data class SigningTimeDelayConfirmationArgs(
    val message: String,
    val feedbackQuestion: String
) : Parcelable
