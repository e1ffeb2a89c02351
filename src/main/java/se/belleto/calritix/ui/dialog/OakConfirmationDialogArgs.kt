package se.belleto.calritix.ui.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What an [OakConfirmationDialog] shows, kept in its arguments. */
@Parcelize
data class OakConfirmationDialogArgs(
    val title: OakConfirmationDialog.TextConfig,
    val subtitle: OakConfirmationDialog.TextConfig,
    val contentTitle: OakConfirmationDialog.TextConfig,
    val content: OakConfirmationDialog.TextConfig,
    val buttonText: OakConfirmationDialog.TextConfig,
    val feedbackConfig: FeedbackConfig?,
) : Parcelable
