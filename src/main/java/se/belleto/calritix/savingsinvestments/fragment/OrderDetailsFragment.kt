/*
 * Renders the details of one savings order taken from the navigation args, in a recycler view
 * under a toolbar. onViewCreated turns the order UI model into a flat list of Groupie items and
 * pushes it into infoSection, which sits inside a fresh GroupAdapter. It then starts observing the
 * view model's state and hands the adapter and view model to setupManagedFragment. The view
 * binding exists only between onViewCreated and onDestroyView, while infoSection lives as long as
 * the fragment itself. A delete button appears only when the order's operation is CANCEL, and its
 * click goes through infoSection.onClickDeleteOrder.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.spaceOutCharacters
import se.belleto.calritix.savingsinvestments.extensions.toDateShort
import se.belleto.calritix.savingsinvestments.extensions.toFormattedString
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.OrderDetailsInfoSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderStatus
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.TransactionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.ui.model.Operation
import se.belleto.calritix.savingsinvestments.utils.tickerRowConfig
import se.belleto.calritix.savingsinvestments.utils.tickerRowDescriptionCompactConfig
import se.belleto.calritix.savingsinvestments.viewmodel.OrderDetailsViewModel
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class OrderDetailsFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no views after its
     * view is destroyed. Readers must cope with it being null.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * navArgs reads the arguments bundle lazily on first access. It is exposed through getArgs so
     * DeleteOrderDialogAction can read the same order.
     */
    private val orderDetailsArgs: OrderDetailsFragmentArgs by navArgs()

    /**
     * One section instance serves every view the fragment creates. Its callbacks are bound to this
     * fragment, and it is re-added to each new adapter, which is why onDestroyView detaches it.
     */
    private val infoSection: OrderDetailsInfoSection = OrderDetailsInfoSection(
        onClickMoreInfo = this::onMoreInfoSelected,
        onClickDeleteOrder = this::onUserDeleteOrder
    )

    val viewModel: OrderDetailsViewModel by viewModels()
    /**
     * Built once and reused for every view. Each observe call ties it to the current
     * viewLifecycleOwner.
     */
    private val viewModelObserver = OrderDetailsObserver(this, 1)

    /**
     * Removing the section unregisters the old adapter from it. Without this, the long-lived
     * section would keep notifying an adapter that belongs to a destroyed view.
     */
    override fun onDestroyView() {
        (binding?.recyclerView?.adapter as? GroupAdapter<*>)?.remove(infoSection)
        super.onDestroyView()
        // Cleared after super.onDestroyView, so the binding stays usable during the superclass
        // teardown.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout is already inflated from the id given to the Fragment constructor, so it only
        // needs binding here, not inflating.
        val fragmentBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding = fragmentBinding

        fragmentBinding.toolbar.setupToolbar(
            title = R.string.investment_order_details_header.toOakTextOrEmpty(),
            onNavigationClick = {
                requireActivity()
                    .onBackPressed()
            }
        )

        val adapter = GroupAdapter<GroupieViewHolder>()

        // The section is added while still empty. The update call after the list is built fills it
        // and notifies this adapter.
        adapter.add(infoSection)

        // run makes the order model the receiver, so its properties read directly. this@run is the
        // model passed to onMoreInfoSelected.
        val items = getArgs().savingsInvestmentsOrderUiModel.run {
            val context = requireContext()
            // The list holds nullable items so optional rows can be added as null. filterNotNull
            // strips them before the section is updated.
            buildList<Item<*>?> {
                // The ticker row title pairs the fund name with the formatted amount.
                val rowConfig = tickerRowConfig(
                    ticker = fundName,
                    quantityAndUnit = amount.formatAmount()
                )
                // Two compact columns under the title: type shows the raw type text, and status is
                // resolved from its string resource through the context.
                val descriptionConfig = tickerRowDescriptionCompactConfig(
                    leftDescription = TickerRowDataHolder(
                        header = context.getString(R.string.investment_account_order_column_header_type),
                        trailingText = type,
                        contentDescription = null
                    ),
                    rightDescription = TickerRowDataHolder(
                        header = context.getString(R.string.investment_account_order_column_header_status),
                        trailingText = context.getString(status.stringRes),
                        contentDescription = null
                    )
                )

                // The top block is a spacer, the tappable table row and a divider. Tapping the row
                // opens more info for this same order.
                addAll(
                    listOf(
                        OakSpaceItem(),
                        OakTableRowItem(
                            titleConfig = rowConfig,
                            tableRowConfig = descriptionConfig,
                            onItemClick = { infoSection.onMoreInfoSelected(this@run) }
                        ).formatContentDescription(
                            FormatterConfigs(null)
                        ),
                        OakFullBleedDividerItem()
                    )
                )

                // The "your order" block: creation date, status, an optional order type row, an
                // optional completion or cancellation date, the order id, the fee, the total and
                // the fund details.
                addAll(
                    buildList<Item<*>?> {
                        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                        add(OakHeaderItem(text = R.string.investment_order_your_order_header.toOakTextOrEmpty()))
                        add(
                            OakDenseListItem(
                                OakTextConfig(R.string.investment_order_creation_date.toOakTextOrEmpty()),
                                ValueTextConfig(OakTextConfig(createdAt.toDateShort().toOakText()))
                            ).withFormattedDescription()
                        )
                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(R.string.investment_account_order_column_header_status)),
                                ValueTextConfig(OakTextConfig(status.stringRes.toOakTextOrEmpty()))
                            )
                        )

                        // The order type row is only shown for buy and sell of regular and switch orders
                        when (orderType to transactionType) {
                            // The pair lets one branch match both values. For example,
                            // REGULAR_ORDER with BUY gives the buy-type label with the regular
                            // order's text, while ORDER with BUY, or a null type, reaches else and
                            // adds no row.
                            OrderType.REGULAR_ORDER to TransactionType.BUY,
                            OrderType.SWITCH_ORDER to TransactionType.BUY,
                            -> {
                                OakDenseListItem(
                                    OakTextConfig(R.string.investment_order_buy_type.toOakTextOrEmpty()),
                                    ValueTextConfig(OakTextConfig(orderType?.stringRes.toOakTextOrEmpty()))
                                )
                            }
                            OrderType.REGULAR_ORDER to TransactionType.SELL,
                            OrderType.SWITCH_ORDER to TransactionType.SELL,
                            -> {
                                OakDenseListItem(
                                    OakTextConfig(R.string.investment_order_sell_type.toOakTextOrEmpty()),
                                    ValueTextConfig(OakTextConfig(orderType?.stringRes.toOakTextOrEmpty()))
                                )
                            }
                            else -> null
                        }?.let { add(it) }

                        // Only COMPLETED and CANCELLED orders get a date row. The label is the
                        // status text itself, with completedAt or cancelledAt as the value.
                        when (status) {
                            OrderStatus.COMPLETED -> {
                                add(
                                    OakDenseListItem(
                                        OakTextConfig(status.stringRes.toOakTextOrEmpty()),
                                        ValueTextConfig(OakTextConfig(completedAt.toDateShort().toOakText()))
                                    )
                                )
                            }
                            OrderStatus.CANCELLED -> {
                                add(
                                    OakDenseListItem(
                                        OakTextConfig(status.stringRes.toOakTextOrEmpty()),
                                        ValueTextConfig(OakTextConfig(cancelledAt.toDateShort().toOakText()))
                                    )
                                )
                            }
                            else -> {
                                // No dense list item
                            }
                        }

                        // The row appears only when orderId is non-null. The id is shown after
                        // toInt, and only the accessibility text is passed through
                        // spaceOutCharacters.
                        orderId?.let {
                            val orderIdText = it.toInt().toString()
                            val labelId = OakTextConfig(OakText(R.string.investment_order_id_label), null)
                            val cd = OakText(orderIdText.spaceOutCharacters())

                            add(
                                OakDenseListItem(
                                    labelId,
                                    ValueTextConfig(OakTextConfig(OakText(orderIdText), cd))
                                )
                            )
                        }

                        // The label comes from deliveryType. The fee is formatted with
                        // Convert.decimalFormat, or shown as an em dash when prognosisOrderFee is
                        // null.
                        add(
                            OakDenseListItem(
                                OakTextConfig(deliveryType.toOakTextOrEmpty()),
                                ValueTextConfig(OakTextConfig((
                                    prognosisOrderFee?.let { Convert.decimalFormat.format(it.toDouble()) }
                                        ?: "\u2014"
                                    ).toOakText()))
                            )
                        )

                        // SUBMITTED and RECEIVED orders label the sum as a preliminary total.
                        // Every other status uses the transaction amount label.
                        val totalAmountText = when (status) {
                            OrderStatus.SUBMITTED,
                            OrderStatus.RECEIVED,
                            -> {
                                R.string.investment_order_preliminary_total_value
                            }
                            else -> {
                                R.string.investment_account_transaction_details_amount
                            }
                        }.toOakTextOrEmpty()

                        // The amount value is inserted into the SEK amount format string, then
                        // wrapped as text with a formatted content description.
                        add(
                            OakSectionSummaryItem(
                                label = totalAmountText,
                                value = ResourcesUtil.getFormattedString(
                                    R.string.generic_amount_sek_format,
                                    amount?.value.toFormattedString()
                                ).toOakText()
                            ).withFormattedDescription()
                        )

                        add(
                            OakHeaderItem(text = R.string.investment_order_information_section_label_fund.toOakTextOrEmpty())
                        )

                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(R.string.investment_order_fund_cut_off_time_label)),
                                ValueTextConfig(OakTextConfig(OakText(cutOffTime.toString())))
                            )
                        )

                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(R.string.investment_order_base_currency_label)),
                                ValueTextConfig(OakTextConfig(OakText(instrumentDetail?.currency)))
                            )
                        )
                    }
                )

                // For any operation other than CANCEL this adds null, which is filtered out later.
                // The button's click reuses the section's delete callback.
                add(
                    operation
                        .takeIf { it == Operation.CANCEL }
                        ?.let {
                            OakButtonsItem(
                                combination = Combination.TEXT,
                                primaryButton = ButtonConfig(
                                    text = R.string.generic_delete.toOakTextOrEmpty(),
                                    onClick = infoSection.onClickDeleteOrder
                                )
                            )
                        }
                )
            }
        }

        // Null placeholders are dropped here, so only real rows reach the section.
        infoSection.update(items.filterNotNull(), true)

        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, even though
        // the fragment and observer live on.
        viewModel.viewState
            .observe(viewLifecycleOwner, viewModelObserver)

        setupObserver()

        // The adapter is attached only after the section has its rows, so the first layout already
        // has content.
        fragmentBinding.recyclerView.adapter = adapter

        setupManagedFragment(
            viewLifecycleOwner,
            adapter,
            viewModel,
            parentFragmentManager
        )
    }

    /**
     * Does nothing while the binding is null, that is, outside the view's lifetime.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Public accessor used by DeleteOrderDialogAction to read the order model from the args.
     */
    fun getArgs(): OrderDetailsFragmentArgs = orderDetailsArgs
}
