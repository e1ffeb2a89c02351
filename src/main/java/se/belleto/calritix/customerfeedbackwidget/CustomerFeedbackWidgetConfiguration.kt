package se.belleto.calritix.customerfeedbackwidget

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * The feedback widget of a screen: [widgetId] the feedback's category, [customerJourneyDescription]
 * the flow it is asked about, [questionTextRes] the question.
 */
@Parcelize
data class CustomerFeedbackWidgetConfiguration(
    val widgetId: String,
    val customerJourneyDescription: String,
    @StringRes val questionTextRes: Int
) : Parcelable
