package se.belleto.calritix.feature.savingsinvestments.securities.details.sections

import com.xwray.groupie.Section
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.PriceAlert

/**
 * The price alerts of the alerts sheet. The sheet fills its rows; the section hands the rows'
 * actions to the sheet: add an alert ([onAdd]), show all alerts ([onShowAll]) and delete one
 * ([onDelete], which asks the customer first); and, where price alerts are not to be had yet, the notification
 * settings ([onMyPages]) and the extra services with real-time prices ([onExtraServices]).
 */
class PriceAlertsSection(
    private val onDelete: (PriceAlert) -> Unit,
    private val onAdd: () -> Unit,
    private val onShowAll: () -> Unit,
    private val onMyPages: () -> Unit,
    private val onExtraServices: () -> Unit,
) : Section() {

    fun onMyPagesClicked() = onMyPages()

    fun onExtraServicesClicked() = onExtraServices()

    val addAlertListener: () -> Unit = { onAdd() }

    val showAllListener: () -> Unit = { onShowAll() }

    /** The delete icon of [alert]'s row. */
    fun confirmDeleteAlert(alert: PriceAlert) = onDelete(alert)
}
