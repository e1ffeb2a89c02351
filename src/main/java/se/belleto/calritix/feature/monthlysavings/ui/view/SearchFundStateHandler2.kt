/*
 * Renders the monthly-savings fund guide screen from incoming UI state. SearchFundStateHandler2 is
 * a one-argument function, so it can be passed wherever a state callback is expected, and the mode
 * fixed at construction decides how each value is cast and handled. Monthly-savings state is only
 * forwarded to the fragment's fund list view model. Fund-list state is turned into list items and
 * written into the sections of the fragment's adapter: title, intro, one sub-section per fund, the
 * extra and more sustainable blocks, common questions, ESG tabs and risk info. Clicks go to
 * listener objects that get the owning section plus a numeric code.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundList.ui.uistate.FundListUiState
import se.belleto.calritix.feature.monthlysavings.model.PredefinedFund
import se.belleto.calritix.feature.monthlysavings.model.predefinedIsins
import se.belleto.calritix.feature.monthlysavings.model.sustainableFunds
import se.belleto.calritix.feature.monthlysavings.model.RiskLevel
import se.belleto.calritix.feature.monthlysavings.ui.item.EsgTabLayoutItem
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.lending.upcomingloanpayment.presentation.FragmentActionHandler
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

import fundactions.FundSectionClickListener
import fundactions.SustainableFundClickListener

// Mode 0 observes MonthlySavingsUiState, any other mode observes FundListUiState.
class SearchFundStateHandler2(
    val fragment: SearchFundWithGuideFragment,
    val mode: Int
) : Function1<Any?, Unit> {

    /**
     * Precondition: the value must be of the type the mode expects, because the cast throws on
     * null or on any other type instead of skipping the update.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> onMonthlySavingsState(value as MonthlySavingsUiState)
            else -> onFundListState(value as FundListUiState)
        }
    }

    /**
     * Draws nothing itself; only fundListData is passed on to the fragment's fundListViewModel,
     * and the rest of the monthly-savings state is not read here.
     */
    private fun onMonthlySavingsState(
        state: MonthlySavingsUiState
    ) {
        fragment.fundListViewModel.updateMonthlySavingsState(state.fundListData)
    }

    /**
     * Each section it touches gets a full replacement list, so repeated states never pile up
     * items. If the fragment's adapter is null, the whole block is skipped and nothing is drawn.
     */
    private fun onFundListState(
        state: FundListUiState
    ) {
        // Add fund packages
        fragment.adapter?.apply {
            // requireContext throws if the fragment is not attached; the context is only handed to
            // SustainableFundClickListener further down.
            val context = fragment.requireContext()
            // These are resource ids, not text; each item turns them into text with
            // toOakTextOrEmpty.
            val buyFundString = R.string.sni_monthly_savings_buy_fund_button
            val readMoreString = R.string.sni_monthly_savings_with_guide_link_title

            // Read once and used twice: it gates the extra and more sustainable sections and picks
            // the body text of the common questions card.
            val isSustainableSelected = state.isSustainableSelected

            // Only BASE_FUNDS and SUSTAINABLE_FUNDS get a real title; any other flow type still
            // gets a page title item, built from empty_label.
            titleSection.update(
                listOf(
                    OakPageTitleItem(
                        title = when (state.fundFlow.flowType) {
                            MonthlySavingsFundFlowType.BASE_FUNDS -> R.string.sni_monthly_savings_with_guide_ready_mode_title.toOakTextOrEmpty()
                            MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS -> R.string.sni_monthly_savings_with_guide_sustainability_title.toOakTextOrEmpty()
                            else -> R.string.empty_label.toOakTextOrEmpty()
                        }
                    )
                ),
                true
            )

            // Flow types other than the two listed give null, which orEmpty turns into an empty
            // list, so the intro section is cleared rather than left stale.
            introSection.update(
                when (state.fundFlow.flowType) {
                    MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS -> listOf(
                        OakSpaceItem(height = OakSpacingSize.DOUBLE),
                        OakHeaderItem(textResource = R.string.sni_monthly_savings_sustainable_savings),
                        OakCopyTextItem(copyText = OakText(R.string.sni_monthly_savings_sustainable_savings_desc)),
                        OakSpaceItem(height = OakSpacingSize.DEFAULT),
                    )
                    MonthlySavingsFundFlowType.BASE_FUNDS -> listOf(
                        OakSpaceItem(height = OakSpacingSize.DOUBLE),
                        OakHeaderItem(textResource = R.string.sni_monthly_savings_with_guide_short_term_savings),
                        OakCopyTextItem(copyText = OakText(R.string.sni_monthly_savings_with_guide_short_term_savings_desc)),
                        OakSpaceItem(height = OakSpacingSize.DEFAULT),
                    )
                    else -> null
                }.orEmpty(),
                true
            )

            // When state.funds is null the let is skipped and orEmpty clears the section.
            // Otherwise each displayed fund becomes its own Section with a null header and its
            // items as children.
            fundPackageSection.update(
                state.funds?.let { fetchedFunds ->
                    val shownFetchedFunds = fetchedFunds.toMutableList()
                    // The long-term savings header is shown once, before the first medium risk fund
                    var longTermHeaderAdded = false
                    // Sustainable flow keeps only funds whose ISIN is in predefinedIsins and
                    // orders them by that list. Example: predefinedIsins A, B, C and fetched funds
                    // C, X, A give A then C; X is dropped.
                    if (state.fundFlow.flowType == MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS) {
                        shownFetchedFunds
                            .filter { predefinedIsins.contains(it.fundIsin) }
                            .sortedBy { predefinedIsins.indexOf(it.fundIsin) }
                    } else {
                        // Every other flow shows all fetched funds in fetched order, including
                        // ones with no predefined entry.
                        shownFetchedFunds
                    }.map {
                        // Matches by ISIN against the enum constants and falls back to UNKNOWN; if
                        // two constants share an ISIN, the first in declaration order wins.
                        val predefinedFund = PredefinedFund.values().find { fund -> fund.fundIsin == it.fundIsin } ?: PredefinedFund.UNKNOWN
                        val isPredefined = predefinedFund != PredefinedFund.UNKNOWN
                        // The elvis binds looser than the chained replace, so the fallback is the
                        // cleaned fund name. It applies to unknown funds and to predefined ones
                        // whose string lookup yields null. Example: nameSortValue "Acme Global
                        // Index" with fundCompany "Acme" gives " Global Index"; every exact-case
                        // occurrence is removed and the leading space is kept.
                        val title = (if (isPredefined) {
                            ResourcesUtil.getString(predefinedFund.modifiedName)
                        } else {
                            null
                        }) ?: it.nameSortValue
                            .replace(oldValue = it.fundCompany, newValue = "", ignoreCase = false)

                        Section(
                            null,
                            buildList {
                                // Tested against predefinedFund, so an unknown fund uses UNKNOWN's
                                // risk level. Example: displayed funds with risk LOW, MEDIUM,
                                // MEDIUM put the divider, header and description only before the
                                // second fund.
                                if (predefinedFund.riskLevel == RiskLevel.MEDIUM && !longTermHeaderAdded) {
                                    add(
                                        OakFullBleedDividerItem()
                                    )
                                    add(
                                        OakHeaderItem(R.string.sni_monthly_savings_with_guide_long_term_savings)
                                    )
                                    add(
                                        OakCopyTextItem(
                                            copyText = OakText(R.string.sni_monthly_savings_with_guide_long_term_savings_desc)
                                        )
                                    )
                                    longTermHeaderAdded = true
                                }
                                add(
                                    OakBodyHeaderItem(
                                        titleText = if (isPredefined) {
                                            // Predefined funds show their titleTextRes here; the
                                            // computed title is used only for unknown funds and
                                            // for the accessibility strings.
                                            predefinedFund.titleTextRes.toOakTextOrEmpty()
                                        } else {
                                            title.toOakText()
                                        }
                                    )
                                )
                                // For an unknown fund this is UNKNOWN's bodyTextRes, so every such
                                // fund shows the same body text.
                                add(
                                    OakCopyTextItem(
                                        copyText = predefinedFund.bodyTextRes.toOakTextOrEmpty()
                                    )
                                )
                                // Predefined ISINs show the plain read-more text; other funds show
                                // the formatted accessibility string naming the fund. The content
                                // description is that formatted string in both cases.
                                add(
                                    OakLinkItem(
                                        linkType = OakLink.LinkType.INTERNAL,
                                        linkText = if (predefinedIsins.contains(it.fundIsin)) {
                                            readMoreString.toOakTextOrEmpty()
                                        } else {
                                            ResourcesUtil.getFormattedString(R.string.sni_monthly_savings_with_guide_link_title_accessibility, title).toOakText()
                                        },
                                        contentDescription = ResourcesUtil.getFormattedString(R.string.sni_monthly_savings_with_guide_link_title_accessibility, title).toOakText(),
                                        action = FundSectionClickListener(
                                            fundPackageSection,
                                            it,
                                            0
                                        )
                                    )
                                )
                                add(
                                    OakSpaceItem(OakSpacingSize.DEFAULT)
                                )
                                // The link and this button use the same listener class with the
                                // same section and fund, and differ only in the trailing code, 0
                                // for the link and 1 for the button.
                                add(
                                    OakButtonItem(
                                        buttonStyle = Button.SECONDARY,
                                        titleText = buyFundString.toOakTextOrEmpty(),
                                        onClick = FundSectionClickListener(
                                            fundPackageSection,
                                            it,
                                            1
                                        ),
                                        contentDescription = ResourcesUtil.getFormattedString(R.string.sni_monthly_savings_buy_fund_button_accessibility, title).toOakText()
                                    )
                                )
                                // Each fund adds six items: header, body, link, default space,
                                // button and triple space; the first medium-risk fund adds three
                                // more in front.
                                add(
                                    OakSpaceItem(OakSpacingSize.TRIPLE)
                                )
                            }
                        )
                    }
                }.orEmpty(),
                true
            )

            // Both sustainable blocks are rebuilt only in the sustainable flow while no
            // sustainable fund is selected; in every other case neither section is updated, so it
            // keeps whatever it last held.
            if (!isSustainableSelected
                && state.fundFlow.flowType == MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS) {
                extraSustainableFundsSection.update(
                    buildList {
                        add(
                            element = OakFullBleedDividerItem()
                        )
                        add(
                            element = OakHeaderItem(textResource = R.string.sni_monthly_savings_other_sustainable_funds)
                        )
                        add(
                            element = OakCopyTextItem(copyText = OakText(R.string.sni_monthly_savings_other_sustainable_funds_description))
                        )
                        // Five items per entry of sustainableFunds. Here the accessibility strings
                        // use fund.modifiedName directly, where the fetched-fund loop uses the
                        // computed title.
                        sustainableFunds.forEach {
                            fund ->
                            add(
                                element = OakBodyHeaderItem(fund.titleTextRes)
                            )
                            add(
                                element = OakCopyTextItem(
                                    copyText = fund.bodyTextRes.toOakTextOrEmpty()
                                )
                            )
                            add(
                                element = OakLinkItem(
                                    linkType = OakLink.LinkType.INTERNAL,
                                    linkText = readMoreString.toOakTextOrEmpty(),
                                    contentDescription = ResourcesUtil.getFormattedString(R.string.sni_monthly_savings_with_guide_link_title_accessibility, fund.modifiedName).toOakText(),
                                    action = SustainableFundClickListener(extraSustainableFundsSection, context, fund, 0)
                                )
                            )
                            add(
                                element = OakSpaceItem(OakSpacingSize.DEFAULT)
                            )
                            add(
                                element = OakButtonItem(
                                    buttonStyle = Button.SECONDARY,
                                    titleText = buyFundString.toOakTextOrEmpty(),
                                    onClick = SustainableFundClickListener(extraSustainableFundsSection, context, fund, 1),
                                    contentDescription = ResourcesUtil.getFormattedString(R.string.sni_monthly_savings_buy_fund_button_accessibility, fund.modifiedName).toOakText()
                                )
                            )
                        }
                    },
                    true
                )

                // Fixed content, independent of the fetched funds; only its presence depends on
                // the condition above.
                moreSustainableFundsSection.update(
                    buildList {
                        add(
                            element = OakSpaceItem(OakSpacingSize.DOUBLE)
                        )
                        add(
                            element = OakBodyHeaderItem(
                                titleText = R.string.sni_funds_more_sustainable_funds.toOakTextOrEmpty()
                            )
                        )
                        add(
                            element = OakCopyTextItem(
                                copyText = R.string.sni_funds_more_sustainable_funds_desc.toOakTextOrEmpty()
                            )
                        )
                        add(
                            element = OakLinkItem(
                                linkType = OakLink.LinkType.INTERNAL,
                                linkText = R.string.sni_funds_more_sustainable_funds_link.toOakTextOrEmpty(),
                                action = FragmentActionHandler(moreSustainableFundsSection, 29)
                            )
                        )
                    },
                    true
                )
            }

            // Built on every call, whatever the flow; only the common questions body text varies,
            // switching on isSustainableSelected.
            otherFundsSection.update(
                buildList {
                    add(
                        OakActionCardImageTopBottomItem(
                            title = OakText(
                                textResource = R.string.sni_funds_common_questions
                            ),
                            bodyText = OakText(
                                textResource = if (isSustainableSelected) {
                                    R.string.sni_funds_common_questions_sustainable_funds_desc
                                } else {
                                    R.string.sni_funds_common_questions_desc
                                }
                            ),
                            action = FragmentActionHandler(otherFundsSection, 28),
                            backgroundColor = R.color.card_surface_pink
                        )
                    )
                    add(
                        OakHeaderItem(
                            R.string.sni_monthly_savings_with_guide_choose_other_fund_title.toOakTextOrEmpty()
                        )
                    )
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            linkText = R.string.sni_monthly_savings_with_guide_choose_other_fund.toOakTextOrEmpty(),
                            action = otherFundsSection.chooseOtherFundAction
                        )
                    )
                    add(
                        OakSpaceItem(height = OakSpacingSize.DOUBLE)
                    )
                    add(
                        OakCopyTextItem(
                            copyText = R.string.sni_monthly_savings_with_guide_disclaimer.toOakTextOrEmpty()
                        )
                    )
                    add(
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    )
                },
                true
            )

            // In other flows esgSection is not updated at all, so it is neither filled nor cleared
            // here.
            if (state.fundFlow.flowType == MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS) {
                // Int.hashCode returns the value itself, so the item id is the layout resource id
                // widened to Long and stays the same on every update.
                esgSection.update(
                    listOf(
                        OakHeaderItem(textResource = R.string.sni_monthly_savings_esg_tab_layout_esg_leads_way),
                        EsgTabLayoutItem(id = R.layout.item_esg_tab_layout.hashCode().toLong())
                    ),
                    true
                )
            }
        }

        // A second null-safe lookup of the adapter. Risk info depends only on showRiskInfo, not on
        // the flow type or on the funds.
        fragment.adapter?.apply {
            if (state.showRiskInfo) {
                riskInfoSection.update(
                    buildList {
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(
                            OakAttentionLargeItem(
                                variant = OakAttention.Variant.DISCREET,
                                title = OakTextConfig(ResourcesUtil.getString(R.string.sni_fund_risk_info_title).toOakText(), null),
                                message = OakTextConfig(ResourcesUtil.getString(R.string.sni_fund_risk_info_text).toOakText(), null),
                                action = FragmentActionHandler(riskInfoSection, 16)
                            )
                        )
                    },
                    true
                )
            } else {
                // Unlike the sustainable and ESG sections, risk info is cleared explicitly when
                // the flag is off, so it disappears as soon as a state without it arrives.
                riskInfoSection.clear()
            }
        }
    }
}
