package se.belleto.calritix.lib.feedbackwidget.model

/** Whether the customer is asked for feedback on a flow ([displayStatus]): not when they answered lately. */
data class FeedbackWidgetDisplayStatusResponse(val displayStatus: Boolean = false)
