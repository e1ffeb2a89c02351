/*
 * Reacts to dialog button clicks in the youth-to-adult flow, and the constructor's type chooses
 * the action. Type 0 clears the flow back to the intro. Type 1 resets the view state and returns
 * to contact details. Any other type submits a contact entry from an add-new-contact fragment,
 * first choosing an already loaded entry that equals the user's draft when one exists.
 */
package se.belleto.calritix.feature.youthtoadult

import android.content.DialogInterface
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.general.util.NumberUtil
import se.belleto.calritix.lib.contactsinfo.model.GetUserContactInformationResponse

// One class serves several dialogs; type selects which action the click performs.
class YouthToAdultDialogClickListener(
    val fragment: YouthToAdultBaseFragment,
    val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> fragment.clearFlowAndReturnToIntro()
            1 -> {
                // Setting Success first drops the error state the dialog was shown for; passing
                // false to popBackStack keeps the contact-details destination itself on the stack.
                fragment.viewModel.viewState.value = ManagedViewState.Success
                NavHostFragment.findNavController(fragment)
                    .popBackStack(R.id.youth_to_adult_contact_details, false)
            }
            else -> {
                val addNewContactFragment = fragment as YouthToAdultAddNewContactFragment
                if (addNewContactFragment.navArgs.mode == "addNewContactTelephone") {
                    val response: GetUserContactInformationResponse? = addNewContactFragment.viewModel.contactDetails.value
                    // The draft is run through verifySwedishMobileNumber before comparing, and
                    // with no draft the compared value is null, so a null entry or one without a
                    // value would match.
                    response?.telephoneNumbers?.let { telephoneNumbers ->
                        val matchingNumber = telephoneNumbers.firstOrNull { number ->
                            number?.value == addNewContactFragment.viewModel.telephoneNumberDraft?.let { NumberUtil.verifySwedishMobileNumber(it) }
                        }
                        if (matchingNumber != null) {
                            addNewContactFragment.viewModel.selectedTelephoneNumber = matchingNumber
                        }
                    }
                    // If no match was found, any earlier selection stays and is the one submitted;
                    // with no selection or no update link nothing is submitted, and the email
                    // branch below follows the same rule.
                    addNewContactFragment.viewModel.selectedTelephoneNumber?.links?.update?.uri?.let { uri ->
                        addNewContactFragment.viewModel.submitTelephoneNumberLink(uri)
                    }
                } else {
                    val response: GetUserContactInformationResponse? = addNewContactFragment.viewModel.contactDetails.value
                    response?.emailAddresses?.let { emailAddresses ->
                        val matchingAddress = emailAddresses.firstOrNull { address ->
                            address?.text == addNewContactFragment.viewModel.emailAddressDraft
                        }
                        if (matchingAddress != null) {
                            addNewContactFragment.viewModel.selectedEmailAddress = matchingAddress
                        }
                    }
                    addNewContactFragment.viewModel.selectedEmailAddress?.links?.update?.uri?.let { uri ->
                        addNewContactFragment.viewModel.submitEmailAddressLink(uri)
                    }
                }
            }
        }
    }
}
