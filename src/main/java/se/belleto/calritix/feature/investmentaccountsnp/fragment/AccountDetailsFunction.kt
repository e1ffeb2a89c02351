/*
 * Turns an AccountInformation into the list of rows on the account details screen, and also builds
 * that screen's view model. On the render path, a non-null information is first published to the
 * fragment's shared investment account view model when it has a name. The rows are then built as
 * three blocks: fixed account facts with a rename action, an optional disposition block shaped by
 * whether the user is the owner, and a terms block. All three are joined and passed to the
 * fragment's section in one update call. The factory path reads the account id from the fragment's
 * arguments.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import actions.AccountSectionAction
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentaccountsnp.extension.descriptionRes
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.AccountDetailsViewModel
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.AccountInformation
import se.belleto.calritix.savingsinvestments.ui.model.InvestmentAccountTab
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigs

/**
 * Callbacks of [AccountDetailsFragment]: [kind] 0 renders the account information,
 * any other value creates the [AccountDetailsViewModel].
 */
class AccountDetailsFunction(
    @JvmField val fragment: AccountDetailsFragment,
    @JvmField val kind: Int
) : Function1<Any?, Any> {

    /**
     * Returns Unit for kind 0 and the new AccountDetailsViewModel for any other kind, so a caller
     * of the factory path must cast the result.
     */
    override fun invoke(o: Any?): Any {
        val fragment = this.fragment
        return when (kind) {
            0 -> {
                // The nullable cast lets a null input through, and a value of any other type
                // throws ClassCastException.
                val information = o as AccountInformation?
                if (information != null) {
                    // Only a named account is pushed to the shared view model, and only then is
                    // the TRANSACTIONS tab selected; the details rows below are still built when
                    // the name is null.
                    if (information.accountName != null) {
                        fragment.investmentAccountViewModel.accountInformation.value = information
                        fragment.investmentAccountViewModel.selectTab(InvestmentAccountTab.TRANSACTIONS)
                    }
                    // The disposition click handler is read once here and given to whichever of
                    // the two disposition variants is built.
                    val section = fragment.section
                    val onDispositionClick = section.onDispositionClick
                    val headerItem = OakHeaderItem(R.string.investment_account_details_header)
                    val nameItem = OakDenseListItem(
                        OakText(R.string.generic_account_info_name),
                        OakText(information.accountName)
                    )
                    val accountType = information.accountType
                    val emptyRes = R.string.generic_empty
                    // Maps the raw type string to a label: "INVESTMENT_ACCOUNT" gives the isk
                    // label, "GENERAL_INVESTMENT_ACCOUNT" gives the fond label, and any other
                    // value, null included, falls to the generic empty string resource.
                    val typeRes = if (accountType == "INVESTMENT_ACCOUNT") {
                        R.string.generic_account_info_type_isk
                    } else if (accountType == "GENERAL_INVESTMENT_ACCOUNT") {
                        R.string.generic_account_info_type_fond
                    } else {
                        R.string.generic_empty
                    }
                    val typeItem = OakDenseListItem(OakText(R.string.generic_account_info_type), OakText(typeRes))
                    val clearingItem = OakDenseListItem(
                        OakText(R.string.generic_account_info_clearingnr),
                        OakText(information.clearingNumber)
                    ).withFormattedDescription()
                    val accountNumberItem = OakDenseListItem(
                        OakText(R.string.generic_account_info_accountnumber),
                        OakText(information.accountNumber)
                    ).withFormattedDescription()
                    val ibanItem = OakDenseListItem(
                        OakText(R.string.generic_account_info_iban),
                        OakText(information.iban)
                    )
                    val bicShortItem = OakDenseListItem(
                        OakText(R.string.investment_account_details_bic_short),
                        OakText(information.bicShort)
                    )
                    val bicLongItem = OakDenseListItem(
                        OakText(R.string.investment_account_details_bic_long),
                        OakText(information.bicLong)
                    )
                    val yearlyFee = information.yearlyFee
                    // A null fee skips formatting, so the row is built with a null value text.
                    val yearlyFeeText = yearlyFee?.formatAmount(3)
                    val yearlyFeeItem = OakDenseListItem(
                        OakText(R.string.investment_account_details_yearly_fee),
                        OakText(yearlyFeeText)
                    ).withFormattedDescription()
                    val changeNameConfig = TextConfigs.textConfigOf(R.string.investment_account_details_change_account_name)
                    // The action captures both the section and this information, so the rename row
                    // acts on the account being shown.
                    val changeNameAction = AccountSectionAction(2, section, information)
                    val changeNameItem = OakListItem(text = changeNameConfig, onClick = changeNameAction)
                    val size = OakSpacingSize.DOUBLE
                    // Row order is header, the seven fact rows, a divider, the rename row, a
                    // divider and double spacing; the same spacing size is reused around the terms
                    // block.
                    val items = listOf<Item<*>>(
                        headerItem, nameItem, typeItem, clearingItem, accountNumberItem, ibanItem,
                        bicShortItem, bicLongItem, yearlyFeeItem, OakFullBleedDividerItem(), changeNameItem,
                        OakFullBleedDividerItem(), OakSpaceItem(size)
                    )
                    val details = information.dispositionDetails
                    // Without disposition details the block is an empty list, so the terms block
                    // directly follows the spacing above.
                    val dispositionItems: List<Item<*>> = if (details != null) {
                        // An owner sees the relation type, up to two customer names, the date and
                        // a description; anyone else sees the account owner's name and identity
                        // number with the same date and description.
                        if (details.isOwner) {
                            val relationType = details.relationType
                            // A null relation type falls back to the generic empty string
                            // resource.
                            val relationRes = relationType?.stringRes ?: emptyRes
                            val relationConfig = MaxTextConfig.from(OakText(relationRes))
                            val dateConfig = MaxValueConfig.from(OakText(details.date))
                            val descriptionConfig = MaxValueConfig.from(OakText(details.descriptionRes()))
                            // getOrNull means a null or short customer list yields null names
                            // instead of throwing; for example, one customer gives a first name
                            // and a null second name.
                            val firstName = details.customers?.getOrNull(0)?.name
                            val firstCustomerConfig = MaxTextConfig.from(OakText(firstName))
                            val secondName = details.customers?.getOrNull(1)?.name
                            val secondCustomerConfig = MaxTextConfig.from(OakText(secondName))
                            listOf<Item<*>>(
                                OakHeaderItem(OakText(R.string.disposed_account_owner_section_header)),
                                OakCopyTextItem(OakText(R.string.disposed_account_owner_section_body)),
                                OakSubHeaderItem(OakText(R.string.disposed_account_sub_header_about)),
                                OakFullBleedDividerItem(),
                                OakListItem(
                                    text = relationConfig,
                                    secondaryText = firstCustomerConfig,
                                    tertiaryText = secondCustomerConfig,
                                    value = dateConfig,
                                    secondaryValue = descriptionConfig,
                                    onClick = onDispositionClick
                                ).withFormattedDescription(),
                                OakFullBleedDividerItem()
                            )
                        } else {
                            val owner = details.accountOwner
                            // A null account owner leaves both the name and the identity number
                            // null.
                            val ownerNameConfig = MaxTextConfig.from(OakText(owner?.name))
                            val owner1 = details.accountOwner
                            val ownerIdentityConfig = MaxTextConfig.from(OakText(owner1?.identityNumber))
                            val dateConfig = MaxValueConfig.from(OakText(details.date))
                            val descriptionConfig = MaxValueConfig.from(OakText(details.descriptionRes()))
                            listOf<Item<*>>(
                                OakHeaderItem(OakText(R.string.disposed_account_holder_section_header)),
                                OakCopyTextItem(OakText(R.string.disposed_account_holder_section_body)),
                                OakSubHeaderItem(OakText(R.string.disposed_account_sub_header_about)),
                                OakFullBleedDividerItem(),
                                OakListItem(
                                    text = ownerNameConfig,
                                    secondaryText = ownerIdentityConfig,
                                    value = dateConfig,
                                    secondaryValue = descriptionConfig,
                                    onClick = onDispositionClick
                                ).withFormattedDescription(),
                                OakFullBleedDividerItem()
                            )
                        }
                    } else {
                        emptyList()
                    }
                    // The terms header, text and internal link sit between two double spacings,
                    // and the link calls the section's terms handler.
                    val termsItems = listOf<Item<*>>(
                        OakSpaceItem(size),
                        OakHeaderItem(R.string.investment_account_details_terms_and_conditions_header),
                        OakCopyTextItem(OakText(R.string.investment_account_details_terms_and_conditions_text)),
                        OakLinkItem(
                            OakLink.LinkType.INTERNAL,
                            OakText(R.string.investment_account_details_terms_and_conditions_link),
                            onClick = section.onTermsClick
                        ),
                        OakSpaceItem(size)
                    )
                    // Concatenation fixes the on-screen order: account facts, then disposition
                    // rows if any, then terms.
                    section.update(items + dispositionItems + termsItems, true)
                }
                // Unit is returned whether or not anything was rendered.
                Unit
            }
            else -> {
                val arguments = fragment.arguments
                // Missing arguments or a missing "argumentAccountId" key both fall back to an
                // empty string for the account id.
                val accountId = arguments?.getString("argumentAccountId")
                AccountDetailsViewModel(accountId ?: "")
            }
        }
    }
}
