/*
 * Hosts the screen where a user sets the percentage split between funds. The fragment seeds the
 * state's user-selected distribution from its current values. It then collects uiState into the
 * distribution section through DistributionFlowCollector and collects remainingPercent into the
 * summary through RemainingPercentCollector, both for the life of the view.
 * DistributionFlowCollector reads and replaces distributionInputs, so that list is state shared by
 * both classes.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.fundTrade.databinding.FragmentFundDistributionBinding
import se.belleto.calritix.feature.fundTrade.ui.item.DistributionInputSection
import se.belleto.calritix.feature.fundTrade.ui.item.SummarySection
import se.belleto.calritix.feature.fundTrade.ui.model.UserSelectedDistributionUiData
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.SwitchFundViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class FundDistributionFragment :
  Fragment(R.layout.fragment_fund_distribution) {
  /**
   * Scoped to the fund_trade_nav back-stack entry, so other destinations in that graph get the
   * same instance and state.
   */
  internal val viewModel: SwitchFundViewModel by navGraphViewModels(R.id.fund_trade_nav)
  private val distributionSection = Section()
  private val summarySection = SummarySection()
  /**
   * Empty until the first uiState emission; DistributionFlowCollector replaces it on each rebuild
   * and compares its size with each later state.
   */
  internal var distributionInputs: List<DistributionInputSection> = emptyList()

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    val binding = FragmentFundDistributionBinding.bind(view)
    val recyclerView = binding.recyclerView
    val toolbar = binding.toolbar

    (activity as? AppCompatActivity)?.let {
      it.setSupportActionBar(toolbar)
    }
    with(toolbar) {
      setupWithTitle(
        OakText(R.string.fund_trade_switch_fund_distribution),
        { findNavController().navigateUp() },
      )
    }

    // Rows appear in the order added: fund inputs, then the summary, then the save button.
    val groupAdapter =
      GroupAdapter<GroupieViewHolder>().apply {
        add(distributionSection)
        add(summarySection)
        OakSpaceItem(OakSpacingSize.TRIPLE)
        add(
          OakButtonItem(
            type = Button.SIGN,
            label = OakText(R.string.generic_save),
            onClickListener = {
              viewModel.onOrderClicked()
            },
          ),
        )
        OakSpaceItem(OakSpacingSize.DOUBLE)
      }

    with(viewModel) {
      // Runs on each view creation, copying the current fund, currency, fee and distribution into
      // userSelectedDistribution before collection starts.
      uiState.update {
        it.copy(
          userSelectedDistribution =
            UserSelectedDistributionUiData(
              fund = it.fund,
              currency = it.currency,
              fee = it.fee,
              fundDistribution = it.fundDistribution,
            ),
        )
      }

      // Tied to the view lifecycle, so both collectors stop when the fragment's view is destroyed.
      viewLifecycleOwner.lifecycleScope.launch {
        // Each collect suspends for as long as its flow keeps running, so each flow gets its own
        // child coroutine; within a single coroutine the second collect might never start.
        launch {
          uiState.collect(DistributionFlowCollector(this@FundDistributionFragment, distributionSection))
        }
        launch {
          remainingPercent.collect(RemainingPercentCollector(summarySection))
        }
      }

      recyclerView.apply {
        adapter = groupAdapter
        addItemDecoration(
          OakItemDecoration.Builder(view.context).apply {
            half(R.layout.oak_space_item)
            half(R.layout.oak_section_summary)
            quad(R.layout.change_distribution_item)
            single(R.layout.change_distribution_item)
          }.itemDecoration,
        )
      }
    }
  }
}
