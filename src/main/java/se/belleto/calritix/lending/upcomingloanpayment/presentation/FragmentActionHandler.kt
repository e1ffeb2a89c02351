package se.belleto.calritix.lending.upcomingloanpayment.presentation

import se.belleto.calritix.lib.quatevio.sections.PersonalIdInputSection
import se.belleto.calritix.lib.quatevio.sections.PersonalIdInputSectionHandler
import se.belleto.calritix.lib.quatevio.view.ChildServicePowerOfAttorneyItem
import se.belleto.calritix.lib.quatevio.view.ChildServiceTextInputListItem

/**
 * A no-argument action on [receiver]; [index] picks which:
 * 4, builds the personal identity number input of a [PersonalIdInputSection];
 * 5, a power-of-attorney item's link: runs the item's listener (its help sheet).
 */
class FragmentActionHandler<T>(
    private val receiver: Any,
    private val index: Int
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (index) {
        4 -> (receiver as PersonalIdInputSection).run {
            ChildServiceTextInputListItem(
                viewmodel.personalId,
                context.getString(hintTextResId),
                context.getString(helperTextResId),
                PersonalIdInputSectionHandler(this, 0)
            )
        }
        5 -> (receiver as ChildServicePowerOfAttorneyItem).listener.invoke()
        else -> throw IllegalArgumentException("No action $index")
    } as T
}
