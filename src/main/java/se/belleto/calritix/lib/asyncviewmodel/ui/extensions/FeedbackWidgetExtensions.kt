package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.xwray.groupie.Section

/**
 * Stand-in for the feedback (CSAT) survey widget of a page, which this app does not hold: no survey
 * is offered, so [section] stays empty.
 */
internal fun Fragment.setupFeedbackWidget(
    section: Section,
    data: Any?,
    feedbackData: Any?,
    surveyId: String,
    launcher: ActivityResultLauncher<Intent>
) {}

/**
 * Stand-in for the feedback (CSAT) survey a page opens from a confirmation's feedback, which this app does not
 * hold: no survey is shown.
 */
internal fun Fragment.showFeedbackWidget(
    screen: String,
    surveyId: String,
    feedbackId: Int,
    @androidx.annotation.StringRes headerText: Int,
    listener: Any?
) {}
