/*
 * Shows a bottom sheet listing the partial fills of an order, taken from the navigation argument.
 * The sheet starts with a header and a three-column table header (price with the fill currency,
 * quantity, date and time). It then has one table row and one divider for each fill, followed by a
 * summary item with vwap and total quantity. An explanation text is added only when the order is
 * not fully filled. All items go into a ScrollViewAdapter, which is attached to the recycler view
 * of the inflated layout once every item has been added.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.prepareSavingsInvestmentBottomSheet
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.ui.model.PartialFillsUiModel
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

class OrderDetailsEtiPartialTradesBottomSheetFragment : OakBottomSheetDialogFragment() {

    private val args: OrderDetailsEtiPartialTradesBottomSheetFragmentArgs by navArgs()
    /**
     * Lazy, so the navigation arguments are read on first use in onViewCreated rather than when
     * the fragment is constructed, which is before its arguments are available.
     */
    private val partialFills: PartialFillsUiModel by lazy { args.args }

    /**
     * Inflates without attaching to the container, because the fragment framework adds the
     * returned root itself. The binding is used here only to return its root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = SavingsBottomSheetLinearLayoutBinding.bind(
            inflater.inflate(
                R.layout.savings_bottom_sheet_linear_layout,
                container,
                false
            )
        ).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view again instead of keeping the binding from onCreateView. bind looks up the
        // child views of the same inflated layout.
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)
        prepareSavingsInvestmentBottomSheet(binding)

        val adapter = ScrollViewAdapter()

        adapter.apply {
            add(
                OakHeaderItem(
                    headerText = OakText(R.string.investment_order_partial_fills_header)
                )
            )

            // Kept in a variable because the accessibility description of each fill row reuses
            // these header columns. The third column takes 0.4 of the width and is aligned to the
            // end; the first two columns give no widthPercent.
            val headerRowConfig = TableRowConfig(
                listOf(
                    ColumnConfig(
                        text = OakText(
                            view.context.getString(
                                R.string.investment_order_price_with_currency_header,
                                partialFills.currency
                            )
                        ),
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    ColumnConfig(
                        text = OakText(R.string.investment_order_quantity_header),
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    ColumnConfig(
                        text = OakText(R.string.investment_order_date_and_time_header),
                        widthPercent = 0.4F,
                        horizontalAlignment = Gravity.END,
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                    )
                )
            )

            add(OakTableHeaderItem(config = headerRowConfig))

            // An empty fills list leaves the header row with no data rows. Every row repeats the
            // header's width and alignment for the third column, so the date column lines up with
            // its header. Each row is followed by a divider, the last one included.
            partialFills.fills.forEach {
                val rowConfig = TableRowConfig(
                    listOf(
                        ColumnConfig(
                            text = OakText(it.price),
                            maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                        ),
                        ColumnConfig(
                            text = OakText(it.quantity),
                            maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                        ),
                        ColumnConfig(
                            text = OakText(it.dateTime),
                            widthPercent = 0.4F,
                            horizontalAlignment = Gravity.END,
                            maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                        )
                    )
                )

                // Rows are described together with the header columns for accessibility
                add(
                    OakTableRowItem(config = rowConfig).formatContentDescription(
                        FormatterConfigs(
                            null,
                            tableConfigs = ItemConfigs.TableConfigs(rowConfig, headerRowConfig.columns),
                            isFocusable = true
                        )
                    )
                )

                add(OakFullBleedDividerItem())
            }

            // The first line pairs the vwap label with the quantity header resource, reused here
            // as a label. The second line holds the vwap value and the total quantity beneath
            // those labels.
            add(
                OakListItem(
                    primaryTextConfig = TextConfig(
                        text = OakText(R.string.investment_order_vwap_label),
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    primaryValueConfig = ValueConfig(
                        text = OakText(R.string.investment_order_quantity_header),
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    secondaryTextConfig = TextConfig(
                        text = OakText(partialFills.vwap),
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    secondaryValueConfig = ValueConfig(
                        text = OakText(partialFills.totalQuantity),
                        maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                    )
                ).formatContentDescription(FormatterConfigs(null, isFocusable = true))
            )

            // For a fully filled order the sheet ends with the summary item.
            if (!partialFills.isFullyFilled) {
                add(
                    OakCopyTextItem(
                        text = R.string.investment_order_partial_fills_explanation.toOakTextOrEmpty()
                    )
                )
            }
        }

        // Attached after all items are added, so the list is complete when it is first shown.
        adapter.attachTo(binding.recyclerView, false)
    }
}
