/*
 * Shows one secondary "pay and transfer" button followed by triple spacing, but only when
 * TdeLinkProvider reports a link named "PaymentBaseinfo"; otherwise it calls notAvailable() and
 * adds no items.
 */
package se.belleto.calritix.oldstartpage.payment

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class NewPaymentTransferSwidget : Swidget() {
    override val swidgetId = "NEW_PAYMENT_TRANSFER"

    /**
     * Created once per instance and invoked from the button's click lambda, so each press runs
     * this same action.
     */
    val clickAction = action()

    override fun buildItems() {
        LogService.d("Swidget", swidgetId)

        // The link check runs on every build, so the button appears or disappears as the link's
        // availability changes between builds.
        if (TdeLinkProvider.hasLink("PaymentBaseinfo")) {
            update(
                listOf(
                    OakButtonItem(
                        Button.SECONDARY,
                        OakText(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_pay_and_transfer)),
                        { clickAction() },
                        contentDescription = OakText(R.string.payment_transfer_pay_and_transfer)
                    ),
                    OakSpaceItem(OakSpacingSize.TRIPLE)
                ),
                true
            )
        } else {
            notAvailable()
        }
    }
}
