/*
 * Wraps four no-argument fragment actions in one Function0, and the integer kind given at
 * construction picks which one runs. Each branch casts the held fragment to the type it expects,
 * so kind and fragment type must match or invoke throws ClassCastException. Kind 0 checks how much
 * is left on the distribution screen. Kind 1 builds a ViewModel factory whose initializer is a
 * FundFragmentCallback of kind 2. The other kinds finish the hosting activity.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundTrade.extentions.toAmount
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.FundInformationViewModel
import se.belleto.calritix.savingsinvestments.extensions.showMessage

// Runs the fragment action selected by kind.
class FundFragmentAction(val fragment: Fragment, val kind: Int) : Function0<Any> {
   override fun invoke(): Any {
      return when (kind) {
         0 -> {
            val distributionFragment = fragment as FundDistributionFragment
            val model = distributionFragment.viewModel
            // The screen counts as fully distributed only when the converted amount is exactly
            // 0.0, so a remainder that converts to 0.01 keeps the error flag on and shows the
            // dialog.
            val isFullyDistributed = model.uiState.value.leftToDistribute.toAmount() == 0.0
            // The error flag is written before the dialog or the navigation call, so the state
            // reflects the check in both outcomes.
            model.mutableUiState.update {
               it.copy(showLeftToDistributeError = !isFullyDistributed)
            }
            if (!isFullyDistributed) {
               val title = distributionFragment.getString(R.string.fund_trade_switch_fund_distribution_left_to_distribute)
               val message = distributionFragment.getString(R.string.fund_trade_switch_fund_distribution_left_to_distribute_error_text)
               showMessage(message, title, distributionFragment.parentFragmentManager, null)
            } else {
               NavHostFragment.findNavController(distributionFragment).h()
            }
            Unit
         }
         1 -> {
            val informationFragment = fragment as FundInformationFragment
            val builder = InitializerViewModelFactoryBuilder()
            @Suppress("UNCHECKED_CAST")
            val initializer = FundFragmentCallback(informationFragment, 2) as CreationExtras.() -> FundInformationViewModel
            builder.addInitializer(FundInformationViewModel::class, initializer)
            builder.build()
         }
         // Kind 2 and every unmatched kind both finish the activity and differ only in the
         // fragment type they cast to; activity is null while the fragment is detached, and then
         // nothing happens.
         2 -> {
            (fragment as FundSwitchFragment).activity?.finish()
            Unit
         }
         else -> {
            (fragment as SellFragment).activity?.finish()
            Unit
         }
      }
   }
}
