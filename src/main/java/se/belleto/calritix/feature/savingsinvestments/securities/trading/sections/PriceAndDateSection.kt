/*
 * Arranges the price-and-date step of order entry as a Groupie Section whose child groups are
 * chosen from OrderValidationViewModel state and rebuilt on each state change. updateSections
 * picks between three layouts: an edit layout, a normal layout with a date picker and valid-to
 * help link, and a normal layout with the analysis slider and section. The children are created
 * once and handed back to update on every rebuild.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.DatePickerItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.SecurityDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.PriceAndDateFragmentAction
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OrderValidationViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSliderItem2
import se.belleto.calritix.ui.utils.OakText

internal class PriceAndDateSection(
    private val orderValidationViewModel: OrderValidationViewModel,
    private val loadingStateViewModel: SecurityDetailsViewModel,
    helpLink: () -> Unit,
    fragmentAction: PriceAndDateFragmentAction
) : Section() {
    /**
     * Lazy children are built on first use in updateSections. The slider item, for instance, is
     * never created unless analysis mode is reached outside edit mode.
     */
    private val preliminaryCalculationSection by lazy { PreliminaryCalculationSection(orderValidationViewModel, loadingStateViewModel) }
    private val tradePrice by lazy { TradePriceSection(orderValidationViewModel, loadingStateViewModel) }
    private val pickDate by lazy { DatePickerItem(orderValidationViewModel) }
    private val analysisClickListener by lazy { OakSliderItem2(orderValidationViewModel, fragmentAction) }
    /**
     * These must stay above init, because the first updateSections call in init reads them and
     * properties declared below init would still be null then.
     */
    private val needAnalysisSection: Section = Section()
    private val viewAndChangeOrderSection: Section = Section()
    private val validToHelpHeader = OakLinkItem(
        linkType = OakLink.LinkType.HELP,
        linkText = OakText(R.string.trading_input_valid_to_helper_text),
        linkClick = helpLink
    )

    init {
        // Fills the section once before any state hook is attached. After that, each of the four
        // states below gets a block that reruns updateSections.
        updateSections()

        orderValidationViewModel.estimationState.i { updateSections() }
        orderValidationViewModel.validationState.i { updateSections() }
        orderValidationViewModel.orderTypeState.i { updateSections() }
        orderValidationViewModel.loadingState.i { updateSections() }
    }

    private fun updateSections() {
        // In analysis mode without a valid estimation, meaning the estimation is null or isValid
        // is not true, the method calls F() and returns, leaving the previous children in place.
        if (
            orderValidationViewModel.isAnalysisMode() &&
            (
                orderValidationViewModel.orderEstimation?.isValid != true
            )
        ) {
            F()
            return
        }

        val sections = mutableListOf<Group>()
        val isEdit = orderValidationViewModel.isEditOrder()

        // Edit orders show only the order view and the preliminary calculation. Other orders start
        // with the trade price and then add either the analysis pair or the date picker with its
        // help link.
        if (isEdit) {
            sections.add(viewAndChangeOrderSection)
            sections.add(preliminaryCalculationSection)
        } else {
            sections.add(tradePrice)
            sections.add(viewAndChangeOrderSection)
            sections.add(preliminaryCalculationSection)

            if (orderValidationViewModel.isAnalysisMode()) {
                sections.add(analysisClickListener)
                sections.add(needAnalysisSection)
            } else {
                sections.add(pickDate)
                sections.add(validToHelpHeader)
            }
        }

        update(sections.toList(), true)
    }
}
