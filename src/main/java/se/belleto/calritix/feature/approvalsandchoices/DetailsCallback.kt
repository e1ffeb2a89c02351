package se.belleto.calritix.feature.approvalsandchoices

import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.general.service.auth.MenuResponse
import se.belleto.calritix.lib.contactsinfo.model.GetUserContactInformationResponse

/**
 * Handles events from the details screen, with the event kind chosen by action.
 */
class DetailsCallback(
    val fragment: ApprovalsAndChoicesDetailsFragment,
    val action: Int
): (Any?) -> Unit {

    // action selects what this callback handles: 0 approval toggle, 1 save result, 2 menu response, otherwise contact information
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // The cast fails if the value is null or not a Boolean. After toggling, the switch
                // is disabled until the approval section is rebuilt.
                fragment.isChecked = value as Boolean
                fragment.isEnabled = false
                fragment.buildApprovalSection()
            }
            1 -> {
                // Only a true save result finishes the flow; false or null leave the screen as it
                // is.
                if ((value as Boolean?) == true) {
                    fragment.returnConsentResult()
                    // The details are reset and consents refetched before popping back, so the
                    // overview receives fresh groups and the pending scroll id.
                    fragment.viewModel.resetConsentDetails()
                    fragment.viewModel.fetchConsents()
                    NavHostFragment.findNavController(fragment)
                        .popBackStack(R.id.approvals_and_choices_fragment, false)
                }
            }
            2 -> {
                if ((value as MenuResponse?) != null) {
                    // SMS and e-mail consents still need contact handling before finishing; every
                    // other type finishes right away.
                    if (
                        fragment.viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value ||
                        fragment.viewModel.selectedConsent?.type == ConsentTypesEnum.EPOST.value
                    ) {
                        fragment.viewModel.selectedConsent?.let { fragment.handleContactConsent(it) }
                    } else {
                        fragment.returnConsentResult()
                        fragment.viewModel.resetConsentDetails()
                        fragment.viewModel.fetchConsents()
                        NavHostFragment.findNavController(fragment)
                            .popBackStack(R.id.approvals_and_choices_fragment, false)
                    }
                }
            }
            else -> {
                // A missing contact-information response shows the contacts section; a present one
                // hides it.
                fragment.showContacts = (value as GetUserContactInformationResponse?) == null
                fragment.rebuildItems()
                fragment.scrollToFirstError()
            }
        }
    }

}
