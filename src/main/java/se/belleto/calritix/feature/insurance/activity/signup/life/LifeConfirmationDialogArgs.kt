package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.ui.dialog.FeedbackConfig

/** The texts of [LifeInsuranceConfirmationDialog] and its feedback question, as its newInstance hands them over. */
@Parcelize
data class LifeConfirmationDialogArgs(
    val title: String,
    val subtitle: String,
    val contentTitle: String,
    val content: String,
    val buttonText: String,
    val linkText: String,
    val feedbackConfig: FeedbackConfig?
) : Parcelable
