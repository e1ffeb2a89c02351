/*
 * Builds the contact section for a consent. It lists phone numbers when the selected consent type
 * is SMS and email addresses for any other or missing type. Building the section also writes the
 * default selection into the view model, so each rebuild resets the chosen contact. Each radio
 * button writes its entry back to the view model when tapped. An optional error row, a divider,
 * spacing and an add-contact chip wired to onButtonClicked follow the list.
 */
package se.belleto.calritix.feature.approvalsandchoices.view

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.ApprovalsAndChoicesViewModel
import se.belleto.calritix.general.model.EmailAddress
import se.belleto.calritix.general.model.TelephoneNumber
import se.belleto.calritix.lib.contactsinfo.model.GetUserContactInformationResponse
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class ApprovalsAndChoicesContactListItem(
    val viewModel: ApprovalsAndChoicesViewModel,
    val showError: Boolean,
    val onButtonClicked: () -> Unit
) : Section() {

    init {

        val phoneRadioGroup = R.layout.oak_radio_group_item
        val items = mutableListOf<Group>()

        items.add(
            OakSpaceItem(
                size = OakSpacingSize.DOUBLE
            )
        )

        items.add(
            OakDetailHeaderItem(
                text = OakText(R.string.approvals_and_choices_consent_contact_contact_information_label)
            )
        )

        // A null selectedConsent fails this check, so it falls through to the email branch.
        if (viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value) {
            val phoneNumbers = mutableListOf<TelephoneNumber?>()
            phoneNumbers.addAll(viewModel.telephoneNumbers())
            val phoneList = phoneNumbers.toList()
            // The default number is preselected, falling back to the last one; none when the
            // customer has no number.
            viewModel.selectedPhoneNumber = (phoneList.find { it?.isDefault() == true } ?: phoneList.lastOrNull())

            items.addAll(
                buildList<Group> {
                    add(
                        OakRadioGroupItem(
                            phoneList.map { phone ->
                                RadioButtonConfig(
                                    text = OakText(phone?.display()),
                                    contentDescription = OakText(
                                            phone?.display()?.let { number ->
                                                var formattedNumber = number
                                                // Separate every digit with a space and end each block with a period
                                                if (number.matches("0\\d{2}-\\d{3}\\s\\d{2}\\s\\d{2}".toRegex())) {
                                                    var newNumber = ""
                                                    val blocks = number.replace("-", " ").split(" ")
                                                    for (block in blocks) {
                                                        newNumber += "${block.toList().joinToString(" ")}. "
                                                    }
                                                    formattedNumber = newNumber
                                                }
                                                formattedNumber
                                            }
                                    ),
                                    isChecked = phone?.id == viewModel.selectedPhoneNumber?.id,
                                    onClick = { viewModel.selectedPhoneNumber = phone }
                                )
                            }
                        )
                    )
                }
            )

            // The error row goes right under the radio group, before the divider.
            if (showError) {
                items.add(
                    ApprovalAndChoicesErrorViewItem(
                        R.string.approvals_and_choices_consent_contact_info_sms_error_message
                    )
                )
            }

        } else {

            // If contactInformation holds anything other than a GetUserContactInformationResponse,
            // or it has no addresses, the list stays empty and no address is selected.
            val emailAddresses = mutableListOf<EmailAddress?>()
            (viewModel.contactInformation.value as? GetUserContactInformationResponse)?.emailAddresses?.let {
                emailAddresses.addAll(it)
            }
            val emailList = emailAddresses.toList()
            // As with phones, none is chosen when no addresses exist.
            viewModel.selectedEmailAddress = (emailList.find { it?.isDefault() == true } ?: emailList.lastOrNull())

            items.addAll(
                buildList<Group> {
                    add(
                        OakRadioGroupItem(
                            emailList.map { email ->
                                RadioButtonConfig(
                                    text = OakText(email?.display()),
                                    isChecked = email?.id == viewModel.selectedEmailAddress?.id,
                                    onClick = { viewModel.selectedEmailAddress = email }
                                )
                            }
                        )
                    )
                }
            )

            if (showError) {
                items.add(
                    ApprovalAndChoicesErrorViewItem(
                        R.string.approvals_and_choices_consent_contact_info_email_error_message
                    )
                )
            }

        }

        items.add(OakFullBleedDividerItem())

        items.add(
            OakSpaceItem(
                size = OakSpacingSize.DOUBLE
            )
        )

        // This repeats the SMS check above, so the chip label always matches the kind of contact
        // listed.
        val chipText = ResourcesUtil.getString(
            if (viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value) {
                R.string.approvals_and_choices_consent_contact_info_add_phone_number_label
            } else {
                R.string.approvals_and_choices_consent_contact_info_add_email_address_label
            }
        )

        items.add(
            ApprovalsAndChoicesChipItem(
                chipText = chipText,
                onChipClicked = onButtonClicked
            )
        )

        // Replaces the whole content of the section in one call. The second argument turns on move
        // detection in Groupie's diff.
        this.update(items.toList(), true)

    }

    companion object

}
