package se.belleto.calritix.feature.fundList.ui.view

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositActivitySingleton
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.Periodicity
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.getUiText
import se.belleto.calritix.lending.ucl.presentation.decisions.expired.UCLExpiredFragment
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow

/**
 * The navigation click of a screen's toolbar, shared by the screens that name it; [kind] selects
 * what the click does for [target]: 5 leaves a quote screen for the one before it; 9 (a tap on the
 * investment account deposit's periodicity picker) lists the periodicities the bank offers, and the
 * one chosen is kept in the deposit's user data; 29 leaves the unsecured loan flow from its expired offer.
 */
class ToolbarNavigationListener(
    private val target: Any?,
    private val kind: Int
) : () -> Unit, View.OnClickListener {

    override fun invoke() {
        when (kind) {
            5 -> (target as InsuranceQuotesFragment).findNavController().navigateUp()
            29 -> (target as UCLExpiredFragment).closeLoanApplicationFlow()
        }
    }

    override fun onClick(view: View) {
        when (kind) {
            9 -> {
                val singleton = InvestmentAccountDepositActivitySingleton.getInstance(view.context) ?: return
                val offered = singleton.requestCache.baseInfoRequest.currentData()?.periodicity.orEmpty()
                    .filter { it != Periodicity.NONE }
                AlertDialog.Builder(view.context)
                    .setItems(offered.map { it.getUiText() }.toTypedArray()) { _, which ->
                        singleton.userData.periodicity.value = offered[which]
                    }
                    .show()
            }
            else -> invoke()
        }
    }
}
