package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.xwray.groupie.Section

/**
 * Stand-in for the feedback (CSAT) survey widget of a page, which this tree does not hold: no survey
 * is offered, so [section] stays empty.
 */
internal fun Fragment.setupFeedbackWidget(
    section: Section,
    data: Any?,
    feedbackData: Any?,
    surveyId: String,
    launcher: ActivityResultLauncher<Intent>
) {}
