/*
 * Shows a market-price switch, a help link and, when needed, a prominent outside-market-hours
 * warning above the switch. The section refreshes itself from view model LiveData. Each observer
 * set up in init calls updateItems, which reads the current view model state rather than the
 * emitted value. When the market price is hidden, or the latest estimation does not explicitly
 * allow it, updateItems builds no items; otherwise it rebuilds the whole list and passes it to
 * update.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.SecurityDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.OrderValidationViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class MarketPriceToggleSection(
    owner: LifecycleOwner,
    val showMarketPrice: Boolean,
    val orderValidationViewModel: OrderValidationViewModel,
    val loadingStateViewModel: SecurityDetailsViewModel,
    val onAction: () -> Unit,
    val helpLink: () -> Unit
) : Section() {

    /**
     * Each of the three sources triggers a full rebuild. The observers end with [owner], so a
     * section made again for a new screen leaves none behind on the view models.
     */
    init {
        loadingStateViewModel.isLoading.observe(owner) {
            updateItems()
        }

        orderValidationViewModel.marketPriceLiveData.observe(owner) {
            updateItems()
        }

        orderValidationViewModel.orderEstimationLiveData.observe(owner) {
            updateItems()
        }
    }

    fun updateItems() {
        // Comparing with != true treats a missing response, a missing estimation or a null flag
        // the same as false.
        if (orderValidationViewModel.isMarketPriceHidden() ||
            orderValidationViewModel.orderEstimationResponse?.estimation?.isMarketPriceAllowed != true
        ) {
            // In that case the method returns before any items are built.
            this.F()
            return
        }

        val list = listOf<Item<*>?>(
            OakSpaceItem(size = OakSpacingSize.DEFAULT),
            takeIf {
                showMarketPrice && orderValidationViewModel.isMarketPriceSelected() &&
                    orderValidationViewModel.isWithinMarketHours == false
            }
                ?.run {
                    OakAttentionLargeItem(
                        style = OakAttention.Variant.PROMINENT,
                        title = OakTextConfig(OakText(R.string.trading2_mp_outside_market_hours_title), null),
                        body = OakTextConfig(OakText(R.string.trading2_mp_outside_market_hours_text), null),
                        id = Objects.hash(
                            MarketPriceToggleSection::class.X(),
                            R.layout.oak_attention_large_item
                        ).toLong()
                    )
                },
            OakSelectionItem(
                config = SelectionConfig(
                    type = SelectionType.RIGHT_SWITCH,
                    checked = orderValidationViewModel.isMarketPriceSelected(),
                    isEnabled = loadingStateViewModel.isLoading.value != true,
                    listener = { onAction() }
                ),
                textConfig = TextConfig(
                    OakText(R.string.trading_input_market_price),
                    null
                ),
                id = Objects.hash(R.string.trading_input_market_price).toLong()
            ),
            OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.trading_input_market_price_helper_text),
                id = Objects.hash(R.string.trading_input_market_price_helper_text).toLong(),
                listener = { helpLink() }
            )
        ).filterNotNull().toList()

        this.update(list, true)
    }
}
