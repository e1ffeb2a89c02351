/*
 * Turns a CollateralDetailsState into the collateral details list: a total-debt summary, an
 * optional renewal notice, one row per loan, agent contact or feedback cards and a more-loans
 * card. The section order is fixed once in init. Each updateState call refills every section from
 * the new state. User taps go back through the four constructor callbacks.
 */
package se.belleto.calritix.lending.collateral.presentation

import android.view.ViewGroup

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.extensions.setItemVisible
import se.belleto.calritix.common.extensions.toGroupList
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.maxTextC
import se.belleto.calritix.lib.accessibility.oak.maxValueC
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.OakListAttentionItem

/**
 * onContactAgentClick receives the state's agentContact, which may be null in the state type.
 */
class CollateralDetailsAdapter(
    private val onNewLoanClick: () -> Unit,
    private val onFeedbackClick: () -> Unit,
    private val onLoanClick: (Loan) -> Unit,
    private val onContactAgentClick: (String?) -> Unit
) : BaseScrollViewAdapter<CollateralDetailsState>() {

    private val spacingSection = Section()
    private val bottomSection = Section()
    /**
     * Created once and shared as verticalMargins by the renewal notice and every renewable loan
     * row. The bottom margin is the double-spacing dimension converted to pixels with the
     * application context.
     */
    private val bottomMarginParams = ViewGroup.MarginLayoutParams(
        0,
        0
    ).apply {
        bottomMargin = ListItemUtils.dimenPx(
            R.dimen.oak_spacing_double,
            ApplicationContext.context
        )
    }
    private val summarySection = Section()
    private val renewalSection = Section()
    private val loansSection = Section()
    private val contactAgentSection = Section()
    private val moreLoansSection = Section()

    /**
     * The order of this list is the top-to-bottom order on screen.
     */
    init {
        sections = (
            listOf(
                summarySection,
                renewalSection,
                loansSection,
                spacingSection,
                contactAgentSection,
                moreLoansSection,
                bottomSection
            )
        )
    }

    override fun updateState(state: CollateralDetailsState) {
        val collateral = state.collateral
        val areAgentsAvailable = state.areAgentsAvailable
        val agentContact = state.agentContact
        // Example: a contact is present and agents are unavailable, so this is true and the agent
        // card is offered. If agents are available, this is false and the feedback card's flag is
        // true instead. With no contact and no available agents, neither card's flag is true.
        val shouldShowAgentButton = (agentContact != null && !areAgentsAvailable)
        val bottomParams = bottomMarginParams

        val summary = listOf(
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakOverviewSummaryItem(
                label = OakText(R.string.loan_total_loan_amount),
                value = OakText(collateral.totalDebt?.amount),
                details = OakText(collateral.description)
            ).withAccessibility(),
            OakSpaceItem(OakSpacingSize.DOUBLE)
        )
        // With detectMoves set to true, Groupie diffs the new items against the current ones
        // instead of clearing the section.
        summarySection.update(summary, true)

        // The renewal notice depends only on hasRenewableLoans, not on which loans are listed
        // below it.
        renewalSection.setItemVisible(
            OakAttentionLargeItem(
                variant = OakAttention.Variant.PROMINENT,
                messageTextConfig = OakTextConfig(
                    OakText(R.string.collateral_details_attention_area_renewal),
                    null
                ),
                verticalMargins = bottomParams
            ),
            collateral.hasRenewableLoans
        )

        // A null loan list becomes empty, so loansSection is cleared. Each loan gets its own
        // Section. Both row kinds show the name, the interest line and the debt amount, and pass
        // the loan to onLoanClick.
        val loans = collateral.loans.orEmpty().map { loan ->
            Section(
                if (loan.isRenewable) {
                    // Renewable loans add the loan's own message as a prominent attention block,
                    // plus the shared bottom margin.
                    OakListAttentionItem(
                        firstLineConfig = OakText(loan.name).maxTextC(),
                        secondLineConfig = OakText(ResourcesUtil.getString(R.string.collateral_details_interest_rate, loan.interestRate)).maxTextC(),
                        rightValueConfig = OakText(loan.debt?.amount).maxValueC(),
                        onItemClick = { onLoanClick.invoke(loan) },
                        variant = OakAttention.Variant.PROMINENT,
                        messageTextConfig = OakTextConfig(
                            OakText(loan.message),
                            null
                        ),
                        verticalMargins = bottomParams
                    ).withAccessibility()
                } else {
                    OakListItem(
                        firstLineConfig = OakText(loan.name).maxTextC(),
                        secondLineConfig = OakText(ResourcesUtil.getString(R.string.collateral_details_interest_rate, loan.interestRate)).maxTextC(),
                        rightValueConfig = OakText(loan.debt?.amount).maxValueC(),
                        onItemClick = { onLoanClick.invoke(loan) }
                    ).withAccessibility()
                }
            )
        }.toGroupList()
        loansSection.update(loans, true)

        // Both cards target contactAgentSection. Which one has its flag set is decided by the two
        // booleans worked out above.
        contactAgentSection.setItemVisible(
            OakActionCardImageRightItem(
                titleTextConfig = OakTextConfig(OakText(R.string.collateral_details_contact_agent_subheader)),
                contentTextConfig = OakTextConfig(OakText(R.string.collateral_details_contact_agent_description_new)),
                cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.collateral_details_contact_agent_button_label), icon = OakActionCardButtonIconType.External, clickListener = { onContactAgentClick.invoke(agentContact) })
            ),
            shouldShowAgentButton
        )

        contactAgentSection.setItemVisible(
            OakActionCardImageRightItem(
                titleTextConfig = OakTextConfig(OakText(R.string.fb_leads_entry_header)),
                contentTextConfig = OakTextConfig(OakText(R.string.fb_leads_entry_text)),
                cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.fb_leads_entry_link), icon = OakActionCardButtonIconType.External, clickListener = { onFeedbackClick.invoke() })
            ),
            areAgentsAvailable
        )

        // Shown only when the state's showMoreLoans flag is set; both the card and its icon open
        // the Mortgage More application.
        moreLoansSection.setItemVisible(
            OakActionCardImageRightItem(
                titleTextConfig = OakTextConfig(OakText(R.string.new_loan_mortgage_more_sub_header)),
                contentTextConfig = OakTextConfig(OakText(R.string.new_loan_mortgage_more_description)),
                cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                buttonConfig = OakActionCardImageRightItem.ButtonConfig(text = OakText(R.string.new_loan_mortgage_more_button_label), clickListener = { onNewLoanClick.invoke() })
            ),
            state.showMoreLoans
        )
    }

}
