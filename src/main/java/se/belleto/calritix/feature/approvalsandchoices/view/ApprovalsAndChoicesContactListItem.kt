package se.belleto.calritix.feature.approvalsandchoices.view

import androidx.compose.foundation.lazy.grid.d

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.BlockAndReplaceUtil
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
import se.belleto.calritix.ui.utils.OakTextConfig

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
                spacingSize = OakSpacingSize.DOUBLE
            )
        )

        items.add(
            OakDetailHeaderItem(
                contactInfoHeader = OakText(R.string.approvals_and_choices_consent_contact_contact_information_label)
            )
        )

        if (viewModel.consent?.consentType() == ConsentTypesEnum.SMS.value) {
            val phoneNumbers = mutableListOf<TelephoneNumber?>()
            phoneNumbers.addAll(viewModel.phoneNumbers)
            val phoneList = phoneNumbers.toList()
            // The default number is preselected, falling back to the last one; last() throws
            // NoSuchElementException when the list is empty.
            viewModel.selectedPhoneNumber = (phoneList.find { it?.isDefault() == true } ?: phoneList.last())

            items.addAll(
                buildList<Group> {
                    // Any earlier entries in the list are handled by prepareList before the radio
                    // group is added.
                    BlockAndReplaceUtil.prepareList(this)
                    add(
                        OakRadioGroupItem(
                            phoneList.map { phone ->
                                RadioButtonConfig(
                                    contactInfo = OakTextConfig(
                                        normalText = OakText(phone?.display()),
                                        smallText = OakText(
                                            phone?.display()?.let { number ->
                                                var formattedNumber = number
                                                // Separate every digit with a space and end each block with a period
                                                if (number.matches("0\\d{2}-\\d{3}\\s\\d{2}\\s\\d{2}".toRegex())) {
                                                    // For example "070-123 45 67" becomes "0 7 0. 1 2 3.
                                                    // 4 5. 6 7. ", digit by digit with a period per
                                                    // block; numbers in any other format pass through
                                                    // unchanged.
                                                    var newNumber = ""
                                                    // Turning the dash into a space gives four blocks
                                                    // from one split.
                                                    val blocks = number.replace("-", " ").split(" ")
                                                    for (block in blocks) {
                                                        newNumber += "${block.toList().joinToString(" ")}. "
                                                    }
                                                    formattedNumber = newNumber
                                                }
                                                formattedNumber
                                            }
                                        )
                                    ),
                                    isChecked = phone?.id == viewModel.selectedPhoneNumber?.id,
                                    onClick = d(19, this@ApprovalsAndChoicesContactListItem, phone),
                                    isPhone = true
                                )
                            },
                            id = Objects.hash(phoneRadioGroup, phoneList).toLong()
                        )
                    )
                }
            )

            // The error item comes right after the radio group, so the message sits under the
            // choices.
            if (showError) {
                items.add(
                    ApprovalAndChoicesErrorViewItem(
                        R.string.approvals_and_choices_consent_contact_info_sms_error_message
                    )
                )
            }

        } else {

            val emailAddresses = mutableListOf<EmailAddress?>()
            (viewModel.contactInfo.value as? GetUserContactInformationResponse)?.emailAddresses?.let {
                emailAddresses.addAll(it)
            }
            val emailList = emailAddresses.toList()
            // As with phones, last() throws when no addresses exist.
            viewModel.selectedEmailAddress = (emailList.find { it?.isDefault() == true } ?: emailList.last())

            items.addAll(
                buildList<Group> {
                    BlockAndReplaceUtil.prepareList(this)
                    add(
                        OakRadioGroupItem(
                            emailList.map { email ->
                                RadioButtonConfig(
                                    contactInfo = OakText(email?.display()),
                                    isChecked = email?.id == viewModel.selectedEmailAddress?.id,
                                    onClick = d(20, this@ApprovalsAndChoicesContactListItem, email)
                                )
                            },
                            id = Objects.hash(phoneRadioGroup, emailList).toLong()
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
                spacingSize = OakSpacingSize.DOUBLE
            )
        )

        // The chip label follows the same SMS test as the list, so the add action matches the
        // shown contact kind.
        val chipText = ResourcesUtil.getString(
            if (viewModel.consent?.consentType() == ConsentTypesEnum.SMS.value) {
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

        // The whole item list replaces the section's children in one call, in the order built
        // above.
        this.update(items.toList(), true)

    }

    companion object

}
