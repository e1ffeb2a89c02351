/*
 * Builds the Groupie list content for the Swish management screens. SwishLimitSectionsAction turns
 * a SwishWeeklyLimitUiState into one weekly-limit picker row and adds it to its section.
 * ManageSwishFragmentItemsBuilder turns a LimitOptionsResponse into up to three parts. The first
 * is an optional BankID login card in the fragment's actionCardSection. The second is a header and
 * one subsection per connected phone number. The third is either the rows of
 * AmountLimitSectionBuilder or a standard-limit section and a temporary-limit section. Those last
 * two parts are wrapped in one OakSection and added to amountLimitSection as a single group. The
 * limit values for the standard and temporary sections come from the view model's
 * transferLimitDetailsMap, looked up by TransferLimitType.
 */
package se.belleto.calritix.feature.swish.management

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addGroup
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.swish.extension.formatAmount
import se.belleto.calritix.feature.swish.extension.formatDate
import se.belleto.calritix.feature.swish.management.section.AmountLimitSectionBuilder
import se.belleto.calritix.feature.swish.management.viewmodel.SwishWeeklyLimitUiState
import se.belleto.calritix.feature.swish.management.viewmodel.TransferLimitType
import se.belleto.calritix.feature.swish.model.SwishManagementResponse
import se.belleto.calritix.feature.swish.usecase.LimitOptionsResponse
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class SwishLimitSectionsAction(
    private val section: Section,
    private val fragment: ManageSwishWeeklyLimitFragment
) : (SwishWeeklyLimitUiState) -> Unit {

    /**
     * The picker's message title is the current weekly amount passed through formatAmount. Its
     * click listener gets the uiState that was current when the row was built.
     */
    override fun invoke(uiState: SwishWeeklyLimitUiState) {
        fragment.apply {
            val pickerItem = OakPickerItem(
                formFieldTitle = OakText(),
                formFieldLabel = OakPickerItem.TextConfig(
                    OakText(R.string.ptr_swish_weekly_limit_picker_title),
                    Int.MAX_VALUE
                ),
                formFieldMessage = OakPickerItem.TextConfig(
                    OakText(R.string.ptr_swish_weekly_limit_picker_sub_title),
                    Int.MAX_VALUE
                ),
                formFieldMessageTitle = OakPickerItem.TextConfig(
                    OakText(uiState.amount.formatAmount()),
                    Int.MAX_VALUE
                ),
                actionListener = AmountOptionClickListener(1, fragment, uiState)
            )
            section.addGroup(pickerItem)
        }
    }
}

class ManageSwishFragmentItemsBuilder(
    private val fragment: ManageSwishFragment,
    private val amountLimitSection: Section
) : (LimitOptionsResponse) -> Unit {

    override fun invoke(uiState: LimitOptionsResponse) {
        fragment.apply {
            getManageSwishViewModel()

            // Show the BankID login card unless logged in with Mobile BankID
            val actionCardSection = fragment.actionCardSection
            // The card is inserted at index 0 only when the session is not Mobile BankID and
            // position 0 does not already hold such a card. For example, the first call sees an
            // empty section and adds the card. A second call finds OakActionCardImageRightItem at
            // index 0 and adds nothing, so cards don't stack.
            if (sessionStore.get().authenticationMethod !is MobileBankId
                && (actionCardSection.itemCount == 0
                  || actionCardSection.getItem(0) !is OakActionCardImageRightItem)
            ) {
                actionCardSection.add(
                    0,
                    OakActionCardImageRightItem(
                        heading = OakText(R.string.swish_login_with_bankId_title),
                        message = OakText(R.string.swish_login_with_bankId_description),
                        themeId = R.style.OakActionCardImageRight_Apricot,
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                        actionLabel = OakText(R.string.swish_login_with_bankId_link),
                        onDismiss = BankIdLoginAction(fragment, 3),
                        actionListener = BankIdLoginAction(fragment, 0)
                        )
                )
            }

            val managementResponse = uiState.managementResponse
            val selectedLimitResponse = uiState.selectedLimitResponse

            // All phone-number and limit content is collected here first so that
            // amountLimitSection gets it in one addGroup call.
            val connectedPhoneNumberManagementSections: Section =
                OakSection(2, OakSpaceItem(OakSpacingSize.DOUBLE))

            val connectedPhoneNumbersSection = buildPhoneNumbersSection(managementResponse)
            connectedPhoneNumberManagementSections.add(connectedPhoneNumbersSection)

            // Show the amount limit options
            if (selectedLimitResponse != null) {
                connectedPhoneNumberManagementSections.addAll(
                    AmountLimitSectionBuilder(
                        fragment.requireContext(), selectedLimitResponse, fragment
                    ).items
                )
            } else {
                //Standard limit section
                val defaultLimitSection = getDefaultLimitSection()
                // Order in this branch is standard section, double space, temporary section, then
                // a quad space at the bottom.
                connectedPhoneNumberManagementSections.add(defaultLimitSection)

                //Temporary limit section
                connectedPhoneNumberManagementSections.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                val temporaryLimitSection = getTemporaryLimitSection()
                connectedPhoneNumberManagementSections.add(temporaryLimitSection)
                connectedPhoneNumberManagementSections.add(OakSpaceItem(OakSpacingSize.QUAD))
            }
            amountLimitSection.addGroup(connectedPhoneNumberManagementSections)
        }
    }

    /**
     * Without a new-agreement link, the header has no add action and is followed by an information
     * row about the number limit. Either way a divider follows. Then each agreement gets a
     * two-item Section: a row with the number and agreement type, and a divider. For example, two
     * agreements and no link give header, info, divider and two subsections.
     */
    private fun ManageSwishFragment.buildPhoneNumbersSection(managementResponse: SwishManagementResponse): Section {
        val agreements = managementResponse.agreements
        val links = managementResponse.links
        val addNewPhoneNumberLink = links?.newAgreementLink()
        val items = buildList<Group> {
            if (addNewPhoneNumberLink != null) {
                add(
                    OakHeaderActionItem(
                        title = OakText(R.string.swish_connected_mobile_numbers_title),
                        actionLabel = OakText(R.string.generic_add),
                        actionContentDescription =
                            OakText(R.string.accessibility_swish_add_new_phone_number_button),
                        onActionClickListener = LinkClickAction(fragment, addNewPhoneNumberLink),
                        )
                )
            } else {
                //If new phone number link is not available
                add(
                    OakHeaderItem(
                        headline = OakText(R.string.swish_connected_mobile_numbers_title),
                        )
                )
                add(OakInformationAreaItem(null, OakText(R.string.swish_number_limit_reached_info)))
            }
            add(OakFullBleedDividerItem())

            // One section per connected phone number
            addAll(agreements.map { agreement ->
                val agreementLink = agreement.links?.agreementLink()
                Section(
                    null,
                    listOf(
                        OakListItem(
                            formFieldMessageTitle = MaxTextConfig(OakText(agreement.mobilePhoneNumber)),
                            formFieldMessageDescription = MaxTextConfig(OakText(agreement.agreementType)),
                            actionListener = LinkClickAction(agreementLink, fragment)
                        ),
                        OakFullBleedDividerItem()
                    )
                )
            })
        }

        return Section(null, items)
    }

    /**
     * Standard-limit rows for the STANDARD type. A missing price gives a null formatted amount,
     * and the spoken description uses forAmount with an empty string.
     */
    private fun ManageSwishFragment.getDefaultLimitSection(): Section {
        val transferLimitDetails = // Load the details using the type
            getManageSwishViewModel().transferLimitDetailsMap(TransferLimitType.STANDARD)
        val amount = transferLimitDetails.price?.amount
        // Spoken description is the rolling-days label, a newline and space, then the amount as
        // read by a screen reader.
        val amountDescription = getString(R.string.swish_rolling_days_text) + "\n " +
            ContentDescription.forAmount(amount ?: "", true)

        return Section(
            null,
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                //Header section
                OakHeaderItem(
                    headline = OakText(R.string.swish_amount_limit_title)
                ),
                OakFullBleedDividerItem(),
                //Default Limit section
                OakListItem(
                    formFieldLabel = MaxTextConfig(OakText(R.string.swish_rolling_days_text)),
                    messageTitle = MaxValueConfig(OakText(amount?.formatAmount())),
                    subMessageDescription = OakText(amountDescription),
                    actionListener = AmountClickAction(fragment, amount, transferLimitDetails)
                ),
                OakFullBleedDividerItem()
            )
        )
    }

    /**
     * With an expiry date, the row shows the date, a second-line label and the amount. Without
     * one, it shows only a prompt to choose an amount. Both rows use the same listener.
     */
    private fun ManageSwishFragment.getTemporaryLimitSection(): Section {
        val transferLimitDetailsOfTemporary = // Load the details using the type
            getManageSwishViewModel().transferLimitDetailsMap(TransferLimitType.TEMPORARY)
        val actionListener = AmountOptionClickListener(0, transferLimitDetailsOfTemporary, fragment)
        val expiryDate = transferLimitDetailsOfTemporary.expiryDate
        val temporaryLimitItem = if (expiryDate != null) {
            // Show the expiry date in the local format when it can be parsed
            var dateText = expiryDate
            val expiryTimeInMillis =
                DateTimeUtil.parseDate(expiryDate, null, DateTimeUtil.DateWithTime2)?.time
            if (expiryTimeInMillis != null) {
                context?.formatDate(expiryTimeInMillis)?.let { dateText = it }
            }
            val amount = transferLimitDetailsOfTemporary.price?.amount
            OakListItem(
                formFieldLabel = MaxTextConfig(OakText(dateText)),
                formFieldMessageTitle =
                    MaxTextConfig(OakText(R.string.swish_limit_date_picker_second_line_message)),
                messageTitle = MaxValueConfig(OakText(amount?.formatAmount())),
                subMessageDescription = OakText(
                    dateText
                        + " "
                        + getString(R.string.swish_limit_date_picker_second_line_message)
                        + "\n"
                        + ContentDescription.forAmount(amount ?: "", true)
                ),
                actionListener = actionListener
            )
        } else {
            OakListItem(
                formFieldMessageTitle =
                    MaxTextConfig(OakText(getString(R.string.swish_temporary_choose_amount))),
                actionListener = actionListener
            )
        }

        // Header, divider, the chosen row, divider, default spacing and then the help text, in
        // that order.
        return Section(
            null,
            listOf(
                OakHeaderItem(headline = OakText(R.string.swish_temporary_limit_title)),
                OakFullBleedDividerItem(),
                temporaryLimitItem,
                OakFullBleedDividerItem(),
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakCopyTextItem(text = OakText(R.string.swish_temporary_limit_help_text))
            )
        )
    }
}
