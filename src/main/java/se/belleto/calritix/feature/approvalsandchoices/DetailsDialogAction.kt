package se.belleto.calritix.feature.approvalsandchoices

import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.approvalsandchoices.extensions.scrollToPosition
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum

/**
 * Dialog and button actions for the details screen, chosen by action.
 */
class DetailsDialogAction(
    val fragment: ApprovalsAndChoicesDetailsFragment,
    val action: Int
): () -> Unit {

    // action selects the handler: 0 adds contact details, 1 asks to remove the consent, otherwise approves it
    override fun invoke() {
        when (action) {
            0 -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.toAddContactDetails))
            }
            1 -> {
                fragment.viewModel.selectedConsent?.let { consent ->
                    fragment.context?.let {
                        // The dialog appears only when a consent is selected and the fragment is
                        // attached.
                        AlertDialog.Builder(
                            it,
                            R.style.OakAlertDialogTheme
                        )
                            .setTitle(R.string.approvals_and_choices_consent_remove)
                            .setMessage(
                                when (fragment.viewModel.selectedConsent?.type) {
                                    // Types with their own removal text use it. Any other type
                                    // shows its terms header and content, converted from HTML and
                                    // separated by a blank line.
                                    ConsentTypesEnum.SMS.value ->
                                        fragment.getString(R.string.approvals_and_choices_consent_direct_marketing_sms_remove_text)
                                    ConsentTypesEnum.EPOST.value ->
                                        fragment.getString(R.string.approvals_and_choices_consent_direct_marketing_email_remove_text)
                                    ConsentTypesEnum.PROFILERING.value ->
                                        fragment.getString(R.string.approvals_and_choices_consent_personal_offer_remove_text)
                                    ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value ->
                                        fragment.getString(R.string.approvals_and_choices_consent_personalised_offers_remove_text)
                                    ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value ->
                                        fragment.getString(R.string.approvals_and_choices_consent_digital_activity_remove_text)
                                    else ->
                                        "${Html.fromHtml(fragment.viewModel.selectedConsent?.terms?.header, Html.FROM_HTML_MODE_LEGACY)}\n\n${Html.fromHtml(fragment.viewModel.selectedConsent?.terms?.content, Html.FROM_HTML_MODE_LEGACY)}"
                                }
                            )
                            .setPositiveButton(
                                R.string.approvals_and_choices_consent_remove_my_approval_text
                            ) { _, _ ->
                                fragment.completeConsent(consent)
                            }
                            .setNegativeButton(
                                R.string.generic_cancel
                            ) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                    }
                }
            }
            else -> {
                fragment.viewModel.selectedConsent?.let { item ->
                    if (fragment.isChecked) {
                        if (
                            fragment.viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value &&
                            fragment.viewModel.telephoneNumber.value == null &&
                            fragment.viewModel.telephoneNumbers().isEmpty()
                        ) {
                            fragment.showContacts = true
                            fragment.rebuildItems()
                            fragment.scrollToFirstError()
                        } else if (
                            fragment.viewModel.selectedConsent?.type == ConsentTypesEnum.EPOST.value &&
                            fragment.viewModel.emailAddress.value == null &&
                            (fragment.viewModel.contactInformation.value?.emailAddresses.isNullOrEmpty() ||
                                    fragment.viewModel.contactInformation.value == null)
                        ) {
                            fragment.showContacts = true
                            fragment.rebuildItems()
                            fragment.scrollToFirstError()
                        } else {
                            fragment.completeConsent(item)
                        }
                    } else {
                        // When unchecked, the approval switch is enabled and the list scrolls to
                        // the second item of the action section, which has to be in the adapter at
                        // that point.
                        fragment.isEnabled = true
                        fragment.buildApprovalSection()
                        val offsetItem = fragment.adapter.getAdapterPosition(fragment.actionSection.getItem(1))
                        fragment.binding?.run { scrollToPosition(offsetItem, recyclerView) }
                    }
                }
            }
        }
    }

}
