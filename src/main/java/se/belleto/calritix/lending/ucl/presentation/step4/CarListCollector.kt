/*
 * Builds the car list rows for the car info screen from a list of car costs, then adds either an
 * add-car row or a help link after them. collect first clears the fragment's scrollViewAdapter and
 * re-adds the fragment's carListSection. It then fills that section with one row per cost, each
 * followed by a divider. Rows and the trailing item get click listeners that carry the fragment
 * and an index. Because the adapter and the section belong to the fragment and are emptied first,
 * each call replaces what an earlier call built.
 */
package se.belleto.calritix.lending.ucl.presentation.step4

import se.belleto.calritix.lending.ucl.domain.model.UCLCarCost
import se.belleto.calritix.lending.ucl.domain.model.UCLCarCostType
import se.belleto.calritix.lending.util.extensions.describe
import se.belleto.calritix.lending.util.extensions.formatAmount
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

internal class CarListCollector(
    private val fragment: UCLCarInfoFragment,
    private val costs: List<UCLCarCost>,
) {
    fun collect() {
        // Clearing first lets every call rebuild from scratch; without it the section and the
        // trailing item would pile up on each model update.
        fragment.scrollViewAdapter.clear()
        fragment.scrollViewAdapter.add(fragment.carListSection)

        // The same section object is reused across calls, so its own rows must be emptied as well.
        fragment.carListSection.clear()

        // The leading divider is added only when at least one row follows, so an empty list shows
        // no stray line.
        if (costs.isNotEmpty()) {
            fragment.carListSection.add(
                OakFullBleedDividerItem()
            )
        }
        costs.forEachIndexed { index, carCost ->
            val numberSuffix = if (costs.size > 1) (index + 1).toString()  else ""

            // A null type leaves the row with no right-hand value, and any non-null type other
            // than OWNED is shown as leased.
            val valueText = when (carCost.type) {
                UCLCarCostType.OWNED -> {
                    fragment.getString(R.string.loan_ucl_car_info_car_list_car_self_owned)
                }
                null -> {
                    null
                }
                else -> {
                    fragment.getString(R.string.loan_ucl_car_info_car_list_car_leased)
                }
            }
            // The second line exists only when cost is non-null and shows it as a short per-month
            // amount. listIndex is the zero-based position in costs.
            val listItem = OakListItem(
                firstLineConfig = MaxTextConfig(
                    OakText(
                        fragment.getString(
                            R.string.loan_ucl_car_info_car_list_car_nr,
                            numberSuffix,
                        )
                    )
                ),
                secondLineConfig = carCost.cost?.let {
                    TextConfig(
                        OakText(
                            fragment.getString(
                                R.string.generic_kr_per_month_format_short,
                                it.formatAmount(),
                            )
                        )
                    )
                },
                rightValueConfig = valueText?.let { ValueConfig(OakText(it)) },
                onItemClick = CarItemClickListener(
                    fragment = fragment,
                    listIndex = index,
                ),
            )

            fragment.carListSection.add(listItem.describe())
            // With n costs and n > 0, the section ends up with n + 1 dividers.
            fragment.carListSection.add(
                OakFullBleedDividerItem()
            )
        }

        // With zero or one car an add row is offered, using listener argument 0. With two or more
        // cars a help link replaces it, using argument 1.
        if (costs.size < 2) {
            fragment.scrollViewAdapter.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_add,
                    firstLineConfig = TextConfig(
                        OakText(R.string.loan_ucl_car_info_car_list_add)
                    ),
                    onItemClick = AddCarClickListener(fragment, 0),
                )
            )
        } else {
            // The help text depends on isSingle from the activity-scoped form view model.
            val info = if (fragment.getFormViewModel().isSingle) {
                fragment.getString(R.string.loan_ucl_car_info_car_list_car_help_single)
            } else {
                fragment.getString(R.string.loan_ucl_car_info_car_list_car_help_not_single)
            }

            fragment.scrollViewAdapter.add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(info),
                    onClick = AddCarClickListener(fragment, 1),
                )
            )
        }
    }

}
