/*
 * Reacts to values from the customer form confirm screen, chosen by mode. Mode 0 scrolls to the
 * error banner when a view state is an error, and mode 1 shows the feedback dialog for a submitted
 * response. Any other mode ignores its argument and returns a new SalesAndServicesViewModel built
 * from the navigation arguments.
 */
package se.belleto.calritix.feature.salesandservices

import kotlin.Unit
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.salesandservices.extensions.showFeedbackDialog
import se.belleto.calritix.feature.salesandservices.extensions.scrollToBannerItem
import se.belleto.calritix.feature.salesandservices.utils.FormDataProvider
import se.belleto.calritix.feature.salesandservices.viewmodel.ResponseData
import se.belleto.calritix.feature.salesandservices.viewmodel.SalesAndServicesViewModel
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class CustomerFormConfirmHandler (
    val fragment: CustomerFormConfirmFragment,
    val mode: Int
) : Function1<Any?, Any> {
    override fun invoke(data: Any?): Any {
        return when (mode) {
            0-> {

                // Any other view state, including null, leaves the list where it is.
                if (data is ManagedViewState.Error) {
                    fragment.binding?.recyclerView?.let { scrollToBannerItem(it, false) }
                }
                Unit
            }
            1-> {

                (data as ResponseData?)?.let {
                    // A null response skips the dialog. When showFeedback is set, the dialog also
                    // gets a config carrying the question label and a thanks text; otherwise the
                    // config is null.
                    val config = if (it.showFeedback) {
                        FeedbackConfig(
                            0,
                            OakText(fragment.question?.label),
                            OakText(R.string.generic_feedback_thanks)
                        )
                    } else null

                    showFeedbackDialog(
                        fragment,
                        FormDataProvider.createFeedback(it.response, config),
                        fragment.question,
                        fragment.activityResultLauncher
                    )
                }
                Unit
            }
            else-> {
                SalesAndServicesViewModel(
                    controlArg = fragment.navArgs.controlArg,
                    isOAKBlocked = false
                )
            }
        }
    }
}
