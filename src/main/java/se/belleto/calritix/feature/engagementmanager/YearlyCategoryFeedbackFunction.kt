/*
 * Function object bound to a YearlyCategoryFragment receiver. invoke(index) builds a feedback
 * intent from the index and the yearly-overview question, then launches it through the fragment's
 * feedbackLauncher. A receiver of any other type makes the cast throw.
 */
package se.belleto.calritix.feature.engagementmanager

import kotlin.jvm.internal.FunctionReferenceImpl
import se.sparbankerna.calritix.R
import se.belleto.calritix.customerfeedbackwidget.extensions.createFeedbackIntent

internal class YearlyCategoryFeedbackFunction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(
    arity,
    boundReceiver,
    owner,
    name,
    signature,
    flags
), (Int) -> Unit {
    override fun invoke(index: Int) {
        val fragment = receiver as YearlyCategoryFragment
        val message = fragment.getString(R.string.feedback_yearly_overview_question)
        val feedbackIntent = createFeedbackIntent(index, fragment, message)
        fragment.feedbackLauncher.launch(feedbackIntent)
    }
}
