/*
 * Decides what the equity analysis part of an alert sheet shows, based on an
 * AlertBottomSheetState. Outside the analysis tab the section is cleared. An unsubscribed user
 * gets a header, an explanation and a link to notification settings. A subscribed user with the
 * feature available gets one switch, checked by isActive and disabled while the state is loading.
 * A toggle calls onAnalysisToggle without the new value, so the caller works out the result.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AlertBottomSheetState
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SelectedTab
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class EquityAnalysisSection2(
    private val onAlertSettingsClick: () -> Unit,
    private val onAnalysisToggle: () -> Unit
) : Section() {
    /**
     * In some cases nothing is updated and the section keeps its previous items. This happens when
     * equityAnalysisState is null. It also happens when isActive is null while isSubscribed and
     * isAvailable are not false.
     */
    fun updateEquityAnalysis(uiState: AlertBottomSheetState) {
        if (uiState.selectedTab != SelectedTab.ANALYSIS_ALERTS) {
            clear()
            return
        }
        uiState.equityAnalysisState?.let {
            // Only an explicit false counts as unsubscribed. A null value falls through to the
            // availability check.
            if (it.isSubscribed == false) {
                update(
                    listOf(
                        OakBodyHeaderItem(
                            headerText = OakText(R.string.alerts_equtiy_analysis_alerts)
                        ),
                        OakCopyTextItem(
                            OakText(R.string.alerts_need_to_activate_equity_analysis_subscription)
                        ),
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            linkText = OakText(R.string.alerts_notification_settings),
                            onLinkClickAction = onAlertSettingsClick
                        )
                    )
                )
                return
            } else {
                // Here too only false clears. A null availability still shows the switch once
                // isActive is known.
                if (it.isAvailable == false) {
                    clear()
                } else {
                    it.isActive?.let { analysisAlertChecked ->
                        update(
                            listOf(
                                OakSelectionItem(
                                    selectionConfig = SelectionConfig(
                                        SelectionType.RIGHT_SWITCH,
                                        analysisAlertChecked,
                                        !uiState.isLoading,
                                        { onAnalysisToggle() }
                                    ),
                                    title = TextConfig(
                                        OakText(R.string.alerts_activate_equtiy_analysis),
                                        MaxLinesConfig(Int.MAX_VALUE)
                                    ),
                                    id = Objects.hash(R.string.alerts_activate_equtiy_analysis).toLong()
                                )
                            )
                        )
                        return
                    }
                }
            }
        }
    }
}
