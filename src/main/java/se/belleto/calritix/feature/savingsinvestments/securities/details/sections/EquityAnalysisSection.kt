package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Section

/**
 * The equity analysis tab of the alerts sheet. The sheet fills its rows; the section hands the rows' actions on:
 * the alert's switch ([onCheckedChanged]), show all analysis alerts ([onShowAll]) and the notification settings
 * ([onMyPages]).
 */
class EquityAnalysisSection(
    private val onCheckedChanged: (Boolean) -> Unit,
    private val onMyPages: () -> Unit,
    private val onShowAll: () -> Unit,
) : Section() {

    val showAllListener: () -> Unit = { onShowAll() }

    fun onEquityAnalysisAlertsCheckedChanged(isChecked: Boolean) = onCheckedChanged(isChecked)

    fun onMyPagesClicked() = onMyPages()
}
