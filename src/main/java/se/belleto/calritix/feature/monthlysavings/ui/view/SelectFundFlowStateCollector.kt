/*
 * Fills the flow selection list from the monthly savings UI state. For each emission it creates a
 * new SelectFundFlowAdapter, adds a page title and action cards in a fixed order, and assigns the
 * adapter only after all items are added. Card clicks call back into SelectFundFlowFragment, which
 * performs the navigation or the advice flow. The only state field read is canShowGbaEntry;
 * feature flags decide the rest.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsUiState
import se.belleto.calritix.feature.monthlysavings.ui.adapter.SelectFundFlowAdapter
import se.belleto.calritix.feature.monthlysavings.ui.adapter.SelectFundFlowAdapter.Companion.createDefaultLayoutParams
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Rebuilds the fund flow choices in the fragment's list for every emitted UI state.
 */
internal class SelectFundFlowStateCollector(
    private val fragment: SelectFundFlowFragment,
) : FlowCollector<MonthlySavingsUiState> {

    override suspend fun emit(state: MonthlySavingsUiState) {
        // Skipped silently while the fragment's binding is null, that is, when no view exists.
        fragment.binding?.apply {
            // A new adapter on every emission rebuilds the whole list rather than updating
            // individual items.
            recyclerView.adapter = SelectFundFlowAdapter().apply {

                // These local functions forward to the fragment so the click lambdas below stay
                // short.
                fun onFlowSelected(fundFlowType: MonthlySavingsFundFlowType) = fragment.onFlowSelected(fundFlowType)
                fun onGoalBasedAdviceClicked(isAppChannel: Boolean) = fragment.onGoalBasedAdviceClicked(isAppChannel)

                // Items are added in this order: title, base funds, sustainable funds, the
                // optional advice card, then all funds. That gives four items without the advice
                // card and five with it.
                add(OakPageTitleItem(R.string.sni_monthly_savings_select_mode_title))
                add(OakActionCardImageRightItem(
                    titleText = OakText(R.string.sni_monthly_savings_base_funds_flow_title),
                    contentText = OakText(R.string.sni_monthly_savings_base_funds_flow_text),
                    cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    outerMargins = createDefaultLayoutParams(),
                    cardClickListener = { onFlowSelected(MonthlySavingsFundFlowType.BASE_FUNDS) }
                ))
                add(OakActionCardImageRightItem(
                    titleText = OakText(R.string.sni_monthly_savings_sustainable_funds_flow_title),
                    contentText = OakText(R.string.sni_monthly_savings_sustainable_funds_flow_text),
                    cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    outerMargins = createDefaultLayoutParams(),
                    cardClickListener = { onFlowSelected(MonthlySavingsFundFlowType.SUSTAINABLE_FUNDS) }
                ))

                // The advice card needs both the entry flag and canShowGbaEntry from the state.
                if (featureFlags.isEnabled("sb-1177_gba_entry") && state.canShowGbaEntry) {
                    // With the channel-switching flag the card gets a button with an external
                    // icon, and only the button reacts. Without the flag the whole card is
                    // clickable. Both pass true, and the fragment checks the same flag again to
                    // choose its path.
                    if (featureFlags.isEnabled("sb-1396_gba_app_channel_switching")) {
                        add(OakActionCardImageRightItem(
                            titleText = OakText(R.string.sni_funds_get_help_all_the_way),
                            contentText = OakText(R.string.sni_funds_get_help_all_the_way_desc),
                            cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                            buttonText = OakText(R.string.generic_advisory_before_you_start_advice_session_button),
                            buttonIconType = OakActionCardButtonIconType.External,
                            outerMargins = createDefaultLayoutParams(),
                            buttonClickListener = { onGoalBasedAdviceClicked(true) }
                        ))
                    } else {
                        add(OakActionCardImageRightItem(
                            titleText = OakText(R.string.sni_funds_get_help_all_the_way),
                            contentText = OakText(R.string.sni_funds_get_help_all_the_way_desc),
                            cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                            outerMargins = createDefaultLayoutParams(),
                            cardClickListener = { onGoalBasedAdviceClicked(true) }
                        ))
                    }
                }

                // The all funds card uses the Apricot style, unlike the Turquoise cards above, and
                // is always last.
                add(OakActionCardImageRightItem(
                    titleText = OakText(R.string.sni_monthly_savings_all_funds_flow_title),
                    contentText = OakText(R.string.sni_monthly_savings_all_funds_flow_text),
                    cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    outerMargins = createDefaultLayoutParams(),
                    cardClickListener = { onFlowSelected(MonthlySavingsFundFlowType.ALL_FUNDS) }
                ))
            }
        }
    }

}
