package se.belleto.calritix.customerfeedbackwidget

import android.content.Intent
import android.view.View
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.feedbackwidget.ui.CustomerFeedbackWidget

/** The widget of [fragment]: a rating opens the feedback screen; closing it hides the widget. */
class SetupCustomerFeedbackWidgetListener(
    private val fragment: CustomerFeedbackWidgetLoaderFragment
) : CustomerFeedbackWidget.CustomerFeedbackWidgetListener {

    override fun onClose() {
        fragment.isDisplayed = false
        fragment.feedbackWidget?.visibility = View.GONE
    }

    override fun onResult(intent: Intent) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, CustomerFeedbackWidgetLoaderFragment.FEEDBACK_REQUEST)
    }
}

/** Nobody to ask the bank about when no customer is logged in. */
fun CustomerFeedbackWidgetLoaderFragment.isDataLoadingDisabled(): Boolean = !sessionStore.currentSession().isActive()
