/*
 * Shows one equity holding as a scrolling list, taking the holding, the account, the account
 * number and an optional restricted quantity from the navigation arguments. onViewCreated builds
 * every row in one pass and hands them to a Groupie adapter. Rows from createEtiItems open the
 * security-details activity through openSecurityDetails. The buy and sell buttons go through
 * showAccessRightDialog, which picks the account's matching right and gives the shared dialog
 * helper a callback that navigates to the trade-order screen with the holding and order type.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatAssetDate
import se.belleto.calritix.savingsinvestments.extensions.formatNumber
import se.belleto.calritix.savingsinvestments.extensions.formatPrice
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.getTradeStateText
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.BuySellSwitchButtonsItem
import se.belleto.calritix.savingsinvestments.groupie.createEtiItems
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class EtiHoldingDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

  /**
   * The adapter belongs to the fragment, not its view, so it outlives view recreation; each
   * onViewCreated attaches it to the new RecyclerView and replaces its content through update.
   */
  private val itemAdapter = GroupAdapter<GroupieViewHolder>()

  private val navArgs: EtiHoldingDetailFragmentArgs by navArgs()

  private fun showAccessRightDialog(type: TradeOrderType) {
    // The when is an expression, so it must cover every TradeOrderType; BUY maps to canBuy and
    // SELL to canSell, and a new order type would need its own branch here.
    val hasAccess = when (type) {
      TradeOrderType.BUY -> navArgs.account.canBuy
      TradeOrderType.SELL -> navArgs.account.canSell
    }

    // The package-qualified name reaches the top-level helper rather than this same-named member;
    // the helper gets the chosen right and the account's access rights, and navigation happens
    // only inside the callback it is given.
    se.belleto.calritix.savingsinvestments.ui.showAccessRightDialog(requireContext(), hasAccess, navArgs.account.accessRights) {
      findNavController().navigate(
        EtiHoldingDetailFragmentDirections.toEtiTradeOrder(navArgs.holding, type)
      )
    }
  }

  /** The share's own page, with the extras the holdings' opener gives it (`SavingsFragmentCallback`, case 0). */
  private fun openSecurityDetails(holding: EquityAsset) {
    // The instrument id goes out twice, inside the order identifier (with a null third part) and
    // as the security id; the flow source is always "holdings" and the instrument type always
    // UNKNOWN.
    startActivity(
      SavingsInvestmentsNavigation.securityDetailsIntent(requireContext())
        .putExtra(SecurityDetailsActivity.EXTRA_TITLE, holding.name)
        .putExtra(SecurityDetailsActivity.EXTRA_SECURITY_IDENTIFIER_FOR_ORDER, SecurityIdentifierForOrders(holding.instrumentId, holding.currency, null))
        .putExtra(SecurityDetailsActivity.EXTRA_FLOW_SOURCE, "holdings")
        .putExtra(SecurityDetailsActivity.EXTRA_INSTRUMENT_TYPE, MilliStreamInstrumentType.UNKNOWN)
        .putExtra(SecurityDetailsActivity.EXTRA_ACCOUNT_NUMBER, navArgs.accountNumber)
        .putExtra(SecurityDetailsActivity.EXTRA_SECURITY_ID, holding.instrumentId)
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Binds to the view already inflated from the constructor's layout id; the binding is not
    // stored because nothing outside this method needs it.
    val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
    binding.toolbar.setupToolbar(
      OakText(R.string.eti_holding_detail_toolbar)
    ) {
      findNavController().navigateUp()
    }
    binding.recyclerView.adapter = itemAdapter

    val holding = navArgs.holding
    // No restrictions are passed, and tapping one of these rows hands the EquityAsset to
    // openSecurityDetails.
    val headerItems = createEtiItems(
      equityAsset = holding,
      context = requireContext(),
      onListItemClick = ::openSecurityDetails,
      restrictions = emptyList()
    )
    // Row order: a double space and divider, the createEtiItems rows, then the position block, the
    // instrument block and the trade buttons.
    val items = listOf(
      OakSpaceItem(OakSpacingSize.DOUBLE),
      OakFullBleedDividerItem()
    ) + headerItems + buildList {
      add(OakSpaceItem(OakSpacingSize.QUAD))
      add(OakHeaderItem(R.string.snp_holding_detail_header))
      add(
        OakDenseListItem(
          OakTextConfig(OakText(R.string.eti_holding_detail_purchase_price)),
          ValueTextConfig(OakTextConfig(OakText(holding.purchasePrice.formatPriceWithDefaults(holding.currency, 2))))
        ).withFormattedDescription()
      )
      add(
        OakDenseListItem(
          OakTextConfig(OakText(R.string.eti_holding_detail_purchase_value)),
          ValueTextConfig(OakTextConfig(OakText(holding.purchaseValue.formatAmount())))
        ).withFormattedDescription()
      )
      add(
        OakDenseListItem(
          OakTextConfig(OakText(R.string.sni_generic_label_quantity)),
          ValueTextConfig(OakTextConfig(OakText(getString(R.string.generic_number_of_items_short, holding.quantity.formatNumber()))))
        ).withFormattedDescription()
      )
      // This row appears only when a restricted quantity was passed; its value is put into the
      // string unformatted, and unlike its neighbours it skips withFormattedDescription.
      navArgs.restrictedQuantity?.let {
        add(
          OakDenseListItem(
            OakTextConfig(OakText(R.string.holding_restricted_label)),
            ValueTextConfig(OakTextConfig(OakText(getString(R.string.generic_number_of_items_short, it))))
          )
        )
      }
      add(
        OakDenseListItem(
          OakTextConfig(OakText(R.string.eti_holding_detail_since_purchase)),
          ValueTextConfig(OakTextConfig(OakText(holding.changeSincePurchase.formatAmount())))
        ).withFormattedDescription()
      )
      add(
        OakSpaceItem(OakSpacingSize.DOUBLE)
      )
      add(
        OakHeaderItem(R.string.eti_holding_detail_header_information_about)
      )
      // The label comes from the holding's date and the value is the latest price with the
      // currency after the number.
      add(
        OakDenseListItem(
          OakTextConfig(OakText(holding.formatAssetDate(requireContext()))),
          ValueTextConfig(OakTextConfig(OakText(holding.latestPrice.formatPrice(holding.currency, hasTrailingCurrency = true))))
        ).withFormattedDescription()
      )
      add(
        OakDenseListItem(
          OakTextConfig(OakText(R.string.eti_holding_detail_price_interval)),
          ValueTextConfig(OakTextConfig(OakText(holding.priceInterval)))
        )
      )
      add(
        OakDenseListItem(
          OakTextConfig(OakText(R.string.eti_holding_detail_market_status)),
          ValueTextConfig(OakTextConfig(holding.tradeState?.let { OakText(it.getTradeStateText()) } ?: OakText("—")))
        ).withFormattedDescription()
      )
      add(OakSpaceItem(OakSpacingSize.DOUBLE))
      // Only buy and sell are offered; the switch action is null.
      add(
        BuySellSwitchButtonsItem(
          buyClickAction = { showAccessRightDialog(TradeOrderType.BUY) },
          sellClickAction = { showAccessRightDialog(TradeOrderType.SELL) },
          switchClickAction = null
        )
      )
    }

    // update diffs the new list against the adapter's current content instead of appending to it.
    itemAdapter.update(items)
  }
}
