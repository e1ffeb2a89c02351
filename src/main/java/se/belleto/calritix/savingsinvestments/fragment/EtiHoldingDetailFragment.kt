package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatAssetDate
import se.belleto.calritix.savingsinvestments.extensions.formatPrice
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.getTradeStateText
import se.belleto.calritix.savingsinvestments.extensions.toNumberText
import se.belleto.calritix.savingsinvestments.extensions.trendColor
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.BuySellSwitchButtonsItem
import se.belleto.calritix.savingsinvestments.groupie.createEtiItems
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.ui.showAccessRightDialog
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows one holding as a fixed list: header items, purchase figures, current market data and
 * buy/sell buttons. Every value comes from the navigation arguments, so nothing is loaded here.
 */
class EtiHoldingDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

  /**
   * The adapter belongs to the fragment, not the view, so it outlives a view recreation. The list
   * is rebuilt in onViewCreated, and update replaces the old contents.
   */
  private val itemAdapter = GroupAdapter<GroupieViewHolder>()

  private val navArgs: EtiHoldingDetailFragmentArgs by navArgs()

  /**
   * Both buttons go through the access dialog. The lambda runs the navigation to the trade order,
   * and the dialog decides whether to invoke it based on hasAccess and the account's access
   * rights.
   */
  private fun showAccessRightDialog(type: TradeOrderType) {
    // The when has no else branch, so adding a TradeOrderType value forces a decision here about
    // which permission gates it.
    val hasAccess = when (type) {
      TradeOrderType.BUY -> navArgs.account.canBuy
      TradeOrderType.SELL -> navArgs.account.canSell
    }

    requireContext().showAccessRightDialog(hasAccess, navArgs.account.accessRights) {
      findNavController().navigate(
        EtiHoldingDetailFragmentDirections.toEtiTradeOrder(navArgs.holding, type)
      )
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
    binding.toolbar.setupToolbar(
      OakText(R.string.eti_holding_detail_toolbar),
      View.OnClickListener {
        findNavController().navigateUp()
      }
    )
    binding.recyclerView.adapter = itemAdapter

    val holding = navArgs.holding
    val headerItems = holding.createEtiItems(
      context = requireContext(),
      callback = { transition ->
        findNavController().navigate(transition)
      },
      seen = emptyList()
    )
    // Order matters: spacing and a divider first, then the shared header items, then this screen's
    // detail sections.
    val items = listOf(
      OakSpaceItem(OakSpacingSize.DOUBLE),
      OakFullBleedDividerItem()
    ) + headerItems + buildList {
      add(OakSpaceItem(OakSpacingSize.QUAD))
      add(OakHeaderItem(R.string.snp_holding_detail_header))
      add(
        OakDenseListItem(
          OakText(R.string.eti_holding_detail_purchase_price),
          OakText(holding.purchasePrice.formatPriceWithDefaults(holding.currency))
        ).withFormattedDescription()
      )
      add(
        OakDenseListItem(
          OakText(R.string.eti_holding_detail_purchase_value),
          OakText(holding.purchaseValue.formatAmount())
        ).withFormattedDescription()
      )
      add(
        OakDenseListItem(
          OakText(R.string.sni_generic_label_quantity),
          OakText(getString(R.string.generic_number_of_items_short, holding.quantity?.toNumberText()))
        ).withFormattedDescription()
      )
      // The restricted row is only added when the argument is present. It has no formatted
      // description, unlike its neighbours.
      navArgs.restrictedQuantity?.let {
        add(
          OakDenseListItem(
            OakText(R.string.holding_restricted_label),
            OakText(getString(R.string.generic_number_of_items_short, it))
          )
        )
      }
      add(
        OakDenseListItem(
          OakText(R.string.eti_holding_detail_since_purchase),
          OakText(holding.changeSincePurchase.formatAmount()),
          holding.changeSincePurchase?.amount.trendColor()
        ).withFormattedDescription()
      )
      add(
        OakSpaceItem(OakSpacingSize.DOUBLE)
      )
      add(
        OakHeaderItem(R.string.eti_holding_detail_header_information_about)
      )
      add(
        OakDenseListItem(
          OakText(holding.formatAssetDate(requireContext())),
          OakText(holding.latestPrice?.formatPrice(holding.currency, forceCurrency = true)),
          holding.priceChange.trendColor()
        ).withFormattedDescription()
      )
      add(
        OakDenseListItem(
          OakText(R.string.eti_holding_detail_price_interval),
          OakText(holding.priceInterval)
        )
      )
      add(
        OakDenseListItem(
          OakText(R.string.eti_holding_detail_market_status),
          holding.tradeState?.getTradeStateText()?.let(::OakText)
        ).withFormattedDescription()
      )
      add(OakSpaceItem(OakSpacingSize.DOUBLE))
      add(
        BuySellSwitchButtonsItem(
          buyClickListener = { showAccessRightDialog(TradeOrderType.BUY) },
          sellClickListener = { showAccessRightDialog(TradeOrderType.SELL) },
          null
        )
      )
    }

    itemAdapter.update(items)
  }
}
