/*
 * Bundles three actions for the case details fragment behind one no-argument function that returns
 * Any, and an integer code picks which one runs. The state collector runs codes 0 and 1 from click
 * handlers and ignores the Unit they return. The fragment's viewModels delegate runs code 2 and
 * casts the result to a view model factory.
 */
package se.belleto.calritix.feature.trackandtrace.details

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

// 0 opens the loan overview, 1 asks to cancel the meeting, anything else builds the view model factory.
internal class CaseDetailsActionFunction(
    private val fragment: CustomerCaseDetailsFragment,
    private val action: Int
) : () -> Any {
    override fun invoke(): Any {
        when (action) {
            0 -> {
                val activity = fragment.requireActivity()
                Router.navigateTo(activity, Router.Target.LOAN_OVERVIEW, null)
                return Unit
            }
            1 -> {
                // The dialog goes on the child fragment manager under the string
                // CANCEL_MEETING_DIALOG. This is the same key the fragment registers its result
                // listener with on that manager.
                AlertDialogFragment.newInstance(
                    OakText(R.string.settings_customer_cases_cancel_meeting_alert_title),
                    OakText(R.string.settings_customer_cases_cancel_meeting_alert_description),
                    OakText(R.string.settings_customer_cases_cancel_meeting_button_label),
                    OakText(R.string.settings_customer_cases_cancel_meeting_negative_button_text),
                    "CANCEL_MEETING_DIALOG"
                ).show(fragment.childFragmentManager, "javaClass")
                return Unit
            }
            else -> {
                // The factory holds only the initializer for CustomerCaseDetailsViewModel, so
                // asking it for any other view model class fails.
                val builder = InitializerViewModelFactoryBuilder()
                builder.addInitializer(CustomerCaseDetailsViewModel::class, CaseDetailsObserver(fragment, 1))
                return builder.build()
            }
        }
    }
}
