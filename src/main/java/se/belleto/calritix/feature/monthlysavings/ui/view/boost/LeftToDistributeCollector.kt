/*
 * Renders each BoostSavingsStep3UiState into the step 3 screen. It toggles the loading indicator
 * and, once loaded, fills the left-to-distribute summary and one row per fund through the
 * fragment's adapter. It also shows the error text when the amount is over-distributed and, for
 * network errors, logs analytics and shows an alert. The fragment reference supplies strings, the
 * adapter and the fragment manager.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.monthlysavings.databinding.BoostSavingsStep3FragmentBinding
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.analytics.AnalyticsAmountError
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.analytics.trackAmountError
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class LeftToDistributeCollector(private val binding: BoostSavingsStep3FragmentBinding, private val fragment: BoostSavingsStep3Fragment) : FlowCollector<BoostSavingsStep3UiState> {
    /**
     * Every emission re-renders from scratch with nothing remembered between states. Each loaded
     * state that is over-distributed or holds a NetworkError tracks the error again, and a
     * NetworkError opens another dialog.
     */
    override suspend fun emit(value: BoostSavingsStep3UiState) {
        val state = value
        with(binding) {
            // The loading indicator is shown while isLoading is true, and the rest of the
            // rendering is skipped in that state.
            loadingIndicator.visibility = if (state.isLoading) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (!state.isLoading) {
                // The summary uses the plain toString of remainingAmount(), whereas the rows below
                // go through Convert.formatAmount.
                leftToDistributeSummary.valueText =
                    OakText(
                        fragment.getString(
                            R.string.generic_amount_sek_format,
                            state.remainingAmount().toString()
                        )
                    )

                // A row for each fund chosen, with its part of the amount.
                fragment.adapter.update(state.orders.mapIndexed { index, order ->
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(order.name)),
                        rightValueConfig = ValueConfig(OakText(fragment.getString(
                            R.string.generic_amount_sek_format, Convert.formatAmount(state.distributions.getOrElse(index) { 0 })
                        ))),
                    )
                })

                errorText.visibility = if (state.isOverDistributed()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Tracked as a DISTRIBUTION error along with the summary, the distributions and
                // the account id.
                if (state.isOverDistributed()) {
                    trackAmountError(
                        state.distributionSummary(),
                        state.distributions,
                        state.account.accountId(),
                        AnalyticsAmountError.DISTRIBUTION
                    )
                }
                // Only NetworkError entries trigger the BACKEND tracking and the dialog, and the
                // dialog message comes from the first such error.
                if (state.errors.any { it is BoostSavingsError.NetworkError }) {
                    trackAmountError(
                        state.distributionSummary(),
                        state.distributions,
                        state.account.accountId(),
                        AnalyticsAmountError.BACKEND
                    )
                    // Shown through the parent fragment manager under the literal tag "javaClass".
                    AlertDialogFragment.newInstance(
                        title = null,
                        message = OakText(
                            state.errors.filterIsInstance<BoostSavingsError.NetworkError>()
                                .firstOrNull()?.message
                        ),
                        positiveButtonText = OakText(R.string.generic_ok)
                    ).show(fragment.parentFragmentManager, "javaClass")
                }
            }
        }
    }
}
