package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Section
import se.belleto.calritix.feature.initialpublicoffering.listitem.QuantityStepperItem

/**
 * The sign-up's application: the account that pays and the quantity stepper, filled by the sign-up screen.
 * [onQuantityUpdated] hears each quantity the stepper sets; [onAddClick] is the account row's click.
 */
class ApplicationSection(
    val onQuantityUpdated: (Long) -> Unit,
    val title: String,
) : Section() {
    var quantityStepper: QuantityStepperItem? = null
    var onAddClick: (() -> Unit)? = null
}
