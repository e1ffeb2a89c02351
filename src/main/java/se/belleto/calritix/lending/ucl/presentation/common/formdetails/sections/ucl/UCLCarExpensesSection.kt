/*
 * Turns the car list of a UCLForm into summary rows: a spacer and header, then either a single
 * empty-state line or one row per car whose layout depends on its cost type. All rows are appended
 * through the inherited add during construction, so the section is complete once the constructor
 * returns, and items are added in the order of these calls.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCostType
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lending.util.extensions.formatCurrency
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Builds the car-expenses rows of the form summary, one list item per entry in form.cars, in
 * list order.
 */
internal class UCLCarExpensesSection(
    val form: UCLForm
) : UCLDetailsSection() {

    init {
        add(OakSpaceItem())
        add(OakHeaderItem(OakText(R.string.loan_ucl_verify_car_expenses)))

        // An empty list adds the empty-state copy text, and the loop below then adds nothing, so
        // no car rows follow it.
        if (form.cars.isEmpty()) {
            add(OakCopyTextItem(OakText(R.string.loan_ucl_verify_car_expenses_empty)))
        }

        // Numbering is one-based: with three cars the rows get "1", "2" and "3", while a single
        // car gets an empty string in the car-number format.
        form.cars.forEachIndexed { index, carCost ->
            val index = index + 1

            // The car number is only shown when there are several cars
            val indexString = if (form.cars.size > 1) index.toString() else ""

            when (carCost.type) {
                // Owned cars get no second line, only the car number and the self-owned value on
                // the right.
                UCLCarCostType.OWNED -> {
                    add(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(
                                OakText(
                                    text = ResourcesUtil.getFormattedString(R.string.loan_ucl_car_info_car_list_car_nr, indexString)
                                )
                            ),
                            rightValueConfig = MaxValueConfig(OakText(R.string.loan_ucl_car_info_car_list_car_self_owned))
                        )
                    )
                }
                else -> {
                    // Every type other than OWNED takes this branch, which shows the leased value
                    // on the right. The second line joins the leasing-fee label, a space, and the
                    // cost run through formatCurrency and the per-month format; a null cost leaves
                    // that text null. Only this row is passed through applyAccessibility.
                    add(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(
                                OakText(
                                    text = ResourcesUtil.getFormattedString(R.string.loan_ucl_car_info_car_list_car_nr, indexString)
                                )
                            ),
                            secondLineConfig = MaxTextConfig(
                                OakText(
                                    text = carCost.cost?.let {
                                        "${ResourcesUtil.getString(R.string.loan_ucl_car_info_car_list_car_leasing_fee)} " +
                                            ResourcesUtil.getFormattedString(R.string.generic_kr_per_month_format, it.formatCurrency())
                                    }
                                )
                            ),
                            rightValueConfig = MaxValueConfig(OakText(R.string.loan_ucl_car_info_car_list_car_leased))
                        ).applyAccessibility()
                    )
                }
            }
        }
    }
}
