/*
 * Renders the fund distribution held in SwitchUiState into the fragment's list. When the state has
 * as many funds as the fragment's stored inputs, each emission updates those
 * DistributionInputSection items in place. Otherwise it builds one new item per fund, wired back
 * to the fragment's view model, and stores the list on the fragment so the next emission can take
 * the in-place path.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.widget.TextView
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.ui.item.DistributionInputSection
import se.belleto.calritix.feature.fundTrade.ui.uiState.SwitchUiState

internal class DistributionFlowCollector(
  private val fragment: FundDistributionFragment,
  private val distributionSection: Section,
) : FlowCollector<SwitchUiState> {
  override suspend fun emit(value: SwitchUiState) {
    val inputs = fragment.distributionInputs
    // Same number of funds: refresh the existing inputs instead of rebuilding the sections.
    if (inputs.isNotEmpty() && value.fundDistribution.size == inputs.size) {
      // Inputs are paired with distributions by fund id, so an input whose fund is absent from the
      // state is left as it was.
      inputs.map { input ->
        value.fundDistribution.filter { it.fund.id == input.uiData.fund.id }.forEach { distribution ->
          distribution.percentage.let { percent ->
            val value = (percent * 100).roundToInt().toString()
            with(input.item) {
              binding?.percentInput?.let { field ->
                if (field.text.toString() != value) {
                  field.setText(value, TextView.BufferType.EDITABLE)
                }
              }
              binding?.let { binding ->
                updateSummary(binding.summary, percent)
              }
              // Only a zero or negative share shows the error: 0.0 sets it, 0.01 clears it.
              val errorText =
                percent.takeIf { it <= 0.0 }
                  ?.let { ResourcesUtil.getString(R.string.fund_trade_switch_fund_amount_percent_error_text) }
              binding?.percentLayout?.error = errorText
              binding?.percentLayout?.isErrorEnabled = errorText != null
            }
          }
        }
      }
    } else {
      with(value) {
        // Remove buttons are enabled only when there is more than one fund, so a lone fund's
        // remove button is disabled.
        val inputs =
          fundDistribution.map { data ->
            DistributionInputSection(
              uiData = data,
              totalFee = fee,
              distributionListener = { percent -> fragment.viewModel.onDistributionChanged(data, percent) },
              removeListener = { fragment.viewModel.onRemoveDistribution(data) },
              buttonEnabled = fundDistribution.size > 1,
            )
          }
        // The next emission compares its fund count with this stored list to decide between
        // refreshing and rebuilding.
        fragment.distributionInputs = inputs
        distributionSection.R(inputs)
      }
    }
  }
}
