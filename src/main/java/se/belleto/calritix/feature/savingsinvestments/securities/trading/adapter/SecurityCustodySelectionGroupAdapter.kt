/*
 * Builds the flat, ordered list behind a custody and investment account picker. The constructor
 * appends a maintenance-banner section, then the user's own accounts, then the disposed accounts,
 * and finally an operational-message banner when the session holds one, so rows appear in that
 * order. Each account row shows a checked or unchecked radio icon by comparing its id with the
 * selection held in selectionData, and tapping a row hands the chosen Custody or InvestmentAccount
 * to a callback. The adapter itself never changes the selection or redraws the icons.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDisplayText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.feature.savingsinvestments.securities.trading.CustodiesAndInvestmentAccountsSelectionData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.getCustodyAccountLabel
import se.belleto.calritix.savingsinvestments.groupie.SnpMaintenanceSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccount
import se.belleto.calritix.savingsinvestments.tde.model.Custody
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * selectionData is read only while the rows are built in init, so the radio icons are fixed at
 * construction and changing the selection later does not update them.
 */
class SecurityCustodySelectionGroupAdapter(
    val selectionData: CustodiesAndInvestmentAccountsSelectionData,
    val ownAccountCallbacks: (Custody) -> Unit,
    val disposedAccountCallbacks: (InvestmentAccount) -> Unit,
) : GroupAdapter<ViewHolder>() {
    init {
        // Added first, so any ETI maintenance banner this section shows stays above both account
        // lists.
        val snpMaintenanceSection = SnpMaintenanceSection().apply {
            addEtiMaintenanceBanner()
        }
        add(snpMaintenanceSection)

        addAccountSection(
            titleRes = R.string.trading_account_picker_users_own_account_title,
            custodies = selectionData.ownCustodies,
            investmentAccounts = selectionData.ownAccounts
        )

        addAccountSection(
            titleRes = R.string.trading_account_picker_disposed_account_title,
            custodies = selectionData.disposedCustodies,
            investmentAccounts = selectionData.disposedAccounts
        )

        // Added last, so the operational banner appears below both account sections; with a null
        // message no section is added at all.
        SavingsInvestmentsSession.operationalMessage?.let {
            val bannerSection = Section()
            // Dismissing the banner clears only its own Section, so the adapter drops just that
            // row and leaves the account rows in place.
            bannerSection.add(OakBannerItem(
                type = OakBanner.OakBannerType.OPERATIONAL,
                config = OakTextConfig(toDisplayText(it), null),
                listener = { bannerSection.clear() }
            ))
            add(bannerSection)
        }
    }

    /**
     * Appends a title row, a full-bleed divider, one row per custody and then one row per
     * investment account, straight onto the adapter after whatever was added before. When both
     * lists are empty nothing is added, so an empty group shows no title or divider of its own.
     */
    fun addAccountSection(
        titleRes: Int,
        custodies: ArrayList<Custody>,
        investmentAccounts: List<InvestmentAccount>
    ) {
        if (custodies.isNotEmpty() || investmentAccounts.isNotEmpty()) {
            add(OakListItem(
                    textConfig = TextConfig(OakText(titleRes), null),
                )
            )
            add(OakFullBleedDividerItem())

            custodies.forEach { custody ->
                val radioButtonRes = if (selectionData.selectedCustody?.id == custody.id) {
                    R.drawable.oak_ic_radio_button_checked
                } else {
                    R.drawable.oak_ic_radio_button_unchecked
                }
                add(
                    when {
                        // Blocked custodies are shown without a radio button and cannot be selected.
                        custody.isBlocked -> OakListItem(
                            textConfig = TextConfig(OakText(custody.getNumber()), null),
                            titleConfig = TextConfig(OakText(getCustodyAccountLabel(custody)), null),
                            textLabelConfig = TextConfig(OakText(R.string.trading_account_picker_blocked_custody), null),
                        )
                        // Blocked is tested first, so a blocked custody that also has a
                        // description shows the blocked label and no description. In this branch
                        // the description, wrapped by the parentheses string resource, takes the
                        // title slot and the custody account label moves down to the text label.
                        custody.hasDescription() -> OakListItem(
                            textConfig = TextConfig(OakText(custody.getNumber()), null),
                            titleConfig = TextConfig(
                                OakText(
                                    ResourcesUtil.getString(
                                        R.string.generic_value_in_parentheses,
                                        custody.description
                                    )
                                ),
                                null
                            ),
                            textLabelConfig = TextConfig(OakText(getCustodyAccountLabel(custody)), null),
                            iconConfig = DrawableConfig(radioButtonRes, null, null),
                            itemClickListener = { ownAccountCallbacks(custody) }
                        )
                        else -> OakListItem(
                            textConfig = TextConfig(OakText(custody.getNumber()), null),
                            titleConfig = TextConfig(OakText(getCustodyAccountLabel(custody)), null),
                            iconConfig = DrawableConfig(radioButtonRes, null, null),
                            itemClickListener = { ownAccountCallbacks(custody) }
                        )
                    }
                )
            }

            // Every investment account row, in either section, reports its click through
            // disposedAccountCallbacks, while custody rows use ownAccountCallbacks.
            investmentAccounts.forEach { investmentAccount ->
                add(
                    OakListItem(
                        textConfig = TextConfig(OakText(investmentAccount.name), null),
                        titleConfig = TextConfig(OakText(investmentAccount.getAccountNumber()), null),
                        textLabelConfig = if (investmentAccount.isBlocked == true) {
                            // isBlocked is compared with true, so a null value counts as not
                            // blocked and leaves the label slot empty.
                            TextConfig(OakText(R.string.trading_account_blocked), null)
                        } else {
                            null
                        },
                        iconConfig = DrawableConfig(
                            if (selectionData.selectedAccount?.id == investmentAccount.id) {
                                R.drawable.oak_ic_radio_button_checked
                            } else {
                                R.drawable.oak_ic_radio_button_unchecked
                            },
                            null,
                            null
                        ),
                        itemClickListener = { disposedAccountCallbacks(investmentAccount) }
                    ))
            }
        }
    }
}
