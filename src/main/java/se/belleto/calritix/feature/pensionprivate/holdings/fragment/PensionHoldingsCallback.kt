/*
 * Turns pension holdings state into the rows of a list, and also serves as the click handler for a
 * single savings goal row. Which job it does is fixed by the constructor used, so one class can be
 * a LiveData observer and a plain function. In render mode each emission first checks for a
 * navigation the fragment is still waiting on, matching its stored account number against the
 * private pensions. Once data mapping is complete, it then rebuilds the adapter's content section
 * as one flat list of groups in a fixed order. Each savings goal row gets its own callback in
 * click mode, which sends taps back to the adapter.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import androidx.lifecycle.Observer
import com.xwray.groupie.Group
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.DelegatingAction
import se.belleto.calritix.feature.pensionprivate.common.extension.appendValueSuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.formatValueOrDash
import se.belleto.calritix.feature.pensionprivate.common.view.PensionSavingsGoalItem
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedSavingsGoal
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiState
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Mode 0 renders a [PensionHoldingUiState] into the adapter, mode 1 handles a click on a savings goal.
 */
internal class PensionHoldingsCallback private constructor(
    val mode: Int,
    val adapter: PensionHoldingsAdapter,
    val target: Any
) : (Any?) -> Unit, Observer<Any?> {

    /**
     * Builds the click-mode callback: mode 1 with the goal as target, so invoking it, with any
     * argument, reports that goal to the adapter.
     */
    constructor(adapter: PensionHoldingsAdapter, goal: AdvisedSavingsGoal) : this(1, adapter, goal)

    /**
     * Builds the render-mode callback: mode 0 with the fragment as target; the value passed to
     * invoke must then be a PensionHoldingUiState.
     */
    constructor(fragment: PensionHoldingsFragment, adapter: PensionHoldingsAdapter) : this(0, adapter, fragment)

    /**
     * LiveData delivery goes through invoke, so observing and calling directly behave the same.
     */
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(value: Any?) {
        // Any mode other than 0 counts as a click. Each constructor pairs a mode with a matching
        // target type, so the casts below hold for callbacks built through them.
        if (mode != 0) {
            adapter.onSavingsGoalClick(target as AdvisedSavingsGoal)
            return
        }

        val fragment = target as PensionHoldingsFragment
        // A null value or a value of another type makes this cast throw, so only pension holdings
        // states may be observed in render mode.
        val uiState = value as PensionHoldingUiState

        // Navigate to a pending pension entry once it appears in the state
        val accountNumber = fragment.accountNumber
        // A non-null account number means a navigation is still pending. It is tried on every
        // emission until a matching entry shows up.
        if (accountNumber != null) {
            val entry = uiState.privatePensions
                .firstOrNull {
                    // Only private pensions are searched, by exact match on the fully formatted
                    // number, and the first match wins.
                    it.fullyFormattedNumber == accountNumber
                }
            if (entry != null) {
                fragment.navigate(PensionHoldingsFragmentDirections.toPensionDetailsLandingFragment(entry))
                // Clearing the pending number after navigating stops later emissions of the same
                // state from navigating again. If nothing matched, it stays set for the next
                // emission.
                fragment.accountNumber = null
            }
        }

        with(adapter) {
            // Until mapping completes, the content section is left unchanged, but the scroll to
            // the top below still runs.
            if (uiState.dataMappingCompleted) {

                if (featureFlags.isEnabled("spi_dime_defender")) {
                    maintenanceSection.addMaintenanceBanner(PensionHoldingsActionListener(adapter, 0))
                }

                // The order of the add calls in this builder is the order the groups appear in the
                // list, so inserting a block means choosing its place here.
                contentSection.update(buildList<Group> {
                    add(primarySection)
                    add(corporateActionsHeaderSection)
                    
                    // The accessible text for the header action joins the two resource strings
                    // with a single space, so the action is read out together with the section
                    // title.
                    val cataStringText = ResourcesUtil.getString(R.string.generic_show_all) + " " + ResourcesUtil.getString(R.string.sni_submenu_sni_corporate_actions_title)
                    val corporateActions = uiState.corporateActions

                    val actionItem = OakHeaderActionItem(
                        headerText = OakText(R.string.sni_submenu_sni_corporate_actions_title),
                        actionText = OakText(R.string.generic_show_all),
                        actionContentDescription = OakText(cataStringText),
                        onClickListener = { corporateActionsHeaderSection.onInfoClick() }
                    ).takeIf {
                        // The header action is kept only when at least one corporate action is not
                        // hidden. Otherwise it becomes null, and listOfNotNull below hands the
                        // header section an empty list.
                        corporateActions.any { !it.isHidden() }
                    }

                    // The header section was already added above as an object reference, so
                    // updating its items after adding it still affects what is shown.
                    corporateActionsHeaderSection.update(listOfNotNull(actionItem), true)
                    add(corporateActionsSection)

                    // The full list, hidden entries included, is handed to the section; the hidden
                    // check above only decides the header action.
                    corporateActionsSection.addCorporateActions(uiState.corporateActions)
                    
                    // With no total value this stays null and no total row or spacer is added.
                    val totalSavingsSection = uiState.totalValue?.let { totalValue ->
                        listOf(
                            spaceItem,
                            OakOverviewSummaryItem(
                                label = OakText(R.string.pension_holdings_savings_total_title),
                                value = OakText(totalValue.appendValueSuffix())
                            ).formatContentDescription(formatterConfigs)
                        )
                    }
                    if (totalSavingsSection != null) {
                        // The total is shown only when there is at least one private or
                        // occupational pension entry, so a total with no entries is not displayed.
                        if (uiState.privatePensions.isNotEmpty() || uiState.occupationalPensions.isNotEmpty()) {
                            addAll(totalSavingsSection)
                        }
                    }

                    val advisedSavingsGoals = uiState.advisedSavingsGoals
                    // Goals appear only when the list has entries and the feature flag is on;
                    // either one failing skips the header too.
                    if (advisedSavingsGoals.isNotEmpty() && featureFlags.isEnabled("cap_pension_goal")) {
                        val advisedGoalItems = buildList<Group> {
                            add(OakHeaderItem(R.string.pension_savings_goal_header_plural))
                            add(OakSpaceItem())
                            // Each goal becomes a row with its own click-mode callback and an id
                            // from Objects.hash(goal.id). For one argument that is 31 plus the
                            // id's hash code (0 for a null id), so goals with equal ids get equal
                            // row ids.
                            addAll(
                                advisedSavingsGoals.flatMap { goal ->
                                    val goalView = PensionSavingsGoalItem(
                                        title = goal.name,
                                        subtitle = ResourcesUtil.getString(
                                            R.string.pension_savings_goal_amount_per_month,
                                            goal.desiredPension?.value.formatValueOrDash(0),
                                        ),
                                        firstLineCopy = ResourcesUtil.getString(
                                            R.string.pension_savings_goal_monthly_savings,
                                            goal.monthlySaving?.value.formatValueOrDash(0),
                                        ),
                                        secondLineCopy = ResourcesUtil.getString(
                                            R.string.pension_savings_goal_retirement_age,
                                            goal.retirementAge?.toString() ?: "—",
                                        ),
                                        thirdLineCopy = ResourcesUtil.getString(
                                            R.string.pension_savings_goal_payout_time_years,
                                            goal.retirementPeriodInYears?.toString() ?: "—",
                                        ),
                                        clickListener = PensionHoldingsCallback(adapter, goal),
                                        id = Objects.hash(goal.id).toLong()
                                    )
                                    // Each goal adds two groups, its row and then a double spacer.
                                    // Two goals therefore give header, space, row, spacer, row,
                                    // spacer: six groups.
                                    listOf<Group>(goalView, OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                                }
                            )
                        }
                        addAll(advisedGoalItems)
                    }

                    val privatePensions = uiState.privatePensions.orEmpty()
                    val occupationalPensions = uiState.occupationalPensions.orEmpty()
                    
                    // The private section is always built: a header, the entries from
                    // createEntryItems, then a link. With no entries, createEntryItems gets the
                    // empty-text resource to use.
                    val privatePensionsSection = buildList<Group> {
                        add(
                            if (privatePensions.isNotEmpty()) {
                                // With entries, the header carries the private pension total as a
                                // label. A null suffixed total falls back to an empty label
                                // through orEmpty.
                                OakHeaderLabelItem(
                                    headerText = OakText(ResourcesUtil.getString(R.string.pension_holdings_from_yourself_header)),
                                    labelText = OakText(uiState.totalValuePrivatePension.appendValueSuffix().orEmpty())
                                ).formatContentDescription(formatterConfigs)
                            } else {
                                // With no entries, a plain header without a total is used.
                                OakHeaderItem(OakText(R.string.pension_holdings_from_yourself_header))
                            }
                        )
                        // Private pensions are named by their account number.
                        addAll(
                            createEntryItems(
                                R.string.pension_holdings_from_yourself_empty,
                                privatePensions,
                                useEmployer = false
                            )
                        )
                        // The calculate link is added whether or not there are private entries.
                        add(
                            OakLinkItem(
                                linkType = OakLink.LinkType.INTERNAL,
                                text = OakText(R.string.pension_holdings_link_calculate_text),
                                onClick = PensionHoldingsActionListener(adapter, 2)
                            )
                        )
                    }

                    // The occupational section mirrors the private one, using employer-based
                    // naming and its own empty text and link.
                    val occupationalPensionSection = buildList<Group> {
                        add(
                            if (occupationalPensions.isNotEmpty()) {
                                // The header shows the occupational total only when occupational
                                // entries exist.
                                OakHeaderLabelItem(
                                    headerText = OakText(ResourcesUtil.getString(R.string.pension_holdings_from_your_employer_header)),
                                    labelText = OakText(uiState.totalValueOccupationalPension.appendValueSuffix().orEmpty())
                                ).formatContentDescription(formatterConfigs)
                            } else {
                                // Plain header for the case with no occupational entries.
                                OakHeaderItem(OakText(ResourcesUtil.getString(R.string.pension_holdings_from_your_employer_header)))
                            }
                        )
                        // Occupational pensions are named by the employer that pays in.
                        addAll(
                            createEntryItems(
                                R.string.pension_holdings_from_your_employer_empty,
                                occupationalPensions,
                                useEmployer = true
                            )
                        )
                        // The move-pension link closes the occupational section in both cases.
                        add(
                            OakLinkItem(
                                linkType = OakLink.LinkType.INTERNAL,
                                text = OakText(R.string.pension_holdings_move_pension),
                                onClick = PensionHoldingsActionListener(adapter, 1)
                            )
                        )
                    }

                    // Occupational pensions come first when only they have entries
                    val showOccupationalPensionsFirst =
                        privatePensions.isEmpty() && occupationalPensions.isNotEmpty()
                    // Only the case of no private entries and some occupational entries reverses
                    // the order. Both empty or both filled keep the private section first, for
                    // example zero private and two occupational gives occupational, then private.
                    addAll(
                        if (showOccupationalPensionsFirst) {
                            // Each section is preceded by a shared spacer item, in both orders.
                            buildList<Group> {
                                add(spaceItem)
                                addAll(occupationalPensionSection)
                                add(spaceItem)
                                addAll(privatePensionsSection)
                            }
                        } else {
                            buildList<Group> {
                                add(spaceItem)
                                addAll(privatePensionsSection)
                                add(spaceItem)
                                addAll(occupationalPensionSection)
                            }
                        }
                    )

                    // The secondary section always follows the two pension sections.
                    add(secondarySection)

                    addAll(buildList<Group> {
                        add(spaceItem)
                        
                        // The card uses separate listeners, built with different numbers, for a
                        // tap on the card and a tap on its button.
                        add(
                            OakActionCardImageRightItem(
                                titleText = OakText(R.string.pension_holdings_understand_pension_card_title),
                                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                                contentText = OakText(R.string.pension_holdings_understand_pension_card_content),
                                buttonText = OakText(R.string.pension_holdings_understand_pension_card_button),
                                cardClickListener = PensionHoldingsCardActionListener(adapter, 0),
                                buttonClickListener = PensionHoldingsCardActionListener(adapter, 1),
                                buttonIconType = OakActionCardButtonIconType.External
                            )
                        )

                        add(spaceItem)

                        // The shortcut block is dropped completely while this flag is on, so its
                        // header, dividers and trailing spacer all disappear together.
                        val shortcutSection = if (featureFlags.isEnabled("sb-1162_hide_pensionssparprivat_entry")) {
                            emptyList()
                        } else {
                            listOf(
                                OakHeaderItem(OakText(R.string.pension_holdings_shortcuts_header)),
                                OakFullBleedDividerItem(),
                                OakListItem(
                                    firstLineConfig = TextConfig(OakText(R.string.pension_holdings_shortcuts_digital_advice)),
                                    onItemClick = PensionHoldingsActionListener(adapter, 3)
                                ),
                                OakFullBleedDividerItem(),
                                spaceItem
                            )
                        }
                        // Adding an empty list leaves nothing behind, so the flag decides whether
                        // the card is followed only by its spacer.
                        addAll(shortcutSection)
                    })

                    // The tertiary section sits after the shortcuts and before the optional
                    // feedback widget.
                    add(tertiarySection)

                    // The feedback widget and its trailing spacer are added together and only when
                    // the state marks the widget visible, so the list then ends directly after the
                    // tertiary section.
                    if (uiState.isFeedbackWidgetVisible) {
                        add(
                            OakFeedbackWidgetItem(
                                labelConfig = OakTextConfig(OakText(R.string.pension_holdings_feedback_title_and_question), null),
                                config = OakFeedbackConfig(),
                                onClick = DelegatingAction(adapter, 3)
                            )
                        )
                        add(spaceItem)
                    }
                }, true)
            }
            // Each emission scrolls the list back to the top, even when mapping is incomplete. The
            // safe calls skip the scroll when the binding or its recycler view is null.
            fragment.binding?.recyclerView?.scrollToPosition(0)
        }
    }
}
