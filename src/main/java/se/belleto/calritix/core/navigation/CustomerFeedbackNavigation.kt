/*
 * Builds the intent that opens the customer feedback activity by class name through Navigator. The
 * journey, flow, rating, header text and widget origin travel in five extras under the keys
 * declared here. The receiving activity reads them back under the same strings, so a renamed key
 * breaks the hand-over without any compile error. The two other builders forward their arguments
 * unchanged to createIntent.
 */
package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The customer feedback form (rating and comment). */
object CustomerFeedbackNavigation {

    /**
     * The activity is named by class name, so this module needs no dependency on it; a wrong name
     * compiles and fails only when the intent is started.
     */
    const val CUSTOMER_FEEDBACK_ACTIVITY = "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetActivity"

    /**
     * These are plain keys with no package prefix, shared by the builder and the reader.
     */
    const val EXTRA_CATEGORY_ID = "extraCustomerFeedbackWidgetActivityCategoryId"
    const val EXTRA_FLOW_TAG = "extraCustomerFeedbackWidgetActivityFlowTag"
    const val EXTRA_RATING = "extraCustomerFeedbackWidgetActivityRating"
    const val EXTRA_HEADER_LABEL_TEXT = "extraCustomerFeedbackWidgetActivityHeaderLabelText"
    const val EXTRA_START_FROM_WIDGET = "extraCustomerFeedbackWidgetActivityStartFromWidget"

    /**
     * Feedback on the journey [categoryId] ([flowTag] names the flow), with the [rating] already
     * given (0 for none) under the header [headerLabelText]; [startedFromWidget] when a feedback
     * widget on the screen started it.
     */
    fun createIntent(
        context: Context,
        categoryId: String,
        flowTag: String,
        rating: Int,
        headerLabelText: String?,
        startedFromWidget: Boolean
    ): Intent = Navigator.createIntent(context, CUSTOMER_FEEDBACK_ACTIVITY)
        .putExtra(EXTRA_CATEGORY_ID, categoryId)
        .putExtra(EXTRA_FLOW_TAG, flowTag)
        .putExtra(EXTRA_RATING, rating)
        .putExtra(EXTRA_HEADER_LABEL_TEXT, headerLabelText)
        .putExtra(EXTRA_START_FROM_WIDGET, startedFromWidget)

    /**
     * Returns the same intent as createIntent; it is a second name for callers.
     */
    fun getCustomerFeedbackIntent(
        context: Context,
        categoryId: String,
        flowTag: String,
        rating: Int,
        headerLabelText: String?,
        startedFromWidget: Boolean
    ): Intent = createIntent(context, categoryId, flowTag, rating, headerLabelText, startedFromWidget)

    fun createCustomerFeedbackIntent(
        context: Context,
        categoryId: String,
        flowTag: String,
        rating: Int,
        headerLabelText: String?,
        startedFromWidget: Boolean
    ): Intent = createIntent(context, categoryId, flowTag, rating, headerLabelText, startedFromWidget)
}
