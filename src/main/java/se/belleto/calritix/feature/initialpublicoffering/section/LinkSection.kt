/*
 * Shows two question chips and a sign-up button, sending each tap to one of three callbacks passed
 * to the constructor. bindItems replaces the section's whole content with this fixed layout on
 * every call, so calling it again does not duplicate rows.
 */
package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IpoOfferingLinkItems
import se.belleto.calritix.savingsinvestments.groupie.ChipGroupItem
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class LinkSection(
    private val whatIsItClickListener: () -> Unit,
    private val howDoesItWorkClickListener: () -> Unit,
    private val signUpClickListener: () -> Unit,
) : Section() {
    fun bindItems(items: IpoOfferingLinkItems) {
        // update swaps the section's children for this list, keeping spacing, chips and button in
        // this order.
        update(
            listOf(
                OakSpaceItem(),
                ChipGroupItem(
                    "",
                    listOf(
                        ResourcesUtil.getString(R.string.ipo_offering_what_is_it_question),
                        ResourcesUtil.getString(R.string.ipo_offering_how_does_it_work_question),
                    ),
                    OakChip.Style.ACTION,
                    { null },
                    { null },
                    { _, _ -> },
                    onCloseIconClicked = { index ->
                        when (index) {
                            // Only the chip's close-icon tap is routed here. The index follows the
                            // label list above, so 0 is the "what is it" question and 1 the "how
                            // does it work" question. Any other index does nothing.
                            0 -> whatIsItClickListener.invoke()
                            1 -> howDoesItWorkClickListener.invoke()
                        }
                    },
                ),
                OakSpaceItem(
                    size = OakSpacingSize.DOUBLE,
                ),
                OakButtonsItem(
                    primaryButton =
                        ButtonConfig(
                            text = OakText(R.string.ipo_sign_up),
                            onClick = signUpClickListener,
                        ),
                    combination = Combination.PRIMARY,
                ),
            ),
        )
    }
}
