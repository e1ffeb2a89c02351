/*
 * Bundles four one-argument fragment callbacks into one Function1, selected by kind, with both the
 * fragment and the input cast per branch. Kind 0 passes a picked account back through the parent
 * fragment manager under the "requestAccount" key. Kind 1 and the default launch a feedback intent
 * through the buy or sell fragment's launcher, using an Int input. Kind 2 ignores its input and
 * constructs a FundInformationViewModel from the fragment's "funds" argument. FundFragmentAction
 * kind 1 registers kind 2 as the initializer in its ViewModel factory.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Build
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundTrade.extentions.createFeedbackIntent
import se.belleto.calritix.feature.fundTrade.ui.model.AccountUiData
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationNavArgs
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.FundInformationViewModel

// Runs the fragment callback selected by kind.
class FundFragmentCallback(val fragment: Fragment, val kind: Int) : Function1<Any?, Any?> {
   override fun invoke(input: Any?): Any {
      return when (kind) {
         0 -> {
            val accountFragment = fragment as AccountListDialogFragment
            val account = input as AccountUiData
            // Any listener for "requestAccount" must read the account back from the
            // "resultAccount" entry, so both keys have to stay in step with the receiving side.
            val result = bundleOf("resultAccount" to account)
            accountFragment.parentFragmentManager.setFragmentResult("requestAccount", result)
            accountFragment.findNavController().h()
            Unit
         }
         1 -> {
            val buyFragment = fragment as BuyFragment
            // Unlike kind 0, this input must be an Int, otherwise the cast throws.
            val value = input as Int
            buyFragment.feedbackLauncher.launch(
               createFeedbackIntent(value, R.string.fund_trade_buy_fund, buyFragment, "CES_BuyFund_FNZ")
            )
            Unit
         }
         2 -> {
            val informationFragment = fragment as FundInformationFragment
            val arguments = informationFragment.arguments
            // API 33 added the typed getParcelable overload, and older releases use the untyped
            // one. A missing "funds" entry casts to null, and a null arguments bundle also yields
            // null, so the ViewModel may receive null nav args.
            val navArgs = if (arguments != null) {
               (if (Build.VERSION.SDK_INT >= 33) {
                  arguments.getParcelable("funds", FundInformationNavArgs::class.java)
               } else {
                  arguments.getParcelable<Parcelable>("funds")
               }) as FundInformationNavArgs?
            } else {
               null
            }
            FundInformationViewModel(navArgs)
         }
         else -> {
            val sellFragment = fragment as SellFragment
            val value = input as Int
            sellFragment.feedbackLauncher.launch(
               createFeedbackIntent(value, R.string.fund_trade_sell_fund, sellFragment, "CES_SellFund_FNZ")
            )
            Unit
         }
      }
   }
}
