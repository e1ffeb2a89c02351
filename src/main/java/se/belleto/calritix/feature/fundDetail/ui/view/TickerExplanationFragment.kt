/*
 * A full-screen dialog that explains one fund figure, chosen by the fundDetailTickerType
 * navigation argument. onCreate sets the dialog style. onViewCreated then binds a
 * toolbar-plus-RecyclerView layout, titles it from the ticker type and fills a Groupie adapter
 * once, with items built from the other nav arguments. RISK shows fixed text, TOTAL_FEE lists
 * seven fee rows from fundDetailFees, and ONE_YEAR lists performance rows from
 * fundDetailPerformanceOverview. The list is never updated afterwards.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavArgsLazy
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.fundDetail.extentions.addFormattedValueItem
import se.belleto.calritix.feature.fundDetail.ui.item.FundDetailTickerType
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class TickerExplanationFragment : DialogFragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * Arguments are parsed on the first read of value. A fragment created without arguments throws
     * IllegalStateException at that read, not at construction.
     */
    private val navArgs = NavArgsLazy(TickerExplanationFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, which happens after onCreate, so
        // this call cannot move later.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentRecyclerViewWithToolbarBinding.bind(view)) {
            // The title comes from the ticker type's string resource, and the toolbar's navigation
            // action dismisses the dialog.
            toolbar.setupWithTitle(
                OakText(navArgs.value.fundDetailTickerType.stringRes)
            ) { dismiss() }

            val itemDecoration = OakItemDecoration.Builder(requireContext()).apply {
                // The first-divider flag is turned off on the builder's decoration before divider
                // and background layouts are registered for oak_list_item rows.
                decoration.showFirstDivider = false
                addDividerLayout(R.layout.oak_list_item, true)
                addBackgroundLayout(R.layout.oak_list_item)
            }.decoration

            recyclerView.addItemDecoration(itemDecoration)

            // update is called once with the full list before the adapter is attached, so the
            // screen shows a fixed set of items.
            val adapter = GroupAdapter<GroupieViewHolder>().also {
                it.update(
                    mutableListOf<Item<*>>().apply {
                        // For TOTAL_FEE or ONE_YEAR with null nav data, the list stays empty and
                        // only the toolbar is shown.
                        when (navArgs.value.fundDetailTickerType) {
                            FundDetailTickerType.RISK -> {
                                // RISK needs no other arguments. It adds a double space and one
                                // copyable description text, two items in all.
                                this += listOf(
                                    OakSpaceItem(OakSpacingSize.DOUBLE),
                                    OakCopyTextItem(
                                        OakText(R.string.fund_detail_total_risk_level_description)
                                    )
                                )
                            }
                            FundDetailTickerType.TOTAL_FEE -> {
                                // Seven rows follow the header, always in this order: total, buy,
                                // sell, transaction cost, management, performance and other costs.
                                // Formatting of each value is left to addFormattedValueItem, which
                                // is called in the list's apply scope.
                                navArgs.value.fundDetailFees?.let { fundDetailFees ->
                                    val resources = requireContext().resources

                                    this += listOf(
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakHeaderItem(
                                            title = OakText(R.string.fund_details_cumulative_cost_page_fees)
                                        )
                                    )

                                    addFormattedValueItem(
                                        resources,
                                        R.string.fund_detail_total_fee,
                                        fundDetailFees.totalFee
                                    )

                                    addFormattedValueItem(
                                        resources,
                                        R.string.fund_detail_explanation_buy_fee,
                                        fundDetailFees.buyFee
                                    )

                                    addFormattedValueItem(
                                        resources,
                                        R.string.fund_detail_explanation_sell_fee,
                                        fundDetailFees.sellFee
                                    )

                                    addFormattedValueItem(
                                        resources,
                                        R.string.fund_detail_transaction_cost,
                                        fundDetailFees.transactionCost
                                    )

                                    addFormattedValueItem(
                                        resources,
                                        R.string.fund_detail_management_fee_no_parentheses,
                                        fundDetailFees.managementFee
                                    )

                                    addFormattedValueItem(
                                        resources,
                                        R.string.fund_detail_explanation_performance_fee,
                                        fundDetailFees.performanceFee
                                    )

                                    addFormattedValueItem(
                                        resources,
                                        R.string.fund_detail_other_costs_no_parentheses,
                                        fundDetailFees.otherCosts
                                    )
                                }
                            }
                            FundDetailTickerType.ONE_YEAR -> {
                                // A null overview adds nothing, not even the header.
                                navArgs.value.fundDetailPerformanceOverview?.let { fundHistories ->
                                    this += listOf(
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakHeaderItem(
                                            title = OakText(R.string.fund_details_performance)
                                        )
                                    )

                                    // The header is already in place, so an empty overview shows a
                                    // title with no rows.
                                    if (fundHistories.isNotEmpty()) {
                                        for (history in fundHistories) {
                                            // Each history becomes one row, with its name as text
                                            // and its percentage passed to generic_percent_format.
                                            // For example, two histories give five items: space,
                                            // header, two rows, space.
                                            this += OakListItem(
                                                textConfig = TextConfig(
                                                    text = OakText(history.name)
                                                ),
                                                value = ValueConfig(
                                                    OakText(
                                                        requireContext().getString(
                                                            R.string.generic_percent_format,
                                                            history.percentage
                                                        )
                                                    )
                                                )
                                            )
                                        }
                                    }

                                    // The closing space is added whether or not any rows were.
                                    this += OakSpaceItem(OakSpacingSize.DOUBLE)
                                }
                            }
                        }
                    }
                )
            }

            recyclerView.adapter = adapter
        }
    }
}
