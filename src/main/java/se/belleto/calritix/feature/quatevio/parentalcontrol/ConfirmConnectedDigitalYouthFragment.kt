/*
 * Shows the final confirmation of the connect flow once the child is found among the guardian's
 * youths. When the view is created, it looks the child up in the view model's guardian data by
 * childCustomerNumber. If the child is found, it shows a confirmation dialog with a feedback
 * widget; otherwise it asks the view model to fetch the guardian data again. Dialogs emitted on
 * confirmationDialog are shown through handleShowDialog, and the screen builds no list content.
 */
package se.belleto.calritix.feature.quatevio.parentalcontrol

import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.lib.quatevio.extensions.showConfirmationDialog
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.utils.OakText

internal class ConfirmConnectedDigitalYouthFragment : QuateVioBaseFragment() {

    override fun getTitleResId(): Int = R.string.child_services_connect_digital_youth_screen_title

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    override fun loadContent() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The value is null when no guardian data has been loaded yet, and in that case the lookup
        // below yields null and a fetch is started.
        val guardianDetails = getViewModel().guardianData.value
        // firstOrNull takes the first youth whose customer number matches; any later duplicates
        // are ignored.
        val childCustInfo = guardianDetails?.youths?.firstOrNull {
            it.customerNumber == getViewModel().childCustomerNumber
        }

        if (childCustInfo != null) {
            showConfirmationFeedback()
        } else {
            // After this fetch, only what confirmationDialog emits is shown here, because
            // showConfirmationFeedback is called from nowhere else in this class.
            getViewModel().fetchGuardianData()
        }
    }

    override fun initViews() {}

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel().confirmationDialog.observe(
            viewLifecycleOwner,
            ::handleShowDialog
        )
    }

    private fun showConfirmationFeedback() {
        // The title inserts the child's name into its string, and the body text depends on whether
        // the child already has an account. Both calls return null when the fragment has no
        // attached context.
        showConfirmationDialog(
            fragment = this,
            title = context?.getString(
                R.string.child_services_connect_digital_youth_child_confirmation_screen_text,
                getViewModel().childName()
            ),
            firstContent = context?.getString(
                if (getViewModel().hasExistingAccount()) {
                    R.string.child_services_connect_digital_youth_child_confirmation_screen_existing_account_content_text
                } else {
                    R.string.child_services_connect_digital_youth_child_confirmation_screen_new_account_content_text
                }
            ),
            feedbackConfig = FeedbackConfig(
                0,
                OakText(R.string.child_services_connect_digital_youth_child_confirmation_screen_feedback_widget_text),
                OakText(R.string.generic_feedback_thanks)
            )
        )
    }
}
