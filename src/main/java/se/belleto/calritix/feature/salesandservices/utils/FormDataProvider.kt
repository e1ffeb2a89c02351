package se.belleto.calritix.feature.salesandservices.utils

import se.belleto.calritix.feature.salesandservices.model.FeedbackInfo
import se.belleto.calritix.feature.salesandservices.model.SubmitFormResponse
import se.belleto.calritix.ui.dialog.FeedbackConfig

object FormDataProvider {

    /** The receipt dialog of [response]: its title, case number and message, with the feedback question [config]. */
    fun createFeedback(response: SubmitFormResponse?, config: FeedbackConfig?): FeedbackInfo =
        FeedbackInfo(
            title = response?.title,
            subtitle = response?.caseId,
            contentTitle = response?.message,
            feedbackConfig = config,
        )
}
