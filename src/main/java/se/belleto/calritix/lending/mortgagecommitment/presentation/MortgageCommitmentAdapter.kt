/*
 * Renders an active mortgage commitment from MortgageCommitmentState as five Groupie sections
 * followed by a trailing space. init fixes the order of the sections on screen. Each updateState
 * call replaces the contents of every section from state.data, so rows appear or disappear as the
 * response's optional fields change. The residence type and showFbLeadsEntryPoint select some of
 * the texts, links and cards. Taps on links and card buttons go to the constructor callbacks,
 * while the document row delegates to AccountClickHandler.
 */
package se.belleto.calritix.lending.mortgagecommitment.presentation

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.createBulletListItem
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.youthtoadult.AccountClickHandler
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lib.accessibility.oak.maxValueC
import se.belleto.calritix.loan.common.model.Document
import se.belleto.calritix.loan.mortgage.commitment.service.response.MortgageCommitmentResponse
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.utils.OakTextConfig
import textconfig.TextConfigFactory

/**
 * Each callback is wired to one link or card button in updateState. Whether onHelpClick,
 * onFbLeadFormClick or onLastLinkClick is reachable depends on the residence type and on
 * showFbLeadsEntryPoint.
 */
class MortgageCommitmentAdapter(
    private val onHelpClick: () -> Unit,
    private val onExternalLinkClick: () -> Unit,
    private val onDetailsClick: () -> Unit,
    private val onLastLinkClick: () -> Unit,
    private val onFbLeadFormClick: () -> Unit,
    val onDocumentClick: (Document) -> Unit,
) : BaseScrollViewAdapter<MortgageCommitmentState>() {

    /**
     * The sections are kept as fields so updateState can swap their contents in place without
     * rebuilding the outer list.
     */
    private val summarySection = Section()
    private val detailsSection = Section()
    private val documentSection = Section()
    private val checkboxSection = Section()
    private val cardSection = Section()

    init {
        // The trailing triple space stays after the cards even when other sections are empty.
        sections = (
            listOf(
                summarySection,
                detailsSection,
                documentSection,
                checkboxSection,
                cardSection,
                OakSpaceItem(OakSpacingSize.TRIPLE)
            )
        )
    }

    override fun updateState(state: MortgageCommitmentState) {
        // With no data, no section is touched, so the screen keeps the last rendered content, or
        // stays empty before the first response.
        val response = state.data ?: return

        // Section.update with detectMoves set to true diffs the new items against the current
        // ones. The purchase price row is always added, and a null price becomes OakText(null).
        summarySection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakPageTitleItem(OakText(R.string.active_mortgage_commitment_header)),
                OakOverviewSummaryItem(
                    label = OakText(R.string.active_mortgage_commitment_purchase_price),
                    value = OakText(response.purchasePrice?.formattedStringWithSymbol)
                )
            ),
            true
        )

        // Each let returns null when its field is null, and listOfNotNull drops that row. For
        // example, a response with only loanAmount and validUntil produces exactly two rows, in
        // that order.
        detailsSection.update(
            listOfNotNull(
                response.loanAmount?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.active_mortgage_commitment_highest_amount),
                        rightValueConfig = OakText(it.formattedStringWithSymbol).maxValueC()
                    )
                },
                response.downPayment?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.active_mortgage_commitment_down_payment),
                        rightValueConfig = OakText(it.formattedStringWithSymbol).maxValueC()
                    )
                },
                response.handelsbankenMortgageNumber?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.active_mortgage_commitment_mortgage_number),
                        rightValueConfig = OakText(response.handelsbankenMortgageNumber).maxValueC()
                    )
                },
                response.monthlyAmount?.let {
                    // The label resource comes from state.feeLabelRes, and the amount is formatted
                    // into a string resource. This is the only row with applyAccessibility
                    // applied.
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(state.feeLabelRes),
                        rightValueConfig = OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.active_mortgage_commitment_monthly_amount,
                                it.amount
                            )
                        ).maxValueC()
                    ).applyAccessibility()
                },
                response.residenceType?.let {
                    // residenceType only decides whether this row exists. The displayed text is
                    // state.accommodationTypeRes.
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.active_mortgage_commitment_accommodation_type),
                        rightValueConfig = OakText(state.accommodationTypeRes).maxValueC()
                    )
                },
                response.validUntil?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.active_mortgage_commitment_valid_until),
                        rightValueConfig = OakText(it).maxValueC()
                    )
                }
            ),
            true
        )

        // Produces either one document row or an empty list. The row's click goes to
        // AccountClickHandler, which receives this adapter and the current state.
        documentSection.update(
            response.document?.let {
                listOf(
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.active_mortgage_commitment_document_title),
                        rightDrawableConfig = DrawableConfig(R.drawable.oak_ic_documents),
                        onItemClick = AccountClickHandler(3, this, state)
                    )
                )
            } ?: emptyList(),
            true
        )

        // Here only the final element can be null, so the space, header, bullet list and external
        // link are always present.
        checkboxSection.update(
            listOfNotNull(
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakHeaderItem(R.string.active_mortgage_commitment_header_question),
                    listOf(
                        OakProminentBulletList.BulletText(
                            text = OakText(R.string.active_mortgage_commitment_checkbox_1),
                            supportingText = OakText(R.string.active_mortgage_commitment_checkbox_1_text)
                        ),
                        OakProminentBulletList.BulletText(
                            text = OakText(R.string.active_mortgage_commitment_checkbox_2),
                            supportingText = null
                        ),
                        OakProminentBulletList.BulletText(
                            text = OakText(
                                when (response.residenceType) {
                                    // Any other residence type, including null, selects the house
                                    // variant of the third bullet.
                                    MortgageCommitmentResponse.ResidenceType.TENANT_OWNERSHIP ->
                                        R.string.active_mortgage_commitment_checkbox_3_tenant

                                    else ->
                                        R.string.active_mortgage_commitment_checkbox_3_house
                                }
                            ),
                            supportingText = null
                        ),
                        OakProminentBulletList.BulletText(
                            text = OakText(R.string.active_mortgage_commitment_checkbox_4),
                            supportingText = null
                        )
                    ).createBulletListItem(),
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.active_mortgage_commitment_link_external),
                    onClick = onExternalLinkClick
                ),
                if (response.residenceType != MortgageCommitmentResponse.ResidenceType.TENANT_OWNERSHIP) {
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.active_mortgage_commitment_link),
                        onClick = onHelpClick
                    )
                } else {
                    null
                }
            ),
            true
        )

        // Always two cards. The first is the details card, and showFbLeadsEntryPoint only swaps
        // the second one.
        cardSection.update(
            listOf(
                OakActionCardImageRightItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.active_mortgage_commitment_card_1_header)),
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    contentTextConfig = OakTextConfig(OakText(R.string.active_mortgage_commitment_card_1_text)),
                    buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.active_mortgage_commitment_card_1_link), clickListener = { onDetailsClick() })
                ),
                if (state.showFbLeadsEntryPoint) {
                    // When showFbLeadsEntryPoint is true, the FbLeads card replaces the second
                    // card, and its button calls onFbLeadFormClick instead of onLastLinkClick.
                    OakActionCardImageRightItem(
                        titleTextConfig = OakTextConfig(OakText(R.string.fb_leads_entry_header)),
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                        contentTextConfig = OakTextConfig(OakText(R.string.fb_leads_entry_text)),
                        buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.fb_leads_entry_link), icon = OakActionCardButtonIconType.External, clickListener = { onFbLeadFormClick() })
                    )
                } else {
                    // The fallback second card keeps the External icon and calls onLastLinkClick.
                    OakActionCardImageRightItem(
                        titleTextConfig = OakTextConfig(OakText(R.string.active_mortgage_commitment_card_2_header)),
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                        contentTextConfig = OakTextConfig(OakText(R.string.active_mortgage_commitment_card_2_text)),
                        buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.active_mortgage_commitment_card_2_link), icon = OakActionCardButtonIconType.External, clickListener = { onLastLinkClick() })
                    )
                }
            ),
            true
        )
    }
}
