package se.belleto.calritix.ui.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.ui.utils.OakText

/**
 * The feedback widget of an [OakConfirmationDialog]: the question ([configTextOne]) and the thanks
 * shown once the user has rated ([configTextTwo]). [feedbackId] is the caller's own tag.
 */
@Parcelize
data class FeedbackConfig(
    val feedbackId: Int,
    val configTextOne: OakText,
    val configTextTwo: OakText,
) : Parcelable
